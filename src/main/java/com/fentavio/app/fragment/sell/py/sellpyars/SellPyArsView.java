/*
 * Callbacks that SellPyArsPresenter drives. showError gets either the localized net_error string
 * or a server message, and showSteamInfo serves both the single and the polled bind-info fetch.
 * showSteamBindRequired and showPyBindStatus receive the terminal replies of the two polls.
 */
package com.fentavio.app.fragment.sell.py.sellpyars;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PySellBean;
import com.fentavio.app.entity.base.BaseModel;

public interface SellPyArsView {
    void showError(String message);

    void showBindToken(BaseModel<BindSteamTokenBean> response);

    void showUnbind(BaseModel<String> response);

    void showBindPic(BaseModel<BindSteamTokenBean> response);

    void showPySell(BaseModel<PySellBean> response);

    void showPyBindStatus(BaseModel<BindFirstBean> model);

    void showSteamBindRequired(BaseModel<BindSteamBean> model);

    void showSteamInfo(BaseModel<BindSteamBean> model);

    void showBindFirst(BaseModel<BindFirstBean> response);
}
