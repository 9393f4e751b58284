/*
 * Drives a seller's Steam account binding screen: it loads binding, tip and bound-account data
 * through the ApiManager and SteamApi services, and fetches Steam store and community pages over
 * an optional proxy to read the account's region and balance, profile details, market eligibility,
 * market restrictions and market hold hint. Each page-fetching method wraps one OkHttp request in
 * an Observable that emits a single result map, then a flatMap either hands the outcome to the
 * BalanceInfoView and ends the chain with a "停止轮询" error, or passes the map on so that repeat
 * issues the request again. These chains share the retryCount field and the proxy fields filled by
 * applyProxyConfig, and checkMarketEligibility stores the marketCookie that
 * recheckMarketRestriction and checkMarketHold later send. Every chain delivers on the main thread
 * and is disposed at ON_DESTROY of the supplied lifecycle.
 */
package com.fentavio.app.activity.sell.balance.info;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.base.callback.SteamLoginPresenter;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.seller.AccBindBean;
import com.fentavio.app.entity.seller.AccBindInfoBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Builds on SteamLoginPresenter for the proxy settings and steamId it inherits; every result is
 * routed to the single BalanceInfoView given at construction.
 */
public class AccountStatusPresenter extends SteamLoginPresenter {

    private LogUtil logger = LogUtil.getInstance();

    /**
     * Used only for the tip-info request; the account-binding calls go through apiService instead.
     */
    private ApiManager accountRepository;

    /**
     * Supplies the privacy-settings URL for a Steam id in openInventoryPrivacy.
     */
    private SteamUrls steamBotApi;

    private BalanceInfoView view;

    /**
     * Every subscription is composed with bindUntilEvent(ON_DESTROY), so callbacks stop reaching
     * the view once the host is destroyed.
     */
    private LifecycleProvider<Lifecycle.Event> lifecycle;

    //当前轮询次数
    private int retryCount = 0;

    /**
     * Client bound to Config.PY_API_URL_TWO; all binding, unlock, check and status calls go
     * through it.
     */
    private SteamApi apiService;

    /**
     * Proxy credentials passed to every OkHttpVpnUtil request; they are only assigned in
     * applyProxyConfig, so that method has to run before the page-fetching methods for a proxy to
     * be used. An empty vpnHost makes each fetch give up after its first failed attempt.
     */
    private String vpnHost,vpnPort,vpnUser,vpnPassword;

