/*
 * Callbacks the presenter calls on the main thread: one sink for every error text, plus success
 * hooks for thread detail, game-app detail, reaction creation and the emoji picked in the picker
 * dialog.
 */
package com.fentavio.app.activity.chat.discussdetailtwo;

import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.DiscussDetailBean;

public interface DiscussDetailInfoView {

    void getError(String error);

    void getAppDeatilsSuccess(BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> model, String appId);

    void getDiscussDetailSuccess(BaseChatBean<DiscussDetailBean> baseChatBean);

    void createEmotionSuccess(String msg);

    void showEmotion(String msg, String messageId);
}
