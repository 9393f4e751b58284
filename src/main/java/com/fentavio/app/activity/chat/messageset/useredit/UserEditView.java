/*
 * Callbacks a screen implements to receive UserEditPresenter's results on the main thread: each
 * method gets the response bean of one request, and showMessage carries error and server texts.
 */
package com.fentavio.app.activity.chat.messageset.useredit;

import com.fentavio.app.entity.chatentity.ChatUserEditBean;
import com.fentavio.app.entity.chatentity.ChatUserMainInfoBean;
import com.fentavio.app.entity.chatentity.ChatUserNewBean;
import com.fentavio.app.entity.chatentity.DiscussImgResult;
import com.fentavio.app.entity.chatentity.JudgesUserListBean;

public interface UserEditView {

    void showMessage(String msg);

    /**
     * Called for the results of both member list requests.
     */
    void onChatUserAdded(ChatUserNewBean result);

    void onUserMainInfoLoaded(ChatUserMainInfoBean result);

    void onUserSettingSet(ChatUserMainInfoBean result);

    void onUserStatusSet(ChatUserMainInfoBean result);

    void onUserRoleSet(ChatUserMainInfoBean result);

    void onImageUploaded(DiscussImgResult result);

    void onUserMuted(ChatUserEditBean result);

    void onUserKicked(ChatUserEditBean result);

    void onUserUnmuted(ChatUserEditBean result);

    void onJudgesListLoaded(JudgesUserListBean result);
}
