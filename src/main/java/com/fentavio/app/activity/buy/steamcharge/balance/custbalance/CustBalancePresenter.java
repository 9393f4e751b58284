package com.fentavio.app.activity.buy.steamcharge.balance.custbalance;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fentavio.app.activity.buy.steamcharge.balance.SteamBalanceOrderPresenter;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.steam.database.AesKeys;
import com.fentavio.app.steam.entity.SteamAccount;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.steam.utils.SteamCookieUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * Balance order (CustBalanceOrderActivity): the order, coupon, balance, currency and pay-notice
 * requests, the proxy read from the app's server, the Steam sign-in of the saved account with its
 * refresh token and the Steam account checks before paying (region, inventory privacy, market
 * eligibility, restrictions and hold) of SteamBalanceOrderPresenter, reported to the CustBalanceView.
 */
public class CustBalancePresenter extends SteamBalanceOrderPresenter {

    private final CustBalanceView view;

    private SteamAccount steamUser;
    private Disposable serverRequest;
    /** Cookies of the sign-in, saved with its session id. */
    private String storeSecure, communitySecure;

    public CustBalancePresenter(CustBalanceView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
    }

    // ===================== app server requests =====================

    public void getPyBalance() {
        requestBalance();
    }

    /** Coupons usable for this order: page size 10, newest first. */
    public void getCouponList(String price, String tradeType, String area, String gameId, int page) {
        requestCoupons(price, tradeType, area, gameId, page);
    }

    public void getCurrency() {
        requestCurrencies();
    }

    public void getPayInfo() {
        requestPayInfo();
    }

    /**
     * Creates the order; the screen then starts the chosen payment. useBalance is "useBalance" to
     * pay with the app balance first, or empty.
     */
    public void createOrder(String type, int amount, String payType, String couponId, String area, String useBalance) {
        requestOrder(type, amount, payType, couponId, area, useBalance);
    }

    /** Whether the server has the order as paid. */
    public void queryOrder(String orderId) {
        requestOrderResult(orderId);
    }

    /** Uploads a line of the check log, tagged with the route used. */
    public void reportError(String type, String timestamp, String logs) {
        uploadCheckLog(type, timestamp, logs);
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
        buildPayTypePopup(activity, rootLayout);
    }

    public void showPayTypePopup() {
        openPayTypePopup();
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
        serverRequest = readProxy();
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
        useAccount(account);
        checkRegionStep(area, vpnOpen);
    }

    /** Step 6: opens the inventory privacy of the account. */
    public void verifySteamUser(SteamAccount account) {
        useAccount(account);
        privacyStep();
    }

    /** Step 7: whether the account may use the Steam market. */
    public void loadSteamBalance(SteamAccount account) {
        useAccount(account);
        marketStep();
    }

    /** Step 9: whether the market holds the account's listings. */
    public void checkPayStatus(SteamAccount account) {
        useAccount(account);
        holdStep();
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

    // ===================== results to the view =====================

    @Override
    protected void onError(String message) {
        view.showError(message);
    }

    @Override
    protected void onBalance(BanlanceModel model) {
        view.showBalance(model);
    }

    @Override
    protected void onCoupons(BaseModel<PyOrderCouponUseBean> model) {
        view.showCouponResult(model);
    }

    @Override
    protected void onCurrencies(BaseModel<List<CurrencyBean>> model) {
        view.showCurrencyPrices(model);
    }

    @Override
    protected void onPayInfo(BaseModel<String> model) {
        view.showPayInfo(model);
    }

    @Override
    protected void onPayOrder(BaseModel<PayOrderBean> model) {
        view.showPayOrder(model);
    }

    @Override
    protected void onBalanceResult(BaseModel<BalanceResultBean> model) {
        view.showBalanceResult(model);
    }

    @Override
    protected void onPayTypeSelected(String type) {
        view.showPayTypeIcon(type);
    }

    @Override
    protected void onProxy(String ip, String port, String user, String pass) {
        view.showServerInfo(ip, port, user, pass);
    }

    @Override
    protected void onProxyFailed() {
        view.showError("获取代理异常");
    }

    @Override
    protected void onSteamLoginNeeded() {
        EventBus.getDefault().post(new MessageEvent("CHECK_STEAM_LOGIN", "01"));
    }

    @Override
    protected void onCommunityCookie(String cookie) {
        communitySecure = cookie;
    }

    @Override
    protected void onStoreCookie(String cookie) {
        storeSecure = cookie;
    }

    /** Last part of a sign-in (network thread): saves the cookies, then the screen goes on. */
    @Override
    protected void onSessionId(String sessionId) {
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

    @Override
    protected void onStepFailed(String step) {
        view.cancelPay();
    }

    @Override
    protected void onRegionMatched() {
        view.checkSteamUser(steamUser);
    }

    @Override
    protected void onCheckMessage(String message, String what) {
        view.showMessage(message, what);
    }

    @Override
    protected void onPrivacyOpened() {
        view.loadSteamBalance();
    }

    /** Market not allowed: the restriction step tells why. */
    @Override
    protected void onMarketRestricted() {
        restrictionStep();
    }

    @Override
    protected void onMarketAllowed() {
        view.queryPayStatus();
    }

    /** Market sell hint of the inventory: a hold stops the order. */
    @Override
    protected void onHoldHint(String hint) {
        if (!TextUtils.isEmpty(hint) && hint.contains("暂挂")) {
            view.showMessage(hint, "104");
        } else {
            view.refreshPayState();
        }
    }

    @Override
    protected void onHoldPassed() {
        view.refreshPayState();
    }
}
