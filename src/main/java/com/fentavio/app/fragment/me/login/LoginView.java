package com.fentavio.app.fragment.me.login;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.CaptachaModel;
import com.fentavio.app.entity.LoginModel;
import com.fentavio.app.entity.LoginPhoneModel;
import com.fentavio.app.entity.SendMsgModel;
import com.fentavio.app.entity.UserinfoModel;

/**
 * Callbacks from LoginPresenter, run on the main thread. Each request has its own success method,
 * and all of them share getError, which carries no detail.
 */
public interface LoginView extends BaseView {
    /**
     * 获取验证码成功
     * @param model 数据
     */
    void getCaptachaSuccess(CaptachaModel model);

    /**
     * 获取短信成功
     * @param model 数据
     */
    void sendMsgSuccess(SendMsgModel model);

    /**
     * 登录成功
     * @param model 数据
     */
    void loginSuccess(LoginModel model);

    /**
     * 获取短信成功
     * @param model
     */
    void loginPhoneSuccess(LoginPhoneModel model);

    /**
     * 获取用户信息成功
     * @param model
     */
    void getUserInfoSuccess(UserinfoModel model);

    /**
     * 请求数据错误
     */
    void getError();

    /**
     * 再次确认绑定信息是否成功
     * @param model
     */
    void getSteamInfoSuccess(BaseModel<BindSteamBean> model);
}
