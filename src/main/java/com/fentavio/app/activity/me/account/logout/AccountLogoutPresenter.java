/*
 * Runs the three network calls of the cancellation flow and reports each result to an
 * AccountLogoutView. Every call does its network work on the io scheduler and delivers on the
 * Android main thread. Each is bound to the activity's DESTROY event, so no callback arrives once
 * the screen is gone. Results are cast to their model type and passed on with the caller's tag
 * unchanged.
 */
package com.fentavio.app.activity.me.account.logout;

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

public class AccountLogoutPresenter extends RxLifecycleBase {

    private LogUtil logger;
    private AccountLogoutView view;
    private ApiManager apiClient;

    /**
     * The provider goes to the base class and is read back through getProvider() to bind each
     * request's lifetime.
     */
    public AccountLogoutPresenter(AccountLogoutView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.logger = LogUtil.getInstance();
        this.view = view;
        this.apiClient = ApiManager.getInstance();
    }

    /**
     * Fetches a new captcha id; every response, successful or not, goes to onCaptchaLoaded, which
     * checks isSuccess itself.
     */
    public void requestCaptcha(String tag){
        apiClient.getCaptcha()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object t) {
                        handleCaptcha((CaptachaModel) t);
                    }

                    public void handleCaptcha(@NonNull CaptachaModel model) {
                        view.onCaptchaLoaded(model, tag);
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any transport failure becomes one fixed message instead of the exception
                        // text.
                        view.onError("网络请求异常");
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the phone, captcha id and typed captcha; onSmsSent decides what happens on success or
     * failure.
     */
    public void sendSmsCode(String mobile, String id, String captcha,String tag){
        apiClient.getSendMsgCn(mobile, id, captcha)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object t) {
                        handleSendMsg((SendMsgModel) t);
                    }

                    public void handleSendMsg(@NonNull SendMsgModel model) {
                        view.onSmsSent(model, tag);
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onError("网络请求异常");
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Submits the phone and SMS code; unlike the other two calls, this one checks isSuccess here
     * and reports either onLogoutSuccess or onError with the server message.
     */
    public void submitLogout(String mobile, String code){
        apiClient.getSendMsgTl(mobile, code)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object t) {
                        handleLogout((SendMsgModel) t);
                    }

                    public void handleLogout(@NonNull SendMsgModel model) {
                        // Hands the model to BaseObserver's own onNext before the view callback
                        // runs.
                        super.onNext(model);
                        if(model.isSuccess()){
                            view.onLogoutSuccess();
                        }else{
                            view.onError(model.getMessage());
                        }
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Reports the net_error string resource; the activity's onError also hides
                        // the loading indicator.
                        view.onError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
