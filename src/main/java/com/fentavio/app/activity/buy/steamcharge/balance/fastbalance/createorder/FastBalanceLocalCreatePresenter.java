package com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.createorder;

import android.app.Activity;
import android.widget.LinearLayout;

import com.fentavio.app.activity.buy.steamcharge.balance.SteamBalanceOrderPresenter;
import com.fentavio.app.activity.buy.steamcharge.fastbalance.createorder.CreateOrderPresenter;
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
 * Fast balance order of a fixed amount (balance.fastbalance FastBalanceLocalCreateActivity): the
 * order, coupon, balance, currency, pay notice and balance-pay permission requests of the fast
 * balance order presenter (fastbalance.createorder.CreateOrderPresenter) and the Steam sign-in and
 * account checks of SteamBalanceOrderPresenter (with the hold step), reported to the FastBalanceView.
 */
public class FastBalanceLocalCreatePresenter extends SteamBalanceOrderPresenter {

    private final FastBalanceView view;
    private final CreateOrderPresenter requests;

    public FastBalanceLocalCreatePresenter(final FastBalanceView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.requests = newOrderRequests(provider);
    }

    // ===================== app server requests =====================

    /** The payment notice text. */
    public void loadPayTip() {
        requests.loadPayMethods();
    }

    public void loadCoupons(String price, String tradeType, String area, String gameId, int page) {
        requests.loadCoupons(price, tradeType, area, gameId, page);
    }

    public void loadBalance() {
        requests.loadBalance();
    }

    public void loadCurrencyRates() {
        requests.loadCurrencies();
    }

    /** Whether the user may pay with the balance (identity check); the answer goes to onBalanceAuthChecked with type. */
    public void checkBalanceAuth(String type) {
        requests.loadOrderStatus(type);
    }

    /** Creates the order; useBalance is "useBalance" to pay with the balance; suspendDays the market hold, if any. */
    public void createOrder(String type, int amount, String payType, String couponCode, String area, String useBalance, String suspendDays) {
        requests.createOrder(type, amount, couponCode, area, payType, useBalance, suspendDays == null ? Config.EMPTY : suspendDays);
    }

    /** Order of an account whose market listings are held: the hold days go with it. */
    public void createHoldOrder(String type, int amount, String payType, String couponCode, String area, String suspendDays) {
        createOrder(type, amount, payType, couponCode, area, Config.EMPTY, suspendDays);
    }

    /**
     * A market hold of the account: the server declares no request to take such an order on, so
     * the hold stops the order and its message is shown (handler code 108).
     */
    public void checkHoldPolicy(String error) {
        view.onCheckMessage(error, "108");
    }

    /** Whether the server has the order as paid. */
    public void queryOrderResult(String orderId) {
        requestOrderResult(orderId);
    }

    /** Uploads a line of the check log, tagged with the route used. */
    public void reportCheckLog(String type, String timestamp, String logs) {
        uploadCheckLog(type, timestamp, logs);
    }

    // ===================== dialogs =====================

    /** Builds the pay type popup over anchorView; selectPayType shows it. */
    public void showTips(Activity activity, LinearLayout anchorView) {
        buildPayTypePopup(activity, anchorView);
    }

    public void selectPayType() {
        openPayTypePopup();
    }

    /**
     * Before paying, the order needs a signed-in Steam account: type "getSteamAccount" takes the
     * saved one, any other type opens the Steam login.
     */
    public void checkSteamLogin(Activity activity, String area, String type) {
        orderArea = area;
        view.onSteamLoginChecked(area, type);
    }

    // ===================== Steam account =====================

    /** The saved Steam account of this user, signed in with its refresh token. */
    public void loadSteamAccount(String area, Activity activity) {
        signInSavedAccount(area, activity);
    }

    /** Signs in to the Steam web with refreshToken; the cookies come back to the view. */
    public void loginWithRefreshToken(String refreshToken) {
        signIn(refreshToken);
    }

    /** Signs in again with the last refresh token, after a failed attempt. */
    public void reloginSteam() {
        signInAgain();
    }

    /** Reads a proxy from the app's server (AES-encrypted JSON); it goes to onProxyReady. */
    public void requestProxy() {
        readProxy();
    }

    /** Hands the proxy read by requestProxy to the Steam requests (none while the accelerator is on). */
    public void applyProxy() {
        useProxyUnlessVpn(openVpn || Util.checkVpn());
    }

    public void startSteamCheck(String area, boolean vpnOpen) {
        checkRegionStep(area, vpnOpen);
    }

    public void checkMarketStatus() {
        privacyStep();
    }

    public void checkWalletStatus() {
        marketStep();
    }

    public void checkListingStatus() {
        restrictionStep();
    }

    public void checkHoldStatus() {
        holdStep();
    }

    // ===================== results to the view =====================

    @Override
    protected void onError(String message) {
        view.onError(message);
    }

    @Override
    protected void onBalance(BanlanceModel model) {
        view.onBalanceLoaded(model);
    }

    @Override
    protected void onCoupons(BaseModel<PyOrderCouponUseBean> model) {
        view.onCouponsLoaded(model);
    }

    @Override
    protected void onCurrencies(BaseModel<List<CurrencyBean>> model) {
        view.onCurrencyRatesLoaded(model);
    }

    @Override
    protected void onPayInfo(BaseModel<String> model) {
        view.onPayTipLoaded(model);
    }

    @Override
    protected void onPayOrder(BaseModel<PayOrderBean> model) {
        view.onOrderCreated(model);
    }

    @Override
    protected void onBalanceResult(BaseModel<BalanceResultBean> model) {
        view.onOrderResult(model);
    }

    @Override
    protected void onBalanceAuth(BaseModel model, String type) {
        view.onBalanceAuthChecked(model, type);
    }

    @Override
    protected void onPayTypeSelected(String type) {
        view.onPayTypeSelected(type);
    }

    @Override
    protected void onSteamLoginNeeded() {
        view.onSteamNotLoggedIn();
    }

    @Override
    protected void onSignInStarted(Activity activity) {
        view.onShowLoading();
    }

    @Override
    protected void onProxy(String ip, String port, String user, String pass) {
        view.onProxyReady(ip, port, user, pass);
    }

    @Override
    protected void onCommunityCookie(String cookie) {
        view.onAltCookieLoaded(cookie);
    }

    @Override
    protected void onStoreCookie(String cookie) {
        view.onSteamLoginSecureLoaded(cookie);
    }

    @Override
    protected void onSessionId(String sessionId) {
        view.onSessionIdLoaded(sessionId);
    }

    @Override
    protected void onStepFailed(String step) {
        view.onProxyRetry(step);
    }

    @Override
    protected void onRegionMatched() {
        view.onSteamCheckPassed();
    }

    @Override
    protected void onCheckMessage(String message, String what) {
        view.onCheckMessage(message, what);
    }

    @Override
    protected void onPrivacyOpened() {
        view.onMarketStatusChecked();
    }

    @Override
    protected void onMarketRestricted() {
        view.onWalletStatusChecked();
    }

    @Override
    protected void onMarketAllowed() {
        view.onListingStatusChecked();
    }

    /** Market sell hint of the inventory page, which names a hold. */
    @Override
    protected void onHoldHint(String hint) {
        currentStep = Config.EMPTY;
        view.onTradeHold(hint);
    }

    @Override
    protected void onHoldPassed() {
        view.onHoldStatusChecked();
    }

    /** A check gave up: the check dialog closes. */
    @Override
    protected void onStepsEnded() {
        view.onDismissCheckDialog();
    }
}
