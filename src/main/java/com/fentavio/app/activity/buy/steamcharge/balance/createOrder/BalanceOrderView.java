/*
 * Callbacks BalanceOrderPresenter uses. Two BaseModel types appear: entity.BaseModel for the
 * DataManager calls and entity.base.BaseModel for the ApiManager calls.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.createOrder;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;

import java.util.List;

public interface BalanceOrderView extends BaseView {
    void getPaySuccess(BaseModel<PayOrderBean> model);

    /**
     * Gets ready-to-show text: the net_error string or the model's own message. showToast receives
     * the same kinds of text from the other methods.
     */
    void getError(String error);

    void getPayInfoSuccess(BaseModel<String> model);

    void showToast(String msg);

    void showCoupons(com.fentavio.app.entity.base.BaseModel<PyOrderCouponUseBean> baseModel);

    void showBalance(BanlanceModel baseModel);

    void onPayOrder(com.fentavio.app.entity.base.BaseModel<PayOrderBean> baseModel);

    void showCurrencyPrices(com.fentavio.app.entity.base.BaseModel<List<CurrencyBean>> baseModel);

    /** Area code picked in selectArea: ars, ru, cn, tl or other. */
    void onAreaSelected(String areaKey);

    void showPayInfo(com.fentavio.app.entity.base.BaseModel<String> baseModel);
}
