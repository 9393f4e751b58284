/*
 * Declares the callbacks a check-pay result screen implements, so a presenter can report loading
 * state, errors and each server reply without touching views itself. Replies come in several
 * shapes: BaseModel wrappers, a raw JSONObject, loose maps keyed by string, and values already
 * split into plain arguments. Each call hands one of these shapes to one method.
 */
package com.fentavio.app.activity.buy.mall.c2cmarket.result;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.mall.MallC2cCheckPayBean;

import java.math.BigDecimal;
import java.util.Map;

public interface C2CCheckPayView {


    /**
     * Loading and end states that an implementation shows instead of result content.
     */
    void showLoading();

    void hideLoading();

    void showEmpty();

    void showError(String msg);


    void showTipInfo(BaseModel<TipInfoNetModel> result);
    void showCheckPay(BaseModel<MallC2cCheckPayBean> result);
    void showCheckResult(JSONObject jsonObject);


    void showMapResult(Map<String, Object> map);
    void showBaseResult(BaseModel<Object> result);
    void showMessage(String msg);


    void showMapBResult(Map<String, Object> map);
    void showCResult(BaseModel<Object> result);
    void showCMessage(String msg);

    void showMapCResult(Map<String, Object> map);
    void showDResult(BaseModel<Object> result);
    void showDMessage(String msg);

    void showMapDResult(Map<String, Object> map);
    void showMapEResult(Map<String, Object> map);
    void showMapFResult(Map<String, Object> map);
    void showMapGResult(Map<String, Object> map);
    void showMapHResult(Map<String, Object> map);
    void showMapIResult(Map<String, Object> map);

    /**
     * sellPrice is the only BigDecimal here; the label price and its suffix arrive as ready-made
     * strings.
     */
    void showOrderDetail(String orderId, String gameIcon, String gameName, String shopName, BigDecimal sellPrice, String labelPrice, String labelSuffix);
    void showPayInfo(String orderId, String gameId, String paySuccessTime, String orderIdLabel, String payOrderId);
    /**
     * shouldPayAmount arrives twice, as text and as the BigDecimal shouldPayAmount1, so callers
     * pass both forms of the same amount.
     */
    void showBuyResult(String points, String shouldPayAmount, String amount, String discount, String tradeNo, String totalAmount, BigDecimal shouldPayAmount1, String name, String pointName);

    /**
     * Receives the transaction status as a bare string; the implementation decides which alert it
     * maps to.
     */
    void userAlert(String txStatus);
    void showNetworkError(String msg);
    void showPayError(String msg);
    void showAcceptOfferResult(Map<String, Object> map);
    void showListItemResult(Map<String, Object> map);
    void showDelistResult(Map<String, Object> map);
    void showListingNotifyResult(BaseModel<Object> result);
    void showListingsResult(Map<String, Object> map);
    void showCartResult(Map<String, Object> map);
    void showInitCheckoutResult(Map<String, Object> map);
    void showCreateOrderResult(Map<String, Object> map);
    void showPayResult(Map<String, Object> map);
    void showReportResult(BaseModel<Object> result);

}
