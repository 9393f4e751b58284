/*
 * Wraps six account-related API calls behind one view. The constructor stores the view, takes the
 * ApiManager singleton and builds a lifecycle provider from the view itself. Each method then runs
 * its request on the io scheduler, switches to the main thread, ties the chain to that provider
 * and hands the emitted object to one AccountPayView callback. add, remove and update share
 * showPayResult, the tip, notice and balance requests each have their own callback, and every
 * failure path ends in showNetError. Methods can be called repeatedly; each call opens its own
 * subscription, and nothing is shared between calls except the view.
 */
package com.fentavio.app.activity.account.collectgift;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.fentavio.app.activity.account.accountdetail.AccountPayView;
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

/**
 * Presenter for the gift-collection account screen. Each public method starts one request and
 * reports back only through AccountPayView. None returns a value or keeps the subscription; a
 * request still running when the view is destroyed is disposed and the view gets no callback.
 */
public class CollectGiftAccountPresenter extends RxLifecycleBase {
    /**
     * Receiver of every result, and also the source of the lifecycle the chains are bound to.
     */
    private AccountPayView view;
    private ApiManager apiService;
    private LogUtil logUtil = LogUtil.getInstance();

    /**
     * No lifecycle provider is passed in: the view is the fragment, and every chain below is bound
     * until its ON_DESTROY.
     */
    public CollectGiftAccountPresenter(AccountPayView view) {
        this.view = view;
        apiService = ApiManager.getInstance();
        // The cast throws ClassCastException at construction if the AccountPayView implementation
        // is not also a LifecycleOwner, such as an androidx Activity or Fragment.
        lifecycleProvider = AndroidLifecycle.createLifecycleProvider((LifecycleOwner) view);
    }

    /**
     * The response is forwarded unchanged, so the view must read success or failure from the
     * BaseModel itself. removeAccount and updateAccount use the same showPayResult callback, so
     * the view gets no marker of which operation produced a result.
     */
    public void addAccount(String accountId, String account) {
        apiService.getPayAccountTl(accountId, account)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The observer is raw, so the element arrives as Object and this cast is
                        // unchecked; the generic type is not verified at runtime.
                        handleResult((BaseModel<PayAccountModel>) o);
                    }

                    public void handleResult(@NonNull BaseModel<PayAccountModel> response) {
                        view.showPayResult(response);
                    }

                    // Any error, whether from the network or from the chain itself, collapses to
                    // showNetError and the Throwable is dropped.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showNetError();
                    }

                    // Nothing happens on completion because the view update was already made in
                    // onNext.
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same chain as addAccount against getPayAccountUa. Both strings are passed in the given order
     * without checks, and the result goes to the same showPayResult callback.
     */
    public void removeAccount(String idList, String accountNum) {
        apiService.getPayAccountUa(idList, accountNum)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<PayAccountModel>) o);
                    }

                    public void handleResult(@NonNull BaseModel<PayAccountModel> response) {
                        view.showPayResult(response);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showNetError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Identical to removeAccount except for the endpoint getPayAccountKr, with the same argument
     * order and the same callbacks.
     */
    public void updateAccount(String idList, String accountNum) {
        apiService.getPayAccountKr(idList, accountNum)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<PayAccountModel>) o);
                    }

                    public void handleResult(@NonNull BaseModel<PayAccountModel> response) {
                        view.showPayResult(response);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showNetError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Uses the app's BaseObserver instead of DefaultObserver, which adds the onNetNext hook; every
     * path except a non-null result ends in showNetError.
     */
    public void queryAccount(String typeList) {
        apiService.getTipInfo(typeList)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleTip((BaseModel<TipInfoNetModel>) o);
                    }

                    public void handleTip(@NonNull BaseModel<TipInfoNetModel> response) {
                        // A response whose result is null is treated as an error, so the view
                        // never gets a tip model with an empty result.
                        if (response.getResult() != null) {
                            view.showTipInfo(response);
                        } else {
                            view.showNetError();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showNetError();
                    }

                    @Override
                    public void onNetNext(BaseModel response) {
                        // Whatever BaseObserver passes to onNetNext is reduced to the generic
                        // error, and its message is not shown, unlike in CollectLoginPresenter.
                        view.showNetError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches a BaseModel<String> and passes it to showNotice as is; unlike queryAccount, it does
     * no null check on the result.
     */
    public void loadAccountList() {
        apiService.getStringList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleNotice((BaseModel<String>) o);
                    }

                    public void handleNotice(@NonNull BaseModel<String> response) {
                        view.showNotice(response);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showNetError();
                    }

                    @Override
                    public void onNetNext(BaseModel response) {
                        view.showNetError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The only request here whose element is cast straight to BanlanceModel rather than to a
     * BaseModel wrapper, so the view receives the bare model.
     */
    public void loadBalance() {
        apiService.getBalanceModel()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleBalance((BanlanceModel) o);
                    }

                    public void handleBalance(@NonNull BanlanceModel response) {
                        view.showBalance(response);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showNetError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
