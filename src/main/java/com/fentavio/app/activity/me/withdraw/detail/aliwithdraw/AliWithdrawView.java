/*
 * Callbacks through which AliWithdrawPresenter delivers balance, maximum amount, fee quotes,
 * submission results, errors and the dialog confirmation to the screen.
 */
package com.fentavio.app.activity.me.withdraw.detail.aliwithdraw;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CashOutBean;
import com.fentavio.app.entity.base.BaseModel;

import java.math.BigDecimal;

public interface AliWithdrawView {

    void confirmWithdraw();

    void onBalanceLoaded(BanlanceModel banlanceModel);

    void onWithdrawSuccess(BaseModel<CashOutBean> baseModel);

    void onFeeLoaded(BaseModel<CashOutBean> baseModel, String tag);

    void onRequestError(String errorMsg);

    void onMaxAmountLoaded(BigDecimal maxAmount);
}
