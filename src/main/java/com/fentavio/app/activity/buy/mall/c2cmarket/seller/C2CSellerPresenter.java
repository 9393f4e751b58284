/*
 * Fetches one page of sellers from SteamApi and passes the reply to a C2CSellerView. Each
 * loadSellers call makes its own request and subscription; the work runs on an io thread, and
 * results come back on the main thread until the lifecycle owner reaches ON_DESTROY.
 */
package com.fentavio.app.activity.buy.mall.c2cmarket.seller;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.seller.AccSellerBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class C2CSellerPresenter extends RxLifecycleBase {
    private C2CSellerView view;
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    private SteamApi apiClient;

    public C2CSellerPresenter(C2CSellerView view, LifecycleProvider<Lifecycle.Event> provider) {
        this.view = view;
        // The API client is built for the Config.PY_API_URL_TWO base address.
        apiClient = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycleProvider = provider;
    }

    public void loadSellers(int page, String sortBy, String orderType) {
        // The page size is fixed at 10, while the page number, sort key and order come from the
        // caller.
        apiClient.getAccSellers(page, 10, sortBy, orderType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The raw observer hands over Object, so the reply is cast to a seller
                        // page before it reaches the view.
                        onSellersReceived((BaseModelList<AccSellerBean>) o);
                    }

                    public void onSellersReceived(@NonNull BaseModelList<AccSellerBean> result) {
                        view.showSellers(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every failure yields the same fixed message, and the fragments treat any
                        // showError as a failed request and roll back the page.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }



}
