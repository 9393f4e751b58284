/*
 * Callbacks the presenter uses to hand bind results, fee data and error messages back to the
 * screen, always on the main thread.
 */
package com.fentavio.app.activity.sell.balance.discount;

import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.seller.AccBindBean;

public interface SellerBalanceDiscountView {
    void onBindResult(BaseModel<AccBindBean> result);

    void showError(String error);

    void onCurrencyResult(BaseModel<CurrencyBean> result);
}
