/*
 * Callbacks through which LoginLinkRUPresenter returns the login-link result, the area binding
 * result and any message to show, all on the main thread.
 */
package com.fentavio.app.activity.buy.py.loginlink.ru;

import com.fentavio.app.entity.SendUrlBean;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.base.BaseModel;

public interface LoginLinkView {


    void onLoginUrlLoaded(BaseModel<SendUrlBean> model);


    void showMessage(String message);

    /**
     * 查询绑定信息
     * @param model
     */
    void onBindInfoLoaded(  BaseModel<SteanBuyerUserBean> model);
}
