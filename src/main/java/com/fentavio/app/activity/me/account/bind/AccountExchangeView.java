/*
 * Callbacks that AccountExchangePresenter invokes on the main thread to report captcha, SMS-send,
 * verification and phone-change results to the screen.
 */
package com.fentavio.app.activity.me.account.bind;

import com.fentavio.app.entity.CaptachaModel;
import com.fentavio.app.entity.SendMsgModel;

public interface AccountExchangeView {
    void showMessage(String msg);
    void onCaptchaResult(CaptachaModel model, String msg);
    void onSendMsgResult(SendMsgModel model, String msg);
    void onOldPhoneVerified();
    void onPhoneChanged();
}
