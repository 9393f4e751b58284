/*
 * Main-thread callbacks through which CommentInfoPresenter returns reply, like, nested-comment and
 * review data, deletion outcome and error text. In two of these callbacks, the int position is the
 * list index the caller passed in, returned unchanged.
 */
package com.fentavio.app.activity.buy.py.comment.info;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PyCommentZanBean;
import com.fentavio.app.entity.py.PyThirdCommentBean;
import com.fentavio.app.entity.py.ReviewBean;
import com.fentavio.app.entity.py.ReviewReplyBean;

public interface CommentInfoView {
    void onCommentAdded(BaseModel<String> result);
    void onRepliesLoaded(BaseModel<ReviewReplyBean> result);
    void onUnlikeSuccess(PyCommentZanBean result);
    void onZanLoaded(PyCommentZanBean result);
    void onZanStateChanged(PyCommentZanBean result, int position);
    void onThirdCommentsLoaded(PyThirdCommentBean result, int position);
    void onReviewInfoLoaded(BaseModel<ReviewBean> result);
    void onReplyDeleted();
    void showError(String message);
}
