/*
 * Callbacks through which EmotionPresenter reports on the main thread: a shared error text, plus
 * separate success calls for send, edit and upload.
 */
package com.fentavio.app.fragment.community.emotion;

import com.fentavio.app.entity.chatentity.ChannelUploadBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;

public interface EmotionView {

    void onError(String error);

    void onSendSuccess(ChatResultEntity chatResultEntity);

    void onEditSuccess(ChatResultEntity chatResultEntity);

    void onUploadSuccess(ChannelUploadBean channelUploadBean);
}
