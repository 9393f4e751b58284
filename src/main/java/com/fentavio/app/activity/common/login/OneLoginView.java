package com.fentavio.app.activity.common.login;

import com.fentavio.app.entity.LoginModel;
import com.fentavio.app.entity.UserinfoModel;

/**
 * Callbacks of the hidden one-tap login screen, delivered on the main thread.
 */
public interface OneLoginView {

    void onLoginResult(LoginModel model);

    void onUserInfoResult(UserinfoModel model);

    /** A fixed user-facing text, not the underlying error. */
    void onLoginFailure(String error);
}
