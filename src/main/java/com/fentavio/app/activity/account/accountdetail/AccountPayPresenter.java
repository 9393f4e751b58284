/*
 * Sends payment requests and loads balance, tip and notice data for the account pay screen,
 * forwarding each response to an AccountPayView. Each method starts its own request on the io
 * scheduler and delivers on the Android main thread, so the view callbacks run on the UI thread.
 * The presenter holds no request state besides the view and the ApiManager instance, so the
 * methods can be called in any order. Errors from any request go to showNetError.
 */
package com.fentavio.app.activity.account.accountdetail;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AccountPayPresenter extends RxLifecycleBase {
    private LogUtil log = LogUtil.getInstance();
    private AccountPayView view;
    private ApiManager api;

    public AccountPayPresenter(AccountPayView view) {
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    /**
     * Pays from the account balance, sending amount, password and trade number as given. The
     * response goes to showPayResult unchanged, whether it reports success or not.
     */
    public void payByBalance(String amount, String password, String tradeNo) {
        api.getPayAccount(amount, password, tradeNo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The untyped item is cast to BaseModel<PayAccountModel>; the same cast is
                        // used in payByThirdParty.
                        deliverPayResult((BaseModel<PayAccountModel>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showNetError();
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void deliverPayResult(@NonNull BaseModel<PayAccountModel> model) {
                        view.showPayResult(model);
                    }
                });
    }

    /**
     * Starts a payment through the channel chosen by type. Its result goes to the same
     * showPayResult as payByBalance, so the view handles both payment paths through one callback.
     */
    public void payByThirdParty(String type, String amount, String tradeNo) {
        api.getPayAccountRu(type, amount, tradeNo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverPayResult((BaseModel<PayAccountModel>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showNetError();
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void deliverPayResult(@NonNull BaseModel<PayAccountModel> model) {
                        view.showPayResult(model);
                    }
                });
    }

    public void fetchTipInfo(String type) {
        api.getTipInfo(type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                   @Override
                    public void onNext(@NonNull Object o) {
                       deliverTipInfo((BaseModel<TipInfoNetModel>) o);
                   }

                   @Override
                    public void onError(@NonNull Throwable e) {
                       view.showNetError();
                   }

                   @Override
                    public void onComplete() {
                   }

                   @Override
                    public void onNetNext(BaseModel model) {
                       view.showNetError();
                   }

                   public void deliverTipInfo(@NonNull BaseModel<TipInfoNetModel> model) {
                        view.showTipInfo(model);
                   }
                });
    }

    public void fetchPayHint() {
        // Loads a notice string through getStringList and hands it to showNotice. As in
        // fetchTipInfo, both onError and onNetNext report a network error.
        api.getStringList()
               .subscribeOn(io.reactivex.schedulers.Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverPayHint((BaseModel<String>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showNetError();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showNetError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void deliverPayHint(@NonNull BaseModel<String> model) {
                        view.showNotice(model);
                    }
                });
    }

    public void fetchBalance() {
        // The balance response is a bare BanlanceModel, not wrapped in BaseModel, and is passed
        // straight to showBalance.
        api.getBalanceModel()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverBalance((BanlanceModel) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showNetError();
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void deliverBalance(@NonNull BanlanceModel model) {
                        view.showBalance(model);
                    }
                });
    }
}
