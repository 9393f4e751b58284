/*
 * Callbacks through which AccountInfoPresenter delivers each request's result on the main thread,
 * plus onAreaSelected for the area dialog and onRequestFailed, shared by every failure path.
 */
package com.fentavio.app.activity.account.register.account;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.RegisterAccountBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

public interface AccountInfoView {

    public void onTipInfo(BaseModel<TipInfoNetModel> status);

    public void onAreaSelected(String area);

    public void onAccountInfo(BaseModel<String> status);

    public void onBalance(BanlanceModel banlanceModel);

    public void onPayResult(BaseModel<PayAccountModel> status);

    public void onRegisterPage(RegisterAccountBean status);

    public void onRequestFailed();
}