    /**
     * Cookie name=value pair captured by a successful checkMarketEligibility pass and appended to
     * the Cookie header of recheckMarketRestriction and checkMarketHold, so those two are meant to
     * follow that check.
     */
    private String marketCookie;
    /**
     * Create presenter with life cycle provider
     */
    public AccountStatusPresenter(BalanceInfoView view, ResultCallback callback, LifecycleProvider<Lifecycle.Event> lifecycle) {
        // The parent receives the callback and lifecycle; the lifecycle is also kept here because
        // each chain below binds to it directly.
        super(callback, lifecycle);
        this.lifecycle = lifecycle;
        this.view = view;
        accountRepository = ApiManager.getInstance();
        steamBotApi = SteamUrls.getInstance();
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Asks the service for the account's binding info and hands the typed model to
     * view.onAccBindInfo on the main thread.
     */
    public void loadAccountInfo() {
        apiService.getAccBindInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        handleAccountInfo((BaseModel<AccBindInfoBean>) model);
                    }

                    private void handleAccountInfo(@NonNull BaseModel<AccBindInfoBean> model) {
                        view.onAccBindInfo(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // A failed request only produces this toast asking the user to pull down
                        // to refresh; the view gets no model.
                        view.showToast("服务器请求繁忙中, 请稍后下拉刷新再试");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Loads tip text for the given type and passes the same type back with the model, so the view
     * can tell which of several tip requests answered.
     */
    public void loadTipInfo(final String type) {

        accountRepository.getTipInfo(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object tipInfoNetModelBaseModel) {
                        handleTipInfo((BaseModel<TipInfoNetModel>) tipInfoNetModelBaseModel);
                    }

                    public void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> infoBean) {
                        view.onTipInfo(infoBean, type);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // onNetNext receives a BaseModel from BaseObserver; only its message is
                        // surfaced as a toast.
                        view.showToast(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 读取代理连接设置
     */
    @Override
    public void applyProxyConfig() {
        // Lets the parent load its proxy fields first, then copies them into the fields every
        // request here reads.
        super.applyProxyConfig();
        vpnHost = proxyIp;
        vpnPort = proxyPort;
        vpnUser = proxyUsername;
        vpnPassword = proxyPassword;
    }

    /**
     * 检测steam 地区
     *
     * @param type steam 地区
     */
    public void checkSteamRegion(final String type) {
        // Fetches the Steam store account page, extracts region and wallet balance, and compares
        // the region with the requested order region type; up to three attempts are made.
        logger.e("绑定账号地区："+type);
        // Each subscription runs this block once: one GET, one emitted map, then completion.
        // Because repeat(3) resubscribes on completion, every repeat performs a fresh HTTP
        // request, while an error from the flatMap ends the repetition at once.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headMap = new HashMap<>();
                // The store-domain login cookie from LoginPrefs is followed by a fixed
                // webTradeEligibility cookie value sent as-is.
                String cookie =  LoginPrefs.getLoginSecureStore() +"webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;";
                headMap.put("Cookie", cookie);
                // Host, Referer and a desktop browser User-Agent make the request look like a
                // desktop visit to the store's account pages.
                headMap.put("Host", "store.steampowered.com");
                headMap.put("Referer", "https://store.steampowered.com/account/languagepreferences");
                headMap.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");

                final Map<String, Object> resultMap = new HashMap<>();
                // l=schinese asks for the Simplified Chinese page, which is why the parsed region
                // text is compared against a Chinese country name later on.
                String url = "https://store.steampowered.com/account/?l=schinese";
                OkHttpVpnUtil.getInstance().get(url, headMap, vpnHost, vpnPort, vpnUser, vpnPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failures become an ordinary failure map with status 203, so they
                        // go through the same retry logic as a bad page.
                        logger.e("获取当前账号地区 onFailure=" + e.getMessage());
                        resultMap.put("msg", "获取地区异常!");
                        resultMap.put("status", "203");
                        resultMap.put("success", false);
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.e("获取当前账号地区 onResponse: " + response.code() + "/" + response.message());
                        // The body is read before the status code is examined; for 503 and 403 it
                        // is read but left unused.
                        String html = response.body().string();
                        int code = response.code();
                        // 503 and 403 get their own status strings so the flatMap can end the
                        // polling with a matching error instead of retrying.
                        if (503 == code) {
                            resultMap.put("msg", "获取地区失败! Service Unavailable");
                            resultMap.put("status", "503");
                            resultMap.put("success", false);
                            emitter.onNext(resultMap);
                            emitter.onComplete();
                            return;
                        } else if (403 == code) {
                            resultMap.put("msg", "获取地区失败! Forbidden");
                            resultMap.put("status", "403");
                            resultMap.put("success", false);
                            emitter.onNext(resultMap);
                            emitter.onComplete();
                            return;
                        } else if (200 == code) {
                            // A 200 whose body is empty or the literal text "null" counts as a
                            // failed fetch with status 203.
                            if (TextUtils.isEmpty(html) || "null".equals(html)) {
                                resultMap.put("msg", "获取地区失败!");
                                resultMap.put("status", "203");
                                resultMap.put("success", false);
                            } else {
                                Document doc = Jsoup.parse(html);
                                // The region is the account_data_field span inside the
                                // country_settings block; with no match Jsoup returns an empty
                                // string, which the check below treats as failure.
                                Elements countrySettings = doc.select("div[class=country_settings]");
                                String steamArea = countrySettings.select("p").select("span[class=account_data_field]").text();
                                //获取账户余额
                                Element bal = doc.select("div[class=accountData price]").first();
                                String balance = bal.text();
                                if (TextUtils.isEmpty(steamArea)) {
                                    resultMap.put("msg", "获取地区异常!");
                                    resultMap.put("status", "203");
                                    resultMap.put("success", false);
                                } else {
                                    resultMap.put("msg", "请求成功");
                                    resultMap.put("status", "200");
                                    // Region and balance travel as one string joined by "---",
                                    // e.g. area A and balance B become "A---B", and are split back
                                    // apart in the flatMap.
                                    resultMap.put("result", steamArea + "---" + balance);
                                    resultMap.put("success", true);
                                }
                            }
                        }
                        // Status codes other than 503, 403 and 200 reach this point with an empty
                        // map, which the flatMap then handles like any other failed attempt
                        // because its status is null.
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> stringObjectMap) throws Exception {
                logger.e("获取当前账号地区--flatMap--" + stringObjectMap);
                // Counts this attempt in the shared counter; failed attempts leave it raised so
                // the observer can tell when the third one has arrived.
                ++retryCount;
                // A result entry exists only when a region was parsed, so this branch is the
                // successful page read.
                if (stringObjectMap.containsKey("result") && stringObjectMap.get("result") != null) {
                    String result = (String) stringObjectMap.get("result");
                    // Splitting "A---B" on "---" gives index 0 as the region and index 1 as the
                    // balance.
                    String[] results = result.split("---");
                    String steamArea = results[0];
                    String balance = results[1];
                    logger.e("result:"+steamArea+"  steamArea:"+type);
                    // For the "cn" order type the account's region must read as China; any other
                    // type is accepted without comparing the region.
                    if ("cn".equals(type)) {
                        logger.e("国区绑定----");
                        if ("中国".equals(steamArea)) {
                            // Looks up the stored login row for the current app user id and
                            // current Steam id; only the first match is updated, and nothing is
                            // written when there is none.
                            List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().queryWhere(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.SteamId.eq(LoginPrefs.getSteamId()));
                            if (list.size() > 0) {
                                SteamLoginBean loginBean = list.get(0);
                                loginBean.setArea(type);
                                // Records the area type and the current time in milliseconds on
                                // the stored login before the view is asked to confirm region and
                                // balance.
                                loginBean.setFlagTwo(String.valueOf(System.currentTimeMillis()));
                                DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(loginBean);
                                logger.i("更新地区数据成功");
                            }
                            view.showConfirm(steamArea, balance);
                        } else {
                            // A region mismatch for a "cn" order is reported to the view with
                            // result key 102 and nothing is stored.
                            view.showResult("\n当前steam账号地区与订单地区不相符", "102");
                        }
                    } else {
                        // Same store update as the "cn" match case, done for every non-"cn" type.
                        List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().queryWhere(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.SteamId.eq(LoginPrefs.getSteamId()));
                        if (list.size() > 0) {
                            SteamLoginBean loginBean = list.get(0);
                            loginBean.setArea(type);
                            loginBean.setFlagTwo(String.valueOf(System.currentTimeMillis()));
                            DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(loginBean);
                            logger.i("更新地区数据成功");
                        }
                        view.showConfirm(steamArea, balance);
                    }
                    // The counter is reset before ending, and the "停止轮询" error stops repeat; the
                    // observer's onError recognises that message and does nothing further.
                    retryCount = 0;
                    // 以错误结束重复轮询
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    // On a failed read, 503 and 403 end polling with errors carrying those codes
                    // so onError can pick the message to show.
                    String status = (String) stringObjectMap.get("status");
                    if ("503".equals(status)) {
                        retryCount = 0;
                        return Observable.error(new Throwable("503"));
                    } else if ("403".equals(status)) {
                        retryCount = 0;
                        return Observable.error(new Throwable("403"));
                    } else {
                        // With no proxy host a retry is skipped: the view gets warning code "5"
                        // and polling stops after this first failure.
                        if (TextUtils.isEmpty(vpnHost)) {
                            view.onWarning("5");
                            retryCount = 0;
                            return Observable.error(new Throwable("停止轮询"));
                        }
                    }
                }
                // Passing the failure map downstream triggers onNext, and the completion that
                // follows lets repeat issue the next attempt.
                return Observable.just(stringObjectMap);
            }
        }).repeat(3).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object map) {
                        handleRegionResult((Map<String, Object>) map);
                    }

                    public void handleRegionResult(@NonNull Map<String, Object> map) {
                        logger.eb("获取当前账号地区--onNext--" + map);
                        // onNext only sees failed attempts; with repeat(3) the counter reaches 3
                        // on the third one, e.g. failures raise it 1, 2, 3, and only then is the
                        // failure toast shown and the counter reset.
                        if (retryCount >= 3) {
                            retryCount = 0;
                            //显示提示
                            view.showToast("获取当前账号地区失败");
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("获取当前账号地区--onError--" + e.getMessage());
                        // A 503 on the page gives a toast that the Steam server timed out, and
                        // loading is hidden.
                        if ("503".equals(e.getMessage())) {
                            //显示提示
                            view.showToast("Steam服务器访问超时,请稍后重试.");
                            view.hideLoading();
                        } else if ("403".equals(e.getMessage())) {
                            java.lang.String result = "\n疑似您已开启Steam家长监护,导致无法获取您当前Steam所在区，请前往PC客户端关闭家长监护后再次尝试.";
                            java.lang.String key = "106";
                            view.showResult(result, key);
                        } else if ("停止轮询".equals(e.getMessage())) {
                            return;
                        } else {
                            view.showToast("获取当前账号地区失败");
                            view.hideLoading();
                            // Any other error, such as an exception thrown while parsing or
                            // querying, shows a generic failure toast and resets the shared
                            // counter.
                            retryCount = 0;
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs only once all three attempts have failed and repeat completes,
                        // after the third onNext has already shown its toast.
                        view.showToast("获取当前账号地区失败");
                        view.hideLoading();
                    }
                });
    }

    /**
     * Fetches the Steam community profile page for the inherited steamId and extracts level,
     * nickname and avatar URL; up to two attempts are made.
     */
    public void loadSteamProfile() {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headMap = new HashMap<>();
                // Only the community-domain login cookie is sent, without extra Host, Referer or
                // User-Agent headers.
                headMap.put("Cookie", LoginPrefs.getLoginSecureCommunity());
                final Map<String, Object> resultMap = new HashMap<>();
                String url = "https://steamcommunity.com/profiles/" + steamId + "/?l=schinese";
                OkHttpVpnUtil.getInstance().get(url, headMap, vpnHost, vpnPort, vpnUser, vpnPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("获取Steam用户信息 onFailure:" + e.getMessage());
                        resultMap.put("msg", "获取steam信息异常");
                        resultMap.put("status", "203");
                        resultMap.put("success", false);
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.e("获取Steam用户信息" + "onResponse:" + response.code() + "/" + response.message());
                        // Any non-empty body is parsed whatever the HTTP status code, so an error
                        // page still yields a map filled with defaults.
                        String pageHtml = response.body().string();
                        if (!TextUtils.isEmpty(pageHtml)) {
                            Document document = Jsoup.parse(pageHtml);
                            Map<String, Object> mapp = new HashMap<>();
                            // The level is the text of the friendPlayerLevelNum span; when no span
                            // matches, text() yields an empty string.
                            Elements element = document.select("span[class=friendPlayerLevelNum]");
                            if (element != null) {
                                mapp.put("level", element.text());
                            } else {
                                mapp.put("level", "0");
                            }
                            //昵称
                            Element nameElement = document.select("span[class=actual_persona_name]").first();
                            if (nameElement != null) {
                                mapp.put("name", nameElement.text());
                            } else {
                                mapp.put("name", "默认昵称");
                            }
                            //头像
                            Elements avatarBlock = document.select("div[class=playerAvatarAutoSizeInner]");
                            if (avatarBlock != null) {
                                // The last img inside the avatar block is used, falling back to
                                // Config.DEFAULT_AVATAR when the block has no image.
                                Element el = avatarBlock.select("img").last();
                                String src = Config.DEFAULT_AVATAR;
                                if (el != null) {
                                    src = el.attr("src");
                                }
                                mapp.put("head", src);
                            } else {
                                mapp.put("head", Config.DEFAULT_AVATAR);
                            }
                            // The three profile fields are nested as a map under "result" so the
                            // flatMap can check them as one unit.
                            resultMap.put("msg", "请求成功");
                            resultMap.put("status", "200");
                            resultMap.put("result", mapp);
                            resultMap.put("success", true);
                            emitter.onNext(resultMap);
                            emitter.onComplete();
                        } else {
                            // An empty body is the only failure case after a response arrives; it
                            // is reported with status 203.
                            resultMap.put("msg", "获取steam信息异常!");
                            resultMap.put("status", "203");
                            resultMap.put("success", false);
                            emitter.onNext(resultMap);
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> stringObjectMap) throws Exception {
                logger.e("获取Steam用户信息  --flatMap" + stringObjectMap);
                // Shares the counter with the other fetches; this chain counts up to two because
                // it repeats twice.
                ++retryCount;
                if (stringObjectMap.containsKey("result")) {
                    Map<String, Object> mapp = (Map<String, Object>) stringObjectMap.get("result");
                    if (mapp != null) {
                        // A profile map missing head or name is treated as a failure and passed on
                        // to be retried.
                        if (mapp.get("head") == null || mapp.get("name") == null) {
                            return Observable.just(stringObjectMap);
                        } else {
                            //显示头像信息
                            view.showFormData(stringObjectMap);
                            // The view has been given the whole response map, status and nested
                            // profile included; the counter is reset and polling stops.
                            retryCount = 0;
                            return Observable.error(new Throwable("停止轮询"));
                        }
                    } else {
                        return Observable.just(stringObjectMap);
                    }
                } else {
                    return Observable.just(stringObjectMap);
                }
            }
        }).repeat(2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleProfileResult((Map<String, Object>) o);
                    }

                    public void handleProfileResult(Map<String, Object> map) {
                        // With repeat(2) the second failed attempt raises the counter to 2, so the
                        // view receives the last failure map instead of profile data.
                        if (retryCount >= 2) {
                            retryCount = 0;
                            logger.e("获取steam用户信息异常");
                            //显示错误信息
                            view.showFormData(map);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.e("获取Steam用户信息--onError" + e.getMessage());
                        // The stop error follows a successful showFormData, so it is ignored here.
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        retryCount = 0;
                        //显示错误信息
                        Map<String, Object> result = new HashMap<>();
                        // Any other error gives the view an empty map, so it gets a showFormData
                        // call with neither status nor result.
                        view.showFormData(result);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 一键打开steam用户所有隐私
     */
    public void openInventoryPrivacy() {
        // Posts new privacy settings for the logged-in Steam id and, once Steam answers with a
        // body, tells the view to move on to the market check; up to three attempts are made.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> mapPar = new HashMap<>();
                // The privacy options are serialised to one JSON string sent as the "Privacy" form
                // field; the numeric values are sent as given.
                mapPar.put("PrivacyProfile", "3");
                mapPar.put("PrivacyInventory", "3");
                mapPar.put("PrivacyInventoryGifts", "1");
                mapPar.put("PrivacyOwnedGames", "3");
                mapPar.put("PrivacyPlaytime", "3");
                mapPar.put("PrivacyFriendsList", "3");
                // The session id from LoginPrefs goes with the multipart form alongside the JSON
                // privacy settings and the comment permission field.
                MultipartBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("sessionid", LoginPrefs.getSessionId())
                        .addFormDataPart("Privacy", JSON.toJSONString(mapPar))
                        .addFormDataPart("eCommentPermission", "0").build();
                String url = steamBotApi.getPrivacyUrl(LoginPrefs.getSteamId());
                // The community login cookie is followed by fixed browserid and
                // webTradeEligibility cookie values sent as-is.
                Request request = new Request.Builder().url(url).method("POST", formBody)
                        .addHeader("Cookie", LoginPrefs.getLoginSecureCommunity() + "browserid=2482043159692135137; webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1638933900%7D").build();
                final Map<String, Object> resultMap = new HashMap<>();
                // Unlike the other fetches this one goes through send with a prebuilt POST request
                // rather than a GET helper.
                OkHttpVpnUtil.getInstance().send(request, vpnHost, vpnPort, vpnUser, vpnPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("开启库存隐私失败 onFailure:" + e.getMessage());
                        resultMap.put("msg", "开启库存隐私失败");
                        resultMap.put("status", "202");
                        resultMap.put("success", false);
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.e("开启隐私 onResponse:" + response.code() + "/" + response.message());
                        String html = response.body().string();
                        int code = response.code();
                        // Only 503 is singled out; every other status with a non-empty body,
                        // including 4xx pages, is treated as success.
                        if (503 == code) {
                            resultMap.put("msg", "获取开启隐私失败! Service Unavailable");
                            resultMap.put("status", "503");
                            resultMap.put("success", false);
                            emitter.onNext(resultMap);
                            emitter.onComplete();
                            return;
                        } else {
                            // An empty or literal "null" body is the failure case that leads to
                            // another attempt.
                            if (TextUtils.isEmpty(html) || "null".equals(html)) {
                                resultMap.put("msg", "开启库存隐私失败");
                                resultMap.put("status", "203");
                                resultMap.put("success", false);
                            } else {
                                resultMap.put("msg", "请求成功");
                                resultMap.put("status", "200");
                                resultMap.put("result", html);
                                resultMap.put("success", true);
                            }
                        }
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> stringObjectMap) throws Exception {
                logger.e("打开steam用户所有隐私 --- flatMap" + stringObjectMap);
                ++retryCount;
                // Any response body counts as success: the view is told to continue with the
                // market check and polling stops.
                if (stringObjectMap.containsKey("result")) {
                    retryCount = 0;
                    view.continueToMarketCheck();
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    String status = (String) stringObjectMap.get("status");
                    if ("503".equals(status)) {
                        retryCount = 0;
                        return Observable.error(new Throwable("503"));
                    } else {
                        // With no proxy host the view gets warning code "6" and polling stops
                        // after one failed attempt.
                        if (TextUtils.isEmpty(vpnHost)) {
                            view.onWarning("6");
                            retryCount = 0;
                            return Observable.error(new Throwable("停止轮询"));
                        }
                    }
                }
                return Observable.just(stringObjectMap);
            }
        }).repeat(3).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handlePrivacyResult((Map<String, Object>) o);
                    }

                    public void handlePrivacyResult(Map<String, Object> map) {
                        logger.e("开启steam用户所有隐私 --onNext" + map);
                        // After the third failed attempt the flow does not stop: it waits a second
                        // and starts the market eligibility check regardless.
                        if (retryCount >= 3) {
                            retryCount = 0;
                            try {
                                // The one-second wait runs on the thread delivering onNext, which
                                // is the main thread here.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            checkMarketEligibility();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A 503 ends with a timeout toast and hidden loading; the market check is
                        // not started.
                        if ("503".equals(e.getMessage())) {
                            //显示提示
                            view.showToast("Steam服务器访问超时,请稍后重试.");
                            view.hideLoading();
                        } else if ("停止轮询".equals(e.getMessage())) {
                            return;
                        } else {
                            retryCount = 0;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                                e.printStackTrace();
                            }
                            // Errors other than 503 and the stop signal also reset the counter,
                            // wait a second and continue to the market eligibility check.
                            checkMarketEligibility();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 市场开通状态检测
     */
    public void checkMarketEligibility() {
        // Calls Steam's market eligibility check and reads its Set-Cookie header to decide whether
        // the market is open for the account, storing that cookie for later market requests; up to
        // three attempts are made.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headMap = new HashMap<>();
                // A fixed browserid value precedes the community login cookie.
                String cookie = "browserid=2379583640745918345;" + LoginPrefs.getLoginSecureCommunity();
                headMap.put("Cookie", cookie);
                headMap.put("Host", "steamcommunity.com");
                headMap.put("Referer", "https://steamcommunity.com/?subsection=broadcasts");
                headMap.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");

                final Map<String, Object> resultMap = new HashMap<>();
                // The response body is never read; only the Set-Cookie header of this fixed
                // eligibility-check URL matters.
                String url = "https://steamcommunity.com/market/eligibilitycheck/?goto=%2Fmarket%2F%3Fl%3Dschineseeligibilitycheck%2F%3Fgoto%3D%252Fmarket%252F%26l%3Dschinese";
                OkHttpVpnUtil.getInstance().getSecondary(url, headMap, vpnHost, vpnPort, vpnUser, vpnPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("获取市场检测是否开通 onFailure" + e.getMessage());
                        resultMap.put("msg", "获取当前用户市场异常!");
                        resultMap.put("status", "203");
                        resultMap.put("success", false);
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.e("获取市场检测是否开通 onResponse=" + response.code() + "/" + response.message());
                        // OkHttp's Headers.get returns the last Set-Cookie header with that name,
                        // so only one cookie is examined.
                        String setCookie = response.headers().get("Set-Cookie");
                        if (TextUtils.isEmpty(setCookie)) {
                            resultMap.put("msg", "获取当前用户市场异常!");
                            resultMap.put("status", "203");
                            resultMap.put("success", false);
                        } else {
                            // Keeps everything up to and including the first ';', e.g.
                            // "name=value; path=/" becomes "name=value;"; if there is no ';',
                            // indexOf gives -1 and the kept segment is empty.
                            String segment = setCookie.substring(0, setCookie.indexOf(";") + 1);
                            resultMap.put("msg", "请求成功");
                            resultMap.put("status", "200");
                            resultMap.put("result", segment);
                            resultMap.put("success", true);
                        }
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> stringObjectMap) throws Exception {
                logger.e("获取市场检测是否开通 --flatMap" + stringObjectMap);
                ++retryCount;
                if (stringObjectMap.containsKey("result")) {
                    // Trims the trailing ';', URL-decodes the pair and takes the text after the
                    // first '=' as JSON, e.g. decoded "k={"allowed":0}" gives the JSON
                    // {"allowed":0}.
                    String setCookie = stringObjectMap.get("result").toString();
                    String cookie = setCookie.substring(0, setCookie.indexOf(";"));
                    String decode = URLDecoder.decode(cookie);
                    String cookieJson = decode.substring(decode.indexOf("=") + 1);
                    logger.e(cookieJson);
                    JSONObject jsonObject = null;
                    // An exception here, such as from unparsable JSON or a segment without ';',
                    // ends the chain through onError, which shows result key 104.
                    jsonObject = JSONObject.parseObject(cookieJson);
                    // The raw, still-encoded name=value pair is kept so the later market requests
                    // can send it back unchanged.
                    marketCookie = cookie;
                    String allowed = jsonObject.getString("allowed");
                    // An "allowed" value of "0" closes the page; any other value, including a
                    // missing key, refreshes the info instead.
                    if ("0".equals(allowed)) {
                        view.closePage();
                    } else {
                        view.refreshInfo();
                    }
                    retryCount = 0;
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    // With no proxy host the view gets warning code "7" and polling stops after
                    // one failed attempt.
                    if (TextUtils.isEmpty(vpnHost)) {
                        view.onWarning("7");
                        retryCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    }
                }
                return Observable.just(stringObjectMap);
            }
        }).repeat(3).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleEligibilityResult((Map<String, Object>) o);
                    }

                    public void handleEligibilityResult(Map<String, Object> map) {
                        // On the third failed attempt the view is shown the market-check failure
                        // with key 104.
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showResult("\n获取市场检测开通失败", "104");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The stop error follows a handled result; any other error shows the same
                        // 104 failure and resets the counter.
                        logger.e("获取市场检测是否开通--onError" + e.getMessage());
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        view.showResult("\n获取市场检测开通失败", "104");
                        retryCount = 0;
                    }

                    @Override
                    public void onComplete() {
                        // Runs after all three attempts fail and repeat completes, adding a
                        // network-failure toast and hiding loading.
                        view.showToast("检测开通市场,网络失败");
                        view.hideLoading();
                    }
                });
    }

