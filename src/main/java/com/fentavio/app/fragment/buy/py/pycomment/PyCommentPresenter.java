/*
 * Loads pages of reviews for an appId and userId pair and toggles likes, reporting the results to
 * a PyCommentView. Requests run on the io scheduler, deliver on the main thread and are dropped at
 * ON_DESTROY through the supplied lifecycle provider. Review pages go to showReviews and like
 * results go to updateZanState. Thrown errors and BaseModel responses in onNetNext both go to
 * onLoadError.
 */
package com.fentavio.app.fragment.buy.py.pycomment;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.FirstReviewBean;
import com.fentavio.app.entity.py.PyCommentZanBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Shares the request and callback pattern of MyCommentPresenter; only the query it sends differs.
 */
public class PyCommentPresenter extends RxLifecycleBase {

    private PyCommentView view;
    private SteamApi api;
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public PyCommentPresenter(PyCommentView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.api = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * 查询评论列表
     */
    public void loadSearchReviews(String appId, String userId, int pageNo) {
        // The order is fixed here: sort key createTime, descending, 10 per page. Only appId,
        // userId and the page number vary between calls.
        api.searchFirstReview(appId, userId, pageNo, 10, "createTime", "desc").subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(new BaseObserver<FirstReviewBean>(BaseApplication.getInstance()) {
                @Override
                public void onNext(@NonNull FirstReviewBean result) {
                    handleReviews(result);
                }

                public void handleReviews(@NonNull FirstReviewBean result) {
                    view.showReviews(result);
                }

                @Override
                public void onError(@NonNull Throwable throwable) {
                    throwable.printStackTrace();
                    // The error is printed and the view receives the generic failure callback.
                    view.onLoadError();
                }

                @Override
                public void onNetNext(BaseModel result) {
                    // A BaseModel here carries no review page, so it counts as a failure.
                    view.onLoadError();
                }

                @Override
                public void onComplete() {
                }
            });

    }

    /**
     * 评论点赞
     */
    public void loadCommentZan(String reviewId, final int position) {
        // The position is declared final so the anonymous observer can capture it and return it
        // with the result.
        api.getCommentZan(reviewId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(new BaseObserver<PyCommentZanBean>(BaseApplication.getInstance()) {
                @Override
                public void onNext(@NonNull PyCommentZanBean result) {
                    handleZan(result);
                }

                public void handleZan(@NonNull PyCommentZanBean result) {
                    view.updateZanState(result, position);
                }

                @Override
                public void onError(@NonNull Throwable throwable) {
                    throwable.printStackTrace();
                    view.onLoadError();
                }

                @Override
                public void onNetNext(BaseModel result) {
                    // Treated as a failed like request.
                    view.onLoadError();
                }

                @Override
                public void onComplete() {
                }
            });

    }

}
