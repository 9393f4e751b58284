/*
 * Callbacks through which ReplyTidingsPresenter delivers notice pages, post details, mark-read
 * results and error messages; ReplyTidingsFragment implements them.
 */
package com.fentavio.app.fragment.community.tidings.replytidings;

import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.PostDetailBean;
import com.fentavio.app.entity.tidings.TidingsListBean;

public interface ReplyTidingsView {
    void showTidings(TidingsListBean tidingsListBean);

    void showError(String error);

    void showPostDetail(BaseChatBean<PostDetailBean> postDetail);

    void showTidingsUpdate(TidingsListBean tidingsListBean,int i);

}
