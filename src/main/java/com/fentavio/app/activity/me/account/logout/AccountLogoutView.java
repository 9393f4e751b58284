/*
 * Callbacks through which the presenter hands captcha, SMS, submit and error results back to the
 * logout screen on the main thread.
 */
package com.fentavio.app.activity.me.account.logout;

import com.fentavio.app.entity.CaptachaModel;
import com.fentavio.app.entity.SendMsgModel;

public interface AccountLogoutView {

    void onCaptchaLoaded(CaptachaModel model, String tag);

    void onSmsSent(SendMsgModel model, String tag);

    void onError(String error);

    void onLogoutSuccess();

}
