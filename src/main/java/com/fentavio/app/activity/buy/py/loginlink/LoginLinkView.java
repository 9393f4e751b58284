package com.fentavio.app.activity.buy.py.loginlink;

import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.SendUrlBean;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.base.BaseModel;

/**
 * Callbacks for the login-link screen. Only the method names are defined here, and what each one
 * shows depends on the implementing screen.
 */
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
}
