/*
 * Callback contract between BankWithDrawPresenter and the bank withdrawal screen; every call
 * arrives on the main thread after a response or a dialog tap.
 */
package com.fentavio.app.activity.me.withdraw.detail.bankwithdraw;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CashOutBean;
import com.fentavio.app.entity.base.BaseModel;

import java.math.BigDecimal;

public interface BankWithDrawView {

    void onErrorMessage(String message);

    void onBalanceLoaded(BanlanceModel banlanceModel);

    void onCashOutSubmitted(BaseModel<CashOutBean> cashOutBeanBaseModel);

    /**
     * 查询提现手续费结果
     *
     * @param bean    手续费查询结果
     * @param feeType FIRST_CASH 时仅显示费用，SECOND_CASH 时弹框确认提现
     */
    void onFeeLoaded(BaseModel<CashOutBean> bean, String feeType);

    /**
     * Called when the confirmation dialog's OK button is tapped.
     */
    void onConfirmWithdraw();

    void onMaxAmountLoaded(BigDecimal maxAmount);
}
