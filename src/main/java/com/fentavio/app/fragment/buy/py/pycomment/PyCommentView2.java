package com.fentavio.app.fragment.buy.py.pycomment;

import com.fentavio.app.entity.PyCommentModel;
import com.fentavio.app.entity.base.BaseModel;

/**
 * Callbacks from PyCommentPresenter2, invoked on the main thread.
 */
public interface PyCommentView2 {
    void showComments(BaseModel<PyCommentModel> model);
    void hideLoading();
}
