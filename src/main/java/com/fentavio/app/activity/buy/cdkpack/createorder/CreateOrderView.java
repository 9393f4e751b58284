/*
 * Callbacks through which CreateOrderPresenter hands each loaded or submitted result, error text
 * or chosen pay-method code to the order screen.
 */
package com.fentavio.app.activity.buy.cdkpack.createorder;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.fentavio.app.entity.cdk.CdkPackPayOrderBean;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;

public interface CreateOrderView {
    /**
     * Called only from loadCheckResult's error path.
     */
    void onSessionExpired();

    void showCoupons(BaseModel<PyOrderCouponUseBean> pyOrderCouponUseBeanBaseModel);

    void showOrderNo(BaseModel<String> orderNo);

    void showPackInfo(BaseModel<CdkPackInfoBean> packInfo);

    void showError(String message);

    void showPayTypes(BaseModel<PayTypeAllBean> payTypeAllBeanBaseModel);

    /**
     * flag carries the payRealPrice given to loadCheckResult, unchanged.
     */
    void showCheckResult(BaseModel<Object> result, String flag);

    void showBalance(BanlanceModel idleFishOrderBalanceBaseModel);

    void showPayOrderCheck(BaseModel<PayOrderCheckBean> payOrderCheckBeanBaseModel);

    void showPayOrder(BaseModel<CdkPackPayOrderBean> payOrderModel);

    /**
     * Receives the fixed code of the pay method tapped in the popup.
     */
    void showMessage(String message);
}
