/*
 * Drives the login screen's network calls: a captcha initialisation, two SMS sending requests, an
 * SMS login, a user-info fetch and a check of bound account data. Each public method starts one
 * DataManager request on the IO scheduler and switches delivery to the Android main thread. It
 * then reports to the LoginView through one success callback or the shared getError. The presenter
 * keeps no state between calls, and values like validate and seccode come from the caller, so any
 * order the server expects must be kept by the view.
 */
package com.fentavio.app.fragment.me.login;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.CaptachaModel;
import com.fentavio.app.entity.LoginModel;
import com.fentavio.app.entity.LoginPhoneModel;
import com.fentavio.app.entity.SendMsgModel;
import com.fentavio.app.entity.UserinfoModel;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter {
    /**
     * Sole receiver of results; each emitted result or failure from every request becomes one call
     * on it.
     */
    private LoginView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    public LoginPresenter(LoginView view){
        this.view = view;
        dataManager = DataManager.getInstance();
    }
    /**
     * Same setup as the one-argument constructor, but the provider is handed to BasePresenter.
     */
    public LoginPresenter(LoginView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }


    public void captchaInit(){
        // Results arrive on the main thread because of observeOn, so getCaptachaSuccess may update
        // views directly; the captcha model is passed through unchanged.
        dataManager.captchaInit()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<CaptachaModel>() {
                    @Override
                    public void onNext(@NonNull CaptachaModel captachaModel) {
                        view.getCaptachaSuccess(captachaModel);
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

    public void sendRegistAppSms(String phone, String validate, String seccode){
        // phone, validate and seccode are forwarded as given, with no checks for null or empty
        // values here.
        dataManager.sendRegistAppSms(phone,validate,seccode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<SendMsgModel>() {
                    @Override
                    public void onNext(@NonNull SendMsgModel sendMsgModel) {
                        view.sendMsgSuccess(sendMsgModel);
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

    public void smsAppLogin(String phone, String vertify, String validate, String seccode){
        // The last two arguments are always true from this method, so callers cannot vary them;
        // the other four strings are forwarded untouched.
        dataManager.smsAppLogin(phone,vertify,validate,seccode,true,true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<LoginModel>() {
                    @Override
                    public void onNext(@NonNull LoginModel loginModel) {
                        view.loginSuccess(loginModel);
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

    public void sendLoginSms(String phone){
        // Only the phone number is sent; unlike sendRegistAppSms, no validate or seccode values
        // are attached.
        dataManager.sendLoginSms(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<LoginPhoneModel>() {
                    @Override
                    public void onNext(@NonNull LoginPhoneModel loginPhoneModel) {
                        view.loginPhoneSuccess(loginPhoneModel);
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

    public void loadUserInfo(){
        // Takes no arguments, so the request is built entirely inside DataManager; success hands
        // the UserinfoModel straight to getUserInfoSuccess.
        dataManager.loadUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<UserinfoModel>() {
                    @Override
                    public void onNext(@NonNull UserinfoModel userinfoModel) {
                        view.getUserInfoSuccess(userinfoModel);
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

    public void getSelfData(){
        // Uses the app's BaseObserver, built with the application instance from
        // BaseApplication.get(), instead of DefaultObserver; it adds an onNetNext hook.
        dataManager.checkSelfData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> bindSteamBeanBaseModel) {
                        view.getSteamInfoSuccess(bindSteamBeanBaseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // A response reported through onNetNext is not shown as data; the view
                        // gets the same getError as for a thrown failure, so it cannot tell the
                        // two apart.
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
