/*
 * Callbacks through which PyCreateOrderPresenter hands each request's result to the order-creation
 * screen, wrapped in BaseModel except for the balance, plus showMessage for network and server
 * text. All are called on the main thread, since every presenter request delivers there.
 * showCertify also receives the label passed to checkCertify, so the screen can tell which flow
 * asked for it.
 */
package com.fentavio.app.activity.buy.py.pycreateorder;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCheckBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PyPayBean;
import com.fentavio.app.entity.py.UserCertifyBean;

public interface CreateOrderView {

    /**
     * 展示字符串结果
     */
    void showStringResult(BaseModel<String> model);

    void showMessage(String text);

    /**
     * 展示余额
     */
    void showBalance(BanlanceModel banlanceModel);

    /**
     * 展示游戏详情
     */
    void showGameDetail(BaseModel<GameDetailBean> model);

    /**
     * 展示优惠券
     */
    void showCouponUse(BaseModel<PyOrderCouponUseBean> model);

    /**
     * 展示支付订单
     */
    void showPayOrder(BaseModel<PayOrderBean> model);

    /**
     * 展示支付结果
     */
    void showPayResult(BaseModel<PyPayBean> model);

    /**
     * 展示订单校验结果
     */
    void showOrderCheck(BaseModel<PyOrderCheckBean> model);

    /**
     * 展示提示项
     */
    void showTipInfo(BaseModel<TipInfoNetModel> model);

    /**
     * 展示实名认证状态
     */
    void showCertify(BaseModel<UserCertifyBean> model, String info);
}
