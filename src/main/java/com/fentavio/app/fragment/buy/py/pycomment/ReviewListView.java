/*
 * Callbacks that ReviewListPresenter invokes on the main thread; hideLoading is called on its
 * error and onNetNext paths.
 */
package com.fentavio.app.fragment.buy.py.pycomment;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.ReviewBean;
import com.fentavio.app.entity.py.ReviewReplyBean;

public interface ReviewListView {
    void showReviews(BaseModel<ReviewBean> reviews);

    void showReviewReplies(BaseModel<ReviewReplyBean> reviewReplies);

    void hideLoading();
}
