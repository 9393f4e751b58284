/*
 * Callbacks that PreCreateOrderPresenter calls on the main thread: one show method for each of its
 * seven requests, showError for failures and server messages, and selectPayType for the popup
 * choice.
 */
package com.fentavio.app.activity.buy.cdkpre.precreateorder;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CdkPrePayOrderBean;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.UserCertifyBean;

public interface PreCreateOrderView {

    void showCoupons(BaseModel<PyOrderCouponUseBean> model);

    void showPayConfig(BaseModel<String> model);

    void showBalance(BanlanceModel model);

    void showError(String error);

    /**
     * Receives the fixed code of the row tapped in the payment popup.
     */
    void selectPayType(String payType);

    void showOrderCheck(BaseModel<PayOrderCheckBean> model);

    void showPayTypes(BaseModel<PayTypeAllBean> model);

    void showPrePayOrder(BaseModel<CdkPrePayOrderBean> model);

    /**
     * The second argument receives the payUrl given to loadUserCertify, unchanged.
     */
    void showUserCertify(BaseModel<UserCertifyBean> model, String payType);
}
