/*
 * Runs the two network requests of the order info screen on the SteamApi client for
 * Config.PY_API_URL_TWO: the order details and an account token, both keyed by order id. Each
 * request runs on the io scheduler, reports on the main thread and is disposed when the activity
 * is destroyed.
 */
package com.fentavio.app.activity.buy.mall.csgo.orderinfo;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.mall.MallOrderInfoBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AutoBoxOrderInfoPresenter extends RxLifecycleBase {
    private final AutoBoxOrderInfoView view;
    private ApiManager api;
    private SteamApi service;

    public AutoBoxOrderInfoPresenter(AutoBoxOrderInfoView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.api = ApiManager.getInstance();
        service = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Transport errors print the stack trace and show a fixed timeout message. The BaseObserver
     * onNetNext hook shows the returned model's message instead.
     */
    public void loadOrderInfo(String orderId){

        service.getMallOrderInfo(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object tBaseModel) {
                        BaseModel baseModel = (BaseModel<MallOrderInfoBean>) tBaseModel;
                        handleOrderInfo(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showError("网络请求超时");
                    }
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }
                    @Override
                    public void onComplete() {

                    }

                    void handleOrderInfo(@NonNull BaseModel<MallOrderInfoBean> dto) {
                        view.onOrderInfoLoaded(dto);
                    }
                });
    }

    /**
     * Requests the token for orderId and hands the model to onTokenLoaded. Unlike in
     * loadOrderInfo, the onNetNext hook here is empty, so anything routed to it reaches no view
     * callback.
     */
    public void loadToken(String orderId) {
        service.mallChangeToken(orderId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object tBaseModel) {
                        BaseModel baseModel = (BaseModel<String>)tBaseModel;
                        handleToken(baseModel);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络请求超时");
                    }

                    void handleToken(@NonNull BaseModel<String> dto ){
                        view.onTokenLoaded(dto);

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }
                });
    }
}
