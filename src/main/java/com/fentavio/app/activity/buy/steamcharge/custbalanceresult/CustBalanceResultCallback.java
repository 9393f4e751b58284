/*
 * Declares callbacks for the balance-result flow. Responses arrive either as BaseModel wrappers
 * (object, balance, notice) or as untyped Map<String, Object> data, alongside a plain message and
 * a four-string dialog.
 */
package com.fentavio.app.activity.buy.steamcharge.custbalanceresult;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;

import java.util.Map;

public interface CustBalanceResultCallback {
    void showObjectResult(BaseModel<Object> bean);

    void showBalanceResult(BaseModel<BalanceResultBean> bean);

    void showObjectStatus(BaseModel<Object> bean);
    void showMapStatus(Map<String, Object> bean);

    void showNoticeResult(BaseModel<NoticeType> bean);

    void showMessage(String msg);

    void showParams(Map<String, Object> map);

    void showSubmitResult(BaseModel<Object> bean);

    void showSubmitMap(Map<String, Object> data);

    void showMapData(Map<String, Object> resp);

    void showMapResult(Map<String, Object> data);

    void showFormMap(Map<String, Object> data);

    void showDetailMap(Map<String, Object> data);

    /**
     * Takes four positional Strings named ip, port, username and password, so arguments passed in
     * the wrong order still compile.
     */
    void showDialog(String ip, String port, String username, String password);
}
