/*
 * Callbacks through which results for the main sell screen reach its UI. Most carry the BaseModel
 * reply of one request, covering tips, Steam binding info, login, token and image binding, checks
 * and unbinding. Others pass plain values: a BigDecimal limit, a SteamAccountBean with a country
 * code, or maps of Steam user or country data. Some, such as goSteamBind, goPyLoginBind and
 * doTask, carry no data, and steamBindCheck pairs a reply with the SteamUserDetail it concerns.
 */
package com.fentavio.app.fragment.sell.main;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.database.SteamAccountBean;
import com.fentavio.app.steam.entity.SteamUserDetail;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface SellNewView {
    void getError(String errMsg);

    void getTipSuccess(BaseModel<TipInfoNetModel> netData);

    void getLoadData(List<SteamAccountBean> data);

    void goSteamBind();

    void goPyLoginBind();

    void getSteamInfoSuccess(BaseModel<BindSteamBean> model);

    void getSteamInfoError(BaseModel<BindSteamBean> model);

    void steamBindCheck(BaseModel<Object> model, SteamUserDetail userDetail);

    void getSteamUserError(String errMsg);

    void getSteamUserInfo(Map<String, Object> stringObjectMap);

    void getSteamFunderSuccess(BigDecimal limitDouble);

    void getSettingSuccess();

    void getSteamLanguageSuccess();

    void unBindSuccess(BaseModel<String> model);

    void bindLoginSuccess(BaseModel<BindFirstBean> model);

    void bindTokenSuccess(BaseModel<BindSteamTokenBean> model);

    void getAreaDataSuccess(SteamAccountBean steamInfo, String countryCode);

    void steamBindAppSuccess(BaseModel<Object> objectBaseModel);

    void bindPicSuccess(BaseModel<BindSteamTokenBean> model);

    void checkSuccess(BaseModel<BindFirstBean> objectBaseModel);

    void getCountrySuccess(Map<String, Object> stringObjectMap);
    void doTask();
}
