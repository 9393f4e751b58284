package com.fentavio.app.activity.buy.cdkall.createorder;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;

/**
 * Results of CDKAllCreateOrderPresenter, delivered on the main thread.
 */
public interface CDKAllCreateOrderView {

    void showBalance(BanlanceModel model);

    void onOrderChecked(BaseModel<PayOrderCheckBean> model);

    void showError(String message);

    void goSteamLogin();

    void showGameDetail(BaseModel<GameDetailBean> model);

    /**
     * "AA" for Alipay, "wa" for WeChat.
     */
    void setPayType(String payType);

    void showPayInfo(BaseModel<String> model);

    void showCouponCount(BaseModel<PyOrderCouponUseBean> model);

    void onPayResult(BaseModel<PyOrderResultBean> model);

    /**
     * Success means the balance payment may go on; otherwise the KYC dialog is shown.
     */
    void onBalancePayResult(BaseModel<?> model);
}
