package com.fentavio.app.activity.buy.steamcharge.balance.custbalance;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.otherbalance.OtherBalancePresenter;
import com.fentavio.app.activity.buy.steamcharge.otherbalance.OtherBalanceView;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.steambot.OkHttpUtil;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.steam.database.AesKeys;
import com.fentavio.app.steam.database.DaoUtilsStore;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Area card balance order (CustArsBalanceOrderActivity): the order, coupon, balance, currency and
 * pay-notice requests of the balance order presenters (custbalance.CustBalancePresenter2), the
 * proxy read from the app's server, the Steam sign-in with the saved refresh token
 * (base.callback.SteamLoginPresenter) and the Steam account checks before paying (region,
 * inventory privacy, market eligibility and restrictions), run by the other balance order
 * presenter (otherbalance.OtherBalancePresenter) and reported to the CustArsBalanceView.
 */
public class CustArsBalancePresenter extends BasePresenter {

    private final CustArsBalanceView view;
    private final ApiManager api;
    private final SteamApi payApi;
    private final LogUtil logger = LogUtil.getInstance();
    private final SteamSteps steps;

    /** Area of the order, compared with the Steam account's region. */
    private String orderArea = Config.EMPTY;
    private boolean openVpn;
    private String refreshToken;

    /** Proxy read by loadProxyInfo; applyProxy hands it to the Steam requests. */
    private String proxyIp = Config.EMPTY, proxyPort = Config.EMPTY, proxyUsername = Config.EMPTY, proxyPassword = Config.EMPTY;

    private PopupDialog payPopup;
    private View anchorLayout;

    public CustArsBalancePresenter(CustArsBalanceView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.api = ApiManager.getInstance();
        this.payApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
        LifecycleProvider<Lifecycle.Event> lifecycle = provider instanceof LifecycleOwner
                ? AndroidLifecycle.createLifecycleProvider((LifecycleOwner) provider) : null;
        this.steps = new SteamSteps(new StepsView(), new LoginCallback(), lifecycle);
    }

    // ===================== app server requests =====================

