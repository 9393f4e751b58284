package com.fentavio.app.activity.chat.discussdetailtwo;

import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;

public interface DiscussDetailsView {
    /**
     * Receives either a fixed message or the server message from a NetSubscriber onNetNext.
     */
    void getError(String e);


    /**
     * Called with the chosen EmojiEntity name as emotionId.
     */
    void showEmotion(String emotionId, String discussId);

    /**
     * The name argument receives the discussId given to getAppDeatils.
     */
    void getAppDeatilsSuccess(BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> s, String name);

    void createEmotionSuccess(String emotionName);

    void getDiscussReactSuccess(ChatResultEntity s);
}
