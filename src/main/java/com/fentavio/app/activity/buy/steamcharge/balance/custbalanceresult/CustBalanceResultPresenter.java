package com.fentavio.app.activity.buy.steamcharge.balance.custbalanceresult;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.activity.buy.steamcharge.custbalanceresult.BalanceResultPresenter;
import com.fentavio.app.activity.buy.steamcharge.custbalanceresult.CustBalanceResultView;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.steam.entity.SteamAccount;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Custom balance result screen of this version: the order poll, proxy and Steam market steps of
 * the custom balance result presenter (custbalanceresult.BalanceResultPresenter, used by the other
 * version of this screen), for a stored SteamAccount, reported to a BalanceResultView.
 */
public class CustBalanceResultPresenter extends BasePresenter {

    /** Offset between a 64-bit Steam id and the account id used as trade "partner". */
    private static final long STEAM_ID_BASE = 76561197960265728L;

    private final BalanceResultPresenter requests;

    public CustBalanceResultPresenter(final BalanceResultView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        requests = new BalanceResultPresenter(new CustBalanceResultView() {
            @Override
            public void showDialog(String ip, String port, String username, String password) {
                view.onServerInfo(ip, port, username, password);
            }

            @Override
            public void showObjectResult(BaseModel<Object> bean) {
                view.onTradeUrlResult(bean);
            }

            @Override
            public void showMapData(Map<String, Object> resp) {
                view.onListingResult(resp);
            }

            @Override
            public void showBalanceResult(BaseModel<BalanceResultBean> bean) {
                view.onBalanceResult(bean);
            }

            @Override
            public void showObjectStatus(BaseModel<Object> bean) {
                view.onBuyResult(bean);
            }

            @Override
            public void showMapStatus(Map<String, Object> bean) {
                view.onListingList(bean);
            }

            @Override
            public void showNoticeResult(BaseModel<NoticeType> bean, String type) {
                view.handleNotice(bean, type);
            }

            @Override
            public void showMessage(String msg) {
                view.showError(msg);
            }

            @Override
            public void showParams(Map<String, Object> map) {
                view.onSubmitResult(map);
            }

            @Override
            public void showSubmitResult(BaseModel<Object> bean) {
                view.onUploadResult(bean);
            }

            @Override
            public void showSubmitMap(Map<String, Object> data) {
                view.onRefresh();
            }

            @Override
            public void showJson(JSONObject obj) {
                view.onInventoryLoaded(obj);
            }

            public void submitPayment(String tradeOfferId, String appId, String contextId, String classId, BigDecimal price,
                                      String marketName, String type, String holdTime) {
                view.onOfferInfo(tradeOfferId, appId, contextId, classId, price, marketName);
            }

            public void submitOrder(String appId, String contextId, String classId, String assetId, String listingId,
                                    String marketName, BigDecimal price, String invUrl, String type, String holdTime) {
                view.onTradeInfo(appId, contextId, classId, assetId, listingId, marketName, price, invUrl);
            }

            @Override
            public void finishPage() {
                view.showDefaultDialog();
            }

            @Override
            public void showToast(String s) {
                view.onGoErrorStatus(s);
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
                view.showTip(bean);
            }

            @Override
            public void showMapResult(Map<String, Object> data) {
                view.onSellResult(data);
            }
        }, provider);
    }

    /** The Steam session of a stored account, in the form the Steam steps take. */
    public static SteamUserDetail toUserDetail(SteamAccount account) {
        SteamUserDetail detail = new SteamUserDetail();
        if (account == null) {
            return detail;
        }
        String communityCookie = TextUtils.isEmpty(account.getCookies()) ? account.getCookie() : account.getCookies();
        detail.setSteamId(account.getSteamId());
        detail.setSessionid(account.getSessionId());
        detail.setCookie(communityCookie);
        detail.setCommunityCookie(communityCookie);
        detail.setStoreCookie(account.getLoginCookie());
        detail.setUsername(account.getAccountName());
        try {
            detail.setPartner(String.valueOf(Long.parseLong(account.getSteamId()) - STEAM_ID_BASE));
        } catch (Exception e) {
            detail.setPartner(null);
        }
        return detail;
    }

    /** Polls the order state until it settles. */
    public void queryOrderStatus(String orderId) {
        requests.pollOrderStatus(orderId);
    }

    public void loadTipInfo(String type) {
        requests.loadTipInfo(type);
    }

    public void loadNotice(String type) {
        requests.loadNotice(type);
    }

    /** The proxy the Steam requests of this order go through. */
    public void loadServerInfo() {
        requests.loadProxyInfo();
    }

    public void connectServer(String ip, String port) {
        requests.setProxyAddress(ip, port);
    }

    /** The user's trade offer URL. */
    public void loadTradeOffers(SteamAccount account) {
        requests.requestTradeOfferUrl(toUserDetail(account));
    }

    /** Sends the user's trade offer URL for the order to the server. */
    public void sendTradeUrl(String orderId, String tradeUrl, String steamId, String accountName) {
        requests.submitTradeRequest(orderId, tradeUrl, steamId, accountName);
    }

    public void acceptTradeOffer(SteamAccount account, String offerId) {
        requests.receiveTradeOffer(toUserDetail(account), offerId);
    }

    /**
     * The pending robot offer of an order that leaves the automatic flow (GRAN type or status
     * "33"): the same step the other version of this screen takes at that point, the offer is
     * declined on Steam and the order goes on by hand.
     */
    public void acceptGrantOffer(SteamAccount account, String offerId) {
        requests.declineTradeOffer(toUserDetail(account), offerId);
    }

    public void loadInventory(String appId, String contextId, SteamAccount account, String marketHashName, String classId, String lastAssetId) {
        requests.loadUserInventory(appId, contextId, toUserDetail(account), marketHashName, classId, lastAssetId);
    }

    public void loadMyListings(SteamAccount account, Integer start, Integer count) {
        requests.loadMarketListings(toUserDetail(account), start, count);
    }

    /** Lists the item on the Steam market. */
    public void sellItem(String steamId, String appId, String contextId, String assetId, String amount, BigDecimal price, String sessionId, String cookie) {
        requests.listItemOnMarket(steamId, appId, contextId, assetId, amount, price, sessionId, cookie);
    }

    /** Reports the item's asset id for the order. */
    public void submitAssetId(String orderId, String assetId) {
        requests.queryTradeRecord(orderId, assetId);
    }

    /** Reports the listing for the robot to buy. */
    public void submitListing(String orderId, String listingId, String userPrice, String steamPrice) {
        requests.requestDelivery(orderId, listingId, userPrice, steamPrice);
    }
}
