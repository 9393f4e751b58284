/*
 * Callbacks through which CdkPreLoginPresenter returns bind results, order status updates, poll
 * results, bind failures and error messages to its screen.
 */
package com.fentavio.app.activity.buy.cdkpre.login;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CdkPreLoginView {

    void onBindFirstResult(BaseModel<BindFirstBean> bindFirstBean);
    void onError(String msg);
    void onBindSteamTokenResult(BaseModel<BindSteamTokenBean> bindSteamTokenBean);
    /**
     * Called by pollBindStatus when a poll response is unsuccessful, with the server message.
     */
    void onBindFailed(String failedMsg);
    void onSteamTokenRetryResult(BaseModel<BindSteamTokenBean> tokenBean);
    void onOrderStatus(BaseModel<PyOrderResultBean> pyOrderResultBean);
    void onBindFirstPoll(BaseModel<BindFirstBean> result);
}
