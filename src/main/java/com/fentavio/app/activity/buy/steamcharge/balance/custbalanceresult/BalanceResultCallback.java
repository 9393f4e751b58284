package com.fentavio.app.activity.buy.steamcharge.balance.custbalanceresult;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;

import java.util.Map;

/**
 * Callbacks of BalancePresenter to the Steam balance result screen (SteamBalanceResultActivity).
 * The Map results carry "result" (the step's answer, a Steam page or JSON text) when the step
 * succeeded and only "msg" when it failed.
 */
public interface BalanceResultCallback {
    void onBalanceResult(BaseModel<BalanceResultBean> model);

    void onRequestFailed(String message);

    /** Proxy read from the server: ip, port, user name and password. */
    void onNetworkInfo(String ip, String port, String authUser, String authPass);

    /** Answer of accepting the grant offer (GRAN orders). */
    void onPurchaseResult(Map<String, Object> message);

    void onNoticeLoaded(BaseModel<NoticeType> model);

    /** Steam sign-in of loginSteam: "result" is the login cookie. */
    void onSellRetry(Map<String, Object> message);

    /** Answer of uploading the login cookie for the order. */
    void onUnlockResult(BaseModel<Object> model);

    /** Steam sign-in of reloginSteam: "result" is the login cookie. */
    void onListingRetry(Map<String, Object> message);

    /** Answer of reporting the item's asset id for the order. */
    void onBindAssetResult(BaseModel<Object> model);

    /** Answer of accepting the robot's trade offer. */
    void onAcceptOfferResult(Map<String, Object> message);

    /** Answer of reporting the listing for the robot to buy. */
    void onCompleteResult(BaseModel<Object> model);

    /** "result" is the inventory JSON. */
    void onInventoryResult(Map<String, Object> message);

    /** Answer of listing the item on the Steam market. */
    void onListingResult(Map<String, Object> message);

    /** "result" is the JSON of the account's market listings. */
    void onMarketListingsResult(Map<String, Object> message);
}
