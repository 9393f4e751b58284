/*
 * Callbacks the order presenter uses to hand results to the screen. There is one per request, each
 * taking the response as received, plus showMessage for texts and showError, which the popup's
 * payment options call with fixed strings.
 */
package com.fentavio.app.activity.buy.mall.c2cmarket.createorder;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.mall.MallC2cCheckPayBean;
import com.fentavio.app.entity.py.GameMarketCheckBean;

public interface CreateOrderView {
    void onBalanceLoaded(BanlanceModel banlance);

    void onPayTypesLoaded(BaseModel<PayTypeAllBean> payTypeAll);

    void onOrderNotice(BaseModel<String> value);

    void onCurrencyLoaded(BaseModel<CurrencyBean> currencyBean);

    void onMarketChecked(BaseModel<GameMarketCheckBean> checkBean);

    void onPayOrderCreated(BaseModel<PayOrderBean> payOrderBean);

    void onPayPollFinished(BaseModel<MallC2cCheckPayBean> checkPayBean);

    void showMessage(String message);

    void showError(String s);
}
