/*
 * Callbacks through which EmotionPresenter delivers results, errors and the permission choice to
 * the main chat fragment. Every result method is called on the main thread after its request
 * completes.
 */
package com.fentavio.app.activity.chat.emotion.fragment.main;

import com.fentavio.app.entity.chatentity.ChannelUploadBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.UserPeopleEntity;

/**
 * 主fragment的页面回调.
 */
public interface EmotionView {

    void showMessage(String message);

    void onMessageSent(ChatResultEntity message);

    void onImageUploaded(ChannelUploadBean message);

    /**
     * Used only for a join that the server rejects.
     */
    void showError(String message);

    void onMessageEdited(ChatResultEntity response);

    void onUserRoleLoaded(UserPeopleEntity response);

    void onChannelJoined(ChatResultEntity response);

    /**
     * 跳转相册
     */
    void onGalleryPicked();

    /**
     * 跳转相机
     */
    void onCameraPicked();
}
