/*
 * Callbacks that LoginPresenter invokes: one for each request result, two for text messages, one
 * for errors whose message mentions 749, and two from confirmation dialog buttons. Request results
 * arrive on the main thread through observeOn, and dialog calls come from button clicks.
 */
package com.fentavio.app.activity.buy.cdkey.login;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean;

public interface LoginView {
    void onOrderStatus(BaseModel<PyOrderResultBean> pyOrderResultBeanBaseModel);
    void onAliveSteamList(BaseModelList<CdkAliveSteamListBean> cdkAliveSteamListBeanBaseModelList);
    void onTipInfo(BaseModel<TipInfoNetModel> tipInfoNetModelBaseModel);
    void onBindFirst(BaseModel<BindFirstBean> bindFirstBeanBaseModel);
    void onSteamToken(BaseModel<BindSteamTokenBean> bindSteamTokenBeanBaseModel);
    void onSteamTokenRefreshed(BaseModel<BindSteamTokenBean> bindSteamTokenBeanBaseModel);
    void onOrderCancelled(BaseModel<Object> objectBaseModel,int position);
    /**
     * Called for every successful bind poll response, whether polling continues or stops.
     */
    void onBindPollResult(BaseModel<BindFirstBean> bindFirstBeanBaseModel);
    void showMessage(String message);
    void showBindError(String error);
    /**
     * Replaces the generic network error message for the requests that check for 749.
     */
    void onRequestLimited();
    void onOrderDeleted(int position);
    void onRememberAccount();
}
