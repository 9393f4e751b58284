/*
 * Callbacks OneKeyLoginPresenter calls on the main thread with login and user info results.
 */
package com.fentavio.app.activity.common.login;

import com.fentavio.app.entity.LoginModel;
import com.fentavio.app.entity.UserinfoModel;

public interface OneKeyLoginView {

    void showLogin(LoginModel data);

    void showErrorMessage(String message);

    void showUserinfo(UserinfoModel model);
}
