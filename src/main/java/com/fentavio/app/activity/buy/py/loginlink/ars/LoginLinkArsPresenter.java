package com.fentavio.app.activity.buy.py.loginlink.ars;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.SendUrlBean;
import com.fentavio.app.net.httpclient.SteamBotService;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class LoginLinkArsPresenter extends BasePresenter {
    private LoginLinkArsView view;
    private DataManager dataManager;
    private SteamBotService steamBotService;
    private LogUtil log = LogUtil.getInstance();
    private Map<String, String> mRsaKey;
    private String mResult;

    public LoginLinkArsPresenter(LoginLinkArsView view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.view = view;
        dataManager = DataManager.getInstance();
        steamBotService = new SteamBotService();
    }

    public void urlSend(String TradeURL, String token) {
        dataManager.urlSendArs(TradeURL, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SendUrlBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SendUrlBean> baseObjectBaseModel) {
                        view.getUrlSuccess(baseObjectBaseModel);

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }
                });
    }


    public void getDefaultUrl() {
        dataManager.checkSelfDataArs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamBean> baseObjectBaseModel) {
                        view.bindSuccess(baseObjectBaseModel);

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }
                });
    }

    boolean flag = false;

    public void steamGetrsakey(final String username, final String password, final String captcha) {
        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                emitter.onNext(steamBotService.getrsakey(username, "https://store.steampowered.com/"));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Map<String, String>>() {
                    @Override
                    public void onNext(@NonNull Map<String, String> stringStringMap) {
                        log.e(stringStringMap);
                        mRsaKey = stringStringMap;
                        String publicKeyMod = stringStringMap.get("publickey_mod");
                        String publicKeyExp = stringStringMap.get("publickey_exp");
                        log.e(publicKeyMod);
                        log.e(publicKeyExp);

                        if (TextUtils.isEmpty(publicKeyMod) || TextUtils.isEmpty(publicKeyExp)) {
                            view.getRsakeyError();//Steam网络开小差,请重新点击尝试,（若多次失败,请稍后再试）
                            log.e("Steam网络开小差,请重新点击尝试,（若多次失败,请稍后再试）");
                            return;
                        } else {
                            doRsakey(publicKeyMod, publicKeyExp, password, username, captcha, stringStringMap);
                        }


                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void doRsakey(String modulus, String exponent, String password, final String username, final String captcha, Map<String, String> map) {
        dataManager.doRsakey(modulus, exponent, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> stringBaseModel) {
                        super.onNext(stringBaseModel);
                        String result = stringBaseModel.getResult();
                        mResult = result;
                        steamLogin(username, password, captcha, result, map);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }
                });

    }

    public void steamLogin(final String username, final String password, final String captcha, final String result, final Map<String, String> rsaKey) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                String domain = "https://store.steampowered.com/";
                emitter.onNext(steamBotService.LoginSteams(username, password, domain, null, null, null, null, captcha, result, rsaKey));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> map) {
                        log.e(map);
                        view.loginResult(map);

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getSteamSessionData() {
        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                Map<String, String> stringStringMap = steamBotService.getSession(null, "https://store.steampowered.com/");
                if (stringStringMap != null) {
                    emitter.onNext(stringStringMap);
                } else {
                    Map<String, String> just = new HashMap<>();
                    just.put("session", "");
                    emitter.onNext(just);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Map<String, String>>() {
                    @Override
                    public void onNext(@NonNull Map<String, String> map) {
                        view.getSteamSessionSuccess(map);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void steamLoginToken(final String username, final String password, final String token, final String captcha, final String gid, final String type) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, Object> map;
                log.e(mRsaKey);
                log.e("是否邮箱令牌：" + type);
                if (type.equals("email")) {
                    map = steamBotService.LoginSteams(username, password, "https://store.steampowered.com/", token, gid, null, null, captcha, mResult, mRsaKey);
                } else {
                    map = steamBotService.LoginSteams(username, password, "https://store.steampowered.com/", null, gid, null, token, captcha, mResult, mRsaKey);
                }
                emitter.onNext(map);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> stringObjectMap) {
                        view.loginResult(stringObjectMap);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void getSteamUserURL(final String session, final String steamLoginSecure) {

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String steamUserUrl = steamBotService.getSteamUserUrl(session, steamLoginSecure);
                if (steamUserUrl != null && !steamUserUrl.isEmpty()) {
                    emitter.onNext(steamUserUrl);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onNext(@NonNull String steamUrl) {
                        view.getSteamUserURLResult(steamUrl);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
