/*
 * Runs four independent requests for the Steam payment screen. createPayOrder goes through
 * SteamApi, while tip text, the pay-method list and the balance go through ApiManager. Each
 * request runs on the IO scheduler, delivers on the main thread and is disposed at ON_DESTROY
 * through the shared lifecycleProvider. Each success is forwarded unchanged to one SteamPayView
 * method through a private deliver helper. Every failure calls the argument-less showError, so the
 * view cannot tell which request failed. This class does not require the four calls to run in any
 * order.
 */
package com.fentavio.app.activity.account.steamPlay.main;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.AliOrWxPayBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

public class SteamPayPresenter extends RxLifecycleBase {
    private SteamPayView view;
    private ApiManager api;
    private SteamApi apiClient;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * This provider is shared by all four requests; it must be non-null before any load or create
     * call.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public SteamPayPresenter(SteamPayView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.api = ApiManager.getInstance();
        // There are two clients: apiClient is used only for the pay order, and api for tips, pay
        // methods and balance.
        this.apiClient = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycleProvider = lifecycleProvider;
    }


    /**
     * Like the other three requests, this one is cancelled at ON_DESTROY.
     */
    public void createPayOrder(String type, String price) {
        // type and price go to the server as the caller's strings, with no check or conversion
        // here; the reply arrives as a bare AliOrWxPayBean rather than a BaseModel.
        apiClient.getAliOrWxPay(type, price)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(
                        Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<AliOrWxPayBean>() {

                    @Override
                    public void onNext(@NonNull AliOrWxPayBean payBean) {
                        deliverPayResult(payBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is discarded, like in the other three requests.
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void deliverPayResult(@NonNull AliOrWxPayBean payBean) {
        view.showPayResult(payBean);
    }

    public void loadTipInfo(String billPaySuccessTips) {
        // The tip key comes from the caller unchanged; the whole BaseModel is passed on, and the
        // view reads the tip from it.
        api.getTipInfo(billPaySuccessTips)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(
                        Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> entity) {
                        deliverTipInfo(entity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError();
                    }

                    // This is a BaseObserver hook. Whatever path in BaseObserver leads to it, this
                    // screen treats it the same as a network error.
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void deliverTipInfo(@NonNull BaseModel<TipInfoNetModel> entity) {
        view.showTipInfo(entity);
    }

    public void loadPayMethod() {
        // This request takes no arguments; the returned BaseModel of strings is shown by the view
        // as the available pay methods.
        api.getStringList().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(
                        Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<String> entity) {
                        deliverPayMethod(entity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Like loadTipInfo, a call to onNetNext here reports a failure instead of
                        // showing data.
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void deliverPayMethod(@NonNull BaseModel<String> entity) {
        view.showPayMethod(entity);
    }

    public void loadBalance(){
        // The balance request uses a plain DefaultObserver instead of BaseObserver, so onError is
        // its only failure path.
        api.getBalanceModel()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(
                        Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel balanceModel) {
                        deliverBalance(balanceModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void deliverBalance(@NonNull BanlanceModel balanceModel) {
        view.showBalance(balanceModel);
    }


}
