/*
 * Callback contract the balance order screen exposes to its presenter: order and notice results
 * arrive as wrapped models, there are several text-message channels, and the loading indicator and
 * the empty state each have their own show and hide pair.
 */
package com.fentavio.app.fragment.me.steambalance.tabone;

import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.SteamBalanceOrderModel;
import com.fentavio.app.entity.base.BaseModel;

public interface SteamBalanceOrderView {
    void showFailure(String msg);

    void showDialog(String auth, String errorcode, String errormsg, String escapecode);

    void showOrders(BaseModel<SteamBalanceOrderModel> cardOrderListBaseModel);

    void showToast(String msg);

    void showMessage(String msg);

    void showLoading();

    void hideLoading();

    void showEmpty();

    void showWarning(String msg);

    void hideEmpty();

    void showNetError(String msg);

    void showNoticeType(BaseModel<NoticeType> model);
}
