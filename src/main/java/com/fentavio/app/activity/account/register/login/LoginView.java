package com.fentavio.app.activity.account.register.login;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.RegisterAccountBean;
import com.fentavio.app.entity.base.BaseModel;

/**
 * LoginPresenter calls these on the main thread. showError receives a server message, the
 * net_error string or a fixed fallback. Both poll callbacks fire once for every poll response.
 */
public interface LoginView {
    /**
     * 显示首次绑定的结果
     *
     * @param data
     */
    void showBindFirst(BaseModel<BindFirstBean> data);

    /**
     * 显示网络请求error
     *
     * @param info
     */
    void showError(String info);

    /**
     * 显示绑定Token的结果
     *
     * @param data
     */
    void showBindSteamToken(BaseModel<BindSteamTokenBean> data);

    /**
     * 显示绑定失败信息
     *
     * @param info
     */
    void showFailure(String info);

    /**
     * 显示steam验证码令牌Token结果
     *
     * @param data
     */
    void showBindSteamGuard(BaseModel<BindSteamTokenBean> data);

    /**
     * 显示首次绑定状态查询
     *
     * @param data
     */
    void showPollBindFirst(BaseModel<BindFirstBean> data);

    /**
     * 显示轮询账号注册状态
     *
     * @param data
     */
    void showPollRegisterStatus(BaseModel<RegisterAccountBean.ResultDTO.ContentDTO> data);
}
