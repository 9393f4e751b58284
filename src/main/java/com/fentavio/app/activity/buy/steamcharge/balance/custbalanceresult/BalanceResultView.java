package com.fentavio.app.activity.buy.steamcharge.balance.custbalanceresult;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Callbacks of the custom balance result screen (the robot sends an item, the user lists it on the
 * Steam market, the robot buys it), on the main thread. The Map results carry Steam's answer under
 * "result" (and "msg").
 */
public interface BalanceResultView {
    /** The user's inventory page. */
    void onInventoryLoaded(JSONObject inventoryData);

    void showTip(BaseModel<TipInfoNetModel> model);

    void handleNotice(BaseModel<NoticeType> model, String type);

    void showError(String error);

    /** Proxy of the order: the server address and its credentials. */
    void onServerInfo(String serverIp, String serverPort, String proxyUser, String proxyPassword);

    /** The item is (to be) in the inventory: the data to find and list it. */
    void onTradeInfo(String tradeId, String tradeToken, String classId, String assetId, String userPrice, String marketHashName, BigDecimal itemPrice, String inventUrl);

    /** The robot sent a trade offer: the data to accept it and find the item. */
    void onOfferInfo(String offerId, String tradeId, String tradeToken, String classId, BigDecimal itemPrice, String marketHashName);

    /** The user's trade offer URL. */
    void onSubmitResult(Map<String, Object> map);

    void onRefresh();

    void onBalanceResult(BaseModel<BalanceResultBean> fixResultModel);

    /** The order stopped in an error state (the status code). */
    void onGoErrorStatus(String code);

    /** Answer to accepting the trade offer. */
    void onSellResult(Map<String, Object> map);

    void onSendRequest();

    void onTradeUrlResult(BaseModel<Object> model);

    /** Answer to listing the item on the market. */
    void onListingResult(Map<String, Object> map);

    /** The order is being finished by hand: the customer service dialog. */
    void showDefaultDialog();

    /** Answer to reporting the item's asset id. */
    void onBuyResult(BaseModel<Object> model);

    /** The user's market listings. */
    void onListingList(Map<String, Object> map);

    /** Answer to reporting the listing. */
    void onUploadResult(BaseModel<Object> baseModel);
}
