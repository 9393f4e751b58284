/*
 * Callbacks the withdrawal presenter uses to hand the balance, notice text, pay-type flags and
 * messages to the screen. WithdrawActivity implements them, and they are invoked on the main
 * thread.
 */
package com.fentavio.app.activity.me.withdraw.main;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;

public interface WithdrawView {
    void showMessage(String msg);

    void showBalance(BanlanceModel result);
    void showTipInfo(BaseModel<TipInfoNetModel> tipInfoNetModelBaseModel);

    void showPayTypes(BaseModel<PayTypeAllBean> payTypeAll);
    void showPayTypesError();
}
