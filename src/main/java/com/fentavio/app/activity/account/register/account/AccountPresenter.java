/*
 * Fetches the data behind the register-account screen and hands each result to a
 * RegisterAccountView. Each public load method sends one ApiManager request, then passes a
 * successful response to the matching show method and any stream error to showError. The presenter
 * keeps only the view and the API client, so the calls are independent and can be made in any
 * order. Two methods use BaseObserver and also send responses routed to onNetNext to showError;
 * the other three use a plain DefaultObserver, which has no such path.
 */
package com.fentavio.app.activity.account.register.account;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.RegisterAccountBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AccountPresenter extends RxLifecycleBase {

    /**
     * Receives every result and error; it is set once in the constructor and never replaced.
     */
    private RegisterAccountView view;
    private ApiManager api;
    private LogUtil log = LogUtil.getInstance();

    /**
     * Takes only the view; the API client is the shared ApiManager instance.
     */
    public AccountPresenter(RegisterAccountView view) {
        this.view = view;
        api = ApiManager.getInstance();
    }


    public void loadTipInfo(String accountName) {

        // subscribeOn runs the request on the io scheduler and observeOn brings every callback
        // back to the main thread, so the view methods may update widgets directly; each load
        // method below follows the same pattern.
        api.getTipInfo(accountName).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<TipInfoNetModel> info = (BaseModel<TipInfoNetModel>) o;
                        handleTipInfo(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> model) {
                        view.showTipInfo(model);
                    }

                    // Responses that BaseObserver routes here instead of to onNext are reported as
                    // a plain error, without the server message.
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError();
                    }
                });
    }


    public void loadRegisterAccounts(int page, String content) {
        // Passes the page and the search text along with the fixed arguments 10, createTime and
        // desc. The observer is a DefaultObserver, so each emitted value goes to onNext and is
        // cast straight to RegisterAccountBean, not unwrapped from a BaseModel.
        api.getRegisterAccount(page, content, 10, "createTime", "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleRegisterAccounts((RegisterAccountBean) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        // The stack trace is printed only on this path; the other requests report
                        // failures to the view alone.
                        e.printStackTrace();
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleRegisterAccounts(@NonNull RegisterAccountBean bean) {
                        view.showRegisterAccounts(bean);
                    }
                });
    }

    /**
     * Follows the same flow as loadTipInfo, but takes no arguments and types the payload as a
     * BaseModel of String.
     */
    public void loadMessage() {
        api.getStringList().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<String> info = (BaseModel<String>) o;
                        handleMessage(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleMessage(@NonNull BaseModel<String> model) {
                        view.showMessage(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError();
                    }
                });
    }


    public void loadBalance() {
        api.getBalanceModel().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The balance response is cast directly to BanlanceModel rather than to a
                        // BaseModel wrapper, so its shape differs from the tip and message
                        // responses.
                        BanlanceModel info = (BanlanceModel) o;
                        handleBalance(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleBalance(@NonNull BanlanceModel model) {
                        view.showBalance(model);
                    }

                });
    }

    /**
     * Sends the four credentials in the given order. The cast checks only that the response is a
     * BaseModel, and the handler then treats it as carrying a PayAccountModel.
     */
    public void loadPayAccount(String userName, String password, String inviteCode, String TOPTcode) {
        api.getPayAccountQuad(userName, password, inviteCode, TOPTcode).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel model = (BaseModel) o;
                        BaseModel info = model;
                        handlePayAccount(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handlePayAccount(@NonNull BaseModel<PayAccountModel> model) {
                        view.showPayAccount(model);
                    }

                });
    }

}
