/*
 * Receives CDK buy amount pages and error text from AmountPresenter on the main thread.
 */
package com.fentavio.app.fragment.buy.cdkbuy.amount;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.CDKBuyAmountBean;

public interface AmountView {
    void showAmounts(BaseModel<CDKBuyAmountBean> model);
    void showError(String message);
}
