/*
 * Callbacks through which AccountPayPresenter delivers balance, payment results from both payment
 * paths, tip info and notice text, plus one network-error callback shared by every request.
 */
package com.fentavio.app.activity.account.accountdetail;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

public interface AccountPayView {
    void showBalance(BanlanceModel model);
    void showPayResult(BaseModel<PayAccountModel> model);
    void showNetError();
    void showTipInfo(BaseModel<TipInfoNetModel> model);
    void showNotice(BaseModel<String> model);
}
