/*
 * Issues the account-exchange network requests and hands each result back through
 * AccountExchangeView. Every request runs on the RxJava io scheduler, delivers on the Android main
 * thread and is bound to the activity's DESTROY event, so no result reaches the view after
 * destruction. The captcha and SMS-send calls pass the caller's tag through untouched and let the
 * view judge success. The old-phone check and the phone change read the success flag themselves
 * and call the matching view method.
 */
package com.fentavio.app.activity.me.account.bind;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CaptachaModel;
import com.fentavio.app.entity.SendMsgModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AccountExchangePresenter extends RxLifecycleBase {
    /**
     * The same activity also serves as the lifecycle provider passed to the superclass.
     */
    private AccountExchangeView view;
    private ApiManager api;
    private LogUtil logger = LogUtil.getInstance();

    public AccountExchangePresenter(AccountExchangeView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void sendCaptcha(String msg) {
        // Fetches a picture captcha token; the tag msg is only echoed to onCaptchaResult and is
        // never sent to the server.
        api.getCaptcha()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleCaptcha((CaptachaModel) o);
                    }

                    private void handleCaptcha(@NonNull CaptachaModel o) {
                        view.onCaptchaResult(o, msg);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure shows this fixed text instead of the net_error resource used
                        // by the two BaseObserver requests.
                        view.showMessage("网络请求异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Asks the server to send an SMS code to phone, sending along the captcha token and the user's
     * typed answer as code.
     */
    public void sendVerifyCode(String phone, String captcha, String code, String msg) {
        api.getSendMsgCn(phone, captcha, code)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleSendMsg((SendMsgModel) o);
                    }

                    private void handleSendMsg(@NonNull SendMsgModel model) {
                        // The view judges success from the model, and the tag tells it which
                        // countdown to start.
                        view.onSendMsgResult(model, msg);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void verifyOldPhone(String phone, String code) {
        // Checks the old phone's SMS code; success moves the view to the new-phone step.
        api.getSendMsgAr(phone, code)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleSendMsg((SendMsgModel) o);
                    }

                    private void handleSendMsg(@NonNull SendMsgModel model) {
                        // Passes the model on to BaseObserver's own onNext before branching on
                        // isSuccess.
                        super.onNext(model);
                        if (model.isSuccess()) {
                            view.onOldPhoneVerified();
                        } else {
                            // On failure the server's message is shown and the view stays on the
                            // old-phone step.
                            view.showMessage(model.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void changePhone(String phone, String code) {
        // Submits the new phone with its SMS code; success lets the view show a toast and close.
        api.getSendMsgRu(phone, code)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNetNext(BaseModel model) {
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleSendMsg((SendMsgModel) o);
                    }

                    private void handleSendMsg(@NonNull SendMsgModel model) {
                        super.onNext(model);
                        if (model.isSuccess()) {
                            view.onPhoneChanged();
                        } else {
                            view.showMessage(model.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
