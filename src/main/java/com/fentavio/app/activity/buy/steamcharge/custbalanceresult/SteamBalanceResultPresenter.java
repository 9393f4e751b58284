package com.fentavio.app.activity.buy.steamcharge.custbalanceresult;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Steam balance result screen of this package: the order poll, proxy and Steam market steps of
 * BalanceResultPresenter, reported to a CustBalanceResultCallback under the names that screen
 * handles them by.
 */
public class SteamBalanceResultPresenter extends BasePresenter {

    private final BalanceResultPresenter requests;

    public SteamBalanceResultPresenter(final CustBalanceResultCallback view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        requests = new BalanceResultPresenter(new CustBalanceResultView() {
            @Override
            public void showDialog(String ip, String port, String username, String password) {
                view.showDialog(ip, port, username, password);
            }

            @Override
            public void showObjectResult(BaseModel<Object> bean) {
                view.showObjectResult(bean);
            }

            @Override
            public void showMapData(Map<String, Object> resp) {
                // Answer to listing the item.
                view.showFormMap(resp);
            }

            @Override
            public void showBalanceResult(BaseModel<BalanceResultBean> bean) {
                view.showBalanceResult(bean);
            }

            @Override
            public void showObjectStatus(BaseModel<Object> bean) {
                view.showObjectStatus(bean);
            }

            @Override
            public void showMapStatus(Map<String, Object> bean) {
                // The user's market listings.
                view.showDetailMap(bean);
            }

            @Override
            public void showNoticeResult(BaseModel<NoticeType> bean, String type) {
                view.showNoticeResult(bean);
            }

            @Override
            public void showMessage(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void showParams(Map<String, Object> map) {
                // The user's trade offer URL.
                view.showMapData(map);
            }

            @Override
            public void showSubmitResult(BaseModel<Object> bean) {
                view.showSubmitResult(bean);
            }

            @Override
            public void showSubmitMap(Map<String, Object> data) {
                view.showSubmitMap(data);
            }

            @Override
            public void showJson(JSONObject obj) {
                // The inventory page, as the "result" text the screen parses.
                Map<String, Object> map = new HashMap<>();
                map.put("result", obj == null ? "null" : obj.toJSONString());
                view.showSubmitMap(map);
            }

            public void submitPayment(String tradeOfferId, String appId, String contextId, String classId, BigDecimal price,
                                      String marketName, String type, String holdTime) {
            }

            public void submitOrder(String appId, String contextId, String classId, String assetId, String listingId,
                                    String marketName, BigDecimal price, String invUrl, String type, String holdTime) {
            }

            @Override
            public void finishPage() {
            }

            @Override
            public void showToast(String s) {
            }

            @Override
            public void showLoading() {
                if (view instanceof BaseActivity) {
                    ((BaseActivity) view).showLoading();
                }
            }

            @Override
            public void hideLoading() {
                if (view instanceof BaseActivity) {
                    ((BaseActivity) view).hideLoading();
                }
            }

            @Override
            public void showTipInfo(BaseModel<TipInfoNetModel> bean) {
            }

            @Override
            public void showMapResult(Map<String, Object> data) {
                // Answer to accepting the trade offer.
                view.showMapStatus(data);
            }
        }, provider);
    }

    /** Polls the order state until it settles. */
    public void pollBalanceResult(String orderId) {
        requests.pollOrderStatus(orderId);
    }

    public void loadNotice(String type) {
        requests.loadNotice(type);
    }

    /** The proxy the Steam requests of this order go through. */
    public void loadProxyIp() {
        requests.loadProxyInfo();
    }

    /** The user's trade offer URL (through the proxy ip:port). */
    public void fetchTradeQuote(SteamUserDetail account, String ip, String port) {
        requests.setProxyAddress(ip, port);
        requests.requestTradeOfferUrl(account);
    }

    /** The user's trade offer URL read from the privacy page (through the proxy ip:port). */
    public void fetchTradeAccessUrl(SteamUserDetail account, String ip, String port) {
        requests.setProxyAddress(ip, port);
        requests.scrapeTradeOfferUrl(account);
    }

    /** Sends the user's trade offer URL for the order to the server. */
    public void submitCharge(String orderId, String tradeUrl, String steamId, String username) {
        requests.submitTradeRequest(orderId, tradeUrl, steamId, username);
    }

    public void acceptTradeOffer(SteamUserDetail account, String offerId) {
        requests.receiveTradeOffer(account, offerId);
    }

    public void declineTradeOffer(SteamUserDetail account, String offerId) {
        requests.declineTradeOffer(account, offerId);
    }

    /** One page of the inventory of the game appId, from the asset startAssetId on. */
    public void loadInventory(String appId, String count, SteamUserDetail account, String startAssetId) {
        requests.loadUserInventory(appId, count, account, Config.EMPTY, Config.EMPTY, startAssetId);
    }

    public void loadMyListings(SteamUserDetail account, Integer start, Integer count) {
        requests.loadMarketListings(account, start, count);
    }

    /** Lists the item on the Steam market. */
    public void listItemOnMarket(String steamId, String appId, String contextId, String assetId, String amount, BigDecimal price, String sessionId, String cookie) {
        requests.listItemOnMarket(steamId, appId, contextId, assetId, amount, price, sessionId, cookie);
    }

    /** Reports the item's asset id for the order. */
    public void loadBalanceDetail(String orderId, String assetId) {
        requests.queryTradeRecord(orderId, assetId);
    }

    /** Reports the listing for the robot to buy. */
    public void cancelCharge(String orderId, String listingId, String userPrice, String steamPrice) {
        requests.requestDelivery(orderId, listingId, userPrice, steamPrice);
    }
}
