/*
 * Requests one page of blind-box orders filtered by a status argument and passes the response to a
 * BlindBoxOrderView. The request runs on the IO scheduler, the reply is delivered on the main
 * thread, and the subscription ends at the provider's ON_DESTROY. Paging state belongs to the
 * caller.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxOrderBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BlindBoxOrderPresenter extends RxLifecycleBase {
    private BlindBoxOrderView view;
    private SteamApi apiService;
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    private boolean loaded = false;

    public BlindBoxOrderPresenter(BlindBoxOrderView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * Arguments reach getBlindBoxOrders unchanged, so the page number, sort field, order and
     * status code are whatever the caller passes.
     */
    public void requestOrderList(int pageNumber, int pageSize, String sortBy, String sortOrder, String status) {
        apiService.getBlindBoxOrders(pageNumber, pageSize, sortBy, sortOrder, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModelList<BlindBoxOrderBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModelList<BlindBoxOrderBean> orders) {
                        // The whole response is handed over without a success check, so the view
                        // must check it.
                        view.onOrdersLoaded(orders);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Any error, timeout or not, produces the same fixed message.
                        view.onError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
