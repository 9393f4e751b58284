package com.fentavio.app.activity.buy.balancebuy.order;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MarketOrderBean;

/**
 * Callbacks of the balance-purchase order list with the Steam web login of the order's account, on
 * the main thread.
 */
public interface PurchaseView {
    void onOrderListLoaded(BaseModel<MarketOrderBean> model);

    void showError(String message);

    /** Login part: the community login cookie and the account name. */
    void onLoginTokenReceived(String token, String username);

    /** The server's proxy (ip, port, user, password) was read. */
    void onProxyFetched(String proxyIp, String proxyPort, String proxyUser, String proxyPassword);

    /** The notice was confirmed: the login of the selected order's account can start. */
    void startPurchase();

    /** A login attempt failed at this step ("1": sign in again once the proxy is read). */
    void onCurrentStepReceived(String step);

    void openKeepAliveLogin();

    /** Login part: the store login cookie. */
    void onLoginSecureReceived(String token);

    void showProgress();

    /** Login part, the last one: the session id. */
    void onSessionIdReceived(String sessionId);

    /** The stored login is missing or no longer valid. */
    void onLoginExpired();
}
