/*
 * Callbacks through which CdkLoginPresenter reports request results, errors, expired sessions and
 * confirmed deletions, all on the main thread.
 */
package com.fentavio.app.activity.buy.cdkpack.cdklogin;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean;

public interface CdkLoginView {

    void showError(String msg);


    /**
     * Called instead of showError when a lookup, first-bind, tip or delete request fails with
     * "749" in its error message.
     */
    void onSessionExpired();


    void showAliveSteams(BaseModelList<CdkAliveSteamListBean> model);


    void onBindFirstResult(BaseModel<BindFirstBean> model);


    void onTokenBound(BaseModel<BindSteamTokenBean> result);


    void onTokenUnbound(BaseModel<BindSteamTokenBean> result);


    void onPollResult(BaseModel<BindFirstBean>result);


    void showFailure(String msg);


    void showTipInfo(BaseModel<TipInfoNetModel> result);


    void onDeleteResult(BaseModel<Object> result,final int position);


    /**
     * Called after the user confirms the delete dialog, before any delete request has been made.
     */
    void onItemDeleted(int position);
}
