package com.fentavio.app.activity.buy.steamcharge.fastbalance.createorder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.balance.SteamBalanceOrderPresenter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * Fast balance order of a fixed amount (FastBalanceLocalCreateActivity): the order, pay type,
 * coupon, balance, currency, pay notice and balance-pay permission requests of the fast balance
 * order presenter (CreateOrderPresenter) and the Steam sign-in and account checks of
 * SteamBalanceOrderPresenter (with the hold step), reported to the BalanceView.
 */
public class CreateOrderPresenter2 extends SteamBalanceOrderPresenter {

    private final BalanceView view;
    private final CreateOrderPresenter requests;

    private LayoutDialog noticeDialog;

    public CreateOrderPresenter2(final BalanceView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.requests = newOrderRequests(provider);
    }

    // ===================== app server requests =====================

    public void queryPayTypes(String type) {
        requests.loadPayTypes(type);
    }

    /** The payment notice text. */
    public void loadOrderStatus() {
        requests.loadPayMethods();
    }

    public void queryCouponUseList(String price, String tradeType, String area, String gameId, int page) {
        requests.loadCoupons(price, tradeType, area, gameId, page);
    }

    public void queryBalance() {
        requests.loadBalance();
    }

    public void queryCurrencies() {
        requests.loadCurrencies();
    }

    /** Whether the user may pay with the balance (identity check); the answer goes to showPayOrderWithType with type. */
    public void loadPaymentInfo(String type) {
        requests.loadOrderStatus(type);
    }

    /** Creates the order; useBalance is "useBalance" to pay with the balance; suspendDays the market hold, if any. */
    public void createPayOrder(String type, int amount, String payType, String couponCode, String area, String useBalance, String suspendDays) {
        requests.createOrder(type, amount, couponCode, area, payType, useBalance, suspendDays == null ? Config.EMPTY : suspendDays);
    }

    /** Order of an account whose market listings are held: the hold days go with it. */
    public void submitSteamOrder(String type, int amount, String payType, String couponCode, String area, String suspendDays) {
        createPayOrder(type, amount, payType, couponCode, area, Config.EMPTY, suspendDays);
    }

    /**
     * A market hold of the account: the server declares no request to take such an order on, so
     * the hold stops the order and its message is shown (handler code 108).
     */
    public void fetchNodeList(String error) {
        view.showBindPrompt(error, "108");
    }

    /** Whether the server has the order as paid. */
    public void submitBalancePayment(String orderId) {
        requestOrderResult(orderId);
    }

    /** Uploads a line of the check log, tagged with the route used. */
    public void uploadAccelerationLog(String type, String timestamp, String logs) {
        uploadCheckLog(type, timestamp, logs);
    }

    // ===================== dialogs =====================

    /**
     * Builds the pay type popup over anchorView: a channel shows when its type is "S" or "1"; with
     * either type missing only Alipay is offered. dimPopupBackground shows it.
     */
    public void showPaymentChooser(Activity activity, LinearLayout anchorView, String wechatType, String alipayType, String agType, String agMaxPrice) {
        View contentView = buildPayTypePopup(activity, anchorView);
        View wechat = contentView.findViewById(R.id.photo);
        View alipay = contentView.findViewById(R.id.gallery);
        if (TextUtils.isEmpty(alipayType) || TextUtils.isEmpty(wechatType)) {
            alipay.setVisibility(View.VISIBLE);
            wechat.setVisibility(View.GONE);
        } else {
            alipay.setVisibility("S".equals(alipayType) || "1".equals(alipayType) ? View.VISIBLE : View.GONE);
            wechat.setVisibility("S".equals(wechatType) || "1".equals(wechatType) ? View.VISIBLE : View.GONE);
        }
    }

    public void dimPopupBackground() {
        openPayTypePopup();
    }

