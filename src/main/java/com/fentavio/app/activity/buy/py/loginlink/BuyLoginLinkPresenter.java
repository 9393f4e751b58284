/*
 * Drives the Steam side of a purchase for a signed-in Steam account and reports every outcome to a
 * LoginLinkView. It picks or restores a stored account, then calls Steam through OkHttpVpnUtil
 * using the proxy settings copied in applyProxyConfig, and calls the app backend through
 * ApiManager and SteamApi. The five direct Steam calls (region, privacy, friend invite, web API
 * token, owned games) share one shape: one request packs its outcome into a map with msg, status,
 * success and an optional result. A flatMap then turns a result, or a 503 (for some calls also a
 * 403), into a terminating error, and repeat(3) reruns the request otherwise. Those chains share
 * the retryCount field, and every subscription is bound to ON_DESTROY of the given lifecycle
 * provider.
 */
package com.fentavio.app.activity.buy.py.loginlink;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.base.callback.SteamLoginPresenter;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.SendUrlBean;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.steam.utils.SteamIdUtils;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Adds purchase-specific Steam requests on top of SteamLoginPresenter. The superclass supplies
 * finalizeLogin and the proxyIp, proxyPort, proxyUsername and proxyPassword fields that
 * applyProxyConfig copies into this class.
 */
public class BuyLoginLinkPresenter extends SteamLoginPresenter {

    /**
     * Subscriber callbacks reach this view on the main thread. The flatMap steps, however, call it
     * directly from whatever thread delivered the response, because they run before observeOn
     * applies.
     */
    private LoginLinkView view;
    /**
     * Proxy settings passed to every OkHttpVpnUtil call. applyProxyConfig fills them,
     * clearSessionData resets them, and each chain checks the host before it allows a retry.
     */
    private String proxyHost, proxyPort3, proxyUser, proxyPassword3;
    
    /**
     * Backend client built on the Config.PY_API_URL_TWO base; only uploadLog uses it.
     */
    private SteamApi pyApiService;

    /**
     * Supplies the per-account privacy endpoint URL that enablePrivacySettings posts to.
     */
    private SteamUrls steamBotService;
    private LogUtil log = LogUtil.getInstance();
    /**
     * Backend client for send URLs, buyer binding info and game details.
     */
    private ApiManager steamApiService;
    /**
     * The same provider is handed to the superclass. Every chain here is composed with
     * bindUntilEvent(ON_DESTROY), so it is disposed when the owning screen is destroyed.
     */
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider3;
    boolean active = false;
    /**
     * Counts the passes of whichever repeat(3) chain is running. Each flatMap increments it, the
     * result and error paths reset it to 0, and onNext treats a value of 3 as retries exhausted.
     * There is one field for all five Steam chains, so chains running at the same time add to each
     * other's count.
     */
    private int retryCount = 0;
    private int attemptCount = 0;
    private Map<String, Map<String, String>> headerCache = new HashMap<>();
    /**
     * Stored accounts of the current app user, as last loaded by showDefaultAccount; starts as an
     * empty list.
     */
    private List<SteamLoginBean> steamAccounts = new ArrayList<>();
    /**
     * Set once the owned-games scan has reported an outcome, so the checks after the loop do not
     * report a second one. It is cleared at the start of each showGameDetailAndCheck.
     */
    private boolean alreadyOwned = false;
    /**
     * Order area code such as cn, ars, ru, tl or ua. showDefaultAccount and loginWithSavedToken
     * set it, and fetchAccountRegion compares it with the country shown on the account page.
     */
    private String buyArea;
    /**
     * Each dialog is built on first use and reused afterwards, so it stays tied to the Activity it
     * was first built with.
     */
    private LayoutDialog vpnConfirmDialog,payVerifyDialog;
    /**
     * Steam id of the default account that showDefaultAccount last showed.
     */
    private String steamId3;
    /**
     * Last token parsed by fetchWebApiToken; the same value is passed to view.showStatus.
     */
    private String webApiToken;

    /**
     * Wires the view to the singleton clients. The proxy fields stay null until applyProxyConfig
     * or clearSessionData runs, and TextUtils.isEmpty treats a null host as empty, so a chain
     * started before that stops at its first result-less pass.
     */
    public BuyLoginLinkPresenter(LoginLinkView view, ResultCallback resultCallback, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        super(resultCallback, lifecycleProvider);
        this.lifecycleProvider3 = lifecycleProvider;
        this.view = view;
        this.steamBotService = SteamUrls.getInstance();
        this.steamApiService = ApiManager.getInstance();
        this.pyApiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Loads the stored accounts of the current app user and shows the first one. The query filters
     * only on PyId, so buyArea merely decides whether the query runs at all.
     */
    public void showDefaultAccount(String buyArea) {
        this.buyArea = buyArea;
        //获取Steam账号列表
        if (!TextUtils.isEmpty(buyArea)) {
            // Rows are ordered by FlagTwo descending. An empty buyArea skips the query and leaves
            // steamAccounts as it was, which is empty on first use.
            steamAccounts = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().queryOrderBy("desc", SteamLoginBeanDao.Properties.FlagTwo, SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()));
        }
        log.i("购买地区："+buyArea+"  默认列表："+steamAccounts.size());
        // fetchAccountRegion stores System.currentTimeMillis() as text in FlagTwo after a region
        // match, so under the descending order the most recently matched account is normally row
        // 0.
        if (steamAccounts.size() > 0) {
            String accountName = steamAccounts.get(0).getAccountName();
            this.steamId3 = steamAccounts.get(0).getSteamId();
            view.showLoginInfo(accountName, steamId3);
        } else {
            // With no stored account, the view only drops its loading state.
            view.hideLoading4();
        }
    }

