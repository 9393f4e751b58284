package com.fentavio.app.activity.buy.steamcharge.balance.purchase;

import com.alibaba.fastjson.JSONArray;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.py.MarketOrderBean;

import java.util.Map;

/**
 * Callbacks of the balance-purchase result screen (the robot sends the item, the user lists it, the
 * robot buys it, then the game is bought with the balance), on the main thread. Map results carry
 * Steam's answer under "result" ("error" when a step failed).
 */
public interface PurchaseView {
    /** The game of a finished order, to buy it in the store. */
    void onGameDetailLoaded(BaseModel<GameDetailBean> model);

    /** The item the robot sends: the account's access token, the item and its price. */
    void onTradeParamsReceived(String token, String appId, String contextId, String classId, double price);

    /** Cart added: "result" holds the cart cookie ("name=gid"). */
    void onSessionKeyReceived(Map<String, Object> map);

    /** Checkout started: "result" holds the transaction id. */
    void onTradeSubmitted(Map<String, Object> map);

    /** Purchase of the transaction. */
    void onGameBuyResult(Map<String, Object> map);

    /** Payment of the transaction finished. */
    void onGameOrderResult(Map<String, Object> map);

    void onSendUrlResult(BaseModel<Object> model);

    /** Answer to accepting the robot's trade offer. */
    void onBuyRetryResult(Map<String, Object> map);

    /** The user's trade offer URL under "result". */
    void onUrlResult(Map<String, Object> map);

    /** Answer to reporting the listed item. */
    void onSellResult(BaseModel<Object> model);

    /** Answer to listing the item on the market. */
    void onListingResult(Map<String, Object> map);

    /** The inventory assets (appid, contextid, classid, assetid, instanceid). */
    void onInventoryLoaded(JSONArray assets);

    /** The user's market listings (results_html and assets). */
    void onConfirmationsLoaded(Map<String, Object> map);

    /** The order is paid and the robot starts: the Steam account is needed. */
    void onSteamAccountReady();

    void onGoError(String errorValue);

    void onGoOrderError(String errorValue);

    /** The order stopped at this status. */
    void onGoErrorStatus(String errorValue);

    void onErrorMessage(String msgIn);

    /** Each state of the polled order. */
    void onOrderResult(BaseModel<MarketOrderBean.ContentBean> model);
}