    /** Notice about the accelerator before the Steam account is chosen; OK goes on with showDetail(area, type). */
    public void showVpnDialog(Activity activity, String area, String type) {
        if (noticeDialog == null) {
            noticeDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        }
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
        View ok = noticeDialog.findViewById(R.id.ok);
        ok.setOnClickListener(v -> {
            if (Util.isFastDoubleClick()) {
                return;
            }
            noticeDialog.dismiss();
            view.showDetail(area, type);
        });
    }

    // ===================== Steam account =====================

    /** The saved Steam account of this user, signed in with its refresh token. */
    public void chooseSteamAccount(String area, Activity activity) {
        signInSavedAccount(area, activity);
    }

    /** Signs in to the Steam web with refreshToken; the cookies come back to the view. */
    public void finalizeSteamLogin(String refreshToken) {
        signIn(refreshToken);
    }

    /** Signs in again with the last refresh token, after a failed attempt. */
    public void startAuthorization() {
        signInAgain();
    }

    /** Reads a proxy from the app's server (AES-encrypted JSON); it goes to showAccountInfo. */
    public void fetchProxyConfig() {
        readProxy();
    }

    /** Hands the proxy read by fetchProxyConfig to the Steam requests (none while the accelerator is on). */
    public void applyProxyConfig() {
        useProxyUnlessVpn(openVpn || Util.checkVpn());
    }

    public void checkRegion(String area, boolean vpnOpen) {
        checkRegionStep(area, vpnOpen);
    }

    public void openInventoryPrivacy() {
        privacyStep();
    }

    public void checkMarketEligibility() {
        marketStep();
    }

    public void checkMarketRestrictions() {
        restrictionStep();
    }

    public void checkMarketHold() {
        holdStep();
    }

    // ===================== results to the view =====================

    @Override
    protected void onError(String message) {
        view.showFailure(message);
    }

    @Override
    protected void onBalance(BanlanceModel model) {
        view.showBalanceInfo(model);
    }

    @Override
    protected void onCoupons(BaseModel<PyOrderCouponUseBean> model) {
        view.showCouponList(model);
    }

    @Override
    protected void onCurrencies(BaseModel<List<CurrencyBean>> model) {
        view.showCurrencyList(model);
    }

    @Override
    protected void onPayInfo(BaseModel<String> model) {
        view.showPayUrlResult(model);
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
    protected void onPayTypes(BaseModel<PayTypeAllBean> model) {
        view.showPayTypeList(model);
    }

    @Override
    protected void onBalanceAuth(BaseModel model, String type) {
        view.showPayOrderWithType(model, type);
    }

    @Override
    protected void onPayTypeSelected(String type) {
        view.showNotice(type);
    }

    @Override
    protected void onSteamLoginNeeded() {
        view.showRetry();
    }

    @Override
    protected void onSignInStarted(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
    }

    @Override
    protected void onProxy(String ip, String port, String user, String pass) {
        view.showAccountInfo(ip, port, user, pass);
    }

    @Override
    protected void onCommunityCookie(String cookie) {
        view.showWarning(cookie);
    }

    @Override
    protected void onStoreCookie(String cookie) {
        view.showTip(cookie);
    }

    @Override
    protected void onSessionId(String sessionId) {
        view.showHint(sessionId);
    }

    @Override
    protected void onStepFailed(String step) {
        view.onStepFailed(step);
    }

    @Override
    protected void onRegionMatched() {
        view.showEmpty();
    }

    @Override
    protected void onCheckMessage(String message, String what) {
        view.showBindPrompt(message, what);
    }

    @Override
    protected void onPrivacyOpened() {
        view.clearInput();
    }

    @Override
    protected void onMarketRestricted() {
        view.refreshView();
    }

    @Override
    protected void onMarketAllowed() {
        view.onTimeout();
    }

    /** Market sell hint of the inventory page, which names a hold. */
    @Override
    protected void onHoldHint(String hint) {
        currentStep = Config.EMPTY;
        view.showPayError(hint);
    }

    @Override
    protected void onHoldPassed() {
        view.onFinish();
    }

    /** A check gave up: the check dialog closes. */
    @Override
    protected void onStepsEnded() {
        view.showProgress();
    }
}
