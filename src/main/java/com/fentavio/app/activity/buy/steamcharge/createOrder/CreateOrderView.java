/*
 * Screen callbacks for CreateOrderPresenter: one for each request result, plus error text and the
 * chosen area.
 */
package com.fentavio.app.activity.buy.steamcharge.createOrder;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;

import java.util.List;

public interface CreateOrderView {
    void showOrderCreated(BaseModel<PayOrderBean> data);
    void showOrderToken(BaseModel<String> data);
    void showCoupons(BaseModel<PyOrderCouponUseBean> data);
    void showBalance(BanlanceModel model);
    void showCurrencies(BaseModel<List<CurrencyBean>> data);
    void showError(String message);
    /**
     * aArea is one of "ars", "ru", "cn", "tl" or "other".
     */
    void showSelectedArea(String aArea);
}
