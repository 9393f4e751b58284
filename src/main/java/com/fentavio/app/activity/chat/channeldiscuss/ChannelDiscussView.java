/*
 * Callbacks through which ChannelDiscussPresenter delivers results: one per kind of response, plus
 * showMessage for error and failure text. The presenter calls them on the Android main thread.
 */
package com.fentavio.app.activity.chat.channeldiscuss;

import com.alibaba.fastjson.JSONArray;
import com.fentavio.app.entity.chatentity.ChannelDiscussBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.DiscussDetailBean;

public interface ChannelDiscussView {

    void onDiscussList(ChannelDiscussBean bean);

    void onEmotionCreated(String emoi, int position);

    /**
     * Comes from the emoji dialog, not from a network reply; it returns the discussId and position
     * given to showEmotionDialog.
     */
    void onEmotionPicked(String emojiname, String discussId, int position);

    void onDiscussDetail(BaseChatBean<DiscussDetailBean> bean, int position);

    void onRoleList(JSONArray arr);

    void onChatInfo(ChatResultEntity entity);

    void onChatBrief(ChatResultEntity entity);

    void onChatStatus(ChatResultEntity entity);

    void showMessage(String msg);

}
