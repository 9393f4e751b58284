package com.fentavio.app.activity.buy.steamcharge.balance.purchase;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.py.GameDiscountBean;
import com.fentavio.app.entity.py.GameMarketCheckBean;

/**
 * Callbacks of the balance-purchase order screen, on the main thread.
 */
public interface PurchaseOrderView {
    void showBalance(BanlanceModel banlanceModel);

    /** The market check of the game: the order id and the account on success. */
    void showMarketCheck(BaseModel<GameMarketCheckBean> baseModel);

    /** The game's discount of the area, with its detail attached. */
    void showGameDiscount(GameDiscountBean bean);

    void showToast(String msg);

    /** The payment notice text. */
    void showPayInfo(BaseModel<String> data);

    void showCouponInfo(BaseModel<PyOrderCouponUseBean> couponInfo);

    /** The payment data of the order. */
    void showPayOrder(BaseModel<PayOrderBean> payOrder);
}
