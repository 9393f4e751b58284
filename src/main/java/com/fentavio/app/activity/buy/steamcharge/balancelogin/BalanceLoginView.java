package com.fentavio.app.activity.buy.steamcharge.balancelogin;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.base.BaseModel;

/**
 * Callbacks of the Steam login for a balance order, on the main thread.
 */
public interface BalanceLoginView {
    /** Reply to the account/password login. */
    void onBindFirstResult(BaseModel<BindFirstBean> resp);

    void onLoginError(String error);

    /** Each reply of the bind status poll. */
    void onBindFirstResponse(BaseModel<BindFirstBean> resp);

    /** Reply to the Steam Guard code step. */
    void onBindSteamTokenResponse(BaseModel<BindSteamTokenBean> resp);

    /** Reply to the captcha step. */
    void onVerifySteamTokenResponse(BaseModel<BindSteamTokenBean> resp);
}
