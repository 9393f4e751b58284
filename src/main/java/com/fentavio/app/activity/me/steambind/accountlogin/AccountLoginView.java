package com.fentavio.app.activity.me.steambind.accountlogin;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.base.BaseModel;

/**
 * Screen contract of the Steam buyer account login: one callback per step of the bind flow.
 */
public interface AccountLoginView {
    void onError(String message);

    /** Reply to the account/password step. */
    void onBindFirst(BaseModel<BindFirstBean> beanBaseModel);

    /** Reply to the Steam Guard token step. */
    void onBindToken(BaseModel<BindSteamTokenBean> beanBaseModel);

    /** Reply to the picture captcha step. */
    void onRefreshToken(BaseModel<BindSteamTokenBean> beanBaseModel);

    /** Each reply of the bind-status poll. */
    void onBindPending(BaseModel<BindFirstBean> beanBaseModel);

    /** The bound buyer account of the area, once the server holds it. */
    void onUserReady(BaseModel<SteanBuyerUserBean> buyerUserBaseModel);

    /** The area's buyer account could not be read (not bound, or another refusal). */
    void onUserAuthRequired(BaseModel<SteanBuyerUserBean> buyerUserBaseModel);
}