    /**
     * 市场二次检测
     */
    public void recheckMarketRestriction() {
        // Loads the Chinese-language Steam market page with the stored market cookie and reports
        // the listed market restrictions to the view as "market not open"; up to three attempts
        // are made.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headMap = new HashMap<>();
                // Appends marketCookie as captured by the eligibility check after the fixed
                // browserid and community login cookie.
                String cookie = "browserid=2379583640745918345;" + LoginPrefs.getLoginSecureCommunity() + marketCookie;
                headMap.put("Cookie", cookie);
                headMap.put("Host", "steamcommunity.com");
                // The Referer points at the current Steam id's trade-offer privacy page.
                headMap.put("Referer", "https://steamcommunity.com/profiles/" + LoginPrefs.getSteamId() + "/tradeoffers/privacy");
                headMap.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");

                final Map<String, Object> resultMap = new HashMap<>();
                String url = "https://steamcommunity.com/market/?l=schinese";
                OkHttpVpnUtil.getInstance().get(url, headMap, vpnHost, vpnPort, vpnUser, vpnPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("开通市场二次检测失败原因 onFailure:" + e.getMessage());
                        resultMap.put("msg", "获取当前用户市场异常!");
                        resultMap.put("status", "203");
                        resultMap.put("success", false);
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.e("开通市场二次检测失败原因 onResponse " + response.code() + "/" + response.message());
                        String result = response.body().string();
                        if (TextUtils.isEmpty(result)) {
                            resultMap.put("msg", "获取当前用户市场异常!");
                            resultMap.put("status", "203");
                            resultMap.put("success", false);
                        } else {
                            Document document = Jsoup.parse(result);
                            // A page whose avatarIcon span has no inner HTML counts as a failed
                            // fetch with status 203, even though the body was not empty.
                            String html = document.select("span[class=avatarIcon]").html();
                            if (TextUtils.isEmpty(html)) {
                                resultMap.put("msg", "获取当前用户市场异常!");
                                resultMap.put("status", "203");
                                resultMap.put("success", false);
                            } else {
                                // Collects the text of every li in the market_restrictions list,
                                // in page order.
                                Elements restrictionItems = document.select("ul[class=market_restrictions]").select("li");
                                List<String> list = new ArrayList<>();
                                for (int i = 0; i < restrictionItems.size(); i++) {
                                    String text = restrictionItems.get(i).text();
                                    list.add(text);
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    // Rewrites the phrase about lifting the restriction into a
                                    // parenthesis, e.g. "X要解除此限制…Y" becomes "X(Y)".
                                    if (list.get(i).contains("要解除此限制…")) {
                                        list.set(i, list.get(i).replace("要解除此限制…", "(") + ")");
                                    }
                                }
                                resultMap.put("msg", "请求成功");
                                resultMap.put("status", "200");
                                resultMap.put("result", list);
                                resultMap.put("success", true);
                            }
                        }
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> stringObjectMap) throws Exception {
                logger.e("开通市场二次检测 --flatMap" + stringObjectMap);
                ++retryCount;
                // A restriction list, even an empty one, counts as success; the view always gets
                // key 104 here and polling stops.
                if (stringObjectMap.containsKey("result")) {
                    List<String> list = (List<String>) stringObjectMap.get("result");
                    // Each restriction is followed by a newline, e.g. items P and Q produce
                    // "P\nQ\n" after the "market not open" prefix.
                    if (list.size() > 0) {
                        String str = "";
                        for (int i = 0; i < list.size(); i++) {
                            str += list.get(i) + "\n";
                        }
                        view.showResult("Steam市场未开通，" + str, "104");
                    } else {
                        view.showResult("Steam市场未开通", "104");
                    }
                    retryCount = 0;
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    // With no proxy host the view gets warning code "8" and polling stops after
                    // one failed attempt.
                    if (TextUtils.isEmpty(vpnHost)) {
                        view.onWarning("8");
                        retryCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    }
                }
                return Observable.just(stringObjectMap);
            }
        }).repeat(3).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleRestrictionResult((Map<String, Object>) o);
                    }

                    public void handleRestrictionResult(Map<String, Object> map) {
                        logger.e("开通市场二次检测 --onNext" + map);
                        // On the third failed attempt a network-failure toast is shown; loading is
                        // hidden later by onComplete.
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showToast("二次检测开通市场,网络失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.e("开通市场二次检测 --onError" + e.getMessage());
                        // Other errors show the network-failure toast and hide loading but leave
                        // the shared counter as it is.
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        view.showToast("二次检测开通市场,网络失败");
                        view.hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        view.showToast("二次检测开通市场,网络失败");
                        view.hideLoading();
                    }
                });

    }

    /**
     * 检测市场暂挂状态
     */
    public void checkMarketHold() {
        // Loads the inventory page in market sell mode and passes the sell-dialog availability
        // hint text to the view; up to two attempts are made.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headMap = new HashMap<>();
                // Uses a fixed browserid value different from the other market requests, followed
                // by the login cookie and marketCookie.
                String cookie = "browserid=2853642038206239602;" + LoginPrefs.getLoginSecureCommunity() + marketCookie;
                headMap.put("Cookie", cookie);
                headMap.put("Host", "steamcommunity.com");
                headMap.put("Referer", "https://steamcommunity.com/market/");

                final Map<String, Object> resultMap = new HashMap<>();
                // modal=1 and market=1 ask for the inventory view that contains the market sell
                // dialog, whose hint element is read below.
                String url = "https://steamcommunity.com/profiles/" + LoginPrefs.getSteamId() + "/inventory?l=schinese&modal=1&market=1";
                OkHttpVpnUtil.getInstance().get(url, headMap, vpnHost, vpnPort, vpnUser, vpnPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("检测市场账号，暂挂状态 onFailure=" + e.getMessage());
                        resultMap.put("msg", "检测市场账号暂挂状态异常!");
                        resultMap.put("status", "203");
                        resultMap.put("success", false);
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.e("检测市场账号暂挂状态 onResponse " + response.code() + "/" + response.message());
                        String result = response.body().string();
                        if (TextUtils.isEmpty(result) || "null".equals(result)) {
                            resultMap.put("msg", "检测市场账号暂挂状态异常!");
                            resultMap.put("status", "203");
                            resultMap.put("success", false);
                        } else {
                            Document document = Jsoup.parse(result);
                            // Only a non-empty hint text counts as success; a missing or blank
                            // hint is a failure and leads to another attempt.
                            Element element = document.select("div[id=market_sell_dialog_item_availability_hint]").first();
                            if (element != null && !TextUtils.isEmpty(element.text())) {
                                resultMap.put("msg", "检测市场账号暂挂状态请求成功");
                                resultMap.put("status", "200");
                                resultMap.put("result", element.text());
                                resultMap.put("success", true);
                            } else {
                                resultMap.put("msg", "检测市场账号暂挂状态异常!");
                                resultMap.put("status", "203");
                                resultMap.put("success", false);
                            }
                        }
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> stringObjectMap) throws Exception {
                logger.e("检测市场账号暂挂状态 flatMap" + stringObjectMap);
                ++retryCount;
                // Whatever hint text is found is passed to showError, then the counter is reset
                // and polling stops.
                if (stringObjectMap.containsKey("result")) {
                    String result = stringObjectMap.get("result").toString();
                    //显示结果
                    view.showError(result);
                    retryCount = 0;
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    // With no proxy host the view gets warning code "9" and polling stops after
                    // one failed attempt.
                    if (TextUtils.isEmpty(vpnHost)) {
                        view.onWarning("9");
                        retryCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    }
                }
                return Observable.just(stringObjectMap);
            }
        }).repeat(2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleMarketHoldResult((Map<String, Object>) o);
                    }

                    public void handleMarketHoldResult(Map<String, Object> map) {
                        logger.e("检测市场账号暂挂状态 --onNext" + map);
                        // With repeat(2) the second failed attempt triggers the failure toast and
                        // hides loading.
                        if (retryCount >= 2) {
                            retryCount = 0;
                            view.showToast("检测市场账号暂挂状态,网络失败了");
                            view.hideLoading();
                            try {
                                LogUtil.getInstance().e("检测市场账号暂挂状态,网络失败了");
                                // Whatever Throwable testJavaCrash raises is caught and handed to
                                // CrashReport.postCatchedException, so the failure goes to crash
                                // reporting without ending the app.
                                CrashReport.testJavaCrash();
                            } catch (Throwable e) {
                                CrashReport.postCatchedException(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.e("检测市场账号暂挂状态 --onError" + e.getMessage());
                        // The stop error follows a result already shown, so it is ignored; other
                        // errors show a toast, hide loading and go to crash reporting.
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        view.showToast("检测市场账号暂挂状态,网络失败");
                        view.hideLoading();
                        try {
                            LogUtil.getInstance().e("检测市场账号暂挂状态,网络失败");
                            CrashReport.testJavaCrash();
                        } catch (Throwable ex) {
                            CrashReport.postCatchedException(ex);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Queries binding status with the given string and hands the model to view.onUnbindResult; a
     * failed request makes the view show its empty state.
     */
    public void fetchAccountBinding(String map) {
        apiService.queryBindStatus(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        handleBindingResult((BaseModel<String>) model);
                    }

                    private void handleBindingResult(@NonNull BaseModel<String> model) {
                        view.onUnbindResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showEmpty();
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showToast(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Forwards the binding details to getAccBind in the same order and passes the AccBindBean
     * model to view.onAccBindResult.
     */
    public void bindSteamAccount(String lastSteamName, String encryptedToken, String accountKey, String area, String steamBalance, String steamHead, String accountName, String encryptedRefreshToken, String expireTime) {
        apiService.getAccBind(lastSteamName, encryptedToken, accountKey,area,steamBalance,steamHead,accountName,encryptedRefreshToken,expireTime).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        handleBindResult((BaseModel<AccBindBean>) model);
                    }

                    private void handleBindResult(@NonNull BaseModel<AccBindBean> model) {
                        view.onAccBindResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showToast(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Loads the currently bound account into view.onBindResult; a failed request leaves the view
     * untouched.
     */
    public void loadBoundAccount() {
        apiService.getBoundAccount().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        handleLoadBound((BaseModel<AccBindBean>) model);
                    }

                    private void handleLoadBound(@NonNull BaseModel<AccBindBean> model) {
                        view.onBindResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showToast(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Calls getAccBindUnlock and hands its AccBindBean model to view.onUnlockResult, with a
     * network-error toast on failure.
     */
    public void loadAccountBindInfo() {
        apiService.getAccBindUnlock().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        handleBindInfoUnlock((BaseModel<AccBindBean>) model);
                    }

                    private void handleBindInfoUnlock(@NonNull BaseModel<AccBindBean> model) {
                        view.onUnlockResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showToast(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Calls getAccBindCheck and hands its model to view.onCheckResult, with a network-error toast
     * on failure.
     */
    public void loadAccountUnbind() {
        apiService.getAccBindCheck().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        handleUnbind((BaseModel<AccBindBean>) model);
                    }

                    public void handleUnbind(@NonNull BaseModel<AccBindBean> model) {
                        view.onCheckResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showToast(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same queryBindStatus request as fetchAccountBinding, but the model goes to
     * view.onSendCodeResult; a failure shows the empty state.
     */
    public void checkRegisterStatus(String map) {
        apiService.queryBindStatus(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        handleSendCode((BaseModel<String>) model);
                    }

                    private void handleSendCode(@NonNull BaseModel<String> model) {
                        view.onSendCodeResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showEmpty();
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showToast(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
