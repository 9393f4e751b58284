/*
 * Callbacks the discussion detail presenter drives: one for each loaded result, plus
 * showToastMessage for every error text, all invoked on the main thread.
 */
package com.fentavio.app.activity.chat.discussdetail;

import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.DiscussDetailBean;
import com.fentavio.app.entity.discuss.PostDetailBean;

public interface DiscussDetailView {

    /**
     * gid receives the bkey passed to loadPanelGame.
     */
    void onPanelGameLoaded(BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> bean, String gid);

    void showToastMessage(String message);

    void onDiscussDetailLoaded(BaseChatBean<DiscussDetailBean> bean);

    void onPostDetailLoaded(BaseChatBean<PostDetailBean> bean);

    /**
     * from receives the room id passed to showEmotionPicker.
     */
    void onEmotionSelected(String emotionName, String from);

    /**
     * from receives the content string passed to loadChatRoom, not a value from the response.
     */
    void onChatRoomLoaded(ChatResultEntity entity, String from);

    void onEmotionCreated(String emotionName);
}
