package com.fentavio.app.fragment.buy.py.pycomment;

import com.fentavio.app.entity.PyCommentModel;
import com.fentavio.app.entity.base.BaseModel;

/**
 * Callbacks from SteamNowCommentPresenter, invoked on the main thread.
 */
public interface SteamNowCommentView {
    void showComments(BaseModel<PyCommentModel> model);
    void hideLoading();
}
