/*
 * Callbacks a sell screen implements to receive BaseModel results for account info lookups, token,
 * picture and login bindings and a bind check, plus plain error text.
 */
package com.fentavio.app.fragment.sell.main;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;

public interface SellView extends BaseView {
    void getSteamInfoSuccess(BaseModel<BindSteamBean> model);

    void getSteamInfoSuccessRu(BaseModel<BindSteamBean> model);

    void getSteamInfoSuccessArs(BaseModel<BindSteamBean> model);

    void getSteamInfoError(BaseModel<BindSteamBean> model);

    void bindTokenSuccess(BaseModel<BindSteamTokenBean> model);

    void bindPicSuccess(BaseModel<BindSteamTokenBean> model);

    void bindLoginSuccess(BaseModel<BindFirstBean> model);

    /**
     * Takes only a message string, while every other callback receives the whole BaseModel.
     */
    void getError(String msg);

    void checkSuccess(BaseModel<BindFirstBean> model);

}
