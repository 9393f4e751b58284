/*
 * Declares callbacks through which results reach a view: wrapped response models, failure text,
 * result maps and a URL string.
 */
package com.fentavio.app.activity.buy.py.loginlink.ru;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.SendUrlBean;

import java.util.Map;

public interface LoginLinkRUView extends BaseView{

    void getUrlSuccess(BaseModel<SendUrlBean> model);
    void bindSuccess(BaseModel<BindSteamBean> model);
    void getError(String message);
    /**
     * Takes no arguments, so the kind of failure is conveyed only by which method is called.
     */
    void getRsakeyError();
    void loginResult(Map<String, Object> result);
    void getSteamSessionSuccess(Map<String, String> result);
    void getSteamUserURLResult(String url);
}
