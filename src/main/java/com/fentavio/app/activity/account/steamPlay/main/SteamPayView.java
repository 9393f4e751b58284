/*
 * Screen callbacks SteamPayPresenter makes on the main thread: one per successful request, plus a
 * shared showError that carries no detail.
 */
package com.fentavio.app.activity.account.steamPlay.main;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.AliOrWxPayBean;

public interface SteamPayView {
    void showBalance(BanlanceModel balanceModel);

    void showTipInfo(BaseModel<TipInfoNetModel> baseModel);

    void showPayResult(AliOrWxPayBean payBean);

    void showError();

    void showPayMethod(BaseModel<String> baseModel);
}
