package com.fentavio.app.activity.buy.balancebuy.order;

import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.MarketOrderBean;

/**
 * Callbacks for the balance-purchase order list. The two login-secure callbacks and the session id
 * callback together finish a Steam login, and the activity waits for all three.
 */
public interface BalanceBuyOrderView {

    void onSessionIdReceived(String s);
    void onNeedSteamLogin();
    void onCancelResultLoaded(BaseModel<Object> result);
    void onRequestFailed(String s);
    void prepareSteamLogin();
    void onLoginSecureAReceived(String s);
    void onStepChanged(String status);
    void onPayParamsReady(String s, String s1, String s2, String s3);
    void onPayTypeSelected(String payMethod);
    void onLoadingStart();
    void onLoginFailed();
    void onLoginSecureReceived(String s, String s1);
    void onPayOrderLoaded(BaseModel<PayOrderBean> result);
    void onPayTypesLoaded(BaseModel<PayTypeAllBean> result);
    void onOrderListLoaded(BaseModel<MarketOrderBean> result);
}
