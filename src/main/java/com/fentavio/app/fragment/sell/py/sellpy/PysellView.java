/*
 * Callbacks for the py sell screen's UI, largely the same set as SellNewView. They cover BaseModel
 * replies for token, login, image and app binding, checks, unbinding and Steam info, plus
 * plain-value results such as a BigDecimal limit and maps of Steam user or country data. It adds
 * endSuccess, which receives a BaseModel<PySellBean>, and unBindDataSuccess, which receives a
 * String.
 */
package com.fentavio.app.fragment.sell.py.sellpy;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PySellBean;
import com.fentavio.app.entity.base.BaseModel;

import java.math.BigDecimal;
import java.util.Map;

public interface PysellView {

    void getError(String errMsg);

    void bindTokenSuccess(BaseModel<BindSteamTokenBean> model);

    void bindLoginSuccess(BaseModel<BindFirstBean> model);

    void endSuccess(BaseModel<PySellBean> model);

    void checkSuccess(BaseModel<BindFirstBean> model);

    void getSteamUserError(String errMsg);

    void getSteamUserInfo(Map<String, Object> stringObjectMap);

    void getSteamFunderSuccess(BigDecimal limitDouble);

    void getSteamLanguageSuccess();

    void unBindSuccess(BaseModel<String> model);

    void bindPicSuccess(BaseModel<BindSteamTokenBean> model);

    void getCountrySuccess(Map<String, Object> stringObjectMap);

    void steamBindAppSuccess(BaseModel<Object> objectBaseModel);

    void goSteamBind();

    void goPyLoginBind();

    void getSteamInfoSuccess(BaseModel<BindSteamBean> model);

    void doTask();
    void unBindDataSuccess(String steamAccountIsBindVoData);

    void getSteamInfoError(BaseModel<BindSteamBean> model);
}
