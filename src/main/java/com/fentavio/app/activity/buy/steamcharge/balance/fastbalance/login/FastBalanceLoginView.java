package com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.login;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean;

/**
 * Callbacks of the Steam login of a fast balance order, on the main thread.
 */
public interface FastBalanceLoginView {
    /** The user confirmed deleting the saved account at index. */
    void onDeleteConfirmed(int index);

    void onRequestError(String msg);

    /** The order cannot go on (the bind failed for good). */
    void onOrderError(String msg);

    void onDeleteAccountResult(BaseModel<Object> model, int position);

    /** The saved Steam accounts the order can use. */
    void onAccountListResult(BaseModelList<CdkAliveSteamListBean> model);

    /** The server is under maintenance. */
    void showMaintenanceTip();

    void onTipInfoResult(BaseModel<TipInfoNetModel> model);

    void onBalanceResult(BaseModel<BalanceResultBean> model);

    /** Reply to the account/password login. */
    void onBindFirstResult(BaseModel<BindFirstBean> model);

    /** Reply to the Steam Guard code step. */
    void onBindSteamTokenResult(BaseModel<BindSteamTokenBean> model);

    /** Each reply of the bind status poll. */
    void onBindCodeResult(BaseModel<BindFirstBean> model);
}
