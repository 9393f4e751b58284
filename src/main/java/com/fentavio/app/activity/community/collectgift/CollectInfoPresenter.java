/*
 * Presenter for a collective gift payment screen. Each public method starts one DataManager
 * request, runs it on the Rx io scheduler, switches back to the Android main thread, and forwards
 * the result to the AccountInfoView given at construction. The three pay methods differ only in
 * which DataManager call they make with the order id, and all three report through
 * payAccountSuccess. The tip text goes to getTipSuccess and the Alipay info goes to
 * getPayInfoSuccess. All five requests share the same no-argument getError() for failures.
 */
package com.fentavio.app.activity.community.collectgift;

import androidx.annotation.NonNull;

import com.fentavio.app.activity.community.accountdetail.AccountInfoView;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class CollectInfoPresenter extends BasePresenter {

    /**
     * Receives every result. It is set once in the constructor and only called from main-thread
     * observer callbacks.
     */
    private AccountInfoView view;
    private LogUtil log = LogUtil.getInstance();
    /**
     * Shared DataManager singleton that builds each request Observable.
     */
    private DataManager dataManager;

    public CollectInfoPresenter(AccountInfoView view) {
        super();
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * The provider goes to BasePresenter, but no method in this class calls getProvider(), so both
     * constructors behave the same here.
     */
    public CollectInfoPresenter(AccountInfoView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * 支付集体礼物订单
     */
    public void payCollectOrder(String orderId) {
        // The request runs on the io scheduler and the observer on the main thread, so the view
        // can update widgets directly. onNext hands over the whole BaseModel, leaving the view to
        // read its status and data.
        dataManager.payCollectOrder(orderId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseModel<PayAccountModel>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayAccountModel> payAccountModelBaseModel) {
                        view.payAccountSuccess(payAccountModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 支付 RU集体礼物订单
     */
    public void payRUCollectOrder(String orderId) {
        // Same flow as payCollectOrder, but through DataManager.payRUCollectOrder. The view gets
        // the same payAccountSuccess callback, so it has to know itself which variant it started.
        dataManager.payRUCollectOrder(orderId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseModel<PayAccountModel>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayAccountModel> payAccountModelBaseModel) {
                        view.payAccountSuccess(payAccountModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 支付 TL集体礼物订单
     */
    public void payTLCollectOrder(String orderId) {
        // TL variant of the same flow, using DataManager.payTLCollectOrder. The result reaches the
        // same payAccountSuccess and getError callbacks as the other pay methods.
        dataManager.payTLCollectOrder(orderId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseModel<PayAccountModel>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayAccountModel> payAccountModelBaseModel) {
                        view.payAccountSuccess(payAccountModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取提示信息
     */
    public void getNetInfo(String serviceCode) {
        // Uses BaseObserver instead of DefaultObserver, which adds onNetNext. Both onError and
        // onNetNext map to getError(), and only onNext delivers the tip model through
        // getTipSuccess. serviceCode is passed through unchanged.
        dataManager.getNetInfo(serviceCode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> baseModelBaseModel) {
                        view.getTipSuccess(baseModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取支付宝信息
     */
    public void getAliPayInfo() {
        // Takes no argument. The payload is a plain String inside BaseModel and is passed to
        // getPayInfoSuccess untouched. As with getNetInfo, a thrown error and onNetNext both end
        // in getError().
        dataManager.getAliPayInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> baseModelBaseModel) {
                        view.getPayInfoSuccess(baseModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
