/*
 * Builds Steam community and store addresses by plain string concatenation. Nothing is
 * URL-encoded, so ids must already be fit to paste into a path or query. Every steamcommunity link
 * and the key registration link carry l=schinese. The later methods are aliases that return the
 * same string as an earlier builder.
 */
package com.fentavio.app.net.steambot;

import android.text.TextUtils;

/**
 * StEAM平台各种url
 */
public class SteamUrls {
    private static SteamUrls instance;
    /**
     * Lazily created without a lock. The object holds no state, so two threads that each create a
     * copy still get identical results.
     */
    public static SteamUrls getInstance() {
        if (instance == null) {
            instance = new SteamUrls();
        }

        return instance;
    }
    //所有商品  https://steamcommunity.com/inventory/用户ID/game_id/2?l=schinese&count=5000&start_assetid=111111111
    //接受报价  https://steamcommunity.com/tradeoffer/offer_id/accept/?l=schinese
    //删除网址  https://steamcommunity.com/tradeoffer/offer_id/decline/?l=schinese
    //设置私密账户 https://steamcommunity.com/profiles/用户ID/ajaxsetprivacy/?l=schinese
    public String getPrivacyUrl(String steamId) {
        return "https://steamcommunity.com/profiles/" + steamId + "/ajaxsetprivacy/?l=schinese";
    }
    public String getTradeOfferPrivacyUrl(String steamId) {
        return "https://steamcommunity.com/profiles/" + steamId + "/tradeoffers/privacy/?l=schinese";
    }
    public String getNewTradeUrl(String steamId) {
        return "https://steamcommunity.com/profiles/" + steamId + "/tradeoffers/newtradeurl/?l=schinese";
    }
    /**
     * A null or empty assetId leaves out start_assetid, and otherwise it is appended. The segment
     * after gameId is always 2. Example: ids S and 730, limit 5000 and an empty assetId give
     * inventory/S/730/2?l=schinese&count=5000. With assetId 9 the result is the same plus
     * &start_assetid=9.
     */
    public String getInventoryUrl(String steamId, String gameId, String limit, String assetId) {
        if (TextUtils.isEmpty(assetId)) {
            return "https://steamcommunity.com/inventory/" + steamId + "/"+ gameId + "/2?l=schinese&count=" + limit;
        } else {
            return "https://steamcommunity.com/inventory/" + steamId + "/"+ gameId + "/2?l=schinese&count=" + limit + "&start_assetid=" + assetId;
        }
    }
    public String getAcceptOfferUrl(String offerId) {
        return "https://steamcommunity.com/tradeoffer/" + offerId + "/accept/?l=schinese";
    }
    public String getDeclineOfferUrl(String offerId) {
        return "https://steamcommunity.com/tradeoffer/" + offerId + "/decline/?l=schinese";
    }
    /**
     * cardId fills transid and sessionId fills cart. count is fixed at 1, and microtxnid and
     * gidReplayOfTransID at -1.
     */
    public String getFinalPriceUrl(String cardId, String sessionId) {
        return "https://store.steampowered.com/checkout/getfinalprice/?count=1&transid=" + cardId + "&purchasetype=self&microtxnid=-1&cart=" + sessionId + "&gidReplayOfTransID=-1";
    }
    public String getInitTransactionUrl() {
        return "https://store.steampowered.com/checkout/inittransaction/";
    }
    public String getFinalizeTransactionUrl() {
        return "https://store.steampowered.com/checkout/finalizetransaction/";
    }
    public String getRegisterKeyUrl() {
        return "https://store.steampowered.com/account/ajaxregisterkey/?l=schinese";
    }

    /** The page that hands out the account's trade offer URL. */
    public String getTradeOfferTokenUrl(String steamId) {
        return getNewTradeUrl(steamId);
    }

    /** The page with the account's trade offer privacy settings. */
    public String getTradeOfferAccessPageUrl(String steamId) {
        return getTradeOfferPrivacyUrl(steamId);
    }

    /**
     * Same string as getAcceptOfferUrl.
     */
    public String getAcceptTradeUrl(String offerId) {
        return getAcceptOfferUrl(offerId);
    }

    /** The checkout price of a transaction (its id) for the cart (session). */
    public String getCreateOrderUrl(String transId, String cartId) {
        return getFinalPriceUrl(transId, cartId);
    }

    /**
     * Returns the finalizetransaction address, not a separate payment endpoint.
     */
    public String getSubmitPaymentUrl() {
        return getFinalizeTransactionUrl();
    }
}
