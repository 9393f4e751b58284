/*
 * Declares the screen-side operations of the balance-result page: rendering BaseModel results,
 * untyped maps and a fastjson JSONObject, loading and toast control, and two submit methods with
 * long positional argument lists. Its showNoticeResult adds a type string that the matching
 * CustBalanceResultCallback method lacks.
 */
package com.fentavio.app.activity.buy.steamcharge.custbalanceresult;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

import java.math.BigDecimal;
import java.util.Map;

public interface CustBalanceResultView {
    void showDialog(String ip, String port, String username, String password);

    void showObjectResult(BaseModel<Object> bean);

    void showMapData(Map<String, Object> resp);

    void showBalanceResult(BaseModel<BalanceResultBean> bean);

    void showObjectStatus(BaseModel<Object> bean);
    void showMapStatus(Map<String, Object> bean);

    void showNoticeResult(BaseModel<NoticeType> bean, String type);

    void showMessage(String msg);

    void showParams(Map<String, Object> map);

    void showSubmitResult(BaseModel<Object> bean);
    void showSubmitMap(Map<String, Object> data);

    void showJson(JSONObject obj);

    /**
     * Only amount is a BigDecimal, and the other seven parameters are Strings, so swapping any of
     * them still compiles.
     */
    void submitPayment(String cdkUserId, String envUrl, String currency, String goodsId, BigDecimal amount, String payLinkId,
                       String signature, String remotePassword);
    /**
     * Has nine Strings around a single BigDecimal amount. It shares cdkUserId and envUrl with
     * submitPayment at the same positions, while currency, goodsId, amount and payLinkId sit at
     * shifted positions.
     */
    void submitOrder(String cdkUserId, String envUrl, String username, String password, String currency, String goodsId, BigDecimal amount, String gameId,
                     String role, String payLinkId);

    void finishPage();

    void showToast(String s);

    void showLoading();

    void hideLoading();

    void showTipInfo(BaseModel<TipInfoNetModel> bean);

    void showMapResult(Map<String, Object> data);
}
