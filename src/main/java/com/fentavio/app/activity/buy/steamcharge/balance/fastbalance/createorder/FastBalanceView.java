package com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.createorder;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;

import java.util.List;

/**
 * Callbacks of the fast balance order screens of this package, on the main thread. Two screens
 * implement it: FastBalanceCreateActivity (order through the server) and
 * FastBalanceLocalCreateActivity (order with the Steam checks run on the device). The callbacks
 * only one of them receives have empty defaults.
 */
public interface FastBalanceView {
    void onBalanceLoaded(BanlanceModel model);

    void onCouponsLoaded(BaseModel<PyOrderCouponUseBean> model);

    // FastBalanceCreateActivity

    /** The created order with its payment data. */
    default void onPayOrderLoaded(BaseModel<PayOrderBean> response) {
    }

    default void onPayError(String errorMsg) {
    }

    /** The payment notice text. */
    default void onDiscountLoaded(BaseModel<String> response) {
    }

    /** "AA" (Alipay) or "wa" (WeChat) was chosen. */
    default void onPayMethodChanged(String way) {
    }

    default void onCurrencyLoaded(BaseModel<List<CurrencyBean>> response) {
    }

    /** Success when the user may pay with the balance (real-name certified). */
    default void onBalanceAuthChecked(BaseModel response) {
    }

    // FastBalanceLocalCreateActivity

    default void onOrderCreated(BaseModel<PayOrderBean> model) {
    }

    default void onBalanceAuthChecked(BaseModel model, String type) {
    }

    default void onError(String message) {
    }

    default void onSteamLoginChecked(String steamArea, String action) {
    }

    default void onProxyReady(String ip, String port, String account, String password) {
    }

    default void onSteamNotLoggedIn() {
    }

    default void onPayTipLoaded(BaseModel<String> model) {
    }

    default void onHoldPolicyChecked(BaseModel<Object> model, String message) {
    }

    default void onPayTypeSelected(String payType) {
    }

    default void onCheckMessage(String message, String what) {
    }

    default void onShowLoading() {
    }

    default void onProxyRetry(String step) {
    }

    default void onSteamCheckPassed() {
    }

    default void onCurrencyRatesLoaded(BaseModel<List<CurrencyBean>> model) {
    }

    default void onAltCookieLoaded(String cookie) {
    }

    default void onDismissCheckDialog() {
    }

    default void onHoldDiscountLoaded(BaseModel<Object> model) {
    }

    default void onSteamLoginSecureLoaded(String cookie) {
    }

    default void onMarketStatusChecked() {
    }

    default void onOrderResult(BaseModel<BalanceResultBean> model) {
    }

    default void onSessionIdLoaded(String id) {
    }

    default void onWalletStatusChecked() {
    }

    default void onTradeHold(String message) {
    }

    default void onListingStatusChecked() {
    }

    default void onHoldStatusChecked() {
    }
}
