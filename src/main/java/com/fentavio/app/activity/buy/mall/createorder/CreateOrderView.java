/*
 * Declares the callbacks CreateOrderPresenter uses to return results to the order screen: the
 * balance, pay types, created order, pay notice, certification state, pay check and final pay
 * status, plus showMessage for text-only feedback.
 */
package com.fentavio.app.activity.buy.mall.createorder;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.mall.MallCreateOrderBean;
import com.fentavio.app.entity.mall.MallPayOrderBean;
import com.fentavio.app.entity.py.UserCertifyBean;

public interface CreateOrderView {

    void showBalance(BanlanceModel userBalanceBeanBaseModel);

    void showPayTypes(BaseModel<PayTypeAllBean> baseModel);

    void showMessage(String message);

    void showOrderCreated(BaseModel<MallCreateOrderBean> baseModel);

    void showPayNotice(BaseModel<String> baseModel);

    void showUserCertify(BaseModel<UserCertifyBean> userCertifyBeanBaseModel);

    void showPayOrderCheck(BaseModel<PayOrderCheckBean> payOrderCheckBeanBaseModel);

    /**
     * Called with the polled reply whose status was one of the final codes.
     */
    void showPayOrderStatus(BaseModel<MallPayOrderBean> model);
}