    /**
     * Asks the backend for the send URL for this trade token, area and account. A model delivered
     * to onNext is shown as-is, a model routed to onNetNext has its message toasted, and a
     * transport error shows the generic network-error string.
     */
    public void requestSendUrl(String token, String tradeToken, String steamId, String accountId) {
        steamApiService.getSendUrl(token, tradeToken, Config.getAreaName(), steamId, accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider3.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object value) {
                        // The cast is unchecked; the response body is taken to carry a
                        // SendUrlBean.
                        handleSendUrl((BaseModel<SendUrlBean>) value);
                    }

                    public void handleSendUrl(@NonNull BaseModel<SendUrlBean> value) {
                        view.showSendUrl(value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showToast(value.getMessage());
                    }
                });
    }

    /**
     * The click listener is reinstalled on every call, so the action passed on the latest call
     * decides what the button does.
     */
    public void showVpnConfirmDialog(Activity activity, String action) {
        if (vpnConfirmDialog == null)
            vpnConfirmDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        vpnConfirmDialog.setCanceledOnTouchOutside(false);
        vpnConfirmDialog.show();
        // 页面初始化控件等
        LinearLayout ok = vpnConfirmDialog.findViewById(R.id.ok);
        ok.setOnClickListener(view -> onVpnConfirmClick(action,view));

    }

    /**
     * The View parameter shadows the view field, which is why the field is reached through
     * this.view below.
     */
    private void onVpnConfirmClick(String action, View view) {
        // Quick repeated taps are dropped, so a double tap cannot run the action twice.
        if (Util.isFastDoubleClick()) {
            return;
        }
        vpnConfirmDialog.dismiss();
        // goLoginSteam sends the view to its re-login loading state. Any other action treats the
        // previous account as logged in and closes the page.
        if(action.equals("goLoginSteam")){//重新登录账号
            this.view.showLoading5();
        }else{//用上次的账号
            this.view.onLoginSuccess();
            this.view.closePage();
        }
    }

    /**
     * Restores a saved login for the named account of the current app user. No matching row does
     * nothing, and a failed decrypt is only printed, leaving the view unchanged.
     */
    public void loginWithSavedToken(String name, String area) {
        this.buyArea = area;
        // Rows are matched by both app user and account name; only the first match is used.
        List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().query(
                SteamLoginBeanDao.Properties.PyId.eq
                        (Config.getUserId()),SteamLoginBeanDao.Properties.AccountName.eq(name));
        if(list.size() > 0){
            try {
                // The stored refresh token is AES-encrypted with SteamSessionHelper.aesKey and
                // must be decrypted before use.
                String refreshToken = AESUtils.aesDecrypt(list.get(0).getRefreshToken(),SteamSessionHelper.aesKey);
                String steamId = list.get(0).getSteamId();
                // exp is compared in seconds, with the current time divided by 1000 to match.
                // Example: exp 1700000100 against a current time of 1700000000000 gives
                // 1700000000, so the token is still valid. An expired token falls through to the
                // re-login state.
                if(list.get(0).getExp() > (TimerUtil.getCurrentTime()/1000)){//令牌未过期
                    Config.setLastSteamName(list.get(0).getAccountName());
                    // The view receives the decrypted token before finalizeLogin runs with the
                    // same value.
                    view.showUserBinding(steamId,refreshToken);
                    finalizeLogin(refreshToken);
                }else{
                    view.showLoading5();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets the superclass resolve its proxy fields first, then copies them into the fields every
     * request in this class reads.
     */
    @Override
    public void applyProxyConfig() {
        super.applyProxyConfig();
        this.proxyHost = proxyIp;
        this.proxyPort3 = proxyPort;
        this.proxyUser = proxyUsername;
        this.proxyPassword3 = proxyPassword;
    }

    /**
     * Resets all four proxy fields to Config.EMPTY. The chains test the host with
     * TextUtils.isEmpty before deciding to retry.
     */
    public void clearSessionData() {
        this.proxyHost = Config.EMPTY;
        this.proxyPort3 = Config.EMPTY;
        this.proxyUser = Config.EMPTY;
        this.proxyPassword3 = Config.EMPTY;
    }

    //获取当前账号的地区和价格
    public void fetchAccountRegion() {
        // Reads the store account page through the proxy and scrapes a country and a price from
        // it. The country is checked against buyArea, and on a match the stored account is tagged
        // with that area. Each callback emits one map and completes, which is what lets repeat(3)
        // resubscribe and send a fresh request.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // The store login cookie from LoginPrefs comes first, followed by a fixed
                // webTradeEligibility cookie; fixed Host, Referer and desktop User-Agent headers
                // go with it.
                headers.put("Cookie", LoginPrefs.getLoginSecureStore() +
                        "webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                headers.put("Host", "store.steampowered.com");
                headers.put("Referer", "https://store.steampowered.com/account/languagepreferences");
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                Map<String, Object> map2 = new HashMap<>();

                // The l=schinese query asks for the page in Simplified Chinese, which is why the
                // country names matched in the flatMap are Chinese.
                OkHttpVpnUtil.getInstance().get("https://store.steampowered.com/account/?l=schinese", headers,
                        proxyHost, proxyPort3, proxyUser, proxyPassword3, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                log.e("获取当前账号地区 onFailure:" + e.getMessage());
                                map2.put("msg", "获取地区异常!");
                                map2.put("status", "203");
                                map2.put("success", false);
                                // A transport failure emits a status-203 map without a result, so
                                // the flatMap may retry it.
                                emitter.onNext(map2);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                log.e("获取当前账号地区 onResponse: " + response.code() + "/" + response.message());
                                // The body is read once here. A 503 or 403 is reported before the
                                // body is inspected.
                                String body = response.body().string();
                                int status = response.code();
                                // 503 and 403 get their own status strings so the flatMap can end
                                // the chain with a matching error instead of retrying.
                                if (status == 503) {
                                    map2.put("msg", "获取地区失败! Service Unavailable");
                                    map2.put("status", "503");
                                    map2.put("success", false);
                                    emitter.onNext(map2);
                                    emitter.onComplete();
                                    return;
                                } else if (status == 403) {
                                    map2.put("msg", "获取地区失败! Forbidden");
                                    map2.put("status", "403");
                                    map2.put("success", false);
                                    emitter.onNext(map2);
                                    emitter.onComplete();
                                    return;
                                }
                                if (status == 200) {
                                    // The literal text null is treated the same as an empty body.
                                    if (TextUtils.isEmpty(body) || "null".equals(body)) {
                                        map2.put("msg", "获取地区失败!");
                                        map2.put("status", "203");
                                        map2.put("success", false);

                                    } else {
                                        Document doc = Jsoup.parse(body);
                                        // Both branches run the same extraction; the wallet block
                                        // only changes the log line.
                                        if (doc.select("div[id=header_wallet_ctn]").isEmpty()) { //查询不到余额信息
                                            log.i("查询余额为空,继续查询地区");
                                            // The country comes from span.account_data_field
                                            // inside div.country_settings. If that text is empty,
                                            // the pass counts as failed and may be retried.
                                            String country = doc.select("div[class=country_settings]").select("p").select("span[class=account_data_field]").text();
                                            String price = doc.select("div[class=accountData price]").text();
                                            if (TextUtils.isEmpty(country)) {
                                                map2.put("msg", "获取地区异常!");
                                                map2.put("status", "203");
                                                map2.put("success", false);
                                            } else {
                                                map2.put("msg", "请求成功");
                                                map2.put("status", "200");
                                                // Country and price are joined with --- so one
                                                // string can travel in the map; the flatMap splits
                                                // them again.
                                                map2.put("result", country + "---" + price);
                                                map2.put("success", true);
                                            }
                                        } else { //有余额信息
                                            log.i("查询存在余额,继续查询地区");
                                            String country = doc.select("div[class=country_settings]").select("p").select("span[class=account_data_field]").text();
                                            String price = doc.select("div[class=accountData price]").text();
                                            if (TextUtils.isEmpty(country)) {
                                                map2.put("msg", "获取地区异常!");
                                                map2.put("status", "203");
                                                map2.put("success", false);
                                            } else {
                                                map2.put("msg", "请求成功");
                                                map2.put("status", "200");
                                                map2.put("result", country + "---" + price);
                                                map2.put("success", true);
                                            }
                                        }
                                    }
                                } else {//其它失败情况
                                    if (TextUtils.isEmpty(body) || "null".equals(body)) {
                                        map2.put("msg", "获取地区失败!");
                                        map2.put("status", "203");
                                        map2.put("success", false);
                                    }
                                    // An empty body does not contain either marker, so this check
                                    // never overwrites the empty-body message.
                                    if (body.contains("<!DOCTYPE html>") || body.contains("<HTML><HEAD>")) {
                                        map2.put("msg", "返回Html网页");
                                        map2.put("status", "203");
                                        map2.put("success", false);
                                    }
                                }
                                emitter.onNext(map2);
                                emitter.onComplete();
                            }
                        });

            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                log.e("获取当前账号地区flatMap:" + map + " 购买区:" + buyArea);
                // Counts the pass, then ends the chain on a result, a 503, a 403, or a missing
                // proxy host. Only a result-less pass with a proxy re-emits the map for repeat(3)
                // to retry.
                retryCount++;
                if (map.containsKey("result") && map.get("result") != null) {
                    // Limit -1 keeps trailing empty parts. A result of 中国--- therefore splits into
                    // 中国 and an empty price, so txt[1] always exists.
                    String[] txt = ((String) map.get("result")).split("---", -1);
                    String country = txt[0];
                    String price = txt[1];
                    // Each area code accepts its country as written on the Chinese page, and ru
                    // accepts two spellings. Any other pairing, including an unknown area code,
                    // counts as a mismatch.
                    if (("cn".equals(buyArea) && "中国".equals(country)) ||
                            ("ars".equals(buyArea) && "阿根廷".equals(country)) ||
                            ("ru".equals(buyArea) && "俄罗斯".equals(country)) ||
                            ("ru".equals(buyArea) && "俄罗斯联邦".equals(country)) ||
                            ("tl".equals(buyArea) && "土耳其".equals(country)) ||
                            ("ua".equals(buyArea) && "乌克兰".equals(country))
                    ) {
                        // The stored row is found by app user and the Steam id held in LoginPrefs,
                        // not by account name. If no row exists, only the toast below happens.
                        List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().query(
                                SteamLoginBeanDao.Properties.PyId.eq
                                        (Config.getUserId()),SteamLoginBeanDao.Properties.SteamId.eq(LoginPrefs.getSteamId()));
                        if(list.size() > 0 ){
                            SteamLoginBean bean = list.get(0);
                            bean.setArea(buyArea);
                            // Stamping FlagTwo with the current time moves this account to the
                            // front of the list showDefaultAccount reads.
                            bean.setFlagTwo(String.valueOf(System.currentTimeMillis()));
                            DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(bean);
                            log.i("更新地区数据成功");
                        }
                        // A match reports the Steam id through showToast2. A mismatch shows a
                        // toast, and the chain stops either way with no retry.
                        view.showToast2(LoginPrefs.getSteamId());
                    } else {
                        view.showToast("当前steam账号地区与订单地区不相符");
                    }
                    retryCount = 0;
                    // The 停止轮询 message works as a sentinel. The subscriber's onError ignores it,
                    // so ending with it stops repeat(3) without a second message.
                    return Observable.error(new Throwable("停止轮询"));
                } else if ("503".equals(map.get("status"))) {
                    retryCount = 0;
                    return Observable.error(new Throwable("503"));
                } else if ("403".equals(map.get("status"))) {
                    retryCount = 0;
                    return Observable.error(new Throwable("403"));
                }
                // Without a proxy host there is no retry. onWarning receives a code tied to the
                // calling method: 5 here, and 6 to 9 in the other chains.
                if (TextUtils.isEmpty(proxyHost)){
                    view.onWarning("5");
                    retryCount = 0;
                    return Observable.error(new Throwable("停止轮询"));
                }
                // Re-emitting the map lets the source complete; repeat(3) then subscribes again,
                // which sends a new request.
                return Observable.just(map);
            }
        }).repeat(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider3.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object value) {
                        checkRetry((Map<String, Object>) value);
                    }

                    public void checkRetry(@NonNull Map<String, Object> value) {
                        // Starting from 0, the third result-less pass brings the counter to 3.
                        // This branch reports the failure and resets the counter, so onComplete
                        // stays quiet.
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showToast("获取当前账号地区失败");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        log.e("获取当前账号地区--onError--" + e.getMessage());
                        // 503 and 403 get specific toasts and the sentinel is silent. Anything
                        // else, such as an exception thrown inside the flatMap, shows the generic
                        // failure and resets the counter.
                        if ("503".equals(e.getMessage())) {
                            view.showToast("Steam服务器访问超时,请稍后重试.");
                        } else if ("403".equals(e.getMessage())) {
                            view.showToast("疑似您已开启Steam家长监护,导致无法获取您当前Steam所在区，请前往PC客户端关闭家长监护后再次尝试.");
                        } else if ("停止轮询".equals(e.getMessage())) {

                        } else {
                            view.showToast("获取当前账号地区失败");
                            retryCount = 0;
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The failure toast is repeated here only if the counter was left non-zero
                        // at completion.
                        if (retryCount != 0) {
                            view.showToast("获取当前账号地区失败");
                        }
                    }
                });
    }

    //开启隐私
    public void enablePrivacySettings() {
        // Posts the account's privacy form to the community privacy URL for the LoginPrefs Steam
        // id, retrying up to three passes. Any 200 with a non-empty body is reported as
        // showArea("ok"). A 503, exhausted retries or an unexpected error report
        // showArea("error"), and a missing proxy host calls onWarning("6") instead.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // Despite its name, this map is never sent as HTTP headers. It is serialized to
                // JSON and posted as the Privacy form field.
                headers.put("PrivacyProfile", "3");
                headers.put("PrivacyInventory", "3");
                headers.put("PrivacyInventoryGifts", "1");
                headers.put("PrivacyOwnedGames", "3");
                headers.put("PrivacyPlaytime", "3");
                headers.put("PrivacyFriendsList", "3");

                // The session id from LoginPrefs is sent as a form field along with the serialized
                // privacy values and a fixed eCommentPermission.
                MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("sessionid", LoginPrefs.getSessionId())
                        .addFormDataPart("Privacy", JSON.toJSONString(headers))
                        .addFormDataPart("eCommentPermission", "0")
                        .build();
                // The community login cookie is followed by fixed browserid and
                // webTradeEligibility cookies.
                Request request = new Request.Builder().url(steamBotService.getPrivacyUrl(LoginPrefs.getSteamId()))
                        .method("POST", body)
                        .addHeader("Cookie", LoginPrefs.getLoginSecureCommunity() +
                                "browserid=2482043159692135137; webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1638933900%7D")
                        .build();

                Map<String, Object> map = new HashMap<>();
                OkHttpVpnUtil.getInstance().send(request, proxyHost, proxyPort3, proxyUser, proxyPassword3, new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        log.e("开启隐私onResponse:" + response.code() + "/" + response.message());
                        String body = response.body().string();
                        int status = response.code();
                        if (status == 503) {
                            map.put("msg", "获取开启隐私失败! Service Unavailable");
                            map.put("status", "503");
                            map.put("success", false);
                            emitter.onNext(map);
                            emitter.onComplete();
                            return;
                        }
                        // There is no 403 branch here: a 403 falls into the other-status branch
                        // and is retried like any other failure.
                        if (status == 200) {
                            if (TextUtils.isEmpty(body) || "null".equals(body)) {
                                map.put("msg", "开启隐私失败");
                                map.put("status", "203");
                                map.put("success", false);
                            } else {
                                map.put("msg", "请求成功");
                                map.put("status", "200");
                                // The raw body becomes the result; the flatMap only checks that
                                // the key exists.
                                map.put("result", body);
                                map.put("success", true);
                            }
                        } else {//其它失败情况
                            if (TextUtils.isEmpty(body) || "null".equals(body)) {
                                map.put("msg", "获取地区失败!");
                                map.put("status", "203");
                                map.put("success", false);
                            }
                            if (body.contains("<!DOCTYPE html>") || body.contains("<HTML><HEAD>")) {
                                map.put("msg", "返回Html网页");
                                map.put("status", "203");
                                map.put("success", false);
                            }
                        }

                        emitter.onNext(map);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        log.e("开启隐私失败 onFailure:" + e.getMessage());
                        map.put("msg", "开启隐私失败");
                        map.put("status", "203");
                        map.put("success", false);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }
                });

            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                log.e("开启隐私flatMap:" + map);
                retryCount++;
                // Only the key is tested, so any 200 with a non-empty body counts as success
                // regardless of its content.
                if (map.containsKey("result")) {
                    view.showArea("ok");
                    retryCount = 0;
                    return Observable.error(new Throwable("停止轮询"));
                } else if ("503".equals(map.get("status"))) {
                    retryCount = 0;
                    return Observable.error(new Throwable("503"));
                }
                if (TextUtils.isEmpty(proxyHost)){
                    view.onWarning("6");
                    retryCount = 0;
                    return Observable.error(new Throwable("停止轮询"));
                }
                return Observable.just(map);
            }
        }).repeat(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider3.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object value) {
                        checkRetry((Map<String, Object>) value);
                    }

                    public void checkRetry(Map<String, Object> value) {
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showArea("error");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A 503 and any unexpected error both end in showArea("error"); the
                        // sentinel stays silent.
                        if ("503".equals(e.getMessage())) {
                            view.showArea("error");
                        } else if ("停止轮询".equals(e.getMessage())) {

                        } else {
                            retryCount = 0;
                            view.showArea("error");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    //创建临时好友链接
    public void requestFriendLink() {
        // Asks the community site to create an invite token for the current Steam id and, on
        // success, builds a friend-invite link from the account's friend code and that token. An
        // HTML reply ends the chain at once with a tip. Other failures are retried with a
        // one-second pause, up to three passes in all.
        log.i(LoginPrefs.getSteamId());
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                // In this chain the headers, including an explicit multipart Content-Type, are
                // copied onto the request one by one.
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", LoginPrefs.getLoginSecureCommunity() +
                        "webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                headers.put("Host", "steamcommunity.com");
                headers.put("Content-Type", "multipart/form-data;");
                headers.put("Origin", "https://steamcommunity.com");
                headers.put("Referer", "https://steamcommunity.com/profiles/" + LoginPrefs.getSteamId() + "/friends/add");
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");


                // Form fields are the session id, the Steam id the invite is for, and a duration
                // value; all come from LoginPrefs except the duration.
                Map<String, String> map = new HashMap<>();
                map.put("sessionid", LoginPrefs.getSessionId());
                map.put("steamid_user", LoginPrefs.getSteamId());
                map.put("duration", "2592000");

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (String keys : map.keySet()) {
                    builder.addFormDataPart(keys, map.get(keys).toString());
                }
                MultipartBody body = builder.build();

                Request.Builder builder2 = new Request.Builder()
                        .url("https://steamcommunity.com/invites/ajaxcreate")
                        .method("POST", body);

                for (String key : headers.keySet()) {
                    builder2.addHeader(key, headers.get(key));
                }

                Request request = builder2.build();
                Map<String, Object> map2 = new HashMap<>();
                OkHttpVpnUtil.getInstance().send(request, proxyHost, proxyPort3, proxyUser, proxyPassword3, new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        log.e("获取token onResponse =" + response.message() + "/" + response.code());
                        String resStr = response.body().string();
                        // An empty or null body counts as a failed pass without a result, so it
                        // may be retried.
                        if (TextUtils.isEmpty(resStr) || "null".equals(resStr)) {
                            map2.put("msg", "获取token失败!");
                            map2.put("status", "203");
                            map2.put("success", false);
                        } else {
                            // An HTML page is recorded with a result and status 201 so the flatMap
                            // stops instead of retrying.
                            if (resStr.contains("<!DOCTYPE html>") || resStr.contains("<HTML>")) {
                                map2.put("msg", "返回Html网页");
                                map2.put("status", "201");
                                map2.put("result", "返回Html网页");
                                map2.put("success", false);
                            } else {
                                JSONObject ja = JSONObject.parseObject(resStr);
                                // The success field must stringify to 1; the token field is read
                                // only in that case.
                                if (!"1".equals(ja.get("success").toString())) {
                                    map2.put("msg", "生成邀请令牌失败");
                                    map2.put("success", false);
                                    map2.put("status", "203");
                                } else {
                                    String token = ja.getString("token");
                                    map2.put("msg", "获取Token,请求成功");
                                    map2.put("status", "200");
                                    map2.put("result", token);
                                    map2.put("success", true);
                                }
                            }
                        }
                        // Exactly one map is emitted per response, followed by completion, which
                        // drives the next repeat pass.
                        emitter.onNext(map2);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        log.e("获取token onFailure=" + e.getMessage());
                        map2.put("msg", "获取token失败!");
                        map2.put("status", "203");
                        map2.put("success", false);
                        emitter.onNext(map2);
                        emitter.onComplete();
                    }
                });

            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                log.e("获取Token--flatMap--" + map);
                retryCount++;
                if (map.containsKey("result") && map.get("result") != null) {
                    String token = (String) map.get("result");
                    // Status 201 marks the HTML case; any other status that carries a result holds
                    // the invite token.
                    if ("201".equals(map.get("status"))) {
                        view.showTip("获取好友链接失败了");
                    } else {
                        // The LoginPrefs Steam id is converted to an account id, and that account
                        // id to a friend code; the link joins the code and the token.
                        String steamId = SteamIdUtils.toAccountId(LoginPrefs.getSteamId());
                        log.i(steamId);
                        String url = "https://s.team/p/" + SteamIdUtils.toFriendCode(steamId) + "/" + token;
                        // The view receives the finished link through showLinkFailed.
                        view.showLinkFailed(url);
                    }
                    retryCount = 0;
                    return Observable.error(new Throwable("停止轮询"));
                } else if (TextUtils.isEmpty(proxyHost)){
                    view.onWarning("7");
                    retryCount = 0;
                    return Observable.error(new Throwable("停止轮询"));
                }
                // Delaying the re-emitted map also delays completion, so each new request from
                // repeat(3) starts about a second after the previous pass ended.
                return Observable.just(map).delay(1000, TimeUnit.MILLISECONDS);
            }
        }).repeat(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider3.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object value) {
                        checkRetry((Map<String, Object>) value);
                    }

                    public void checkRetry(@NonNull Map<String, Object> value) {
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showTip("获取好友链接失败了");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        log.e("获取Token--onError--" + e.getMessage());
                        // Only the sentinel is silent; every other error shows the failure tip and
                        // resets the counter.
                        if ("停止轮询".equals(e.getMessage())) {

                        } else {
                            retryCount = 0;
                            view.showTip("获取好友链接失败");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches buyer binding info for the short form of the configured area name. A plain
     * DefaultObserver passes every model straight to showBuyerUser, and only a transport error
     * shows a toast.
     */
    public void loadBindInfo() {
        String areaName = Util.getSteamAreaSimple(Config.getAreaName());
        steamApiService.getBuyerUser(areaName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider3.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
                    @Override
                    public void onNext(@NonNull Object value) {
                        handleBuyerUser((BaseModel<SteanBuyerUserBean>) value);
                    }

                    public void handleBuyerUser(@NonNull BaseModel<SteanBuyerUserBean> value) {
                        view.showBuyerUser(value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast("查询区绑定信息异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }



    /**
     * 账号未定区提示弹框
     */
    public void showPayVerifyDialog(Activity activity, String remark) {
        // The dialog is built once and reused. Each call rewrites the title and the message with
        // the given remark, and both buttons only dismiss the dialog.
        if(payVerifyDialog==null)
            payVerifyDialog=new LayoutDialog(activity,R.style.customDialog,R.layout.dialog_pay_verify_layout);
        payVerifyDialog.setCanceledOnTouchOutside(false);
        payVerifyDialog.show();
        // 页面初始化控件等
        TextView title= payVerifyDialog.findViewById(R.id.title);
        TextView content= payVerifyDialog.findViewById(R.id.content);
        title.setText("账号提示");
        content.setText( "当前Steam账号 (" + remark + ") 疑似未定区,如果您确定未定区,请自行定区操作?");
        TextView ok = payVerifyDialog.findViewById(R.id.ok);
        TextView cancle = payVerifyDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payVerifyDialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payVerifyDialog.dismiss();
            }
        });
    }

    //获取web-api
    public void fetchWebApiToken() {
        // Loads the store's async points config and takes data.webapi_token from it, keeping the
        // value in webApiToken and handing it to view.showStatus. An empty token or exhausted
        // retries call showRetry. A 403 ends the chain with a toast, and a missing proxy host
        // calls onWarning("8").
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // Only the store login cookie and a language cookie are sent here, without the
                // trade cookie the region call adds.
                headers.put("Cookie", LoginPrefs.getLoginSecureStore() +
                        "Steam_Language=schinese");
                headers.put("Host", "store.steampowered.com");
                headers.put("Referer", "https://store.steampowered.com/pointssummary/ajaxgetasyncconfig");
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                Map<String, Object> map2 = new HashMap<>();

                OkHttpVpnUtil.getInstance().get("https://store.steampowered.com/pointssummary/ajaxgetasyncconfig", headers,
                        proxyHost, proxyPort3, proxyUser, proxyPassword3, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                log.e("获取web-api onFailure:" + e.getMessage());
                                map2.put("msg", "获取web-api异常!");
                                map2.put("status", "203");
                                map2.put("success", false);
                                emitter.onNext(map2);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                log.e("获取web-api onResponse: " + response.code() + "/" + response.message());
                                String body = response.body().string();
                                int status = response.code();
                                if (status == 503) {
                                    map2.put("msg", "获取webapi失败! Service Unavailable");
                                    map2.put("status", "503");
                                    map2.put("success", false);
                                    emitter.onNext(map2);
                                    emitter.onComplete();
                                    return;
                                } else if (status == 403) {
                                    map2.put("msg", "获取webapi失败! Forbidden");
                                    map2.put("status", "403");
                                    map2.put("success", false);
                                    emitter.onNext(map2);
                                    emitter.onComplete();
                                    return;
                                }
                                if (status == 200) {
                                    if (TextUtils.isEmpty(body) || "null".equals(body)) {
                                        map2.put("msg", "获取web-api异常!");
                                        map2.put("status", "203");
                                        map2.put("success", false);
                                    }else{
                                        // A 200 that returns an HTML page is a failed pass, not a
                                        // parse attempt.
                                        if(body.contains("<!DOCTYPE html>")||body.contains("<HTML><HEAD>")){
                                            map2.put("msg", "返回Html网页");
                                            map2.put("status", "203");
                                            map2.put("success", false);
                                        }else{
                                            try{
                                                // Parse errors and a missing data object both count
                                                // as failed passes and may be retried.
                                                JSONObject ja= JSONObject.parseObject(body);
                                                JSONObject bodyx= ja.getJSONObject("data");
                                                if(bodyx!=null){
                                                    // A data object without webapi_token gives a null
                                                    // result, which the flatMap treats as no result and
                                                    // retries. An empty string instead reaches showRetry
                                                    // at once.
                                                    webApiToken= bodyx.getString("webapi_token");
                                                    map2.put("msg", "获取web-api成功!");
                                                    map2.put("status", "200");
                                                    map2.put("result", webApiToken);
                                                    map2.put("success", true);
                                                }else{
                                                    map2.put("msg", "获取web-api异常!");
                                                    map2.put("status", "203");
                                                    map2.put("success", false);
                                                }
                                            }catch (Exception e){
                                                map2.put("msg", "获取web-api异常!");
                                                map2.put("status", "203");
                                                map2.put("success", false);
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else {//其它失败情况
                                    if (TextUtils.isEmpty(body) || "null".equals(body)) {
                                        map2.put("msg", "获取地区失败!");
                                        map2.put("status", "203");
                                        map2.put("success", false);
                                    }
                                    if (body.contains("<!DOCTYPE html>") || body.contains("<HTML><HEAD>")) {
                                        map2.put("msg", "返回Html网页");
                                        map2.put("status", "203");
                                        map2.put("success", false);
                                    }
                                }
                                emitter.onNext(map2);
                                emitter.onComplete();
                            }
                        });

            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                // 不记录 result，其中含 web-api 令牌
                log.e("获取web-api-flatMap:" + map.get("status"));
                // Same pass counting as the region chain: a result, a 503 or a 403 ends the chain,
                // and otherwise it retries while a proxy host is set.
                retryCount++;
                if (map.containsKey("result") && map.get("result") != null) {
                    String content = (String) map.get("result");
                    if(!TextUtils.isEmpty(content)){
                        view.showStatus(content);
                    }else{
                        view.showRetry();
                    }
                    retryCount = 0;
                    return Observable.error(new Throwable("停止轮询"));
                } else if ("503".equals(map.get("status"))) {
                    retryCount = 0;
                    return Observable.error(new Throwable("503"));
                } else if ("403".equals(map.get("status"))) {
                    retryCount = 0;
                    return Observable.error(new Throwable("403"));
                }
                if (TextUtils.isEmpty(proxyHost)){
                    view.onWarning("8");
                    retryCount = 0;
                    return Observable.error(new Throwable("停止轮询"));
                }
                return Observable.just(map);
            }
        }).repeat(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider3.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object value) {
                        checkRetry((Map<String, Object>) value);
                    }

                    public void checkRetry(@NonNull Map<String, Object> value) {
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showRetry();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        log.e("获取web-api onError--" + e.getMessage());
                        // A 503 and unexpected errors ask the view to offer a retry; a 403
                        // explains the blocked access with a toast instead.
                        if ("503".equals(e.getMessage())) {
                            view.showRetry();
                        } else if ("403".equals(e.getMessage())) {
                            view.showToast("疑似您已开启Steam家长监护,导致无法访问游戏信息，请前往PC客户端关闭家长监护后再次尝试.");
                        } else if ("停止轮询".equals(e.getMessage())) {

                        } else {
                            view.showRetry();
                            retryCount = 0;
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //判断是否已拥有该游戏
    public void showGameDetailAndCheck(String token, String gameType, String dlcDepotId, String gameId) {
        // Clears alreadyOwned, then asks the Steam Web API for the games owned by the LoginPrefs
        // Steam id using the given access token. It scans the returned list against gameId and
        // dlcDepotId and tells the view whether the item can be bought.
        alreadyOwned= false;
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                Map<String, Object> map2 = new HashMap<>();
                // include_appinfo is set to true only when gameType is dlc; the scan itself reads
                // only appid.
                boolean isDlc = "dlc".equals(gameType) ? true : false;
                String url = "https://api.steampowered.com/IPlayerService/GetOwnedGames/v1/?access_token=" +
                        token + "&steamid=" + LoginPrefs.getSteamId() +
                        "&include_free_sub=true&include_appinfo=" + isDlc +
                        "&include_played_free_games=false&skip_unvetted_apps=false&include_extended_appinfo=false";
                // An empty header map is sent, because the access token travels in the query
                // string.
                OkHttpVpnUtil.getInstance().get(url, headers, proxyHost, proxyPort3, proxyUser, proxyPassword3, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        log.e("获取拥有的游戏 onFailure:" + e.getMessage());
                        map2.put("msg", "获取web-api异常!");
                        map2.put("status", "203");
                        map2.put("success", false);
                        emitter.onNext(map2);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        log.e("获取拥有的游戏 onResponse: " + response.message()+ "/" + response.code());
                        String body = response.body().string();
                        int status = response.code();
                        if (status == 503) {
                            map2.put("msg", "获取拥有的游戏失败! Service Unavailable");
                            map2.put("status", "503");
                            map2.put("success", false);
                            emitter.onNext(map2);
                            emitter.onComplete();
                            return;
                        }
                        // Statuses other than 200 and 503 leave the map empty, so the pass is
                        // retried.
                        if (status == 200) {
                            if (TextUtils.isEmpty(body) || "null".equals(body)) {
                                map2.put("msg", "获取拥有的游戏异常!");
                                map2.put("status", "203");
                                map2.put("success", false);
                            }else{
                                try{
                                    JSONObject ja= JSONObject.parseObject(body);
                                    JSONObject bodyx= ja.getJSONObject("response");
                                    // A response without a games key counts as a failed pass, as
                                    // does a parse error.
                                    if(bodyx!=null&&bodyx.containsKey("games")){
                                        if(bodyx.containsKey("game_count")){
                                            // game_count is only logged; the decision uses the
                                            // games array.
                                            int count= bodyx.getInteger("game_count");
                                            LogUtil.getInstance().e("game_count: "+count);
                                        }
                                        JSONArray array= bodyx.getJSONArray("games");
                                        map2.put("msg", "获取拥有的游戏成功!");
                                        map2.put("status", "200");
                                        map2.put("result", array);
                                        map2.put("success", true);
                                    }else{
                                        map2.put("msg", "获取拥有的游戏异常!");
                                        map2.put("status", "203");
                                        map2.put("success", false);
                                    }
                                }catch (Exception e){
                                    map2.put("msg", "获取拥有的游戏异常!");
                                    map2.put("status", "203");
                                    map2.put("success", false);
                                    e.printStackTrace();
                                }
                            }
                        }
                        emitter.onNext(map2);
                        emitter.onComplete();
                    }
                });

            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                log.e("获取拥有的游戏 appId:"+gameId+" fullId:"+dlcDepotId+"  flatMap:" + map);
                retryCount++;
                // Once the games array is present, the chain ends after one scan; only a pass
                // without a result is retried.
                if (map.containsKey("result") && map.get("result") != null) {
                    JSONArray array_ = (JSONArray) map.get("result");
                    if(array_!=null){
                        // Possible outcomes: a game or music item whose gameId is owned gives
                        // "200". A DLC whose gameId is owned gives "202". A DLC whose dlcDepotId
                        // is owned gives showEmpty, meaning it may be bought. A base-game match
                        // is reported only after the whole array is checked, so "202" takes
                        // precedence over showEmpty whatever the array order.
                        boolean baseOwned= false;
                        // Example for a DLC order with gameId A and dlcDepotId B. Games [B] sets
                        // baseOwned and ends in showEmpty. Games [B, A] sets baseOwned, then hits
                        // A and reports 202, and the check after the loop is skipped because
                        // alreadyOwned is true.
                        for(int k=0;k<array_.size();k++){
                            JSONObject object_= array_.getJSONObject(k);
                            // getString gives the appid as text so it can be compared with the
                            // string ids passed in.
                            String appid_= object_.getString("appid");
                            log.e(appid_+"  "+ gameId);
                            if (("game".equals(gameType) ||"music".equals(gameType)) && appid_.equals(gameId)){//游戏
                                alreadyOwned = true;
                                LogUtil.getInstance().e(gameType + " 已经拥有此游戏,不能购买");
                                view.showOwnedResult("200");
                                break;
                            } else if ("dlc".equals(gameType) && appid_.equals(gameId)){
                                alreadyOwned= true;
                                LogUtil.getInstance().e(gameType+" 已经拥有此DLC,不能购买");
                                view.showOwnedResult("202");//已经拥有此DLC
                                break;
                            }else if("dlc".equals(gameType) && appid_.equals(dlcDepotId)){
                                baseOwned= true;
                            }
                        }
                        if(baseOwned && !alreadyOwned){
                            alreadyOwned= true;
                            LogUtil.getInstance().e(gameType+" 拥有此DLC游戏本体，可以购买");
                            view.showEmpty();
                        }
                        // Reached only when nothing was reported. Games and music are buyable, and
                        // a DLC without its base game gets 201. Any other gameType reports
                        // nothing.
                        if(!alreadyOwned){
                            if("game".equals(gameType) || "music".equals(gameType)){
                                LogUtil.getInstance().e(gameType+" 没有此游戏可以购买");
                                view.showEmpty();
                            }
                            if("dlc".equals(gameType)){
                                LogUtil.getInstance().e(gameType+" 没有拥有此DLC本体，不可以购买");
                                view.showOwnedResult("201"); //没有拥有此DLC主游戏
                            }
                        }
                    }else {
                        view.showOwnedResult(Config.EMPTY);
                    }
                    retryCount = 0;
                    // Every scan ends with the sentinel, so a completed check is never repeated.
                    return Observable.error(new Throwable("停止轮询"));
                } else if ("503".equals(map.get("status"))) {
                    retryCount = 0;
                    return Observable.error(new Throwable("503"));
                }
                // A missing proxy host stops the chain with onWarning("9") instead of retrying.
                if (TextUtils.isEmpty(proxyHost)){
                    view.onWarning("9");
                    retryCount = 0;
                    return Observable.error(new Throwable("停止轮询"));
                }
                return Observable.just(map);
            }
        }).repeat(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider3.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object value) {
                        checkRetry((Map<String, Object>) value);
                    }

                    public void checkRetry(@NonNull Map<String, Object> value) {
                        // Exhausted retries, a 503 and any other unexpected error all report
                        // Config.EMPTY as the owned result.
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showOwnedResult(Config.EMPTY);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        log.e("获取拥有的游戏onError--" + e.getMessage());
                        if ("503".equals(e.getMessage())) {
                            view.showOwnedResult(Config.EMPTY);
                        }  else if ("停止轮询".equals(e.getMessage())) {

                        } else {
                            view.showOwnedResult(Config.EMPTY);
                            retryCount = 0;
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }



    /**
     * 获取游戏详情
     */
    public void loadGameDetail(String gameId, String countryCode) {
        // Requests game details for this id and country code from the backend and passes the model
        // to showGameDetail. Errors and results routed to onNetNext are dropped, so on failure the
        // view receives nothing.
        steamApiService.getGameDetail(gameId, countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider3.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object value) {
                        handleGameDetail((BaseModel<GameDetailBean>) value);
                    }

                    public void handleGameDetail(@NonNull BaseModel<GameDetailBean> value) {
                        view.showGameDetail(value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                    }
                });
    }

    @Override
    public void uploadLog(String isSdk, String filed, String id, String code, String sndCode, String account) {
        String version = Util.getVersionName(BaseApplication.getInstance());
        pyApiService.addTxActLog(isSdk, filed, id, "android", version, code, sndCode, account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider3.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object value) {
                        handleResult((BaseModel<Object>) value);
                    }

                    public void handleResult(@NonNull BaseModel<Object> value) {
                        // super here refers to BaseObserver, so the model goes through its default
                        // onNext handling.
                        super.onNext(value);
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                    }
                });
    }
}
