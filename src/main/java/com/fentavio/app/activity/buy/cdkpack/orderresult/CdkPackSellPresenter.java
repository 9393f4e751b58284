/*
 * Drives a CDK pack resale screen: it loads the pack's exchange list, loads an order's resale
 * detail and submits a sell request. The first two go through the SteamApi instance built from
 * Config.PY_API_URL_TWO, and the sell request goes through the ApiManager instance. Each request
 * runs on the io scheduler, its result is observed on the main thread, and the chain is bound to
 * ON_DESTROY of the supplied lifecycle provider. Results and errors all return through
 * CdkPackSellView.
 */
package com.fentavio.app.activity.buy.cdkpack.orderresult;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKSellUpdateBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackExchangeBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CdkPackSellPresenter extends RxLifecycleBase {
    private CdkPackSellView view;
    private ApiManager sellClient;
    private SteamApi apiService;
    public LifecycleProvider<Lifecycle.Event> lifecycle;

    public CdkPackSellPresenter(CdkPackSellView view, LifecycleProvider<Lifecycle.Event> lifecycle) {
        this.view = view;
        sellClient = ApiManager.getInstance();
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycle = lifecycle;
    }

    /**
     * The list model reaches the view unchecked, and any error shows a fixed text, the same flow
     * as the exchange presenter's list load.
     */
    public void loadExchangeList(String cdkPackId, int page, int pageSize, String userId, String sign) {
        apiService.getCdkPackExchange(cdkPackId, page, pageSize, userId, sign)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleExchangeList((BaseModelList<CdkPackExchangeBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleExchangeList(@NonNull BaseModelList<CdkPackExchangeBean> result) {
                        view.showExchangeList(result);
                    }
                });
    }

    /**
     * The detail response is typed only as a BaseModel of Object, so reading its content and
     * success flag is left to the view.
     */
    public void loadOrderDetail(String orderNo) {
        apiService.cdkPackDetailResellOff(orderNo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleOrderDetail((BaseModel<Object>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleOrderDetail(@NonNull BaseModel<Object> result) {
                        view.showOrderDetail(result);
                    }
                });
    }

    /**
     * price is passed on as the caller's String, with no parsing or range check in this class.
     */
    public void sellCdkPack(String orderNO, String idCode, String price,String userId, String sign) {
        sellClient.updateCdkSell(orderNO, idCode,price, userId, sign)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleSellResult((BaseModel<CDKSellUpdateBean>) o);
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors here show the localized net_error string resource instead of the
                        // hard-coded text used by the load methods.
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }

                    // The full result, successful or not, is handed to the view, which has to
                    // inspect it to tell an accepted sale from a rejected one.
                    public void handleSellResult(@NonNull BaseModel<CDKSellUpdateBean> result) {
                        view.showSellResult(result);
                    }
                });
    }
}
