/*
 * Declares the callbacks CreateOrderPresenter uses to hand results to its screen. Orders, coupons,
 * currencies, balance, pay URL and pay types arrive as typed responses, while errors and
 * pay-choice messages arrive as plain strings.
 */
package com.fentavio.app.activity.buy.steamcharge.fastbalance.createorder;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;

import java.util.List;

public interface OrderView {

    void showOrder(BaseModel<PayOrderBean> bean);

    /**
     * Receives AA or wa from the payment popup's two rows.
     */
    void showMessage(String message);

    void showOrderWithType(BaseModel bean, String bId);

    void showCoupons(BaseModel<PyOrderCouponUseBean> bean);

    void showCurrencies(BaseModel<List<CurrencyBean>> bean);

    void showError(String message);

    void showBalance(BanlanceModel bean);

    void showPayUrl(BaseModel<String> bean);

    void showPayTypes(BaseModel<PayTypeAllBean> bean);
}
