package com.fentavio.app.steam.client;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

/**
 * Login screen callbacks. LoginPresenter calls showTipInfo and showError on the main thread.
 */
public interface LoginView {

    public void showError(String msg);

    public void showTipInfo(BaseModel<TipInfoNetModel> data);

    public void showLoginStatus(String username, String pwd, String newPwdStr, String oldPwdStr);

}
