/*
 * Callbacks that LoginPresenter calls on the main thread, one for each request result, with
 * showError serving every failure.
 */
package com.fentavio.app.activity.common.login;

import com.fentavio.app.entity.CaptachaModel;
import com.fentavio.app.entity.LoginModel;
import com.fentavio.app.entity.LoginPhoneModel;
import com.fentavio.app.entity.SendMsgModel;
import com.fentavio.app.entity.UserinfoModel;

public interface LoginView {
    /**
     * 显示验证码
     */
    void showCaptcha(CaptachaModel data);

    void showSendMsg(SendMsgModel data);

    void showLogin(LoginModel  data);

    void showUserinfo(UserinfoModel obj);

    /**
     * Takes no argument, so the same call covers captcha, SMS, login and user info failures.
     */
    void showError();

    void showPhoneLogin(LoginPhoneModel model);
}
