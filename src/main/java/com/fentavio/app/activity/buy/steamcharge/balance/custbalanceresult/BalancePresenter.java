package com.fentavio.app.activity.buy.steamcharge.balance.custbalanceresult;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.activity.buy.steamcharge.custbalanceresult.BalanceResultPresenter;
import com.fentavio.app.activity.buy.steamcharge.custbalanceresult.CustBalanceResultView;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.base.callback.SteamLoginPresenter;
import com.fentavio.app.base.login.SteamLoginView;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.steam.entity.SteamAccount;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Steam balance result screen (SteamBalanceResultActivity): the order poll, proxy, trade offer,
 * inventory, market listing and order report steps of the custom balance result presenter
 * (custbalanceresult.BalanceResultPresenter, as CustBalanceResultPresenter uses it), and the Steam
 * sign-in of the stored account with its refresh token (base.callback.SteamLoginPresenter) for the
 * login cookie the order needs, reported to the BalanceResultCallback.
 */
public class BalancePresenter extends BasePresenter {

    private static final String STEP_POLL = "poll", STEP_PROXY = "proxy", STEP_GRANT = "grant", STEP_ACCEPT = "accept",
            STEP_INVENTORY = "inventory", STEP_SELL = "sell", STEP_LISTINGS = "listings", STEP_UPLOAD = "upload",
            STEP_BIND = "bind", STEP_BUY = "buy", STEP_NOTICE = "notice";

    private final BalanceResultCallback view;
    private final BalanceResultPresenter requests;
    private final LoginSteps login;
    /** The step whose answer is awaited: the shared error callback of the requests goes to it. */
    private String step = STEP_POLL;
    /** Whether the sign-in answers loginSteam (true) or reloginSteam. */
    private boolean firstLogin;
    private String communitySecure;

    public BalancePresenter(final BalanceResultCallback view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.requests = new BalanceResultPresenter(new Requests(), provider);
        this.login = new LoginSteps(new LoginCallback(), null);
    }

    private static Map<String, Object> failure(String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("msg", TextUtils.isEmpty(msg) ? "网络异常" : msg);
        return map;
    }

    private static BaseModel<Object> failedModel(String msg) {
        BaseModel<Object> model = new BaseModel<>();
        model.setSuccess(false);
        model.setMessage(msg);
        return model;
    }

    private static void onMain(Runnable runnable) {
        AndroidSchedulers.mainThread().scheduleDirect(runnable);
    }

    /** Polls the order state until it settles; each state goes to onBalanceResult. */
    public void queryOrderResult(String orderId) {
        step = STEP_POLL;
        requests.pollOrderStatus(orderId);
    }

    public void loadNotice(String type) {
        step = STEP_NOTICE;
        requests.loadNotice(type);
    }

    /** The proxy the Steam requests of this order go through; it comes back to onNetworkInfo. */
    public void loadProxy() {
        step = STEP_PROXY;
        requests.loadProxyInfo();
    }

    /** Signs the account in to Steam through the proxy; the login cookie goes to onSellRetry. */
    public void loginSteam(SteamAccount account, String ip, String port) {
        firstLogin = true;
        signIn(account, ip, port);
    }

    /** Signs the account in to Steam again; the login cookie goes to onListingRetry. */
    public void reloginSteam(SteamAccount account, String ip, String port) {
        firstLogin = false;
        signIn(account, ip, port);
    }

    private void signIn(SteamAccount account, String ip, String port) {
        login.useProxy(ip, port);
        String token = account == null ? null : account.getToken();
        if (TextUtils.isEmpty(token)) {
            loginAnswer(failure("Steam登录已失效,请重新登录Steam账号"));
            return;
        }
        login.finalizeLogin(token);
    }

    private void loginAnswer(final Map<String, Object> map) {
        onMain(() -> {
            if (firstLogin) {
                view.onSellRetry(map);
            } else {
                view.onListingRetry(map);
            }
        });
    }

