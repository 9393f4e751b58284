/*
 * Presenter for the account login screen: it sends captcha, SMS, password login, code login, user
 * info and push id requests through ApiManager. Each of these runs on the io scheduler and is
 * bound to the activity's DESTROY event, and its result goes to LoginView on the main thread;
 * every error goes to showError with no detail. It also measures the soft keyboard height into
 * Config. It maps the manifest channel to a device code in Config, and from that may send a
 * version report, a verify log and a shield check through SteamApi, whose outcome also lands in
 * Config.
 */
package com.fentavio.app.activity.common.login;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CaptachaModel;
import com.fentavio.app.entity.LoginModel;
import com.fentavio.app.entity.LoginPhoneModel;
import com.fentavio.app.entity.SendMsgModel;
import com.fentavio.app.entity.UserinfoModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.device.DeviceUtil;
import com.fentavio.app.widget.magnet.StatusBarHeightUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.lang.reflect.Field;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends RxLifecycleBase {

    /**
     * Receives every request result; callbacks arrive on the main thread because each chain ends
     * with observeOn(mainThread).
     */
    private LoginView view;
    /**
     * Shared singleton used for all account, user info and push endpoints.
     */
    private ApiManager accountApi;
    /**
     * Separate client built for Config.PY_API_URL_TWO, used only by the channel reporting and
     * shield check calls.
     */
    private SteamApi pyApi;

    /**
     * The provider goes to RxLifecycleBase and is read back through getProvider() when each
     * account request is bound to DESTROY.
     */
    public LoginPresenter(LoginView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.accountApi = ApiManager.getInstance();
        this.pyApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * 获取验证码
     */
    public void loadCaptcha() {
        // bindUntilEvent(DESTROY) ends the stream when the activity is destroyed, so a late
        // response never reaches a destroyed view.
        accountApi.getCaptcha()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver <CaptachaModel>() {
                    @Override
                    public void onNext(@NonNull CaptachaModel bean) {
                        view.showCaptcha(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network, HTTP and parse failures all end here the same way, so the view
                        // cannot tell one cause from another.
                        view.showError();
                    }

                    // Left empty because the single response is fully handled in onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发送验证码
     */
    public void sendMsg(String phone, String imagecode, String imagetoken) {
        // The image code and its token go along with the phone number in the same request.
        accountApi.sendMsg(phone, imagecode, imagetoken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver <SendMsgModel>() {
                    @Override
                    public void onNext(@NonNull SendMsgModel bean) {
                        view.showSendMsg(bean);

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


    /**
     * 登录
     */
    public void login(String account,
                      String password,
                      String imagecode,
                      String imagetoken
    ) {
        // The client id read from Config is sent first, ahead of the credentials; the two trailing
        // true arguments are fixed for every call.
        accountApi.login(Config.getGetuiClientId(),
                account,
                password,
                imagecode,
                imagetoken,
                true, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver <LoginModel>() {
                    @Override
                    public void onNext(@NonNull LoginModel bean) {
                        view.showLogin(bean);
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


    /**
     * 登录(手机验证码)
     */
    public void loginByPhone(String vericode) {
        // Only the code is sent; no phone number is passed at this step.
        accountApi.loginByPhone(vericode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver <LoginPhoneModel>() {
                    @Override
                    public void onNext(@NonNull LoginPhoneModel bean) {
                        view.showPhoneLogin(bean);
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


    /**
     * 获取登录用户信息
     */
    public void loadUserinfo() {
        // Result goes to showUserinfo; a failure goes to the same showError used by the login
        // calls.
        accountApi.getUserinfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver <UserinfoModel>() {
                    @Override
                    public void onNext(@NonNull UserinfoModel obj) {
                        view.showUserinfo(obj);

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



    /**
     * Returns the keyboard height in pixels and also stores it in Config; call it while the
     * keyboard is open, since otherwise the difference below is about zero or even negative.
     */
    public int calculateSoftInputHeight(Activity activity) {
        Rect r = new Rect();
        // The visible display frame shrinks when the keyboard covers part of the window, so its
        // height reflects what is left above the keyboard.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Root height minus visible height, e.g. root 2340 with frame top 80 and bottom 1400 gives
        // 2340 - 1320 = 1020.
        int keyboardHeight = activity.getWindow().getDecorView().getRootView().getHeight() - (r.bottom - r.top);
        int result = 0;
        try {
            //反射读取状态栏高度
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            // Field.get needs an object argument, so an instance of the dimen class is created
            // before reading the field.
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, which is turned into an int through its string form
            // and then resolved to a pixel size.
            int x = Integer.parseInt(field.get(o).toString());
            result = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            // If the reflective lookup fails, the public resource lookup is used instead.
            e.printStackTrace();
            // Any reflection failure, such as a missing class or field, lands here, so result
            // still gets a status bar height.
            result = StatusBarHeightUtil.getStatusBarHeight(activity);
        }
        // The frame's top starts below the status bar while the root height includes it, so the
        // bar is subtracted; continuing the example with an 80 px bar, 1020 - 80 = 940.
        int softKeyHeight = keyboardHeight - result;

        // Only when DeviceUtil.isHuaWei() is true and the full-screen check is false is the
        // virtual bar height also taken off, e.g. 940 - 130 = 810.
        if (DeviceUtil.isHuaWei() && !DeviceUtil.isHWFullScreen(BaseApplication.getInstance())) {
            //判断华为全面屏是否开启
            int naviHeight = DeviceUtil.getVirtualBarHeight(BaseApplication.getInstance());
            softKeyHeight -= naviHeight;
        }

        // Saved as a string, so readers of Config must parse it back to a number.
        Config.setSoftInputHeight(String.valueOf(softKeyHeight));
        return softKeyHeight;
    }


    /**
     * 获取当前应用渠道
     */
    public void resolveChannelDevice(Activity activity) {
        // Any exception in the block, such as null metaData, a missing channel (a switch on a null
        // String throws) or a version string with fewer than 13 parts, resets the version flag in
        // the catch.
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            // When there is no ApplicationInfo, the flag is set to APP_VERSION_FUN_FLAG and
            // nothing is reported.
            if (null == appInfo) {
                Config.setBaiBaoVersion(Constant.APP_VERSION_FUN_FLAG);
                return;
            }
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            String mt;
            // Maps the channel to a two-digit code: "hu" becomes "01", "xi" becomes "02", and any
            // other value becomes "00".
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

                // The stored version string is split on "-"; index 12 is its 13th part, so a value
                // with fewer dashes throws and goes to the catch.
                String[] split = Config.getBaiBaoVersion().split("-");

                //第13项为"1"时上报版本和验证日志
                if ("1".equals(split[12])) {
                    // The version report and the verify log are sent independently, and neither
                    // waits for the other; the message reads like "账号登录-mt=01 data[12]=1".
                    postDeviceVersion(mt);
                    String msg = "账号登录" + "-mt=" + mt + " data[12]=" + split[12];
                    postVerifyLog("HuaWeiVerify", Config.EMPTY, msg);
                }
                // The shield check runs for every resolved code, whatever the 13th part holds.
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
        // This request is not composed with the lifecycle binding, so its result still writes
        // Config after the activity is destroyed.
        pyApi.checkHuaweiShield(mt).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver <BaseModel<Object>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> bean) {
                        // A response with isSuccess() stores "1", and any other response stores
                        // "0".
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
                        // response leads to "0".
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
    public void postDeviceVersion(String mt) {
        // Sends the device code with the app's version name; the response body is ignored, and
        // errors are only printed.
        pyApi.postDeviceVersion(mt, Util.getVersionName(BaseApplication.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
        // Every callback is overridden as empty, so both the response and any error are dropped.
        pyApi.postVerifyLog(flag, data, msg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
        // The stored id is registered with the fixed type "MI".
        accountApi.registerPush(Config.getMiPushRegisterId(), "MI")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> bean) {
                        // Passes the response on to BaseObserver's own onNext; onNetNext is left
                        // empty.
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
