/*
 * Callbacks BindAccountPresenter uses on the main thread: first-bind results, a polled result that
 * ends polling, token bind and refresh results, and errors as display text.
 */
package com.fentavio.app.activity.buy.steamcharge.aglogin;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.base.BaseModel;

public interface BindResultListener {
    void onFirstBindResult(BaseModel<BindFirstBean> result);

    void onBindError(String error);

    void onBindPending(BaseModel<BindFirstBean> bindFirstBeanBaseModel);

    void onSteamTokenBound(BaseModel<BindSteamTokenBean> bindSteamTokenBeanBaseModel);

    void onSteamTokenRefreshed(BaseModel<BindSteamTokenBean> bindSteamTokenBeanBaseModel);
}
