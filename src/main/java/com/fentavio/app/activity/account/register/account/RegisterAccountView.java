/*
 * Callbacks through which AccountPresenter delivers each request's response on the main thread.
 * There is one show method per request, and showError takes no details because every failure path
 * in the presenter calls it.
 */
package com.fentavio.app.activity.account.register.account;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.RegisterAccountBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

public interface RegisterAccountView  {
    /**
     * 加载用户注册账户列表
     * @param data
     */
    void showRegisterAccounts(RegisterAccountBean data);


    /**
     * 显示服务器错误
     */
    void showError();

    /**
     * 初始化部分信息
     * @param data
     */
    void showTipInfo(BaseModel<TipInfoNetModel> data);

    void showMessage(BaseModel<String> data);

    void showBalance(BanlanceModel data);

    void showPayAccount(BaseModel<PayAccountModel> data);
}
