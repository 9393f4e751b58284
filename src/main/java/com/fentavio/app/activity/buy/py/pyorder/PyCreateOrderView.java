package com.fentavio.app.activity.buy.py.pyorder;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCheckBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;

/**
 * The order screen of PyOrderPresenter (PyCreateOrderActivity of this package).
 */
public interface PyCreateOrderView extends BaseView {

    void getDetailSuccess(BaseModel<GameDetailBean> model);

    void getGameOrderSuccess(BaseModel<PyOrderCheckBean> model);

    void getPaySuccess(BaseModel<PayOrderBean> model);

    void getCouponCanUseSuccess(BaseModel<PyOrderCouponUseBean> model);

    void getPayInfoSuccess(BaseModel<String> model);

    void getError(String msg);

    void showBalance(BanlanceModel model);

    /**
     * "AA" for Alipay, "wa" for WeChat.
     */
    void setPayType(String type);

    /**
     * Success when the user may pay with the balance (identity verified).
     */
    void onBalanceChecked(BaseModel<?> model);
}
