package com.fentavio.app.activity.buy.steamcharge.steamlogin;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.NoticeType;

import java.util.List;
import java.util.Map;

/**
 * Callbacks of BalancePresenter to the Steam balance result screen of the Steam-client login
 * (steamlogin.SteamBalanceResultActivity). The Map results carry "result" (the Steam answer) when
 * the step succeeded and only "msg" when it failed; the screen retries the step itself.
 */
public interface BalanceResultView {
    /** State of the order (queryOrder). */
    void onBalanceResult(BaseModel<BalanceResultBean> balanceResultBean);

    void onError(String msg);

    /** queryAccountRegion: "result" is the Steam account's country name (中国, 阿根廷, ...). */
    void onAccountRegionResult(Map<String, Object> data);

    /** requestNotice: the service contact, "qq*group key". */
    void onNoticeResult(BaseModel<NoticeType> noticeType);

    /** checkMarketStatus: "result" is the webTradeEligibility cookie. */
    void onMarketStatusResult(Map<String, Object> data);

    void onConfirmResult(BaseModel<Object> flag);

    /** queryInventoryPrivacy. */
    void onInventoryResult(Map<String, Object> data);

    /** queryCurrencyRates. */
    void onListingPriceResult(BaseModel<List<CurrencyBean>> priceResult);

    /** openInventoryPrivacy. */
    void onPostListingResult(Map<String, Object> data);

    void onOfferConfirmResult(BaseModel<Object> flag);

    /** requestPurchase. */
    void onPurchaseResult(Map<String, Object> data);

    void onTradeSucceeded(BaseModel<Object> flag);

    /** sendTradeOffer: "result" is the account's trade URL. */
    void onOfferSent(Map<String, Object> data);

    /** resendTradeOffer: "result" is a new trade URL of the account. */
    void onItemSendResult(Map<String, Object> data);

    /** acceptTradeOffer. */
    void onItemAcceptResult(Map<String, Object> data);

    /** fetchInventory: "result" is the inventory JSON. */
    void onInventoryFetchResult(Map<String, Object> data);

    /** sellItem. */
    void onListingResult(Map<String, Object> data);

    /** fetchMarketListings: "result" is the JSON of the account's market listings. */
    void onCancelListingResult(Map<String, Object> data);
}
