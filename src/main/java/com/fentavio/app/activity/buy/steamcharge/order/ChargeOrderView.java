/*
 * Declares the callbacks ChargeOrderPresenter reports to: getError receives failure text, and each
 * remaining method receives the full response model of one request, namely payment, coupon list or
 * payment info.
 */
package com.fentavio.app.activity.buy.steamcharge.order;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;

/**
 * 订单的接口
 */
public interface ChargeOrderView extends BaseView {
    void getError(String info);
    void getPaySuccess(BaseModel<PayOrderBean> payOrderBeanBaseModel);
    void getCouponCanUseSuccess(BaseModel<PyOrderCouponUseBean> pyOrderCouponUseBeanBaseModel);
    void getPayInfoSuccess(BaseModel<String> stringBaseModel);
}
