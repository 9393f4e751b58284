package com.fentavio.app.activity.buy.steamcharge.balance.custbalance;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.steambot.OkHttpUtil;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.steam.database.AesKeys;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.entity.SteamAccount;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.steam.utils.SteamCookieUtil;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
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
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Balance order (CustBalanceOrderActivity): the order, coupon, balance, currency and pay-notice
 * requests of the balance order presenters (custbalance.CustBalancePresenter2), the proxy read from
 * the app's server, the Steam sign-in of the saved account with its refresh token
 * (base.callback.SteamLoginPresenter) and the Steam account checks before paying (region, inventory
 * privacy, market eligibility, restrictions and hold), run by the other balance order presenter
 * (otherbalance.OtherBalancePresenter) and reported to the CustBalanceView.
 */
public class CustBalancePresenter extends BasePresenter {

    private static final String STEP_REGION = "5", STEP_PRIVACY = "6", STEP_MARKET = "7", STEP_RESTRICTION = "8", STEP_HOLD = "9";

    private final CustBalanceView view;
    private final ApiManager api;
    private final SteamApi payApi;
    private final LogUtil logger = LogUtil.getInstance();
    private final SteamSteps steps;

    private SteamAccount steamUser;
    private String orderArea = Config.EMPTY;
    private boolean openVpn;
    /** The check running now, so the results of the shared Steam requests go to the right step. */
    private String currentStep = Config.EMPTY;

    private Disposable serverRequest;
    private PopupDialog payPopup;
    private View anchorLayout;

    public CustBalancePresenter(CustBalanceView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.api = ApiManager.getInstance();
        this.payApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
        LifecycleProvider<Lifecycle.Event> lifecycle = provider instanceof LifecycleOwner
                ? AndroidLifecycle.createLifecycleProvider((LifecycleOwner) provider) : null;
        this.steps = new SteamSteps(new StepsView(), new LoginCallback(), lifecycle);
    }

    // ===================== app server requests =====================

