/*
 * Callbacks the likes presenter uses to hand the fragment a page of likes, read-marking results,
 * post details and error text.
 */
package com.fentavio.app.fragment.community.tidings.thumbsuptidings;

import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.PostDetailBean;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.entity.tidings.TidingsUpListBean;

public interface UpTidingsView {

    void showUpList(TidingsUpListBean model);

    void showError(String string);

    void onTidingsUpdated(TidingsListBean model);

    void showPost(BaseChatBean<PostDetailBean> model);
}
