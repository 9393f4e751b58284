/*
 * Callbacks PayOrderPresenter uses, on the main thread, to show a text message, a purchase result,
 * an order status or a balance.
 */
package com.fentavio.app.activity.account.nrkbox.order;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.base.BaseModel;

public interface PayOrderView {

    void showMessage(String message);

    void showPayResult(BaseModel<PayOrderBean> model);

    void showOrderStatus(BaseModel<String> model);

    void showBalance(BanlanceModel model);
}