    /** Sends the account's login cookie for the order to the app server. */
    public void uploadCookie(String orderId, String cookie, String steamId, String accessToken) {
        step = STEP_UPLOAD;
        requests.submitTradeRequest(orderId, cookie, steamId, accessToken);
    }

    /** Accepts the grant offer of a GRAN order; the answer goes to onPurchaseResult. */
    public void acceptGrantOffer(SteamAccount account, String offerId) {
        step = STEP_GRANT;
        requests.receiveTradeOffer(CustBalanceResultPresenter.toUserDetail(account), offerId);
    }

    /** Accepts the robot's trade offer; the answer goes to onAcceptOfferResult. */
    public void acceptTradeOffer(SteamAccount account, String offerId) {
        step = STEP_ACCEPT;
        requests.receiveTradeOffer(CustBalanceResultPresenter.toUserDetail(account), offerId);
    }

    /** count items of the account's inventory of appId from lastAssetId; the JSON goes to onInventoryResult. */
    public void loadInventory(String appId, String count, SteamAccount account, String lastAssetId) {
        step = STEP_INVENTORY;
        requests.loadUserInventory(appId, count, CustBalanceResultPresenter.toUserDetail(account), null, null, lastAssetId);
    }

    /** The account's market listings; the JSON goes to onMarketListingsResult. */
    public void loadMyListings(SteamAccount account, Integer start, Integer count) {
        step = STEP_LISTINGS;
        requests.loadMarketListings(CustBalanceResultPresenter.toUserDetail(account), start, count);
    }

    /** Lists the item on the Steam market; the answer goes to onListingResult. */
    public void sellItem(String steamId, String appId, String contextId, String assetId, String amount, BigDecimal price, String sessionId, String cookie) {
        step = STEP_SELL;
        requests.listItemOnMarket(steamId, appId, contextId, assetId, amount, price, sessionId, cookie);
    }

    /** Reports the item's asset id for the order. */
    public void bindAssetId(String orderId, String assetId) {
        step = STEP_BIND;
        requests.queryTradeRecord(orderId, assetId);
    }

    /** Reports the listing for the robot to buy. */
    public void buyListing(String orderId, String listingId, String userPrice, String steamPrice) {
        step = STEP_BUY;
        requests.requestDelivery(orderId, listingId, userPrice, steamPrice);
    }

    /** Answers of the custom balance result requests turned into the screen's callbacks. */
    private class Requests implements CustBalanceResultView {
        @Override
        public void showDialog(String ip, String port, String user, String password) {
            view.onNetworkInfo(ip, port, user, password);
        }

        @Override
        public void showObjectResult(BaseModel<Object> bean) {
            view.onUnlockResult(bean);
        }

        @Override
        public void showMapData(Map<String, Object> resp) {
            view.onListingResult(resp);
        }

        @Override
        public void showBalanceResult(final BaseModel<BalanceResultBean> bean) {
            // The poll reports from its worker thread.
            onMain(() -> view.onBalanceResult(bean));
        }

        @Override
        public void showObjectStatus(BaseModel<Object> bean) {
            view.onBindAssetResult(bean);
        }

        @Override
        public void showMapStatus(final Map<String, Object> bean) {
            onMain(() -> view.onMarketListingsResult(bean));
        }

        @Override
        public void showNoticeResult(BaseModel<NoticeType> bean, String type) {
            view.onNoticeLoaded(bean);
        }

        /** The failure of the step awaited. */
        @Override
        public void showMessage(final String msg) {
            final String awaited = step;
            onMain(() -> {
                switch (awaited) {
                    case STEP_GRANT:
                        view.onPurchaseResult(failure(msg));
                        break;
                    case STEP_ACCEPT:
                        view.onAcceptOfferResult(failure(msg));
                        break;
                    case STEP_INVENTORY:
                        view.onInventoryResult(failure(msg));
                        break;
                    case STEP_SELL:
                        view.onListingResult(failure(msg));
                        break;
                    case STEP_LISTINGS:
                        view.onMarketListingsResult(failure(msg));
                        break;
                    case STEP_UPLOAD:
                        view.onUnlockResult(failedModel(msg));
                        break;
                    case STEP_BIND:
                        view.onBindAssetResult(failedModel(msg));
                        break;
                    case STEP_BUY:
                        view.onCompleteResult(failedModel(msg));
                        break;
                    case STEP_NOTICE:
                        break;
                    default:
                        view.onRequestFailed(msg);
                        break;
                }
            });
        }

