/*
 * Callbacks the bind screen implements so BindPresenter can hand it each parsed reply or a message
 * to display.
 */
package com.fentavio.app.activity.buy.cdkey.purchase.login;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.base.BaseModel;

public interface BindView {

    void onBindFirst(BaseModel<BindFirstBean> result);

    void showMessage(String message);

    void onBindSteamToken(BaseModel<BindSteamTokenBean> result);

    void onSubmitSteamToken(BaseModel<BindSteamTokenBean> result);

    /**
     * Called for every successful poll reply, whether its code keeps polling going or not.
     */
    void onPollSuccess(BaseModel<BindFirstBean> result);
}
