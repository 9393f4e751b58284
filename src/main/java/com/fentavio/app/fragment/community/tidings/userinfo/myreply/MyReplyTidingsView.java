/*
 * Callbacks that a presenter uses to hand list pages, post details, mark-read results and error
 * texts back to the screen showing replies.
 */
package com.fentavio.app.fragment.community.tidings.userinfo.myreply;

import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.PostDetailBean;
import com.fentavio.app.entity.tidings.TidingsListBean;

public interface MyReplyTidingsView {

    void showError(String error);

    void onTidingsLoaded(TidingsListBean tidingsListBean);

    void onPostDetailLoaded(BaseChatBean<PostDetailBean> postDetail);

    void onTidingsMarkedRead(TidingsListBean tidingsListBean);

}
