/*
 * Callbacks through which CdkOrderPresenter hands results to the screen: network results arrive as
 * BaseModel wrappers on the main thread, while dialog choices and login-flag and token checks
 * arrive as plain signals or strings.
 */
package com.fentavio.app.activity.me.buyer.cdkorder;

import com.fentavio.app.entity.CDKOrderBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;

public interface CdkOrderView {
    void onOrderListLoaded(BaseModel<CDKOrderBean> baseModel);

    void showToast(String msg);

    /**
     * area is the presenter's current area; every call in the presenter passes "goSteamLogin" as
     * go.
     */
    void onSteamLoginRequired(String area,String go);


    void onVpnConfirmed();

    void onPayOrderChecked(BaseModel<PayOrderCheckBean> baseModel);

    /**
     * Receives "AA" or "HMwa" from the pay-type popup.
     */
    void onPayTypeSelected(String payType);

    void onTokenValid();

    void onPyOrderCreated(BaseModel<PyOrderResultBean> baseModel);

    void onCdkLoginDisabled();

    void onPyOrderQueried(BaseModel<PyOrderResultBean> baseModel);

    void onCdkLoginEnabled();

    void onPayResultFetched(BaseModel<PyOrderResultBean> baseModel);

    void onPayTypesLoaded(BaseModel<PayTypeAllBean> baseModel);
}
