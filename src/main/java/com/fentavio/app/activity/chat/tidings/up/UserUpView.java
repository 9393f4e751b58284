/*
 * Callbacks that UserUpPresenter uses to deliver list replies, follow replies and messages to the
 * screen that owns the list.
 */
package com.fentavio.app.activity.chat.tidings.up;

import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.entity.userinfo.FollowUserBean;

public interface UserUpView {
    void showMessage(String message);
    /**
     * 加载点赞列表
     */
    void onTidingsLoaded(TidingsListBean data);

    /**
     * 关注、取消关注
     */
    void onFollowChanged(FollowUserBean data,int position);
}
