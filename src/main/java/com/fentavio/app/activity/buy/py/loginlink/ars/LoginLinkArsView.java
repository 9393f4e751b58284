package com.fentavio.app.activity.buy.py.loginlink.ars;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.SendUrlBean;

import java.util.Map;

public interface LoginLinkArsView extends BaseView {

    public void bindSuccess(BaseModel<BindSteamBean> baseObjectBaseModel);

    public void getError(String error);

    public void getSteamSessionSuccess(Map<String, String> stringMap);

    public void getUrlSuccess(BaseModel<SendUrlBean> baseModel);

    public void loginResult(Map<String, Object> stringMap);

    public void getRsakeyError();

    public void getSteamUserURLResult(String url);

}
