/*
 * Callbacks through which SellPyRuPresenter delivers replies on the main thread, each with the
 * whole BaseModel, so implementations check success and code themselves. showError receives server
 * messages as well as fixed error texts.
 */
package com.fentavio.app.fragment.sell.py.sellpyru;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PySellBean;
import com.fentavio.app.entity.base.BaseModel;

public interface SellPyRuView {
    void showFirstBind(BaseModel<BindFirstBean> model);

    void showError(String msg);

    void showSteamToken(BaseModel<BindSteamTokenBean> model);

    void showNickname(BaseModel<String> model);

    void showSteamTokenRetry(BaseModel<BindSteamTokenBean> model);

    void showPySellInfo(BaseModel<PySellBean> model);

    void showFirstBindFailure(BaseModel<BindFirstBean> model);

    void showSteamBindRetry(BaseModel<BindSteamBean> model);

    void showSteamBind(BaseModel<BindSteamBean> model);
}
