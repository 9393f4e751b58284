/*
 * Loads pages of blind-box orders for BoxOrderListView through the SteamApi client bound to
 * Config.PY_API_URL_TWO. The request runs on the io scheduler and results arrive on the main
 * thread. The subscription is dropped when the lifecycle provider reaches ON_DESTROY.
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

public class BoxOrderListPresenter extends RxLifecycleBase {
    private SteamApi steamApi;
    private BoxOrderListView view;
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public BoxOrderListPresenter(BoxOrderListView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        steamApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycleProvider = lifecycleProvider;
    }


    /**
     * Passes paging, query, sort order and token straight through. The list model reaches showList
     * whether or not it reports success. Any stream error shows a fixed timeout message rather
     * than the exception's details.
     */
    public void loadOrders(int page, int size, String query, String order, String token) {
        steamApi.getBlindBoxOrders(page, size, query, order, token)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object basemodel) {
                        // The cast checks only the raw BaseModelList class, since element types
                        // are erased at runtime.
                        handleList((BaseModelList<BlindBoxOrderBean>) basemodel);
                    }

                    public void handleList(@NonNull BaseModelList<BlindBoxOrderBean> basemodel) {
                        view.showList(basemodel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
