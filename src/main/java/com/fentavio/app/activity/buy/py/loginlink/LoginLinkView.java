/*
 * Defines the screen calls for the login and account-binding flow. It covers loading, toast,
 * warning and page-closing calls, plus one callback per result: send URLs, buyer users, game
 * details, binding, login results and session data. getUrlSuccess and bindSuccess take
 * com.fentavio.app.entity.BaseModel, which is a different class from the entity.base.BaseModel
 * used by the other model callbacks.
 */
package com.fentavio.app.activity.buy.py.loginlink;

import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.SendUrlBean;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.base.BaseModel;

import java.util.Map;

public interface LoginLinkView {
    void hideLoading4();
    void showToast(String tip);
    void showToast2(String tip);
    void showWarning(String tip);
    void onWarning(String tip);
    void showLinkFailed(String message);
    void closePage();
    void showLoading5();
    void showEmpty();
    void showRetry();
    void showTip(String tip);
    void onLoginSuccess();
    void showLoginInfo(String userName, String password);
    void showSendUrl(BaseModel<SendUrlBean> sendUrlBeanBaseModel);
    void showArea(String areaName);
    void showUserBinding(String userName, String userId);
    void showBuyerUser(BaseModel<SteanBuyerUserBean> baseBuyerUserBean);
    void showStatus(String message);
    void showGameDetail(BaseModel<GameDetailBean> gameDetailBean);
    void showOwnedResult(String code);
    void getUrlSuccess(com.fentavio.app.entity.BaseModel<SendUrlBean> model);
    void getError(String message);
    void bindSuccess(com.fentavio.app.entity.BaseModel<BindSteamBean> model);
    void getRsakeyError();
    /**
     * The login result and the session arrive as plain maps, so the compiler does not check their
     * keys.
     */
    void loginResult(Map<String, Object> result);
    void getSteamSessionSuccess(Map<String, String> session);
    void getSteamUserURLResult(String url);
}
