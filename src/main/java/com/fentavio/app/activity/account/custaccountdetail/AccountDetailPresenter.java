/*
 * Four load methods share one pattern: call the matching ApiManager request, subscribe on the io
 * scheduler, observe on the main thread, and pass the single result to a private handler that
 * calls the matching AccountDetailView method. The constructor makes the view both the callback
 * target and, through a cast to LifecycleOwner, the source of the lifecycle that ends each
 * subscription. It must therefore finish before any load is called. Only the tip-info path
 * inspects the payload; the others hand the whole response to the view, which must check its
 * status itself.
 */
package com.fentavio.app.activity.account.custaccountdetail;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for the account detail screen. Each load method fetches one resource off the main
 * thread and reports to the view on the main thread, until the view (the fragment) is destroyed.
 * Every failure ends in showError.
 */
public class AccountDetailPresenter extends RxLifecycleBase {
    /**
     * Taken from the ApiManager singleton in the constructor; every load method issues its request
     * through it.
     */
    private ApiManager api;
    private AccountDetailView view;
    private LogUtil log = LogUtil.getInstance();

    /**
     * The view must also implement LifecycleOwner, or the cast throws ClassCastException here; the
     * inherited lifecycleProvider set on this line is read by every load method when it builds its
     * chain.
     */
    public AccountDetailPresenter(AccountDetailView view) {
        this.view = view;
        api = ApiManager.getInstance();
        lifecycleProvider = AndroidLifecycle.createLifecycleProvider((LifecycleOwner) view);
    }

    /**
     * Forwards the three strings to the request unchanged; the response reaches showPayAccount
     * with no check of its result or success flag.
     */
    public void loadPayAccount(String type, String total, String gameType) {
        api.getPayAccountRu(type, total, gameType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new DefaultObserver<BaseModel<PayAccountModel>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayAccountModel> payAccountModelBaseModel) {
                        handlePayAccount(payAccountModelBaseModel);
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

    private void handlePayAccount(@NonNull BaseModel<PayAccountModel> payAccountModelBaseModel) {
        view.showPayAccount(payAccountModelBaseModel);
    }


    /**
     * Unlike the pay-account load, this uses BaseObserver built with the application context, and
     * both its onNetNext hook and onError end in showError.
     */
    public void loadTipInfo(String type) {
        api.getTipInfo(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> baseModel) {
                        handleTipInfo(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The only handler that inspects the payload: a null result goes to showError instead of
     * showTipInfo, so the view can rely on getResult() being non-null there.
     */
    private void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> baseModel) {
        if (baseModel.getResult() != null) {
            view.showTipInfo(baseModel);
        } else {
            view.showError();
        }
    }

    /**
     * Takes no arguments; the response is a BaseModel of String passed to showStatus as received,
     * with BaseObserver's onNetNext also mapped to showError.
     */
    public void loadStatus() {
        api.getStringList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getContext()) {
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError();
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<String> stringBaseModel) {
                        handleStatus(stringBaseModel);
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

    private void handleStatus(@NonNull BaseModel<String> stringBaseModel) {
        view.showStatus(stringBaseModel);
    }

    /**
     * The response is a bare BanlanceModel rather than a BaseModel, so there is no wrapper to
     * check and it goes straight to showBalance.
     */
    public void loadBalance() {
        api.getBalanceModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel banlanceModel) {
                        handleBalance(banlanceModel);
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

    private void handleBalance(@NonNull BanlanceModel banlanceModel) {
        view.showBalance(banlanceModel);
    }
}
