/*
 * Callbacks that CommentEditPresenter invokes on the main thread to hand back fetched data, upload
 * and submit results, error text, and the choices made in its popup and dialogs.
 */
package com.fentavio.app.activity.buy.py.comment.edit;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.entity.py.ReviewBean;

public interface CommentEditView {

    void showReview(BaseModel<ReviewBean> model);

    void showGameDetails(BaseModel<GameDetailsBean> model);

    void openCamera();

    void openGallery();

    void onUploadSuccess(BaseModel<String> result);

    void onCommentSubmitted(BaseModel<String> result);

    void showError(String message);

    void onExitConfirmed();

    void onDraftKeep();

    void onDraftDiscard();

    void onChatPermissionGranted();
}
