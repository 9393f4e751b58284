package com.fentavio.app.activity.buy.steamcharge.balance.balancelist;

import com.fentavio.app.entity.SteamBalanceBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

import java.util.List;

/**
 * Callbacks of the Steam balance card list, on the main thread.
 */
public interface BalanceListView {
    void showBalanceList(BaseModel<List<SteamBalanceBean>> listBaseModel);

    void showError(String s);

    /** The notice bar text. */
    void showTip(BaseModel<TipInfoNetModel> model);
}
