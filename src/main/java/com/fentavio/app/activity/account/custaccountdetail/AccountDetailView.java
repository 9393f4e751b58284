/*
 * Main-thread callbacks for AccountDetailPresenter: one per loaded resource, plus showError, which
 * every failure path of the presenter calls.
 */
package com.fentavio.app.activity.account.custaccountdetail;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

public interface AccountDetailView {

    void showPayAccount(BaseModel<PayAccountModel> payAccountModelBaseModel);

    void showTipInfo(BaseModel<TipInfoNetModel> tipInfoModelBaseModel);

    void showStatus(BaseModel<String> stringBaseModel);

    void showBalance(BanlanceModel banlanceModel);

    void showError();
}
