package com.fentavio.app.activity.buy.py.userinfo;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.Pyuserinfo;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

/**
 * Receives a seller's profile and the notice bar text from UserInfoPresenter; showMessage gets
 * the net_error text or the server's message.
 */
public interface UserInfoView extends BaseView {

    void showUserInfo(BaseModel<Pyuserinfo> model);

    void showTipInfo(BaseModel<TipInfoNetModel> model);

    void showMessage(String message);
}
