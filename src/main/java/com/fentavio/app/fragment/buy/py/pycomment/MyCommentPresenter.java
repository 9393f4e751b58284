/*
 * Fetches pages of review data and like toggles, and hands each outcome to a MyCommentView. Every
 * request is built the same way: the API call runs on the Rx io scheduler, results come back on
 * the Android main thread, and the subscription is bound to the lifecycle provider so it is
 * dropped at ON_DESTROY. Successful payloads go to showReviews or updateZanState. A thrown error
 * and a BaseModel passed to onNetNext both end in onLoadError, so the view handles one failure
 * callback for every call.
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
 * Holds one view and one lifecycle provider for its whole life and keeps no paging or sort state;
 * the caller passes page number and order on every call.
 */
public class MyCommentPresenter extends RxLifecycleBase {

    private MyCommentView view;
    /**
     * Client created for Config.PY_API_URL_TWO; both review loaders and the like toggle send their
     * requests through it.
     */
    private SteamApi api;
    /**
     * Supplies the ON_DESTROY binding applied to each request, so a response that arrives after
     * destruction is not delivered to the view.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public MyCommentPresenter(MyCommentView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.api = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * 查询评论列表
     */
    public void loadMyReviews(int pageNo, String order) {
        // Fixed at 10 per page and sorted by the chosen order (newest reply, newest review or
        // recommended first); results are delivered on the main thread.
        api.getFirstReview(pageNo, 10, order, "desc").subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(new BaseObserver<FirstReviewBean>(BaseApplication.getInstance()) {
                // The whole bean is passed through unchecked; the view itself inspects the success
                // flag and the content list.
                @Override
                public void onNext(@NonNull FirstReviewBean result) {
                    handleReviews(result);
                }

                public void handleReviews(@NonNull FirstReviewBean result) {
                    view.showReviews(result);
                }

                @Override
                public void onError(@NonNull Throwable throwable) {
                    // The stack trace is printed and the view gets only the generic failure
                    // callback, with no detail about the cause.
                    throwable.printStackTrace();
                    view.onLoadError();
                }

                // A BaseModel arriving here carries no review page, so it is reported to the view
                // the same way as a thrown error.
                @Override
                public void onNetNext(BaseModel result) {
                    view.onLoadError();
                }

                // Completion needs no handling, because the view is driven only by onNext and the
                // failure callbacks.
                @Override
                public void onComplete() {
                }
            });

    }

    /**
     * 查询用户评论列表
     */
    public void loadUserReviews(String userId, int pageNo, String order) {
        // Same request shape as loadMyReviews, but for the reviews of the given userId: 10 per
        // page, in the caller's order, descending. Results and failures reach the view through the
        // same callbacks.
        api.searchFirstReviewByName(userId, pageNo, 10, order, "desc")
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(new BaseObserver<FirstReviewBean>(BaseApplication.getInstance()) {
                @Override
                public void onNext(@NonNull FirstReviewBean result) {
                    handleReviews(result);
                }

                // Hands the page to the view unchanged, exactly like the own-reviews loader.
                public void handleReviews(@NonNull FirstReviewBean result) {
                    view.showReviews(result);
                }

                @Override
                public void onError(@NonNull Throwable throwable) {
                    throwable.printStackTrace();
                    view.onLoadError();
                }

                @Override
                public void onNetNext(BaseModel result) {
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
    public void toggleZan(String reviewId, int position) {
        // Sends one like request for the review. The position is not sent; it is carried through
        // to updateZanState so the view can redraw the row that was tapped.
        api.getCommentZan(reviewId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(new BaseObserver<PyCommentZanBean>(BaseApplication.getInstance()) {
                @Override
                public void onNext(@NonNull PyCommentZanBean result) {
                    handleZan(result);
                }

                public void handleZan(@NonNull PyCommentZanBean result) {
                    // The view reads the new status from the result and adjusts the row at this
                    // position.
                    view.updateZanState(result, position);
                }

                @Override
                public void onError(@NonNull Throwable throwable) {
                    // A failed like request uses the same error callback as a failed list load, so
                    // the view cannot tell the two apart.
                    throwable.printStackTrace();
                    view.onLoadError();
                }

                @Override
                public void onNetNext(BaseModel result) {
                    // A BaseModel here holds no like result, so it is treated as a failure.
                    view.onLoadError();
                }

                @Override
                public void onComplete() {
                }
            });

    }

}
