package com.fentavio.app.activity.buy.py.comment.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.entity.py.ReviewBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

/**
 * Writes ("addcomment") or rewrites ("editcomment") the user's review of the game named by the
 * "appId" extra: two scores (look and feel, 1 to 5 stars; both 3 or more recommend the game) and the
 * text, sent with CommentEditPresenter.submitComment (a rewrite: submitReviewText, to the review loadReview read).
 */
public class EditReviewActivity extends BaseActivity implements View.OnClickListener, CommentEditView {

    private CommentEditPresenter presenter;
    private String appId;
    private String type;
    private EditText contentEdit;
    private RatingBar ostensibleBar;
    private RatingBar emotionBar;
    private String reviewId;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected CommentEditPresenter newPresenter() {
        return new CommentEditPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_review_plain);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.reviewSubmit).setOnClickListener(this);
        contentEdit = findViewById(R.id.reviewContent);
        ostensibleBar = findViewById(R.id.reviewOstensible);
        emotionBar = findViewById(R.id.reviewEmotion);
        if (getIntent() != null && getIntent().getExtras() != null) {
            appId = getIntent().getExtras().getString("appId");
            type = getIntent().getExtras().getString("type");
        }
        ((TextView) findViewById(R.id.reviewTitle)).setText("editcomment".equals(type) ? "修改评测" : "写评测");
        presenter = newPresenter();
        if (!TextUtils.isEmpty(appId)) {
            presenter.loadGameDetails(appId);
            if ("editcomment".equals(type)) {
                presenter.loadReview(appId);
            }
        }
    }

    @Override
    public void showReview(BaseModel<ReviewBean> model) {
        if (model != null && !model.isSuccess()) {
            toastShow(model.getMessage());
        } else if (model != null && model.getResult() != null) {
            reviewId = model.getResult().getId();
            contentEdit.setText(model.getResult().getReview());
        }
    }

    @Override
    public void showGameDetails(BaseModel<GameDetailsBean> model) {
        if (model != null && !model.isSuccess()) {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void openCamera() {
    }

    @Override
    public void openGallery() {
    }

    @Override
    public void onUploadSuccess(BaseModel<String> result) {
    }

    @Override
    public void onCommentSubmitted(BaseModel<String> result) {
        hideLoading();
        if (result != null && result.isSuccess()) {
            toastShow("评测已提交");
            finish();
        } else {
            toastShow(result == null ? "提交失败" : result.getMessage());
        }
    }

    @Override
    public void showError(String message) {
        hideLoading();
        toastShow(message);
    }

    @Override
    public void onExitConfirmed() {
        finish();
    }

    @Override
    public void onDraftKeep() {
    }

    @Override
    public void onDraftDiscard() {
        contentEdit.setText(null);
    }

    @Override
    public void onChatPermissionGranted() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        } else if (v.getId() == R.id.reviewSubmit) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                toastShow("请填写评测内容");
                return;
            }
            if (ostensibleBar.getRating() < 1 || emotionBar.getRating() < 1) {
                toastShow("请为游戏打分");
                return;
            }
            if ("editcomment".equals(type) && TextUtils.isEmpty(reviewId)) {
                toastShow("评测加载中，请稍后再试");
                return;
            }
            showLoading();
            if ("editcomment".equals(type)) {
                // editReview's order: reviewId, recommend (passed as submitReviewText's userId, sent as recommend), review.
                presenter.submitReviewText(reviewId,
                        ostensibleBar.getRating() >= 3 && emotionBar.getRating() >= 3 ? "1" : "0", content);
                return;
            }
            // addReview's order: appId, imgUrl, imgHigh, imgWidth (no picture here), recommend ("1": both scores 3 or more), review.
            presenter.submitComment(appId, Config.EMPTY, Config.EMPTY, Config.EMPTY,
                    ostensibleBar.getRating() >= 3 && emotionBar.getRating() >= 3 ? "1" : "0", content);
        }
    }
}
