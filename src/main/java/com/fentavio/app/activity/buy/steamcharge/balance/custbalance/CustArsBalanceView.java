package com.fentavio.app.activity.buy.steamcharge.balance.custbalance;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;

import java.util.List;

/**
 * Callbacks of CustArsBalancePresenter to the area card balance order screen
 * (CustArsBalanceOrderActivity).
 */
public interface CustArsBalanceView {
    void showLoadingIndicator();

    void dismissInfoDialog();

    /** "AA" for Alipay, "wa" for WeChat. */
    void updatePayTypeUi(String type);

    /** The saved Steam login can no longer be used: the user signs in again. */
    void onSteamLoginNeeded();

    void onSteamLoginRequired(String loginArea, String type);

    void onBalanceLoaded(BanlanceModel model);

    void onCurrencyRatesLoaded(BaseModel<List<CurrencyBean>> model);

    void onPayOrderLoaded(BaseModel<PayOrderBean> model);

    void onBalanceResultLoaded(BaseModel<BalanceResultBean> model);

    void onCouponCountLoaded(BaseModel<PyOrderCouponUseBean> model);

    void onPayInfoLoaded(BaseModel<String> model);

    void showErrorMessage(String s);

    /** what is the handler code of the screen: "102" to "104" are check errors. */
    void sendHandlerMessage(String msg, String what);

    /** Proxy info read from the server: ip, port, user name and password. */
    void onStepResult(String dataOne, String dataTwo, String name, String pass);

    void onSessionIdReceived(String id);

    /** steamLoginSecure of the community site. */
    void onSteamLoginBackupReceived(String value);

    /** steamLoginSecure of the store site. */
    void onSteamLoginSecureReceived(String value);

    /** A step failed on the network: the screen reads the proxy again and retries that step. */
    void onCurrentStepChanged(String step);

    /** Region matches the order: next is the inventory privacy step. */
    void onVerifyRequested();

    /** Market allowed but restricted: the restriction step tells why. */
    void onRefreshRequested();

    /** All checks passed: the pay confirm dialog opens. */
    void onDismissRequested();

    /** Privacy opened: next is the market eligibility step. */
    void onStepRetry();
}
