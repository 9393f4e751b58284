/*
 * Callbacks for a balance purchase result screen. They cover payment queries, order detail, trade
 * offers, cancel and confirm steps, inventory and listings, cart, checkout and payment notices.
 * Raw replies come as maps or fastjson JSONObjects, server replies as BaseModel wrappers, and
 * failures or notices as plain strings. Each callback carries its own payload, so the implementer
 * needs no shared state to handle one.
 */
package com.fentavio.app.activity.buy.balancebuy.result;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MarketOrderBean;

import java.math.BigDecimal;
import java.util.Map;

public interface BalanceBuyResultView {
    void onQueryResult(Map<String,Object> payResult);

    void onOrderDetail(JSONObject gameBean);

    /**
     * Item identifiers (app, context, class and asset ids, listing number) arrive as separate
     * strings together with the name, the amount as a BigDecimal, an inventory URL and a hold
     * time, not bundled in a map.
     */
    void onTransactionResult(String appId,String contextId,String classId,String assetId,String storeListNo,String itemName,BigDecimal realTarget,String invUrl,String holdTime);

    void onFinish2();

    void onTipInfoLoaded(BaseModel<TipInfoNetModel> tipInfoNetModel);

    void onErrorMessage(String message);

    void onMarketOrderLoaded(BaseModel<MarketOrderBean.ContentBean> orderInfo);

    /**
     * Proxy host, port, user and password arrive as strings with a source tag, all passed
     * separately.
     */
    void onProxyInfo(String proxyIp,String proxyPort,String proxyUsername,String proxyPassword,String source);

    void onCloseRequested();

    void onExtraResult(Map<String,Object> payParams);

    void onRefreshResult(Map<String,Object> payParams);

    void onCancelResult(Map<String,Object> certData);

    void onCancelResponse(BaseModel<Object> params);

    /**
     * Same kind of item data as onTransactionResult, but keyed by a trade offer id and without
     * asset id, listing number or inventory URL.
     */
    void onBalanceSummary(String tradeOfferId,String appId,String contextId,String classId,BigDecimal realTarget,String itemName,String holdTime);

    void onCancelMessage(String status);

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
