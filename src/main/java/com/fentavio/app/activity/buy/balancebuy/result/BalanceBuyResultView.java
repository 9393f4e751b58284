package com.fentavio.app.activity.buy.balancebuy.result;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MarketOrderBean;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Callbacks a balance-buy result screen implements. Results arrive either as raw maps or wrapped
 * in BaseModel.
 */
public interface BalanceBuyResultView {
    void onQueryResult(Map<String,Object> payResult);

    void onOrderDetail(JSONObject gameBean);

    /**
     * Parameters are positional and their names carry no meaning, so callers and implementers must
     * agree on the order.
     */
    void onTransactionResult(String str1,String str2,String str3,String str4,String str5,String str6,BigDecimal bigDecimal4,String str7,String str8);

    void onFinish2();

    void onTipInfoLoaded(BaseModel<TipInfoNetModel> tipInfoNetModel);

    void onErrorMessage(String message);

    void onMarketOrderLoaded(BaseModel<MarketOrderBean.ContentBean> nsecBaseModel);

    void onPaymentInfo(String str1,String str2,String str3,String str4,String str5);

    void onCloseRequested();

    void onExtraResult(Map<String,Object> payParams);

    void onRefreshResult(Map<String,Object> payParams);

    void onCancelResult(Map<String,Object> certData);

    void onCancelResponse(BaseModel<Object> params);

    void onBalanceSummary(String str1,String str2,String str3,String str4,BigDecimal bigDecimal,String str5,String str6);

    void onCancelMessage(String str1);

    void onConfirmResult(Map<String,Object> result);

    void onConfirmResponse(BaseModel<Object> messageEvent);

    void onConfirmMessage(String message);

    void onSubmitResult(Map<String,Object> paramMap);

    void onOrderUpdate(Map<String,Object> paramMap);

    void onStatusUpdate(Map<String,Object> paramMap);

    void onResultUpdate(Map<String,Object> paramMap);

    void onTipText(String tipText);

    void onRetry();

    void onBaseResponse(BaseModel<Object> baseModel);

    void onStatusQueryFailed(String message);

    void onBackPressed();

    void onProxyMissing();

    void onTradeOfferUrl(Map<String,Object> map);

    void onTradeUrlNotified(BaseModel<Object> model);

    void onTradeAccepted(Map<String,Object> map);

    void onInventoryLoaded(JSONObject inventory);

    void onItemListed(Map<String,Object> map);

    void onItemDelisted(Map<String,Object> map);

    void onListingNotified(BaseModel<Object> model);

    void onMyListingsLoaded(Map<String,Object> map);

    void onCartAdded(Map<String,Object> map);

    void onCheckoutInitialized(Map<String,Object> map);

    void onOrderCreated(Map<String,Object> map);

    void onPaymentSubmitted(Map<String,Object> map);

    void onPaymentNotified(BaseModel<Object> model);
}
