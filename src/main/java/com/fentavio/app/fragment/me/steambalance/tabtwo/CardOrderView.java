package com.fentavio.app.fragment.me.steambalance.tabtwo;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CardOrderBean;
import com.fentavio.app.entity.CheckCardPayBean;

/**
 * Receives the charge-card orders and the result of cancelling one from CardOrderPresenter.
 */
public interface CardOrderView extends BaseView {

    void getListSuccess(BaseModel<CardOrderBean> model);

    void cancelOrderSuccess(BaseModel<CheckCardPayBean> model);

    /**
     * The net_error text or the server's message.
     */
    void getError(String message);
}
