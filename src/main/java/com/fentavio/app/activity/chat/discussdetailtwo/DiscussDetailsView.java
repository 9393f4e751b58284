/*
 * Callback contract the presenter calls on the main thread: getError takes each failure message,
 * and each other method receives one kind of success result or the picked emoji.
 */
package com.fentavio.app.activity.chat.discussdetailtwo;

import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;

public interface DiscussDetailsView {
    void getError(String error);


    void showEmotion(String emotionId, String discussId);

    /**
     * The appId argument receives the appId given to getAppDeatils.
     */
    void getAppDeatilsSuccess(BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> model, String appId);

    void createEmotionSuccess(String emotionName);

    void getDiscussReactSuccess(ChatResultEntity entity);
}
