/*
 * Callbacks driven by the card payment presenter: results of the order list, card check and notice
 * requests arrive as wrapped models, and every failure arrives as a text message.
 */
package com.fentavio.app.fragment.me.steambalance.tabtwo;

import com.fentavio.app.entity.CardOrderBean;
import com.fentavio.app.entity.CheckCardPayBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;

public interface CardPaymentView {
    void showCardOrders(BaseModel<CardOrderBean> info);

    void showError(String msg);

    void showCardPayResult(BaseModel<CheckCardPayBean> model);

    void showNotice(BaseModel<NoticeType> info);
}
