/*
 * Loads pages of blind-box market orders for MarketOrderListView through the SteamApi client bound
 * to Config.PY_API_URL_TWO. The call runs on the io scheduler and results are delivered on the
 * main thread. The subscription is disposed when the lifecycle provider reaches ON_DESTROY.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MarketOrderListPresenter extends RxLifecycleBase {
    private SteamApi steamApi;
    private MarketOrderListView view;
    private boolean loading = false;
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public MarketOrderListPresenter(MarketOrderListView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        steamApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycleProvider = lifecycleProvider;
    }


    /**
     * Calls getBlindBoxMarketOrderList with paging, query, sort order and token. Every response,
     * successful or not, goes to showList. Only a stream error reaches showError, and it shows a
     * fixed timeout message.
     */
    public void loadMarketOrders(int page, int size, String query, String order, String token) {
        steamApi.getBlindBoxMarketOrderList(page, size, query, order, token)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object basemodel) {
                        // The cast checks only the raw BaseModelList class, because element types
                        // are erased.
                        handleList((BaseModelList<BlindBoxMarketOrderBean>) basemodel);
                    }

                    public void handleList(@NonNull BaseModelList<BlindBoxMarketOrderBean> basemodel) {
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
