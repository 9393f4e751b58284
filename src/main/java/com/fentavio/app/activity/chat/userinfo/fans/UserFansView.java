/*
 * Callbacks through which UserFansPresenter hands replies, positions and toast messages back to
 * the fans screen, all invoked on the Android main thread.
 */
package com.fentavio.app.activity.chat.userinfo.fans;

import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.entity.userinfo.ChatAttentionBean;
import com.fentavio.app.entity.userinfo.FollowUserBean;

public interface UserFansView {

    void showToast(String message);

    void onFansLoaded(ChatAttentionBean bean);

    void onFollowResult(FollowUserBean bean,int position);

    void onTidingsLoaded(TidingsListBean bean);

    void onTidingsIdsLoaded(TidingsListBean bean);

}
