/*
 * Callbacks through which PyOrderPresenter2 hands results to the order screen. Each receives the
 * raw BaseModel, so the screen checks success itself, and showMessage receives text the presenter
 * has already chosen. onRefundResult receives the payOrder response.
 */
package com.fentavio.app.activity.buy.py.pyorder;

import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PyPayBean;

public interface PyOrderView {

    void showMessage(String message);
    /**
     * 订单列表
     */
    void onOrderList(BaseModel<PyOrderBean> base);

    void onPaySubmitted(BaseModel<PayOrderBean> base);

    void onRefundResult(BaseModel<PayOrderBean> base);

    /**
     * 退款
     */
    void onRefundSuccess(BaseModel<Object> base);

    /**
     * 确认收货
     */
    void onReceiveResult(BaseModel<Object> base);

    /**
     * 轮询支付状态
     */
    void onPayStatus(BaseModel<PyPayBean> base);
}
