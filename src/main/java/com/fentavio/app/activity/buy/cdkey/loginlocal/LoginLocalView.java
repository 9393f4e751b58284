/*
 * Callbacks that a login and account-binding screen implements so that its driver can push results
 * back to it. The interface covers messages and loading state, the bind and token replies, order
 * and tip results, and the list of alive accounts. It also carries hand-offs of credentials and
 * sessions, and ending and error signals. It fixes only the signatures.
 */
package com.fentavio.app.activity.buy.cdkey.loginlocal;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean;

public interface LoginLocalView {

    void showMessage(String message);

    void showLoading2();
    void hideLoading3();

    void onBindFirst(BaseModel<BindFirstBean> model);
    void onBindSteamToken(BaseModel<BindSteamTokenBean> model);
    void onBindFirstRetry(BaseModel<BindFirstBean> model);
    void onBindAgain();

    void onOrderResult(BaseModel<PyOrderResultBean> model);
    void onTipInfo(BaseModel<TipInfoNetModel> model);
    void onAliveSteamList(BaseModelList<CdkAliveSteamListBean> model);

    /**
     * Takes username first and token last, while onUserBound takes the same four strings with
     * username last, so callers must match each order exactly.
     */
    void onLoginRecorded(String username, String steamAccount, String steamPassword, String token);
    void onStringResult(BaseModel<String> model);

    void onDone();

    void onAccountError(String msg);
    void onSteamError(String msg);

    void saveCredentials(String username, String password);
    void onLoginError(String msg);

    /**
     * The timestamp is the only long in the interface, and nothing here fixes its unit.
     */
    void saveSession(String token, String userId, String userName, long timestamp);
    void onFinished();

    void onStatusCode(int code);

    void onUserBound(String steamAccount, String steamPassword, String token, String username);
    /**
     * The only callback that carries an untyped result together with a separate int code.
     */
    void onResultWithCode(BaseModel<Object> model, int code);
}
