/*
 * Fetches what a purchase screen needs (buy info, account balance, notice text and usable coupons)
 * and submits payment, passing each response to an OtherPlatformBuyView. Each method starts one
 * request from the ApiManager singleton, runs it on the io scheduler and observes on the Android
 * main thread, so every view callback runs on the UI thread. The calls are independent and can be
 * made in any order. Nothing is cached between them, and the presenter keeps no state beyond the
 * view and api references. Failures end in showError, but the text differs from method to method.
 */
package com.fentavio.app.fragment.buy.otherplatformdetail.otherplatformbuy;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PlatformBuyInfoBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OtherPlatformBuyPresenter extends RxLifecycleBase {

    /**
     * Taken from ApiManager.getInstance() in the constructor and shared by all requests.
     */
    private ApiManager api;
    /**
     * Receives every result and error; it is set once and never cleared here, so it stays
     * referenced while a request is in flight.
     */
    private OtherPlatformBuyView view;
    private LogUtil logger = LogUtil.getInstance();

    public OtherPlatformBuyPresenter(OtherPlatformBuyView view) {
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void loadBuyInfo(String id) {
        // DefaultObserver has no onNetNext path, so every emitted model goes straight to
        // showBuyInfo, whether or not it reports success.
        api.getPlatformBuyInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<PlatformBuyInfoBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PlatformBuyInfoBean> model) {
                        view.showBuyInfo(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // Unlike the other methods, this shows the raw exception text from
                        // toString, not a fixed network-error string.
                        view.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadBalance() {
        api.getBalanceModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel model) {
                        view.showBalance(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every balance failure maps to the localized R.string.net_error resource,
                        // read through the application instance.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Hands all five arguments to getPayAccountFull in the same order, including the pay password
     * as a plain string argument.
     */
    public void submitPayment(String orderNo, String payType, String couponId, String totalPrice, String payPassword) {
        api.getPayAccountFull(orderNo, payType, couponId, totalPrice, payPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<PayAccountModel>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayAccountModel> payAccountModelBaseModel) {
                        // The whole response wrapper goes to the view, which decides success from
                        // it; a network error instead yields a fixed literal message.
                        view.showPayResult(payAccountModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadNotice(String type) {
        // Uses BaseObserver, built with the application instance, which adds an onNetNext callback
        // beside onNext.
        api.getNoticeType(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<NoticeType>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<NoticeType> model) {
                        view.showNotice(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // This path passes an empty string, so the view's showError gets no text
                        // to display.
                        view.showError("");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadCoupons(String gamesType, String gameId, String userId, String platformType, int price) {
        // The API takes gameId before gamesType, the reverse of this method's parameter order,
        // followed by the constants 10, "createTime" and "desc".
        api.getPyOrderCoupon(gameId, gamesType, userId, platformType, price, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyOrderCouponUseBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCouponUseBean> model) {
                        view.showCoupons(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Here onNetNext surfaces the server's own message, unlike loadNotice,
                        // which passes an empty string.
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
