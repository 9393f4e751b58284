package com.fentavio.app.activity.common.splash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.QQModel;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.entity.UserinfoModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.entity.py.SplashInitBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Startup loads of the launch screen. Only the splash init answer goes back to the view; the
 * others fill Config for the screens that follow.
 */
public class SplashPresenter extends RxLifecycleBase {

    private final SplashView view;
    private final ApiManager accountApi;
    private final SteamApi pyApi;

    public SplashPresenter(LifecycleProvider<ActivityEvent> provider, SplashView view) {
        super(provider);
        this.view = view;
        this.accountApi = ApiManager.getInstance();
        this.pyApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /** Customer service QQ, kept in Config. */
    public void loadQQ() {
        accountApi.getQq()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<QQModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<QQModel>() {
                    @Override
                    public void onNext(@NonNull QQModel model) {
                        if (model.isSuccess() && !TextUtils.isEmpty(model.getResult())) {
                            Config.setQQ(model.getResult());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Splash config; the answer goes to the view, a failure to onLoadFailed. */
    public void loadSplashInit() {
        accountApi.getSplashInit()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<SplashInitBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<SplashInitBean>() {
                    @Override
                    public void onNext(@NonNull SplashInitBean bean) {
                        view.showSplashInit(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.onLoadFailed();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Logged-in user's profile, stored as a login stores it. */
    public void loadUserInfo() {
        accountApi.getUserinfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<UserinfoModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<UserinfoModel>() {
                    @Override
                    public void onNext(@NonNull UserinfoModel model) {
                        if (model.isSuccess() && model.getResult() != null) {
                            Config.setLoginName(model.getResult().getNickName());
                            Config.setLoginAvator(model.getResult().getAvatar());
                            Config.setUserId(model.getResult().getId());
                            Config.setLoginInvite(model.getResult().getInviteCode());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Every payment type, cached as JSON. */
    public void loadPayTypes() {
        accountApi.getPayTypeAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<List<PayTypeAllBean>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BaseModel<List<PayTypeAllBean>>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<List<PayTypeAllBean>> model) {
                        if (model.isSuccess() && model.getResult() != null) {
                            Config.setPayTypeAll(JSON.toJSONString(model.getResult()));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Certification state for balance payment, stored as the order screens store it: "11" verified
     * (dun), "10" SMS only, "00" none.
     */
    public void loadBalancePayAuth() {
        pyApi.getUserCertify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<UserCertifyBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BaseModel<UserCertifyBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<UserCertifyBean> model) {
                        if (model.isSuccess() && model.getResult() != null) {
                            if (model.getResult().isKycDun()) {
                                Config.setPyBalancePayWithAuth("11");
                            } else if (model.getResult().isKycSms()) {
                                Config.setPyBalancePayWithAuth("10");
                            } else {
                                Config.setPyBalancePayWithAuth("00");
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** App switches for this version and channel, kept as JSON (read back by the order screens). */
    public void loadAppController() {
        String device = TextUtils.isEmpty(Config.getPyDevice()) ? "00" : Config.getPyDevice();
        pyApi.getVersionController(Util.getVersionName(BaseApplication.getInstance()), device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<VersionControllerBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BaseModel<VersionControllerBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<VersionControllerBean> model) {
                        if (model.isSuccess() && model.getResult() != null) {
                            Config.setAppController(JSON.toJSONString(model.getResult()));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Function flags of this version and channel ("0-0-...", read by index elsewhere); without an
     * answer the all-off APP_VERSION_FUN_FLAG is stored.
     */
    public void checkBaiBaoVersion(String versionName, String device) {
        pyApi.getVersionController(versionName, device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<VersionControllerBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BaseModel<VersionControllerBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<VersionControllerBean> model) {
                        if (model.isSuccess() && model.getResult() != null
                                && !TextUtils.isEmpty(model.getResult().getAppFunctionOne())) {
                            Config.setBaiBaoVersion(model.getResult().getAppFunctionOne());
                        } else {
                            Config.setBaiBaoVersion(Constant.APP_VERSION_FUN_FLAG);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Config.setBaiBaoVersion(Constant.APP_VERSION_FUN_FLAG);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Whether the app runs on an emulator (no splash ad is loaded there). */
    public boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
