/*
 * Declares the callbacks the order screen receives: order-list, pay-type, pay-order and cancel
 * results wrapped in BaseModel, plain failure messages, and the Steam login steps that deliver a
 * session id, two login-secure values, a step status and proxy settings.
 */
package com.fentavio.app.activity.buy.balancebuy.order;

import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.MarketOrderBean;

public interface BalanceBuyOrderView {

    void onSessionIdReceived(String sessionId);
    void onNeedSteamLogin();
    void onCancelResultLoaded(BaseModel<Object> result);
    void onRequestFailed(String message);
    void prepareSteamLogin();
    void onLoginSecureAReceived(String loginSecureA);
    void onStepChanged(String status);
    void onProxyFetched(String proxyIp, String proxyPort, String proxyUser, String proxyPassword);
    void onPayTypeSelected(String payMethod);
    void onLoadingStart();
    void onLoginFailed();
    void onLoginSecureReceived(String loginSecure, String accountId);
    void onPayOrderLoaded(BaseModel<PayOrderBean> result);
    void onPayTypesLoaded(BaseModel<PayTypeAllBean> result);
    void onOrderListLoaded(BaseModel<MarketOrderBean> result);
}
