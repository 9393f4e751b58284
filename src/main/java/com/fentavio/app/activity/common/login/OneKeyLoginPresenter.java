/*
 * Presenter for the one-key login screen. It sends the one-key login credentials, loads user info,
 * reads chat access and the pay type list, and resolves the channel device code the same way
 * LoginPresenter does. Login and user info results go to OneKeyLoginView; chat access, pay types,
 * the device code and the shield flag are written to Config. Every request runs on the io
 * scheduler, is observed on the main thread and is bound to the activity's DESTROY event.
 */
package com.fentavio.app.activity.common.login;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.ChatCheckAccessBean;
import com.fentavio.app.entity.LoginModel;
import com.fentavio.app.entity.UserinfoModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class OneKeyLoginPresenter extends RxLifecycleBase {

    /**
     * Receives the login and user info results, plus a fixed error message when one-key login
     * fails.
     */
    private OneKeyLoginView view;
    private ApiManager accountApi;
    private SteamApi pyApi;
    private LogUtil logger = LogUtil.getInstance();

    public OneKeyLoginPresenter(OneKeyLoginView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.accountApi = ApiManager.getInstance();
        // Client built for Config.PY_API_URL_TWO, used only by the channel reporting and the
        // shield check.
        this.pyApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * 一键登录
     */
    public void oneKeyLogin(
            String deviceId,
            String imei,
            String channelId,
            String loginToken,
            String phone,
            String accessToken,
            String response) {
        // The seven values are passed through unchanged to the one-key login endpoint.
        accountApi.oneKeyLogin(deviceId,
                imei,
                channelId,
                loginToken,
                phone,
                accessToken,
                response)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver <LoginModel>() {
                    @Override
                    public void onNext(@NonNull LoginModel model) {
                        view.showLogin(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The error itself is discarded, and the view gets a fixed message asking
                        // the user to pick another way to log in.
                        view.showErrorMessage("一键登录授权失败，请选择其他方式登录");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 获取登录用户信息
     */
    public void loadUserinfo() {
        accountApi.getUserinfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver <UserinfoModel>() {
                    @Override
                    public void onNext(@NonNull UserinfoModel model) {
                        view.showUserinfo(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A user info failure is only printed; the view is not notified.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void checkChatAccess() {
        accountApi.checkChatAccess()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver <ChatCheckAccessBean>() {
                    @Override
                    public void onNext(@NonNull ChatCheckAccessBean bean) {
                        // The try keeps an exception from a result accessor from reaching the
                        // stream's error path.
                        try {
                            // A null status does not equal "1", so chat is disabled in that case.
                            if (bean.isSuccess() && bean.getResult() != null
                                    && "1".equals(bean.getResult().getStatus())) {
                                // True only when the response succeeds, has a result and its
                                // status equals "1"; every other response stores false.
                                Config.createChatCode(true);
                            } else {
                                Config.createChatCode(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A network error writes nothing, so the last stored chat flag stays as it
                        // was.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 付款方式
     */
    public void loadPayTypes() {
        accountApi.getPayTypeAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver <BaseModel<List<PayTypeAllBean>>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<List<PayTypeAllBean>> model) {
                        // The list is stored as a fastjson string; a failed or empty-result
                        // response leaves the stored value unchanged.
                        if (model.isSuccess() && model.getResult() != null) {
                            Config.setPayTypeAll(JSON.toJSONString(model.getResult()));
                        }
                    }

                    // Errors are ignored, and the cached pay types remain in place.
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取当前应用渠道
     */
    public void resolveChannelDevice(Activity activity) {
        // Any exception, including null metaData, a null channel or a version string with fewer
        // than 13 dash-separated parts, resets the version flag in the catch.
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null == appInfo) {
                Config.setBaiBaoVersion(Constant.APP_VERSION_FUN_FLAG);
                return;
            }
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            String mt;
            // "hu" maps to "01", "xi" to "02", and any other channel to "00".
            switch (channel) {
                case "hu":
                    mt = "01";
                    break;
                case "xi":
                    mt = "02";
                    break;
                default:
                    mt = "00";
                    break;
            }
            if (!TextUtils.isEmpty(mt)) {
                Config.setPyDevice(mt);

                // Index 12 is the 13th dash-separated part; a shorter string throws and goes to
                // the catch.
                String[] split = Config.getBaiBaoVersion().split("-");

                //第13项为"1"时上报版本和验证日志
                if ("1".equals(split[12])) {
                    reportVersion(mt);
                    // Same report as the account login screen, but the message starts with "一键登录",
                    // e.g. "一键登录-mt=02 data[12]=1".
                    String msg = "一键登录" + "-mt=" + mt + " data[12]=" + split[12];
                    postVerifyLog("HuaWeiVerify", Config.EMPTY, msg);
                }
                // Runs for every resolved code, whatever the 13th part holds.
                checkHuaweiShield(mt);
            } else {
                Config.setBaiBaoVersion(Constant.APP_VERSION_FUN_FLAG);
            }
        } catch (Exception e) {
            Config.setBaiBaoVersion(Constant.APP_VERSION_FUN_FLAG);
            e.printStackTrace();
        }
    }

    /**
     * 检查华为屏蔽接口
     */
    private void checkHuaweiShield(String mt) {
        pyApi.checkHuaweiShield(mt).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver <BaseModel<Object>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> bean) {
                        // Stores "1" on success and "0" on a non-success response.
                        if (bean.isSuccess()) {
                            Config.setPyHuaWeiSH("1");
                        } else {
                            Config.setPyHuaWeiSH("0");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // A failed request also stores "1", so only a received non-success
                        // response yields "0".
                        Config.setPyHuaWeiSH("1");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 上报版本
     */
    public void reportVersion(String mt) {
        // Sends the device code with the app's version name; the response is ignored and errors
        // are printed.
        pyApi.postDeviceVersion(mt, Util.getVersionName(BaseApplication.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver <BaseModel<String>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<String> bean) {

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
     * 上报华为验证日志
     */
    public void postVerifyLog(String flag, String data, String msg) {
        // All callbacks are empty, so the response and any error are dropped.
        pyApi.postVerifyLog(flag, data, msg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> bean) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNetNext(BaseModel bean) {

                    }
                });
    }

    /**
     * 上报小米推送注册id
     */
    public void registerMiPush() {
        // Nothing is sent until a push registration id has been stored.
        if (TextUtils.isEmpty(Config.getMiPushRegisterId())) {
            return;
        }

        accountApi.registerPush(Config.getMiPushRegisterId(), "MI")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> bean) {
                        // Passes the response on to BaseObserver's onNext; onNetNext does nothing.
                        super.onNext(bean);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNetNext(BaseModel bean) {

                    }
                });
    }
}
