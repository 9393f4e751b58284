package com.fentavio.app.activity.buy.steamcharge.balance.createOrder;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayOrderBean;

public interface BalanceOrderView extends BaseView {
    void getPaySuccess(BaseModel<PayOrderBean> model);

    void getError(String error);

    /**
     * Receives the raw string result of getAliPayInfo.
     */
    void getPayInfoSuccess(BaseModel<String> model);
}
