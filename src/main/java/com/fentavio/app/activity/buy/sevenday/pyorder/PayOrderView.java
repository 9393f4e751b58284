/*
 * Screen-side callbacks for the order requests, one for each result type plus an error text.
 */
package com.fentavio.app.activity.buy.sevenday.pyorder;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCheckBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;

public interface PayOrderView {

    void showPayOrder(BaseModel<PayOrderBean> baseModel);

    void showGameDetail(BaseModel<GameDetailBean> baseModel);

    void showError(String msg);

    void showOrderCheck(BaseModel<PyOrderCheckBean> baseModel);

    void showCoupons(BaseModel<PyOrderCouponUseBean> baseModel);

    void showOrderNo(BaseModel<String> baseModel);

    /**
     * Unlike the other callbacks, this one takes the model directly and not wrapped in BaseModel.
     */
    void showBalance(BanlanceModel baseModel);
}
