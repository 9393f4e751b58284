package com.fentavio.app.activity.buy.cdkey.precreateorder;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;

/**
 * Callbacks of the CDK pre-order screen, on the main thread.
 */
public interface CDKPreCreateOrderView {
    void onError(String error);

    void onCouponsLoaded(BaseModel<PyOrderCouponUseBean> baseModel);

    /** The payment notice text. */
    void onNoticeLoaded(BaseModel<String> baseModel);

    void onBalanceLoaded(BanlanceModel banlanceModel);

    /** "AA" (Alipay) or "wa" (WeChat) was chosen. */
    void onPayTypeChanged(String type);

    /** The created order with its payment data. */
    void onPayOrderChecked(BaseModel<PayOrderCheckBean> baseModel);

    /** Success when the user may pay with the balance (real-name certified). */
    void onPwdAuthChecked(BaseModel model);
}