    public void loadPyBalance() {
        api.getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BanlanceModel>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BanlanceModel result) {
                        view.onBalanceLoaded(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showErrorMessage(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showErrorMessage(result.getMessage());
                    }
                });
    }

    /** Coupons usable for this order: page size 10, newest first. */
    public void loadCouponCount(String gameId, String tradeType, String arg3, String arg4, int page) {
        api.getCouponUseList(gameId, tradeType, arg3, arg4, page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCouponUseBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCouponUseBean> result) {
                        view.onCouponCountLoaded(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showErrorMessage(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showErrorMessage(result.getMessage());
                    }
                });
    }

    public void loadCurrencyRates() {
        api.getCurrencies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<List<CurrencyBean>>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<List<CurrencyBean>> result) {
                        view.onCurrencyRatesLoaded(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showErrorMessage(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showErrorMessage(result.getMessage());
                    }
                });
    }

    public void loadPayInfo() {
        api.getPayInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> result) {
                        view.onPayInfoLoaded(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showErrorMessage(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showErrorMessage(result.getMessage());
                    }
                });
    }

    /**
     * Creates the order; the screen then starts the chosen payment. useBalance is "useBalance" to
     * pay with the app balance first, or empty.
     */
    public void createOrder(String type, int amount, String payType, String couponId, String area, String useBalance) {
        api.createOrder(type, amount, payType, couponId, area, useBalance, "v3", Config.EMPTY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> result) {
                        view.onPayOrderLoaded(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showErrorMessage(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showErrorMessage(result.getMessage());
                    }
                });
    }

    /** Whether the server has the order as paid. */
    public void queryOrderResult(String orderId) {
        api.getBalanceResult(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BalanceResultBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BalanceResultBean> result) {
                        view.onBalanceResultLoaded(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showErrorMessage(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showErrorMessage(result.getMessage());
                    }
                });
    }

    /** Uploads a line of the check log, tagged with the route used. */
    public void uploadLog(String type, String timestamp, String logs) {
        payApi.uploadLog(type, timestamp, logs + (openVpn ? "走加速器" : "走代理"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> result) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e(e);
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        logger.e(result.getMessage());
                    }
                });
    }

    /** Reports that a balance order is checked through the user's accelerator (at most every 10 min). */
    public void uploadBalanceTest() {
        uploadLog("grandtest", Config.EMPTY, "加速器检测--版本:" + Util.getVersionName(BaseApplication.getInstance()));
    }

    // ===================== pay type popup =====================

    /** Builds the pay type popup shown above rootLayout; showPayTypeSelector opens it. */
    public void bindRootLayout(Activity activity, View rootLayout) {
        anchorLayout = rootLayout;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_photo_gallery, null);
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> payPopup.dismiss());
        TextView title = contentView.findViewById(R.id.title);
        title.setText("选择支付方式");
        TextView wechat = contentView.findViewById(R.id.photo);
        TextView alipay = contentView.findViewById(R.id.gallery);
        wechat.setText("微信");
        alipay.setText("支付宝");
        alipay.setOnClickListener(v -> {
            view.updatePayTypeUi("AA");
            payPopup.dismiss();
        });
        wechat.setOnClickListener(v -> {
            view.updatePayTypeUi("wa");
            payPopup.dismiss();
        });
        payPopup = new PopupDialog.Builder(activity)
                .setView(contentView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setAnimationStyle(R.style.pop_animation)
                .create();
    }

    public void showPayTypeSelector() {
        if (payPopup != null && anchorLayout != null && anchorLayout.getWindowToken() != null) {
            payPopup.showWithAlpha(anchorLayout, 0.5f);
        }
    }

    // ===================== Steam account =====================

    /** The user's accelerator is on: Steam is reached directly, without the server's proxy. */
    public void notifyVpnOpen() {
        openVpn = true;
        steps.clearActiveCredentials();
    }

    /**
     * Before paying, the order needs a signed-in Steam account: type "getSteamAccount" takes the
     * saved one, any other type opens the Steam login.
     */
    public void checkSteamAccount(Activity activity, String area, String type) {
        orderArea = area;
        view.onSteamLoginRequired(area, type);
    }

    /**
     * Signs in the Steam account last used (or the newest saved one) of this user with its saved
     * refresh token; without one the Steam login opens. Accounts with an e-mail guard can't trade
     * on the market and are refused.
     */
    public void getSteamAccount(String area, Activity activity) {
        orderArea = area;
        List<SteamLoginBean> accounts = DaoUtilsStore.getInstance().getSteamLoginDaoUtils()
                .queryByConditions(SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId()));
        SteamLoginBean account = null;
        for (SteamLoginBean bean : accounts) {
            if (!TextUtils.isEmpty(bean.getAccountName()) && bean.getAccountName().equalsIgnoreCase(Config.getLastSteamName())) {
                account = bean;
                break;
            }
            if (account == null || compareFlag(bean.getFlagTwo(), account.getFlagTwo()) > 0) {
                account = bean;
            }
        }
        String token = null;
        if (account != null && !TextUtils.isEmpty(account.getRefreshToken())) {
            try {
                token = AESUtils.aesDecrypt(account.getRefreshToken(), AesKeys.key);
            } catch (Exception e) {
                logger.e(e);
            }
        }
        if (TextUtils.isEmpty(token)) {
            view.onSteamLoginRequired(area, "goSteamLogin");
            return;
        }
        if ("0".equals(account.getSteamType())) {
            view.showErrorMessage("余额购不支持邮箱令牌账号，请绑定手机令牌再来购买");
            return;
        }
        view.showLoadingIndicator();
        saveSteamName(account.getAccountName().toUpperCase());
        loginWithRefreshToken(token);
    }

    private static int compareFlag(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (Exception e) {
            return TextUtils.isEmpty(b) ? 1 : 0;
        }
    }

    public void saveSteamName(String name) {
        Config.setLastSteamName(name);
    }

    /** Signs in to the Steam web with refreshToken; the cookies come back to the view. */
    public void loginWithRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        steps.finalizeLogin(refreshToken);
    }

    /** Signs in again with the last refresh token, after a failed attempt. */
    public void startSteamLogin() {
        if (TextUtils.isEmpty(refreshToken)) {
            view.onSteamLoginNeeded();
            return;
        }
        steps.finalizeLogin(refreshToken);
    }

    /**
     * Reads a proxy from the app's server (AES-encrypted JSON); on success it goes to the view
     * through onStepResult, which applies it and goes on with the current step.
     */
    public void loadProxyInfo() {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, Object> map = new ArrayMap<>();
                OkHttpUtil.getInstance().get(PyApiService.apiUrl + "common/ip/info", null, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        map.put("msg", "获取代理异常!");
                        emitter.onNext(map);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        map.put("result", response.body().string());
                        emitter.onNext(map);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> map) {
                        if (!map.containsKey("result")) {
                            view.showErrorMessage(String.valueOf(map.get("msg")));
                            return;
                        }
                        try {
                            String result = AESUtils.aesDecrypt(map.get("result").toString(), SteamSessionHelper.aesKey);
                            JSONObject json = TextUtils.isEmpty(result) ? null : JSONObject.parseObject(result);
                            if (json == null || !Boolean.TRUE.equals(json.getBoolean("success"))) {
                                view.showErrorMessage("获取代理异常");
                                return;
                            }
                            JSONObject info = json.getJSONObject("result");
                            proxyUsername = info.getString("username");
                            proxyPassword = info.getString("pass");
                            proxyIp = info.getString("ip");
                            proxyPort = info.getString("port");
                            view.onStepResult(proxyIp, proxyPort, proxyUsername, proxyPassword);
                        } catch (Exception e) {
                            logger.e(e);
                            view.showErrorMessage("获取代理异常");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.e(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Hands the proxy read by loadProxyInfo to the Steam requests (none while the accelerator is on). */
    public void applyProxy() {
        if (openVpn) {
            steps.clearActiveCredentials();
        } else {
            steps.useProxy(proxyIp, proxyPort, proxyUsername, proxyPassword);
        }
    }

    /** Step 5: the Steam account's region must be the order's area. */
    public void startBalanceCheck(String area, boolean vpnOpen) {
        orderArea = area;
        openVpn = vpnOpen;
        if (vpnOpen) {
            steps.clearActiveCredentials();
        }
        steps.checkAccountRegion();
    }

    /** Step 6: opens the inventory privacy of the account. */
    public void doStepSix() {
        steps.openInventoryPrivacy();
    }

    /** Step 7: whether the account may use the Steam market. */
    public void doStepSeven() {
        steps.checkMarketEligibility();
    }

    /** Step 8: why the Steam market is restricted. */
    public void doStepEight() {
        steps.checkMarketRestrictions();
    }

    private static String netError() {
        return BaseApplication.getInstance().getResources().getString(R.string.net_error);
    }

    /** The other balance order presenter's Steam requests, with the proxy set from here. */
    private static class SteamSteps extends OtherBalancePresenter {
        SteamSteps(OtherBalanceView view, ResultCallback callback, LifecycleProvider<Lifecycle.Event> lifecycle) {
            super(view, callback, lifecycle);
        }

        void useProxy(String ip, String port, String user, String password) {
            proxyIp = ip;
            proxyPort = port;
            proxyUsername = user;
            proxyPassword = password;
        }
    }

    /** Steam sign-in results (see SteamLoginView) turned into the screen's callbacks. */
    private class LoginCallback implements ResultCallback {
        @Override
        public void showMessage(String communityCookie, String steamId, String token) {
            LoginPrefs.setSteamId(steamId);
            view.onSteamLoginBackupReceived(communityCookie);
        }

        @Override
        public void showMessageWithTitle(String title, String subTitle, String msg, String posTxt) {
        }

        @Override
        public void onWarning(String step) {
            view.onCurrentStepChanged(step);
        }

        @Override
        public void showToast(String message) {
            view.showErrorMessage(message);
        }

        @Override
        public void onFinish(String storeCookie) {
            view.onSteamLoginSecureReceived(storeCookie);
        }

        @Override
        public void clear() {
            view.onSteamLoginNeeded();
        }

        @Override
        public void remove(String sessionId) {
            view.onSessionIdReceived(sessionId);
        }
    }

    /** Results of the Steam account checks turned into the screen's steps. */
    private class StepsView implements OtherBalanceView {
        /** Region of the account: it must be the order's area. */
        @Override
        public void showNotice(String areaCode) {
            if (!TextUtils.isEmpty(areaCode) && areaCode.equalsIgnoreCase(orderArea)) {
                view.onVerifyRequested();
            } else {
                view.sendHandlerMessage("\n当前steam账号地区与订单地区不相符", "102");
            }
        }

        @Override
        public void showPaymentInfo(String message, String code) {
            // "106" is the region's currency not switched yet: shown with the region errors.
            view.sendHandlerMessage(message, "106".equals(code) ? "102" : code);
        }

        @Override
        public void dismissDialog() {
            view.onStepRetry();
        }

        /** Market not allowed: the restriction step tells why. */
        @Override
        public void showEmptyState() {
            view.onRefreshRequested();
        }

        /** Market allowed: every check passed. */
        @Override
        public void showBalanceEmpty() {
            view.onDismissRequested();
        }

        @Override
        public void onWarning(String step) {
            view.onCurrentStepChanged(step);
        }

        @Override
        public void showToast(String message) {
            view.showErrorMessage(message);
        }

        @Override
        public void showFailure(String message) {
            view.sendHandlerMessage(message, "104");
        }

        @Override
        public void showError(String message) {
            view.showErrorMessage(message);
        }

        @Override
        public void showProgress() {
            view.showLoadingIndicator();
        }

        @Override
        public void hideProgress() {
            view.dismissInfoDialog();
        }

        @Override
        public void showPayTypes(BaseModel<PayTypeAllBean> model) {
        }

        @Override
        public void showVersionControl(BaseModel<VersionControllerBean> model, String type) {
        }

        @Override
        public void showOrderInfo(String steamName, String areaName, String areaCode) {
        }

        @Override
        public void showCurrencies(BaseModel<List<CurrencyBean>> model) {
            view.onCurrencyRatesLoaded(model);
        }

        @Override
        public void showPayUrl(String account, String refreshToken) {
        }

        @Override
        public void showCouponUse(BaseModel<PyOrderCouponUseBean> model) {
            view.onCouponCountLoaded(model);
        }

        @Override
        public void showPayOrder(BaseModel<PayOrderBean> model) {
            view.onPayOrderLoaded(model);
        }

        @Override
        public void showBalanceResult(BaseModel<BalanceResultBean> model) {
            view.onBalanceResultLoaded(model);
        }

        @Override
        public void showOrderResult(BaseModel<Object> model, String type) {
        }

        @Override
        public void showOrderNo(BaseModel<String> model) {
        }

        @Override
        public void showSubmitResult(BaseModel<Object> model) {
        }

        @Override
        public void showTipText(String areaCode) {
        }

        @Override
        public void resetState() {
        }

        @Override
        public void finishPage() {
        }
    }
}
