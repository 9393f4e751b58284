/*
 * Callbacks through which SteamBalancePresenter hands the screen its option list, tip info and
 * message text, each as received.
 */
package com.fentavio.app.activity.buy.steamcharge.main;

import com.fentavio.app.entity.SteamBalanceBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

import java.util.List;

public interface SteamBalanceView {
    void showBalanceList(BaseModel<List<SteamBalanceBean>> listBaseModel);
	void showTipInfo(BaseModel<TipInfoNetModel> infoModel);
    void showMessage(String message);
}
