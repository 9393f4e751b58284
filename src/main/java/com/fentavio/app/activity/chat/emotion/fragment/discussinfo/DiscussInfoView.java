/*
 * Callbacks through which DiscussInfoPresenter reports results, room membership and errors. Every
 * one except onConfirmPermission comes from a main-thread observer; that one comes from the
 * confirm button of the permission dialog.
 */
package com.fentavio.app.activity.chat.emotion.fragment.discussinfo;

import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.DiscussUploadBean;

public interface DiscussInfoView {
    void onMessageSent(ChatResultEntity result);

    void onImageUploaded(DiscussUploadBean result);

    /**
     * Receives both server messages and fixed local texts.
     */
    void showError(String errorMessage);

    void onUserNotInRoom();

    void onPeerInRoom(ChatResultEntity result);

    void onJoinRoomFailed(String errorMessage);

    void onUserInRoom(ChatResultEntity result);

    void onPeerNotInRoom();

    void onJoinRoomSuccess(ChatResultEntity result);

    void onJoinChannelSuccess(ChatResultEntity result);

    void onConfirmPermission();
}
