/*
 * Runs the error screen's two network calls on the io scheduler and delivers their results on the
 * main thread to a BalanceErrorView. updateOrderStatus sends the order id and error text and
 * reports success through onOrderStatusUpdated, which the activity uses to start fetchNotice.
 * fetchNotice loads a notice by type and passes it to onNoticeLoaded. In both calls onError and
 * onNetNext end in onNetworkError, so the view gets a single signal for any failure.
 */
package com.fentavio.app.activity.buy.steamcharge.balanceresult;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BalanceErrorPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private BalanceErrorView view;
    private ApiManager api;
    public BalanceErrorPresenter(BalanceErrorView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }
    /**
     * The subscription is disposed when the activity reaches DESTROY, so a reply that arrives late
     * no longer reaches the view.
     */
    public void fetchNotice(String type) {
        api.getNoticeType(type).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                @Override
                public void onNext(@NonNull Object o) {
                    // The cast is unchecked: the payload is taken to be a NoticeType and is not
                    // verified here.
                    handleNotice((BaseModel) o);
                }

                public void handleNotice(@NonNull
                                                       BaseModel<NoticeType> data) {
                    view.onNoticeLoaded(data);
                }

                @Override
                public void onError(@NonNull
                                    Throwable throwable) {
                    view.onNetworkError();
                }

                @Override
                public void onNetNext(BaseModel baseModel) {
                    view.onNetworkError();
                }

                @Override
                public void onComplete() {}
            });
    }

    public void updateOrderStatus(String orderId, String error) {
        // Unlike fetchNotice, this chain has no bindUntilEvent, so its subscription is not tied to
        // the activity's lifecycle.
        api.getObjectByArea(orderId, error).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                @Override
                public void onNext(@NonNull Object o) {
                    handleNotice((BaseModel) o);
                }

                public void handleNotice(@NonNull
                                                       BaseModel<Object> data) {
                    view.onOrderStatusUpdated(data);
                }

                @Override
                public void onError(@NonNull
                                    Throwable throwable) {
                    view.onNetworkError();
                }

                @Override
                public void onNetNext(BaseModel baseModel) {
                    view.onNetworkError();
                }

                @Override
                public void onComplete() {}
            });
    }
}
