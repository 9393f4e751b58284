package com.fentavio.app.activity.buy.steamcharge.steamlogin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.steambot.OkHttpUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseKeys;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.entity.SteamAccount;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.jsoup.Jsoup;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Presenter of the Steam balance result screen of the Steam-client login: the order's state, the
 * notice and the currency rates from the app server, the order's steps reported to it, and the Steam
 * steps done with the stored account's session (region, market, inventory privacy, trade URL, trade
 * offer, inventory, market listing). Steam answers reach the view as a map with "result" when the
 * step gave something, else with "msg".
 */
public class BalancePresenter extends BasePresenter {

    /** Offset between a 64-bit Steam id and the account id Steam uses as trade "partner". */
    private static final long STEAM_ID_BASE = 76561197960265728L;

    private final BalanceResultView view;
    private final ApiManager api = ApiManager.getInstance();
    private final SteamUrls urls = SteamUrls.getInstance();
    private final LogUtil log = LogUtil.getInstance();

    private interface Answer<T> {
        void to(BaseModel<T> model);
    }

    private interface Parse {
        String result(Response response, String body) throws Exception;
    }

    private interface Reply {
        void to(Map<String, Object> data);
    }

    public BalancePresenter(BalanceResultView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
    }

    /** The order's state; it goes to onBalanceResult. */
    public void queryOrder(String orderId) {
        server(api.getBalanceResult(orderId), view::onBalanceResult);
    }

    /** The notice of the type (the service contact, "qq*group key"); it goes to onNoticeResult. */
    public void requestNotice(String type) {
        server(api.getNoticeType(type), view::onNoticeResult);
    }

    /** The currency rates per area; they go to onListingPriceResult. */
    public void queryCurrencyRates() {
        server(api.getCurrencies(), view::onListingPriceResult);
    }

    /** Reports the account's trade URL for the order; the answer goes to onConfirmResult. */
    public void submitTradeOffer(String orderId, String tradeUrl, String sessionId, String token) {
        server(api.notifyTradeUrl(orderId, tradeUrl, sessionId, token), view::onConfirmResult);
    }

    /** Reports the listed item's asset id for the order; the answer goes to onOfferConfirmResult. */
    public void submitListing(String orderId, String assetId) {
        server(api.notifyListing(orderId, assetId), view::onOfferConfirmResult);
    }

    /** Reports the market listing for the robot to buy; the answer goes to onTradeSucceeded. */
    public void submitListingId(String orderId, String listingId) {
        server(api.getObjectPair(orderId, listingId), view::onTradeSucceeded);
    }

    /** The country of the stored account with this Steam id, from its store account page; to onAccountRegionResult. */
    public void queryAccountRegion(String steamId) {
        SteamAccount account = accountOf(steamId);
        steam("https://store.steampowered.com/account/?l=schinese", null,
                cookie(account == null ? null : account.getLoginCookie()), "获取账号地区异常",
                (response, body) -> Jsoup.parse(body).select("div.country_settings span.account_data_field").text(),
                view::onAccountRegionResult);
    }

    /** The account's webTradeEligibility cookie from the market check; to onMarketStatusResult. */
    public void checkMarketStatus(SteamAccount account) {
        steam("https://steamcommunity.com/market/eligibilitycheck/?goto=%2Fmarket%2F", null,
                cookie(account.getCookies()), "检查市场失败", (response, body) -> {
                    for (String setCookie : response.headers("Set-Cookie")) {
                        if (setCookie.startsWith("webTradeEligibility=")) {
                            int end = setCookie.indexOf(';');
                            return end < 0 ? setCookie : setCookie.substring(0, end);
                        }
                    }
                    return null;
                }, view::onMarketStatusResult);
    }

    /** The profile's privacy settings (JSON with Privacy.PrivacySettings); to onInventoryResult. */
    public void queryInventoryPrivacy(SteamAccount account) {
        steam("https://steamcommunity.com/profiles/" + account.getSteamId() + "/edit/settings?l=schinese", null,
                cookie(account.getCookies()), "查看库存隐私失败",
                (response, body) -> Jsoup.parse(body).select("#profile_edit_config").attr("data-profile-edit"),
                view::onInventoryResult);
    }

    /** Makes the profile and inventory public; Steam's answer goes to onPostListingResult. */
    public void openInventoryPrivacy(SteamAccount account) {
        Map<String, String> privacy = new HashMap<>();
        privacy.put("PrivacyProfile", "3");
        privacy.put("PrivacyInventory", "3");
        privacy.put("PrivacyInventoryGifts", "1");
        privacy.put("PrivacyOwnedGames", "3");
        privacy.put("PrivacyPlaytime", "3");
        privacy.put("PrivacyFriendsList", "3");
        Map<String, Object> form = new HashMap<>();
        form.put("sessionid", account.getSessionId());
        form.put("Privacy", JSON.toJSONString(privacy));
        form.put("eCommentPermission", "0");
        steam(urls.getPrivacyUrl(account.getSteamId()), form, cookie(account.getCookies()), "开启库存隐私失败",
                (response, body) -> body, view::onPostListingResult);
    }

    /** The account's trade URL, read from its trade offer privacy page; to onOfferSent. */
    public void sendTradeOffer(SteamAccount account) {
        steam(urls.getTradeOfferPrivacyUrl(account.getSteamId()), null, cookie(account.getCookies()), "获取交易链接失败",
                (response, body) -> Jsoup.parse(body).select("#trade_offer_access_url").val(), view::onOfferSent);
    }

