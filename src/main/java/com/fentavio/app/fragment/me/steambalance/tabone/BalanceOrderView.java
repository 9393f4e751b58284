package com.fentavio.app.fragment.me.steambalance.tabone;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.SteamBalanceOrderModel;

/**
 * Receives the pages of the user's balance orders from BalanceOrderPresenter.
 */
public interface BalanceOrderView extends BaseView {

    void getListSuccess(BaseModel<SteamBalanceOrderModel> model);

    /**
     * The net_error text or the server's message.
     */
    void getError(String message);
}
