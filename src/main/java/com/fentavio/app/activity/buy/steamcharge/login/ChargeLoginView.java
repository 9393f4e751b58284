/*
 * Callbacks through which ChargeLoginPresenter reports back: failures as text to getError, payment
 * status to checkPySuccess and login results to getLoginSuccess.
 */
package com.fentavio.app.activity.buy.steamcharge.login;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CardLoginBean;
import com.fentavio.app.entity.CheckCardPayBean;

public interface ChargeLoginView extends BaseView {
    void getError(String info);
    void checkPySuccess(BaseModel<CheckCardPayBean> loginInfoBean);
    void getLoginSuccess(BaseModel<CardLoginBean> loginBeanBaseModel);
}