        @Override
        public void showParams(Map<String, Object> map) {
        }

        @Override
        public void showSubmitResult(BaseModel<Object> bean) {
            view.onCompleteResult(bean);
        }

        @Override
        public void showSubmitMap(Map<String, Object> data) {
        }

        /** The inventory read (worker thread), as the JSON text the screen parses. */
        @Override
        public void showJson(JSONObject obj) {
            final Map<String, Object> map = new HashMap<>();
            map.put("msg", "请求成功");
            map.put("result", obj == null ? "null" : obj.toJSONString());
            onMain(() -> view.onInventoryResult(map));
        }

        /** Order states the screen follows itself through onBalanceResult. */
        @Override
        public void submitPayment(String cdkUserId, String envUrl, String currency, String goodsId, BigDecimal amount, String payLinkId,
                                  String signature, String remotePassword) {
        }

        @Override
        public void submitOrder(String cdkUserId, String envUrl, String username, String password, String currency, String goodsId,
                                BigDecimal amount, String gameId, String role, String payLinkId) {
        }

        @Override
        public void finishPage() {
        }

        /** The poll gave up on a status that does not move. */
        @Override
        public void showToast(String s) {
            view.onRequestFailed("订单状态长时间未更新(" + s + ")");
        }

        @Override
        public void showLoading() {
            if (view instanceof BaseActivity) {
                onMain(() -> ((BaseActivity) view).showLoading());
            }
        }

        @Override
        public void hideLoading() {
            if (view instanceof BaseActivity) {
                onMain(() -> ((BaseActivity) view).hideLoading());
            }
        }

        @Override
        public void showTipInfo(BaseModel<TipInfoNetModel> bean) {
        }

        /** Answer of accepting a trade offer. */
        @Override
        public void showMapResult(final Map<String, Object> data) {
            final boolean grant = STEP_GRANT.equals(step);
            onMain(() -> {
                if (grant) {
                    view.onPurchaseResult(data);
                } else {
                    view.onAcceptOfferResult(data);
                }
            });
        }
    }

    /** Steam sign-in with the proxy of the order. */
    private static class LoginSteps extends SteamLoginPresenter {
        LoginSteps(SteamLoginView callback, LifecycleProvider<Lifecycle.Event> lifecycle) {
            super(callback, lifecycle);
        }

        void useProxy(String ip, String port) {
            proxyIp = ip;
            proxyPort = port;
            proxyUsername = null;
            proxyUser = null;
            proxyPassword = null;
        }
    }

    /** Sign-in results: the community login cookie is what the order needs. */
    private class LoginCallback implements SteamLoginView {
        @Override
        public void showMessage(String communityCookie, String steamId, String token) {
            LoginPrefs.setSteamId(steamId);
            communitySecure = communityCookie;
        }

        @Override
        public void showMessageWithTitle(String title, String subTitle, String msg, String posTxt) {
        }

        @Override
        public void onWarning(String msg) {
            loginAnswer(failure("Steam登录失败"));
        }

        @Override
        public void showToast(String message) {
        }

        @Override
        public void onFinish(String storeCookie) {
        }

        @Override
        public void clear() {
            loginAnswer(failure("Steam登录已失效,请重新登录Steam账号"));
        }

        @Override
        public void remove(String sessionId) {
            Map<String, Object> map = new HashMap<>();
            map.put("msg", "登录成功");
            map.put("result", "steamLoginSecure=" + communitySecure + ";sessionid=" + sessionId + ";");
            loginAnswer(map);
        }
    }
}
