/*
 * Callbacks through which BalanceBuyPresenter hands results to the screen: one per request
 * outcome, plus onPaymentSelected for the pay popup and onErrorMessage for failure text. Most
 * receive the raw BaseModel, so the implementer reads success and payload from it; mark and
 * payType carry back values first passed to the presenter.
 */
package com.fentavio.app.activity.buy.balancebuy.createorder;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.GameDiscountBean;
import com.fentavio.app.entity.py.GameMarketCheckBean;
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.entity.py.UserCertifyBean;

public interface BalanceBuyView {
    void onBalanceLoaded(BanlanceModel balanceModel);

    void onPayTypesLoaded(com.fentavio.app.entity.base.BaseModel<PayTypeAllBean> payTypeAllBeanBaseModel);

    void onMarketChecked(com.fentavio.app.entity.base.BaseModel<GameMarketCheckBean> gameMarketCheckBeanBaseModel, String mark);

    void onDiscountLoaded(GameDiscountBean gameDiscountBean);

    /**
     * Receives the fixed code of the chosen row; the popup is already closing when this runs.
     */
    void onPaymentSelected(String type);

    void onCertifyRequired();

    void onTokenLoaded(com.fentavio.app.entity.base.BaseModel<String> payToken);

    void onUserCertified(com.fentavio.app.entity.base.BaseModel<UserCertifyBean> userCertifyBeanBaseModel, String payType);

    void onErrorMessage(String finalTxt);

    void onCouponsLoaded(com.fentavio.app.entity.base.BaseModel<PyOrderCouponUseBean> pyOrderCouponUseBeanBaseModel);

    void onOrderStatusChecked(com.fentavio.app.entity.base.BaseModel<Object> objectBaseModel, String payType);

    void onOrderCreated(com.fentavio.app.entity.base.BaseModel<PayOrderBean> payOrderBeanBaseModel);

    void onRechargeApplied(com.fentavio.app.entity.base.BaseModel<Object> model);

    void onMarketOrderLoaded(BaseModel<MarketOrderBean.ContentBean> model);
}
