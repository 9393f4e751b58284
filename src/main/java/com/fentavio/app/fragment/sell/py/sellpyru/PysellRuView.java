package com.fentavio.app.fragment.sell.py.sellpyru;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PySellBean;

/**
 * Receives the results of PysellRuPresenter: the bound Steam account, the login, token and captcha binding
 * steps, and the end of a sale.
 */
public interface PysellRuView extends BaseView {

    void getSteamInfoSuccess(BaseModel<BindSteamBean> model);

    /**
     * The account is not bound (codes 203 and 205).
     */
    void getSteamInfoError(BaseModel<BindSteamBean> model);

    void bindLoginSuccess(BaseModel<BindFirstBean> model);

    void bindTokenSuccess(BaseModel<BindSteamTokenBean> model);

    void bindPicSuccess(BaseModel<BindSteamTokenBean> model);

    void checkSuccess(BaseModel<BindFirstBean> model);

    void endSuccess(BaseModel<PySellBean> model);

    /**
     * The net_error text or the server's message.
     */
    void getError(String message);
}
