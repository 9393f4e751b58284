/*
 * Callbacks AccountManageActivity implements: messages and toasts, the login pieces (secure
 * cookies, account id, session id), the unbound reset, keep alive navigation, step and proxy
 * updates, and trade link results.
 */
package com.fentavio.app.activity.buy.balancepurchase.me.accountmanage;

import java.util.Map;

public interface AccountManageView {
    void showMessage(String message);

    void onLoginSecureReceived(String secureCookie, String steamId);

    void onBindSuccess();

    void onSecureCookie(String cookie);

    void goToKeepAlive();

    void onSessionId(String sessionId);

    void onKeepAliveRequested();

    void onStepUpdated(String newStep);

    void onProxyFetched(String proxyIp, String proxyPort, String proxyUser, String proxyPassword);
    void onTradeLinkResult(Map<String,Object> params);

    void toastShow(String message);
}
