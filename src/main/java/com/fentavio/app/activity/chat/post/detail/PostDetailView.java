/*
 * Callbacks through which PostDetailPresenter hands results to the screen; the presenter invokes
 * them on the Android main thread.
 */
package com.fentavio.app.activity.chat.post.detail;

import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.DiscussDetailBean;
import com.fentavio.app.entity.discuss.PostDetailBean;

/**
 * Implemented by the post detail screen. Every failure from the presenter arrives as plain text
 * through showToastMessage.
 */
public interface PostDetailView {

    void showPostDetail(BaseChatBean<PostDetailBean> rocketChat);

    void showDiscussDetail(BaseChatBean<DiscussDetailBean> rocketChat);

    /**
     * The second argument receives the room name that queryChannelInfo was given.
     */
    void showChannelInfo(ChatResultEntity rocketChatChannelInfo, String roomId);

    void showAppDetail(BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> steamAppBeanBaseModel, String appId);

    /**
     * Called by the emotion panel with the tapped emoji's name and the message id passed to
     * showEmotionPanel.
     */
    void sendEmotion(String emoName, String msgId);

    /**
     * Called after the server reports that the reaction was added successfully.
     */
    void onEmotionAdded(String emoName);

    void showToastMessage(String message);

}