    public void getPyBalance() {
        api.getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BanlanceModel>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BanlanceModel result) {
                        view.showBalance(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showError(result.getMessage());
                    }
                });
    }

    /** Coupons usable for this order: page size 10, newest first. */
    public void getCouponList(String gameId, String tradeType, String arg3, String arg4, int page) {
        api.getCouponUseList(gameId, tradeType, arg3, arg4, page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCouponUseBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCouponUseBean> result) {
                        view.showCouponResult(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showError(result.getMessage());
                    }
                });
    }

    public void getCurrency() {
        api.getCurrencies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<List<CurrencyBean>>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<List<CurrencyBean>> result) {
                        view.showCurrencyPrices(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showError(result.getMessage());
                    }
                });
    }

    public void getPayInfo() {
        api.getPayInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> result) {
                        view.showPayInfo(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showError(result.getMessage());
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
                        view.showPayOrder(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showError(result.getMessage());
                    }
                });
    }

    /** Whether the server has the order as paid. */
    public void queryOrder(String orderId) {
        api.getBalanceResult(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BalanceResultBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BalanceResultBean> result) {
                        view.showBalanceResult(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showError(result.getMessage());
                    }
                });
    }

    /** Uploads a line of the check log, tagged with the route used. */
    public void reportError(String type, String timestamp, String logs) {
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

    // ===================== dialogs =====================

    /**
     * Region list; the view gets the area code. AG and FG orders have no "其他" entry; "其他" is
     * the cn area.
     */
    public void showAreaDialog(Activity activity, String type) {
        String[] items = new String[]{"阿根廷区", "俄罗斯区", "中国区", "土耳其区", "其他"};
        if (type != null && (type.startsWith("AG") || type.startsWith("FG"))) {
            items = new String[]{"阿根廷区", "俄罗斯区", "中国区", "土耳其区"};
        }
        final String[] codes = new String[]{"ars", "ru", "cn", "tl", "cn"};
        new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> {
                    view.showArea(codes[which]);
                    dialog.dismiss();
                })
                .show();
    }

    /** Builds the pay type popup shown above rootLayout; showPayTypePopup opens it. */
    public void initPayTypePopup(Activity activity, View rootLayout) {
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
            view.showPayTypeIcon("AA");
            payPopup.dismiss();
        });
        wechat.setOnClickListener(v -> {
            view.showPayTypeIcon("wa");
            payPopup.dismiss();
        });
        payPopup = new PopupDialog.Builder(activity)
                .setView(contentView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setAnimationStyle(R.style.pop_animation)
                .create();
    }

    public void showPayTypePopup() {
        if (payPopup != null && anchorLayout != null && anchorLayout.getWindowToken() != null) {
            payPopup.showWithAlpha(anchorLayout, 0.5f);
        }
    }

    // ===================== Steam account =====================

    /**
     * Before paying: "01" (GRAN orders) goes to the pay confirm, "02" (AG and FG orders) signs the
     * saved Steam account in first.
     */
    public void checkSteamLogin(Activity activity, String type) {
        view.handlePayType(type);
    }

    /** Reads a proxy from the app's server (AES-encrypted JSON) for the Steam requests. */
    public void requestServerInfo() {
        cancelServerRequest();
        serverRequest = Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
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
                .subscribeWith(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> map) {
                        if (!map.containsKey("result")) {
                            view.showError(String.valueOf(map.get("msg")));
                            return;
                        }
                        try {
                            String result = AESUtils.aesDecrypt(map.get("result").toString(), SteamSessionHelper.aesKey);
                            JSONObject json = TextUtils.isEmpty(result) ? null : JSONObject.parseObject(result);
                            if (json == null || !Boolean.TRUE.equals(json.getBoolean("success"))) {
                                view.showError("获取代理异常");
                                return;
                            }
                            JSONObject info = json.getJSONObject("result");
                            view.showServerInfo(info.getString("ip"), info.getString("port"),
                                    info.getString("username"), info.getString("pass"));
                        } catch (Exception e) {
                            logger.e(e);
                            view.showError("获取代理异常");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.e(e);
                        view.showError("获取代理异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void cancelServerRequest() {
        if (serverRequest != null && !serverRequest.isDisposed()) {
            serverRequest.dispose();
        }
        serverRequest = null;
    }

    /**
     * Signs the Steam account in through the proxy (ip, port, user name and password) with its
     * saved refresh token; the signed-in account comes back through showSteamUser. Without a token
     * the Steam login opens.
     */
    public void connectServer(SteamAccount account, String ip, String port, String userName, String password) {
        steamUser = account;
        if (openVpn) {
            steps.clearActiveCredentials();
        } else {
            steps.useProxy(ip, port, userName, password);
        }
        if (account == null || TextUtils.isEmpty(account.getToken())) {
            EventBus.getDefault().post(new MessageEvent("CHECK_STEAM_LOGIN", "01"));
            return;
        }
        steps.finalizeLogin(account.getToken());
    }

    /** Step 5: the Steam account's region must be the order's area. */
    public void startBalanceCheck(SteamAccount account, String area, boolean vpnOpen) {
        steamUser = account;
        orderArea = area;
        openVpn = vpnOpen;
        if (vpnOpen) {
            steps.clearActiveCredentials();
        }
        useAccount(account);
        currentStep = STEP_REGION;
        steps.checkAccountRegion();
    }

    /** Step 6: opens the inventory privacy of the account. */
    public void verifySteamUser(SteamAccount account) {
        useAccount(account);
        currentStep = STEP_PRIVACY;
        steps.openInventoryPrivacy();
    }

    /** Step 7: whether the account may use the Steam market. */
    public void loadSteamBalance(SteamAccount account) {
        useAccount(account);
        currentStep = STEP_MARKET;
        steps.checkMarketEligibility();
    }

    /** Step 9: whether the market holds the account's listings. */
    public void checkPayStatus(SteamAccount account) {
        useAccount(account);
        currentStep = STEP_HOLD;
        steps.checkMarketInventory();
    }

    /** The Steam requests read the session of the account from the saved login. */
    private void useAccount(SteamAccount account) {
        if (account == null) {
            return;
        }
        if (!TextUtils.isEmpty(account.getSteamId())) {
            LoginPrefs.setSteamId(account.getSteamId());
        }
        if (!TextUtils.isEmpty(account.getLoginCookie())) {
            LoginPrefs.setLoginSecureStore(account.getLoginCookie());
        }
        if (!TextUtils.isEmpty(account.getCookies())) {
            LoginPrefs.setLoginSecureCommunity(account.getCookies());
        }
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

    /** Steam sign-in results: the cookies are saved and the account handed back to the screen. */
    private class LoginCallback implements ResultCallback {
        private String storeSecure, communitySecure;

        @Override
        public void showMessage(String communityCookie, String steamId, String token) {
            LoginPrefs.setSteamId(steamId);
            communitySecure = communityCookie;
        }

        @Override
        public void showMessageWithTitle(String title, String subTitle, String msg, String posTxt) {
        }

        @Override
        public void onWarning(String step) {
            view.cancelPay();
        }

        @Override
        public void showToast(String message) {
            view.showError(message);
        }

        @Override
        public void onFinish(String storeCookie) {
            storeSecure = storeCookie;
        }

        @Override
        public void clear() {
            EventBus.getDefault().post(new MessageEvent("CHECK_STEAM_LOGIN", "01"));
        }

        /** Last part of a sign-in (network thread): saves the cookies, then the screen goes on. */
        @Override
        public void remove(String sessionId) {
            if (!TextUtils.isEmpty(storeSecure)) {
                SteamCookieUtil.saveLoginCookie("steamLoginSecure=" + storeSecure + ";sessionid=" + sessionId + ";");
            }
            if (!TextUtils.isEmpty(communitySecure)) {
                SteamCookieUtil.saveBackupLoginCookie("steamLoginSecure=" + communitySecure + ";sessionid=" + sessionId + ";");
            }
            SteamCookieUtil.saveSessionId(sessionId);
            final String name = steamUser != null && !TextUtils.isEmpty(steamUser.getAccountName())
                    ? steamUser.getAccountName() : AesKeys.defaultUserName;
            AndroidSchedulers.mainThread().scheduleDirect(() -> view.showSteamUser(AesKeys.getSteamAccount(name)));
        }
    }

    /** Results of the Steam account checks turned into the screen's steps. */
    private class StepsView implements OtherBalanceView {
        /** Region of the account: it must be the order's area. */
        @Override
        public void showNotice(String areaCode) {
            if (!TextUtils.isEmpty(areaCode) && areaCode.equalsIgnoreCase(orderArea)) {
                view.checkSteamUser(steamUser);
            } else {
                view.showMessage("\n当前steam账号地区与订单地区不相符", "102");
            }
        }

        @Override
        public void showPaymentInfo(String message, String code) {
            // "106" is the region's currency not switched yet: shown with the region errors.
            view.showMessage(message, "106".equals(code) ? "102" : code);
        }

        @Override
        public void dismissDialog() {
            view.loadSteamBalance();
        }

        /** Market not allowed: the restriction step tells why. */
        @Override
        public void showEmptyState() {
            currentStep = STEP_RESTRICTION;
            steps.checkMarketRestrictions();
        }

        /** Market allowed: next is the hold step. */
        @Override
        public void showBalanceEmpty() {
            view.queryPayStatus();
        }

        /** Market sell hint of the inventory: a hold stops the order. */
        @Override
        public void showFailure(String hint) {
            if (!TextUtils.isEmpty(hint) && hint.contains("暂挂")) {
                view.showMessage(hint, "104");
            } else {
                view.refreshPayState();
            }
        }

        @Override
        public void onWarning(String step) {
            view.cancelPay();
        }

        @Override
        public void showToast(String message) {
            if (STEP_HOLD.equals(currentStep) && TextUtils.isEmpty(message)) {
                // No hold hint on the inventory page: nothing holds the account.
                currentStep = Config.EMPTY;
                view.refreshPayState();
                return;
            }
            if (TextUtils.isEmpty(currentStep)) {
                return;
            }
            view.showError(TextUtils.isEmpty(message) ? netError() : message);
        }

        @Override
        public void showError(String message) {
            view.showError(message);
        }

        @Override
        public void showProgress() {
        }

        @Override
        public void hideProgress() {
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
            view.showCurrencyPrices(model);
        }

        @Override
        public void showPayUrl(String account, String refreshToken) {
        }

        @Override
        public void showCouponUse(BaseModel<PyOrderCouponUseBean> model) {
            view.showCouponResult(model);
        }

        @Override
        public void showPayOrder(BaseModel<PayOrderBean> model) {
            view.showPayOrder(model);
        }

        @Override
        public void showBalanceResult(BaseModel<BalanceResultBean> model) {
            view.showBalanceResult(model);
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
