/*
 * Callbacks that CreateOrderPresenter uses to report back: one method per request result,
 * showError for any failure text, and hooks for the pay-type popup, the notice dialog's confirm
 * button and the choice to show or hide the notice. Request results arrive on the main thread.
 */
package com.fentavio.app.activity.buy.cdkey.createorder;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CdkTechFeeBean;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.UserCertifyBean;

public interface CreateOrderView {
    void showGameDetail(BaseModel<GameDetailBean> detailBeanBaseModel);

    void showError(String msgStr);

    void showCouponList(BaseModel<PyOrderCouponUseBean> pyOrderCouponUseBeanBaseModel);

    void showOrderNumber(BaseModel<String> payOrderCheckBeanBaseModel);

    void showBalance(BanlanceModel banlanceModel);

    void showPayCheck(BaseModel<PayOrderCheckBean> payOrderCheckBeanBaseModel);

    void showOrderResult(BaseModel<PyOrderResultBean> pyOrderResultBeanBaseModel);

    /**
     * Receives one of the two fixed codes sent by the pay popup's rows.
     */
    void onPaySelected(String payUrl);

    void showPayTypes(BaseModel<PayTypeAllBean> payTypeAllBeanBaseModel);

    void onCdkConfirmed();

    /**
     * userId is the value given to checkUserCertify, passed back unchanged.
     */
    void showUserCertify(BaseModel<UserCertifyBean> baseModel,String userId);

    void showTechFee(BaseModel<CdkTechFeeBean> cdkTechFeeBeanBaseModel);

    void showCdkNotice();

    void hideCdkNotice();
}
