/*
 * Screen callbacks for the CDK login presenter. Results arrive raw as BaseModel or BaseModelList,
 * so each implementation checks success itself. Poll failures go to showPollError while most other
 * failures use showError. Adapter positions come back unchanged from showCancelDialog and
 * checkCdkStatus.
 */
package com.fentavio.app.activity.buy.blindbox.cdklogin;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean;

public interface BlindBoxCdkLoginView {

    //确认删除
    void onItemCancelled(int adapterPosition);

    //显示提示消息
    void showTipInfo(BaseModel<TipInfoNetModel> tipModel);

    //显示cdk
    void showCdkStatus(BaseModel<Object> cdkModel, int adapterPosition);

    //显示列表
    void showAliveSteamList(BaseModelList<CdkAliveSteamListBean> aliveSteams);

    //显示错误
    void showError(String message);

    //session 过期
    void onSessionExpired();

    //显示绑定结果
    void showBindFirst(BaseModel<BindFirstBean> bindFirstBeanBaseModel);

    //显示轮询错误
    void showPollError(String message);

    //显示绑定令牌
    void showBindToken(BaseModel<BindSteamTokenBean> tokenResult);

    //显示刷新令牌
    void showRefreshToken(BaseModel<BindSteamTokenBean> tokenResult);

    //轮询结果
    void showPollResult(BaseModel<BindFirstBean> pollResult);
}
