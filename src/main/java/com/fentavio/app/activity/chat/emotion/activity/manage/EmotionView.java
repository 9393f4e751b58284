/*
 * Callbacks through which EmotionPresenter reports upload, list and delete outcomes to
 * ManageEmotionActivity, which implements them.
 */
package com.fentavio.app.activity.chat.emotion.activity.manage;

import com.fentavio.app.entity.chatentity.EmotionListBean;

public interface EmotionView {
    void showMessage(String msg);

    void onLoadFailed(String msg);

    void reloadEmotions();

    void showEmotions(EmotionListBean emotionListBean);

    void onDeleteSuccess();

    void onUploadFailed();
}
