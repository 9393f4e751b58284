/*
 * Callbacks that CDKResultNewPresenter uses to report each stage of the CDKey flow, from proxy
 * setup and cookie refresh through region check and order status to key exchange or an error code.
 */
package com.fentavio.app.activity.buy.cdkey.cdkresult;

import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;

import java.util.Map;

public interface CDKResultNewView {
    void initIpSuccess(String ip, String port, String username, String pass);

    void proxyReGetCookie(String type);

    void proxyReGetCookieSuccess(Map<String, Object> mapSuccess);

    void showCountrySuccess();

    void getOrderInfoSuccess(BaseModel<PyOrderResultBean> pyOrderResultBeanBaseModel);

    void exchangeKeyResult(Map<String, Object> CDKMap);

    void getAppDoneKeyResult(String key);

    void getError(String error);
}
