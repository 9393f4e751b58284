/*
 * Callbacks that AttentionPresenter uses to deliver attention list replies, follow replies and
 * messages to the screen that shows the list.
 */
package com.fentavio.app.activity.chat.userinfo.attention;

import com.fentavio.app.entity.userinfo.ChatAttentionBean;
import com.fentavio.app.entity.userinfo.FollowUserBean;

public interface AttentionView {
    void showMessage(String message);
    /**
     * 加载关注列表
     */
    void onAttentionLoaded(ChatAttentionBean data);

    /**
     * 关注、取消关注
     */
    void onFollowChanged(FollowUserBean data,int position);
}
