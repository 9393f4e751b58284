package com.fentavio.app.activity.buy.steamcharge.balance.custbalance;

import android.app.Activity;
import android.view.View;

import com.fentavio.app.activity.buy.steamcharge.balance.SteamBalanceOrderPresenter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * Area card balance order (CustArsBalanceOrderActivity): the order, coupon, balance, currency and
 * pay-notice requests, the proxy read from the app's server, the Steam sign-in with the saved
 * refresh token and the Steam account checks before paying (region, inventory privacy, market
 * eligibility and restrictions) of SteamBalanceOrderPresenter, reported to the CustArsBalanceView.
 */
public class CustArsBalancePresenter extends SteamBalanceOrderPresenter {

    private final CustArsBalanceView view;

    public CustArsBalancePresenter(CustArsBalanceView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
    }

    // ===================== app server requests =====================

    public void loadPyBalance() {
        requestBalance();
    }

    /** Coupons usable for this order: page size 10, newest first. */
    public void loadCouponCount(String price, String tradeType, String area, String gameId, int page) {
        requestCoupons(price, tradeType, area, gameId, page);
    }

    public void loadCurrencyRates() {
        requestCurrencies();
    }

    public void loadPayInfo() {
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
    public void queryOrderResult(String orderId) {
        requestOrderResult(orderId);
    }

    /** Uploads a line of the check log, tagged with the route used. */
    public void uploadLog(String type, String timestamp, String logs) {
        uploadCheckLog(type, timestamp, logs);
    }

    /** Reports that a balance order is checked through the user's accelerator (at most every 10 min). */
    public void uploadBalanceTest() {
        uploadLog("grandtest", Config.EMPTY, "加速器检测--版本:" + Util.getVersionName(BaseApplication.getInstance()));
    }

    // ===================== pay type popup =====================

    /** Builds the pay type popup shown above rootLayout; showPayTypeSelector opens it. */
    public void bindRootLayout(Activity activity, View rootLayout) {
        buildPayTypePopup(activity, rootLayout);
    }

    public void showPayTypeSelector() {
        openPayTypePopup();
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

    /** The saved Steam account of this user, signed in with its refresh token. */
    public void getSteamAccount(String area, Activity activity) {
        signInSavedAccount(area, activity);
    }

    public void saveSteamName(String name) {
        Config.setLastSteamName(name);
    }

    /** Signs in to the Steam web with refreshToken; the cookies come back to the view. */
    public void loginWithRefreshToken(String refreshToken) {
        signIn(refreshToken);
    }

    /** Signs in again with the last refresh token, after a failed attempt. */
    public void startSteamLogin() {
        signInAgain();
    }

    /**
     * Reads a proxy from the app's server (AES-encrypted JSON); on success it goes to the view
     * through onStepResult, which applies it and goes on with the current step.
     */
    public void loadProxyInfo() {
        readProxy();
    }

    /** Hands the proxy read by loadProxyInfo to the Steam requests (none while the accelerator is on). */
    public void applyProxy() {
        useProxyUnlessVpn(openVpn);
    }

    public void startBalanceCheck(String area, boolean vpnOpen) {
        checkRegionStep(area, vpnOpen);
    }

    public void doStepSix() {
        privacyStep();
    }

    public void doStepSeven() {
        marketStep();
    }

    public void doStepEight() {
        restrictionStep();
    }

    // ===================== results to the view =====================

    @Override
    protected void onError(String message) {
        view.showErrorMessage(message);
    }

    @Override
    protected void onBalance(BanlanceModel model) {
        view.onBalanceLoaded(model);
    }

    @Override
    protected void onCoupons(BaseModel<PyOrderCouponUseBean> model) {
        view.onCouponCountLoaded(model);
    }

    @Override
    protected void onCurrencies(BaseModel<List<CurrencyBean>> model) {
        view.onCurrencyRatesLoaded(model);
    }

    @Override
    protected void onPayInfo(BaseModel<String> model) {
        view.onPayInfoLoaded(model);
    }

    @Override
    protected void onPayOrder(BaseModel<PayOrderBean> model) {
        view.onPayOrderLoaded(model);
    }

    @Override
    protected void onBalanceResult(BaseModel<BalanceResultBean> model) {
        view.onBalanceResultLoaded(model);
    }

    @Override
    protected void onPayTypeSelected(String type) {
        view.updatePayTypeUi(type);
    }

    @Override
    protected void onNoSavedLogin(String area) {
        view.onSteamLoginRequired(area, "goSteamLogin");
    }

    @Override
    protected void onSteamLoginNeeded() {
        view.onSteamLoginNeeded();
    }

    @Override
    protected void onSignInStarted(Activity activity) {
        view.showLoadingIndicator();
    }

    @Override
    protected void onProxy(String ip, String port, String user, String pass) {
        view.onStepResult(ip, port, user, pass);
    }

    @Override
    protected void onCommunityCookie(String cookie) {
        view.onSteamLoginBackupReceived(cookie);
    }

    @Override
    protected void onStoreCookie(String cookie) {
        view.onSteamLoginSecureReceived(cookie);
    }

    @Override
    protected void onSessionId(String sessionId) {
        view.onSessionIdReceived(sessionId);
    }

    @Override
    protected void onStepFailed(String step) {
        view.onCurrentStepChanged(step);
    }

    @Override
    protected void onRegionMatched() {
        view.onVerifyRequested();
    }

    @Override
    protected void onCheckMessage(String message, String what) {
        view.sendHandlerMessage(message, what);
    }

    @Override
    protected void onPrivacyOpened() {
        view.onStepRetry();
    }

    @Override
    protected void onMarketRestricted() {
        view.onRefreshRequested();
    }

    /** Market allowed: every check passed. */
    @Override
    protected void onMarketAllowed() {
        view.onDismissRequested();
    }

    @Override
    protected void onHoldHint(String hint) {
        view.sendHandlerMessage(hint, "104");
    }

    @Override
    protected void onStepMessage(String message) {
        view.showErrorMessage(message);
    }

    @Override
    protected void onStepsProgress() {
        view.showLoadingIndicator();
    }

    @Override
    protected void onStepsEnded() {
        view.dismissInfoDialog();
    }
}
