/*
 * Declares the callbacks a login screen implements to receive server results, each wrapped in
 * BaseModel or BaseModelList: tip text, first-bind and bind results, CDK Steam list, bound token,
 * balance, and a generic result tagged with an int type. It also carries error, message,
 * loading-dismiss and status-change signals.
 */
package com.fentavio.app.activity.buy.steamcharge.fastbalance.login;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean;

public interface LoginView {

    void showTipInfo(BaseModel<TipInfoNetModel> model);

    void showError(String msg);

    void dismissLoading();

    void showMessage(String message);

    void showBindFirst(BaseModel<BindFirstBean> entity);

    void showBindResult(BaseModel<BindFirstBean> model);

    void onStatusChanged(int type);


    void showCdkList(BaseModelList<CdkAliveSteamListBean> aliveSteamBeanList);

    void showResult(BaseModel<Object> model, int type);

    void showBindToken(BaseModel<BindSteamTokenBean> model);

    void showBalance(BaseModel<BalanceResultBean> balanceResultBeanBaseModel);
}
