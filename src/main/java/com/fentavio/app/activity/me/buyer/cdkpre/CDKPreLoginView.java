package com.fentavio.app.activity.me.buyer.cdkpre;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;

/**
 * Callbacks of the Steam login step of a CDK pre-order, on the main thread.
 */
public interface CDKPreLoginView {
    /** Each reply of the order status poll. */
    void onOrderResult(BaseModel<PyOrderResultBean> baseModel);

    /** Each reply of the bind status poll. */
    void onBindFirstStatus(BaseModel<BindFirstBean> baseModel);

    /** Reply to the account/password login. */
    void onBindFirstResult(BaseModel<BindFirstBean> baseModel);

    void onBindFirstFailure(String message);

    /** Reply to the Steam Guard token step. */
    void onSteamTokenCheck(BaseModel<BindSteamTokenBean> baseModel);

    /** Reply to the captcha step. */
    void onSteamTokenResult(BaseModel<BindSteamTokenBean> baseModel);

    /** The bind failed for good; the screen goes back to the pre-order. */
    void onSteamTokenFailure(String message);
}
