/*
 * Fetches one page of blind-box express records and hands it to a BlindBoxExpressView.
 * requestExpressList passes its paging and sorting arguments unchanged to the SteamApi client
 * built for Config.PY_API_URL_TWO. The view then receives either the whole response or a fixed
 * error text. Each call is an independent request, and no paging state is kept here.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxExpressBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BlindBoxExpressPresenter extends RxLifecycleBase {
    private BlindBoxExpressView view;
    private ApiManager repository;
    private SteamApi apiService;
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public BlindBoxExpressPresenter(BlindBoxExpressView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.repository = ApiManager.getInstance();
        this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycleProvider = lifecycleProvider;
    }

    public void requestExpressList(int pageNumber, int pageSize, String sortBy, String sortOrder) {
        // The call runs on the IO scheduler and replies on the main thread so the view can touch
        // widgets. bindUntilEvent ends the stream at the provider's ON_DESTROY, so a late reply is
        // not delivered to a destroyed screen.
        apiService.getBlindBoxExpress(pageNumber, pageSize, sortBy, sortOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModelList<BlindBoxExpressBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModelList<BlindBoxExpressBean> data) {
                        // The response is forwarded without checking its success flag, so the view
                        // has to check it.
                        view.onExpressLoaded(data);
                    }
                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Every failure, whatever its cause, is reported with the same fixed
                        // message.
                        view.onError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
