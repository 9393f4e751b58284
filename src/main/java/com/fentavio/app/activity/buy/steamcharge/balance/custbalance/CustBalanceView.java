package com.fentavio.app.activity.buy.steamcharge.balance.custbalance;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.steam.entity.SteamAccount;

import java.util.List;

/**
 * Callbacks of CustBalancePresenter to the balance order screen (CustBalanceOrderActivity).
 */
public interface CustBalanceView {
    void showBalance(BanlanceModel balanceModel);

    void showPayOrder(BaseModel<PayOrderBean> payModel);

    /** The Steam account signed in again: the checks start over with it. */
    void showSteamUser(SteamAccount steamAccount);

    /** Area code chosen in the area dialog: "ars", "ru", "cn" or "tl". */
    void showArea(String area);

    /** what is the handler code of the screen: "102" to "104" are check errors. */
    void showMessage(String message, String what);

    /** Proxy read from the server: ip, port, user name and password. */
    void showServerInfo(String ip, String port, String userName, String token);

    void dismissBuyInfo();

    void showCouponResult(BaseModel<PyOrderCouponUseBean> couponResult);

    /** Region matches the order: next is the inventory privacy step. */
    void checkSteamUser(SteamAccount steamAccount);

    void showError(String error);

    /** Inventory privacy open: next is the market eligibility step. */
    void loadSteamBalance();

    void showCurrencyPrices(BaseModel<List<CurrencyBean>> currencyInfo);

    /** "02" signs the saved Steam account in first, any other value goes to the pay confirm. */
    void handlePayType(String payType);

    /** Market allowed: next is the market hold step. */
    void queryPayStatus();

    void showBalanceResult(BaseModel<BalanceResultBean> result);

    /** A Steam step failed on the network: the proxy is read again and the sign-in retried. */
    void cancelPay();

    void showPayInfo(BaseModel<String> result);

    /** "AA" for Alipay, "wa" for WeChat. */
    void showPayTypeIcon(String type);

    /** All checks passed: the pay confirm dialog opens. */
    void refreshPayState();
}
