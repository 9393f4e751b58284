/*
 * Callbacks the card-order presenter calls on the main thread: list results, cancel results, and
 * one text channel for every error.
 */
package com.fentavio.app.activity.me.buyer.card;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CardOrderBean;
import com.fentavio.app.entity.CheckCardPayBean;

public interface ChargeOrderView extends BaseView {
    void getListSuccess(BaseModel<CardOrderBean> ob);

    void getError(String error);

    void cancelOrderSuccess(BaseModel<CheckCardPayBean> ob);
}
