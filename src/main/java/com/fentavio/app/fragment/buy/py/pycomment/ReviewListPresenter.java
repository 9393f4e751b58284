/*
 * Fetches reviews and review replies through a SteamApi client built from Config.PY_API_URL_TWO
 * and passes each result to a ReviewListView. Each load method runs its request on the RxJava IO
 * scheduler, delivers callbacks on the Android main thread, and is bound to lifecycleProvider.
 * Successful responses go whole to showReviews or showReviewReplies. Errors and onNetNext only
 * call hideLoading. Calls are independent and may overlap, and nothing records the current page or
 * request.
 */
package com.fentavio.app.fragment.buy.py.pycomment;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.ReviewBean;
import com.fentavio.app.entity.py.ReviewReplyBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ReviewListPresenter extends RxLifecycleBase {
    /**
     * Public and set in the constructor; every load method dereferences it inside compose, so it
     * must be non-null before any load starts.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    private ReviewListView view;
    private SteamApi api;

    public ReviewListPresenter(ReviewListView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.api = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * Loads replies for review id rid with no page argument, passing the literals 10, "createTime"
     * and "desc" in the slots where PyMarketPresenter passes 14, sortName and sortType.
     */
    public void loadReviewReplies(int rid) {
        api.getReplyListById(rid, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<ReviewReplyBean>>(BaseApplication.getInstance()) {
                    // super.onNext is not invoked here, unlike in PyListPresenter; the whole
                    // BaseModel goes straight to the view.
                    @Override
                    public void onNext(@NonNull BaseModel<ReviewReplyBean> reviewBeanBaseModel) {
                        view.showReviewReplies(reviewBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable tr) {
                        // The stack trace goes to standard error; the view gets no message, only
                        // hideLoading.
                        tr.printStackTrace();
                        view.hideLoading();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.hideLoading();
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Fetches reviews by name with no paging arguments; failures take the same hideLoading path as
     * the reply loads.
     */
    public void loadReviews(String name) {
        api.getReviewById(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<ReviewBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<ReviewBean> reviewBeanBaseModel) {
                        view.showReviews(reviewBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable tr) {
                        tr.printStackTrace();
                        view.hideLoading();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.hideLoading();
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Paged variant keyed by name rather than id: page passes through unchanged ahead of 10,
     * "createTime" and "desc", and results reuse showReviewReplies.
     */
    public void loadReviewRepliesByPage(String name, int page) {
        api.getReplyListByName(name, page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<ReviewReplyBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<ReviewReplyBean> reviewBeanBaseModel) {
                        view.showReviewReplies(reviewBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable tr) {
                        tr.printStackTrace();
                        view.hideLoading();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.hideLoading();
                    }

                    @Override
                    public void onComplete() {}
                });
    }
}
