/*
 * Runs the network calls behind the blind box pickup screen. Each public method starts one request
 * on the io scheduler, delivers the answer on the main thread and passes it to one matching
 * BlindBoxPickupView callback. The balance request goes through ApiManager. The address, express
 * price, order, pay type and pay result requests go through a SteamApi client built for
 * Config.PY_API_URL_TWO. Every subscription is bound to the provider's DESTROY event, so responses
 * stop reaching the view once the activity is destroyed. The methods keep no state between calls,
 * and the caller supplies whatever order or address id each one needs.
 */
package com.fentavio.app.activity.buy.blindbox.pickup;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.BlindBoxAreaEditBean;
import com.fentavio.app.entity.py.BlindBoxPayOrderBean;
import com.fentavio.app.entity.py.BlindBoxPayResultBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The provider handed to super is read back through getProvider() whenever a request is bound to
 * the activity lifecycle.
 */
public class BlindBoxPickupPresenter extends RxLifecycleBase {

    /**
     * Receives every result and every error from all six requests, and is held for the presenter's
     * whole lifetime.
     */
    private BlindBoxPickupView view;
    private SteamApi apiService;
    private ApiManager repository;
    private LogUtil logger = LogUtil.getInstance();

    public BlindBoxPickupPresenter(BlindBoxPickupView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        // The balance goes through this shared ApiManager instance. Every other request in this
        // class goes through apiService instead.
        repository = ApiManager.getInstance();
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void loadBalance() {
        // A plain RxJava DefaultObserver is used here, so the model reaches showBalance exactly as
        // received, with no BaseObserver step before it.
        repository.getBalanceModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {

                    @Override
                    public void onNext(@NonNull BanlanceModel model) {
                        view.showBalance(model);
                    }

                    // Any failure, whether network, server or parsing, is reduced to the generic
                    // net_error text, and the Throwable itself is dropped.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // 显示错误信息
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadPickUpAddress() {
        // Reads the stored pickup address from the same endpoint that
        // PickUpAddressPresenter.loadAddress uses for the edit screen.
        apiService.getBlindBoxAreaEdit()
                .subscribeOn(Schedulers.io()) // 指定被观察者的线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定观察者接收
                .compose(getProvider().<BaseModel<BlindBoxAreaEditBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BlindBoxAreaEditBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BlindBoxAreaEditBean> model) {
                        // super.onNext runs before the view sees the model, so any shared
                        // BaseObserver handling happens first. The view call after it is
                        // unconditional.
                        super.onNext(model);
                        view.showPickUpAddress(model);
                    }

                    // Left empty, so nothing is done through this hook and results arrive only
                    // through onNext.
                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // 显示错误信息
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void loadTotalPrice(String orderId) {
        // Asks the server for the express price of the given order. The amount arrives as a
        // BigDecimal inside BaseModel, so the view gets exact decimal money with no float
        // rounding.
        apiService.calculateExpressPrice(orderId)
                .subscribeOn(Schedulers.io()) // 指定被观察者的线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定观察者接收
                .compose(getProvider().<BaseModel<BigDecimal>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BigDecimal>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BigDecimal> model) {
                        super.onNext(model);
                        view.showTotalPrice(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // 显示错误信息
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void createOrder(String orderId, String addressId) {
        // Creates the payment order for orderId delivered to addressId. The returned
        // BlindBoxPayOrderBean is only handed on, and showOrderCreated decides what follows.
        apiService.getBlindBoxPayOrder(orderId, addressId)
                .subscribeOn(Schedulers.io()) // 指定被观察者的线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定观察者接收
                .compose(getProvider().<BaseModel<BlindBoxPayOrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BlindBoxPayOrderBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BlindBoxPayOrderBean> model) {
                        super.onNext(model);
                        view.showOrderCreated(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // 显示错误信息
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void loadPayTypes(String orderId) {
        // Like loadBalance, this uses a DefaultObserver, so every emission goes straight to
        // showPayTypes whatever its success flag.
        apiService.getPayTypeAll(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<PayTypeAllBean>>() {

                    @Override
                    public void onNext(@NonNull BaseModel<PayTypeAllBean> model) {
                        view.showPayTypes(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // 显示错误信息
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadPayResult(String orderId) {
        // Each call opens a separate subscription. Calling it again while a request is still in
        // flight makes showPayResult run once per response.
        apiService.getBlindBoxPayResult(orderId)
                .subscribeOn(Schedulers.io()) // 指定被观察者的线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定观察者接收
                .compose(getProvider().<BaseModel<BlindBoxPayResultBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<BlindBoxPayResultBean>>() {

                    @Override
                    public void onNext(@NonNull BaseModel<BlindBoxPayResultBean> model) {
                        view.showPayResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // 显示错误信息
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