    /** A new trade URL made for the account (Steam answers the token in quotes); to onItemSendResult. */
    public void resendTradeOffer(final SteamAccount account) {
        Map<String, Object> form = new HashMap<>();
        form.put("sessionid", account.getSessionId());
        steam(urls.getNewTradeUrl(account.getSteamId()), form, cookie(account.getCookies()), "发送道具失败",
                (response, body) -> {
                    String token = body.trim().replace("\"", "");
                    return TextUtils.isEmpty(token) ? null
                            : "https://steamcommunity.com/tradeoffer/new/?partner=" + partner(account) + "&token=" + token;
                }, view::onItemSendResult);
    }

    /** Accepts the robot's trade offer; Steam's answer goes to onItemAcceptResult. */
    public void acceptTradeOffer(SteamAccount account, String tradeOfferId) {
        accept(account, tradeOfferId, "接收道具失败", view::onItemAcceptResult);
    }

    /** Accepts the trade offer of a GRAN order; Steam's answer goes to onPurchaseResult. */
    public void requestPurchase(SteamAccount account, String tradeOfferId) {
        accept(account, tradeOfferId, "购买失败", view::onPurchaseResult);
    }

    private void accept(SteamAccount account, String tradeOfferId, String failMsg, Reply reply) {
        Map<String, Object> form = new HashMap<>();
        form.put("sessionid", account.getSessionId());
        form.put("serverid", "1");
        form.put("tradeofferid", tradeOfferId);
        form.put("partner", partner(account));
        form.put("captcha", "");
        Map<String, String> headers = cookie(account.getCookies());
        headers.put("Referer", "https://steamcommunity.com/tradeoffer/" + tradeOfferId + "/");
        steam(urls.getAcceptOfferUrl(tradeOfferId), form, headers, failMsg, (response, body) -> body, reply);
    }

    /** count items of the account's inventory of appId from startAssetId; the JSON goes to onInventoryFetchResult. */
    public void fetchInventory(String appId, String count, SteamAccount account, String startAssetId) {
        steam(urls.getInventoryUrl(account.getSteamId(), appId, count, startAssetId), null, cookie(account.getCookies()),
                "获取库存错误！", (response, body) -> body, view::onInventoryFetchResult);
    }

    /** Lists the asset on the Steam market at price (in cents); Steam's answer goes to onListingResult. */
    public void sellItem(String sessionId, String appId, String contextId, String assetId, String amount, BigDecimal price,
                         String cookies, String steamId) {
        Map<String, Object> form = new HashMap<>();
        form.put("sessionid", sessionId);
        form.put("appid", appId);
        form.put("contextid", contextId);
        form.put("assetid", assetId);
        form.put("amount", amount);
        form.put("price", price.toPlainString());
        Map<String, String> headers = cookie(cookies);
        headers.put("Referer", "https://steamcommunity.com/profiles/" + steamId + "/inventory/");
        steam("https://steamcommunity.com/market/sellitem/", form, headers, "上架道具失败！", (response, body) -> body,
                view::onListingResult);
    }

    /** The account's market listings (results_html and assets); the JSON goes to onCancelListingResult. */
    public void fetchMarketListings(SteamAccount account) {
        steam("https://steamcommunity.com/market/mylistings/render/?query=&start=0&count=100", null,
                cookie(account.getCookies()), "获取市场道具失败", (response, body) -> body, view::onCancelListingResult);
    }

    private <T> void server(Observable<com.fentavio.app.entity.base.BaseModel<T>> request, final Answer<T> answer) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<com.fentavio.app.entity.base.BaseModel<T>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<com.fentavio.app.entity.base.BaseModel<T>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<T> model) {
                        BaseModel<T> answerModel = new BaseModel<>();
                        answerModel.setCode(model.getCode());
                        answerModel.setMessage(model.getMessage());
                        answerModel.setResult(model.getResult());
                        answerModel.setSuccess(model.isSuccess());
                        answer.to(answerModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel t) {
                    }
                });
    }

    private void steam(final String url, final Map<String, Object> form, final Map<String, String> headers, final String failMsg,
                       final Parse parse, final Reply reply) {
        Observable.create((ObservableOnSubscribe<Map<String, Object>>) emitter -> {
            Callback callback = new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    log.e("Steam " + url + " onFailure: " + e.getMessage());
                    emitter.onNext(answer(null, failMsg));
                    emitter.onComplete();
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    String result = null;
                    try (ResponseBody body = response.body()) {
                        if (response.isSuccessful()) {
                            result = parse.result(response, body == null ? "" : body.string());
                        }
                    } catch (Exception e) {
                        log.e("Steam " + url + ": " + e.getMessage());
                    }
                    emitter.onNext(answer(result, failMsg));
                    emitter.onComplete();
                }
            };
            if (form == null) {
                OkHttpUtil.getInstance().get(url, headers, callback);
            } else {
                OkHttpUtil.getInstance().post(url, form, headers, callback);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<Map<String, Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(reply::to, e -> view.onError(failMsg));
    }

    private static Map<String, Object> answer(String result, String failMsg) {
        Map<String, Object> data = new HashMap<>();
        if (TextUtils.isEmpty(result)) {
            data.put("msg", failMsg);
        } else {
            data.put("result", result);
            data.put("msg", "");
        }
        return data;
    }

    private static Map<String, String> cookie(String cookie) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", cookie == null ? "" : cookie);
        return headers;
    }

    private static String partner(SteamAccount account) {
        try {
            return String.valueOf(Long.parseLong(account.getSteamId()) - STEAM_ID_BASE);
        } catch (Exception e) {
            return "";
        }
    }

    /** The stored login of this user with the Steam id, or null. */
    private static SteamAccount accountOf(String steamId) {
        List<SteamLoginBean> logins = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                .query(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.SteamId.eq(steamId));
        return logins.isEmpty() ? null : DatabaseKeys.findAccount(logins.get(0).getAccountName());
    }
}
