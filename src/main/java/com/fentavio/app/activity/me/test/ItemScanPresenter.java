/*
 * Drives a test screen that fetches Steam community and store pages and reports through a
 * FentaVioView callback, alongside backend calls for chat channels, a CDK lookup and item records.
 * Each fetching method wraps one OkHttp callback request in Observable.create and turns its
 * outcome into a map with msg, status, success and, on success only, result. A flatMap then turns
 * a map holding result into an error carrying 停止轮询, which ends repeat and is ignored in onError;
 * any other map goes on to onNext and the source is subscribed again. The item pipeline runs
 * loadItemInfo, then loadMarketListing only when no nameId is known, then loadOrderHistogram, then
 * loadPriceOverview, and each step reads what the previous one stored in the shared item fields
 * before saveItemInfo sends them. Every chain is bound to the activity's DESTROY event.
 */
package com.fentavio.app.activity.me.test;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChannelsSingleEntity;
import com.fentavio.app.entity.other.SteamItemInfoBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.ApiUrls;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.steambot.OkHttpVpUtil;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 爬取 Steam商品信息 trade挂单
 */
public class ItemScanPresenter extends RxLifecycleBase {

    /**
     * Backend client used only by loadBaseModel to look up a CDK.
     */
    private ApiManager userApi;
    /**
     * Chat backend client; loadChannels is its only caller here.
     */
    private ChatRequests marketApi;
    private SteamUrls steamBotClient;
    /**
     * Receives every toast and result from this presenter. Calls made in onNext or onError run on
     * the main thread. Calls made inside a flatMap run upstream of observeOn, on whatever thread
     * emitted the response, so this chain does not move them to the main thread.
     */
    private FentaVioView callback;
    /**
     * Built on the first showSwitchDialog call and reused afterwards, so it stays tied to the
     * Activity passed that first time.
     */
    private LayoutDialog switchDialog;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Page number for scanItems. It is kept in a field because the request URL and the onRetryTick
     * report read it again at each attempt instead of capturing the method argument.
     */
    private int pageIndex = 0;

    /**
     * 商品名 name_id  appId
     */
    private SteamApi itemApi;
    /**
     * Backend record id set by loadItemInfo; saveItemInfo sends it back so the update targets the
     * same record.
     */
    private String itemId;
    /**
     * Market hash name from the backend. loadPriceOverview puts it into its URL as is, and
     * loadMarketListing receives it as marketName.
     */
    private String itemName;
    /**
     * Id sent to itemordershistogram. It comes from the backend, or loadMarketListing scrapes it
     * and overwrites this field.
     */
    private String nameId;
    /**
     * App id from the backend, used in both the listing URL and the priceoverview URL.
     */
    private String appId;
    /**
     * JSON text of at most eight buy-order entries, set by loadOrderHistogram. It is null when the
     * response had no buy_order_graph key.
     */
    private String buyOrderGraph;
    /**
     * JSON text of the first sell-order entry only, set by loadOrderHistogram.
     */
    private String sellOrderGraph;
    /**
     * Raw price text from priceoverview, currency sign included; saveItemInfo strips ¥ before
     * parsing.
     */
    private String lowestPrice;
    /**
     * Raw volume text, possibly with thousands separators, set by loadPriceOverview.
     */
    private String volume;
    /**
     * Raw median price text, handled the same way as lowestPrice.
     */
    private String medianPrice;

    /**
     * Takes the view callback and the activity lifecycle provider. The provider goes to
     * RxLifecycleBase and is read back through getProvider() so every chain ends on DESTROY. Each
     * API client is fetched as a singleton, and SteamApi is bound to ApiUrls.steamApiUrl.
     */
    public ItemScanPresenter(FentaVioView callback, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.callback = callback;
        this.marketApi = ChatRequests.getInstance();
        this.userApi = ApiManager.getInstance();
        this.steamBotClient = SteamUrls.getInstance();
        this.itemApi = SteamApi.getInstance(ApiUrls.steamApiUrl);
    }

    /**
     * Spellings of China that checkRegion compares, ignoring case, with the scraped country when
     * region is CHINA_AREA. Repeated entries do not change the result, because the loop stops at
     * the first match.
     */
    private static String[] chinaNames = new String[]{
            "Kina","Китай","Kína","Κίνα","Cina","Čína","Chine","จีน","中国","China","Trung Quốc",
            "КНР","Китай","Çin", "中国","Chiny","中國大陸","Kiina","중국"
    };
    /**
     * Spellings of Russia that checkRegion uses for RU_AREA, matched the same way as chinaNames.
     */
    private String[] russiaNames = new String[]{"Rusland","Россия","Orosz Föderáció","Ρωσία","Russia (Federazione)",
            "Ruská federace" ,"Fédération de Russie","สหพันธรัฐรัสเซีย","俄罗斯联邦","Federația Rusă",
            "Russian Federation","Rússia","Rusia","Liên bang Nga","Російська Федерація","Руската федерация",
            "Rusya Federasyonu","Russische Föderation","Russland","ロシア連邦","Federacja Rosyjska","Ryssland",
            "俄羅斯聯邦","Venäjä","Rusland","Federação Russa","Rusia","러시아","俄罗斯","俄羅斯"

    };

    /**
     * 获取社区频道
     */
    public void loadChannels() {
        // Searches chat channels with the fixed query 测试专用 and the stored chat user id and token.
        // A false success flag and any exception thrown while reporting both give the same 社区网络异常
        // toast. A transport error shows the throwable's own text.
        marketApi.searchChannels("测试专用", Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The raw DisposableObserver does no type check, so this cast relies on
                        // searchChannels emitting ChannelsSingleEntity.
                        handleChannels((ChannelsSingleEntity) o);
                    }

                    public void handleChannels(@NonNull ChannelsSingleEntity channelEntity) {
                        try {
                            if (channelEntity.isSuccess()) {
                                // Only a successful entity reaches the view; the view decides what
                                // to do with the channels.
                                callback.onChannelsLoaded(channelEntity);
                            } else {
                                callback.showToast("社区网络异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.showToast("社区网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Unlike loadBaseModel, transport errors here show the exception text
                        // rather than the net_error string.
                        callback.showToast(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 测试
     */
    public void loadBaseModel(String cdk) {
        // Passes the CDK to the backend as given and forwards the returned model to onModelLoaded
        // with no success check.
        userApi.getObjectSingle(cdk)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Unchecked cast: the payload type of the model is not verified here.
                        handleModel((BaseModel<Object>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport errors show the generic net_error resource string.
                        callback.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // BaseObserver hook; this presenter shows only the model's message from
                        // it.
                        callback.showToast(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleModel(@NonNull BaseModel<Object> baseModel) {
                        // The view receives the model whether or not it reports success.
                        callback.onModelLoaded(baseModel);
                    }
                });
    }


    /**
     * 爬取商品信息
     *
     * @param steamUserDetail
     */
    public void scanItems(SteamUserDetail steamUserDetail, int pageIndex) {
        // Fetches one rendered listing page for a fixed item and retries up to five times until a
        // non-empty body arrives. It reports only the page number to the view, never the page
        // content.
        logger.e("开始扫描道具，爬取页面=" + pageIndex);
        // Stored before the chain starts, because the subscribe body reads the field on every
        // repeat. A later scanItems call that changes it also changes the offset used by any
        // attempts still pending from an earlier call.
        this.pageIndex = pageIndex;
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String,Object>> emitter) throws Exception {
                Map<String, String> headParam = new HashMap<>();
                // The account cookie sits between a fixed browserid and fixed language and
                // eligibility cookies, with no separator added after it, so getCookie() must end
                // with its own semicolon.
                headParam.put("Cookie", "browserid=2379583640745918345;" + steamUserDetail.getCookie() + "Steam_Language=schinese;webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A0%2C%22time_checked%22%3A1666946660%7D;");
                headParam.put("Host", "steamcommunity.com");
                headParam.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");

                Map<String, Object> resultMap = new HashMap<>();
                // The offset is pageIndex times 10 while count asks for 20 rows: pageIndex 3 gives
                // start=30 and requests rows 30 to 49. The path names one fixed item of app 570,
                // and the country, language and currency are fixed in the query.
                OkHttpVpUtil.getInstance().get("https://steamcommunity.com/market/listings/570/Cicatrix%20Regalia%20Loading%20Screen/render/?query=&start=" + ItemScanPresenter.this.pageIndex * 10 + "&count=20&country=JP&language=schinese&currency=1",
                        headParam , Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The failure map has no result key, so flatMap passes it on and repeat
                        // starts another request.
                        logger.e("开始扫描道具，onFailure");
                        resultMap.put("msg", "开始扫描道具失败！");
                        resultMap.put("status", "203");
                        resultMap.put("success", false);
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.e("开始扫描道具，onResponse--" + response.toString());
                        // body().string() reads the whole body once and closes it; the raw HTML
                        // becomes result as text.
                        String curPageInfo = response.body().string();
                        logger.e(curPageInfo);
                        Document doc = Jsoup.parse(curPageInfo);
                        // Any non-empty body counts as success, whatever the HTTP status code.
                        if (!TextUtils.isEmpty(curPageInfo)) {
                            resultMap.put("msg", "请求成功");
                            resultMap.put("status", "200");
                            resultMap.put("result",curPageInfo);
                            resultMap.put("success", true);
                        } else {
                            resultMap.put("msg", "获取发送交易报价失败！");
                            resultMap.put("status", "203");
                            resultMap.put("success", false);
                        }
                        // Each attempt emits exactly one map followed by completion, and that
                        // completion is what lets repeat subscribe again.
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.e("开始扫描道具，flatMap--" + map);
                // A page arrived, so the page number goes to the view and the 停止轮询 error ends the
                // repeat.
                if (map.containsKey("result")) {//爬取到了 商品信息
                    callback.onRetryTick(ItemScanPresenter.this.pageIndex);
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    logger.e("开始扫描道具，flatMap--继续轮询");
                    // No result yet, so the map moves on and repeat(5) requests again, with at
                    // most five requests in total.
                    return Observable.just(map);
                }
            }
        })
                .repeat(5).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver() {

                    @Override
                    public void onNext(@NonNull Object o) {
                        // Reached only by failure maps, which are logged and nothing more.
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> map) {
                        logger.e("开始扫描道具，onNext--" + map);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        logger.e("开始扫描道具，onError--" + throwable.getMessage());
                        // 停止轮询 marks a normal stop. Any other error is only logged above, with no
                        // toast.
                        if(throwable.getMessage().equals("停止轮询")){
                            return;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取用户 region
     */
    public void checkRegion(SteamUserDetail steamUserDetail,  String region,String cookieExtra) {
        // Reads the country shown on the store account page and checks it against region. A
        // mismatch, a country that cannot be read, or an unexpected error all end in the same 101
        // toast, while a match shows nothing.
        LogUtil.getInstance().eb( "CDK-获取当前账号地区");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headParam = new HashMap<>();

                // cookieExtra is appended directly after the account cookie, followed by ";" and a
                // fixed eligibility cookie. getCookie() must already end with a separator.
                headParam.put("Cookie", steamUserDetail.getCookie()+cookieExtra+";webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                // Host and Referer match the store account pages, so the request presents itself
                // as navigation from the language preference page.
                headParam.put("Host", "store.steampowered.com");
                headParam.put("Referer", "https://store.steampowered.com/account/languagepreferences");
                headParam.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");

                Map<String, Object> resultMap = new HashMap<>();
                // l=schinese requests the Simplified Chinese page; the Argentina and Turkey
                // branches below compare against the Chinese names 阿根廷 and 土耳其.
                OkHttpVpUtil.getInstance().get("https://store.steampowered.com/account/?l=schinese", headParam, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.eb( "获取当前账号地区--onFailure");
                        resultMap.put("msg", "获取地区异常!");
                        resultMap.put("status", "203");
                        resultMap.put("success", false);
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // An empty body is treated like a transport failure: no result, so another
                        // attempt follows.
                        String content = response.body().string();
                        if (TextUtils.isEmpty(content)) {
                            resultMap.put("msg", "获取地区异常!");
                            resultMap.put("status", "203");
                            resultMap.put("success", false);
                        } else {
                            Document doc = Jsoup.parse(content);
                            // [class=...] matches the whole attribute value, so an element with
                            // any extra class is missed. text() joins every match with spaces, so
                            // more than one match gives a combined string that equals no listed
                            // name.
                            Elements countryDiv = doc.select("div[class=country_settings]").select("p").select("span[class=account_data_field]");
                            String country = countryDiv.text();
                            LogUtil.getInstance().e(country);

                            // No country text found: the map fails without result, so the flatMap
                            // retries.
                            if (TextUtils.isEmpty(country)) {
                                resultMap.put("msg", "获取地区异常!");
                                resultMap.put("status", "203");
                                resultMap.put("success", false);
                            } else {
                                resultMap.put("msg", "请求成功");
                                resultMap.put("status", "200");
                                resultMap.put("result", country);
                                resultMap.put("success", true);
                            }
                        }
                        // One map and completion per attempt let repeat(2) subscribe once more.
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }
                });
            }
        })
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
                    @Override
                    public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                        logger.eb( "获取当前账号地区--flatMap--" + map);
                        // A country was found, so the map is compared against region and the
                        // repeat stops whatever the outcome.
                        if (map.containsKey("result")) {
                            String country = map.get("result").toString();
                            boolean exist = false;
                            // region is compared with equals, so it must not be null. Any region
                            // other than the four handled leaves exist false and shows 101.
                            if (region.equals(Config.CHINA_AREA)) {
                                for (String name:chinaNames) {
                                    // Case-insensitive comparison; the first match ends the loop.
                                    if (country.equalsIgnoreCase(name)) {
                                        exist = true;
                                        break;
                                    }
                                }
                            }  else if (region.equals(Config.RU_AREA)) {
                                for (String name:russiaNames) {
                                    if (country.equalsIgnoreCase(name)) {
                                        exist = true;
                                        break;
                                    }
                                }
                            } else if (region.equals(Config.ARS_AREA)) {
                                // Argentina and Turkey are checked against a single Chinese name
                                // each, not against a list.
                                if ("阿根廷".equalsIgnoreCase(country)) {
                                    exist = true;
                                }
                            } else if (region.equals(Config.TL_AREA)) {
                                if ("土耳其".equalsIgnoreCase(country)) {
                                    exist = true;
                                }
                            }
                            // Only a mismatch toasts here; a match ends with no message.
                            if (!exist) callback.showToast("101");
                            return Observable.error(new Throwable("停止轮询"));

                        } else {
                            // No country: this map goes to onNext, which shows 101, and repeat(2)
                            // tries once more. A country that can never be read therefore toasts
                            // up to twice.
                            return Observable.just(map);
                        }
                    }
                })
                .repeat(2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver() {

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> map) {
                        // Every map reaching here is a failed attempt, so each one shows 101.
                        callback.showToast("101");
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Errors other than 停止轮询 also show 101, so the user sees one code for
                        // mismatch, unreadable page and network errors alike.
                        if(throwable.getMessage().equals("停止轮询")){
                            return;
                        }
                        callback.showToast("101");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取Steam用户基本信息
     *
     * @param steamUserDetail
     */
    public void loadSteamInfo(SteamUserDetail steamUserDetail) {
        // Fetches the public profile page with the account cookie and scrapes level, name, avatar
        // and counters, retrying up to five times. The scraped data is not passed to the view;
        // only failures are shown.
        LogUtil.getInstance().e( "开始获取steam信息");
        LogUtil.getInstance().e( steamUserDetail.getSteamId());

        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // Only the cookie is sent; no Host or User-Agent is set here, unlike the other
                // requests.
                headers.put("Cookie", steamUserDetail.getCookie());
                Map<String, Object> responseMap = new HashMap<>();
                // l=schinese asks for the Chinese profile page, so counter labels used as keys
                // below are in that language.
                String url = "https://steamcommunity.com/profiles/" + steamUserDetail.getSteamId() + "/?l=schinese";
                OkHttpVpUtil.getInstance().get(url, headers, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("获取Steam用户信息 --onFailure");
                        responseMap.put("msg", "获取steam信息异常");
                        responseMap.put("status", "203");
                        responseMap.put("success", false);
                        emitter.onNext(responseMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body = response.body().string();
                        logger.e("获取Steam用户信息 --onResponse=");
                        if (TextUtils.isEmpty(body)) {
                            responseMap.put("msg", "获取steam信息异常!");
                            responseMap.put("status", "203");
                            responseMap.put("success", false);
                            emitter.onNext(responseMap);
                            emitter.onComplete();
                        } else {
                            Document doc = Jsoup.parse(body);
                            Map<String, String> data = new HashMap<>();

                            logger.ib(doc.html());
                            if (doc == null) {
                                responseMap.put("msg", "获取steam信息异常!");
                                responseMap.put("status", "203");
                                responseMap.put("success", false);
                                emitter.onNext(responseMap);
                                emitter.onComplete();
                                return;
                            }
                            logger.ib( "等级开始");
                            // The div must carry exactly these two classes in this order for the
                            // selector to match, because [class=...] compares the full value.
                            Elements levelDiv = doc.select("div[class=persona_name persona_level]");
                            if (levelDiv != null && levelDiv.size() > 0) {
                                Element ele = levelDiv.get(0);
                                ele.text();
                                // The level is the text of span.friendPlayerLevelNum inside that
                                // div, and is empty text when the span is absent.
                                data.put("level", ele.select("div").select("span[class=friendPlayerLevelNum]").text());
                            }
                            logger.ib( "用户名开始");
                            // name is put whenever the header div exists, even as empty text,
                            // which counts as non-null in the stop check.
                            if (doc.select("div[class=profile_header_centered_persona]").first() != null) {
                                data.put("name", doc.select("div[class=profile_header_centered_persona]").first().select("div[class=persona_name]").select("span[class=actual_persona_name]").text());
                            }
                            logger.ib( "头像开始");
                            // Jsoup select returns a list, possibly empty. head is set whenever
                            // this block runs: the last img's src, or Config.DEFAULT_AVATAR when
                            // the div holds no img.
                            Elements headImg = doc.select("div[class=playerAvatarAutoSizeInner]");
                            if (headImg != null) {
                                Element headEle = headImg.select("img").last();
                                data.put("head",headEle != null ? headEle.attr("src") : Config.DEFAULT_AVATAR);
                            }
                            logger.ib( "游戏个数开始");
                            // Each counter link adds an entry keyed by its label text. Links with
                            // an empty total are skipped, and two links with the same label keep
                            // the later value.
                            Elements links = doc.select("div[class=profile_count_link ellipsis]").select("a");
                            for (int i = 0; i < links.size(); i++) {
                                String name = links.get(i).select("span[class=count_link_label]").text();
                                String value = links.get(i).select("span[class=profile_count_link_total]").text();
                                if (!TextUtils.isEmpty(value)) {
                                    data.put(name, value);
                                }
                            }
                            LogUtil.getInstance().e(data);
                            // The page counts as parsed even when data holds few keys; the flatMap
                            // decides whether that is enough to stop.
                            responseMap.put("msg", "请求成功");
                            responseMap.put("status", "200");
                            responseMap.put("result", data);
                            responseMap.put("success", true);
                            emitter.onNext(responseMap);
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.e("获取Steam用户信息  --flatMap" + map);
                if (map.containsKey("result")) {//成功的时候 但做一下简单的判断  名字 头像 之类的
                    // Unchecked cast of the map built in onResponse above.
                    Map<String, String> data = (Map<String, String>) map.get("result");
                    LogUtil.getInstance().e("走成功了" +data);
                    // Stops once both head and name are present. Because head is filled on every
                    // parsed page, this depends mainly on the header div being found.
                    if ((data != null && data.get("head") != null && data.get("name") != null)) return Observable.error(new Throwable("停止轮询"));
                    else return Observable.just(map);
                } else {//失败的时候不能停止 等待5次执行完毕
                    LogUtil.getInstance().e("走失败了" +map);
                    // A status of 204 ends the chain with the private-profile message, which
                    // onError shows as it is.
                    if("204".equals(map.get("status"))) return Observable.error(new Throwable("获取Steam此个人资料是私密的,请公开"));
                    return Observable.just(map);
                }
            }
        }).repeat(5).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> map) {
                        // Runs once per map that did not stop the chain, so up to five network
                        // toasts can appear.
                        callback.showToast("获取Steam用户信息,网络失败");

                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // 停止轮询 is the normal stop and shows nothing.
                        if (throwable.getMessage().equals("停止轮询")) return;
                        // The private-profile message is shown verbatim; every other error becomes
                        // the generic network toast.
                        if ("获取Steam此个人资料是私密的,请公开".equals(throwable.getMessage())) {
                            callback.showToast(throwable.getMessage());
                        } else {
                            callback.showToast("获取Steam用户信息,网络失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 开始获取steam商品ID
     */
    public void loadItemInfo() {
        // Starts the item pipeline: the backend supplies the item, its fields are stored on the
        // presenter, and the next step depends on whether a nameId is already known.
        itemApi.getSteamItemInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleItemInfo((BaseModel<SteamItemInfoBean>) o);
                    }

                    public void handleItemInfo(@NonNull BaseModel<SteamItemInfoBean> baseModel) {
                        // Both a success flag and a non-null result are required; otherwise the
                        // backend message is shown and the pipeline stops.
                        if (baseModel.isSuccess() && baseModel.getResult() != null) {
                            itemId = baseModel.getResult().getId();
                            itemName = baseModel.getResult().getName();
                            appId = baseModel.getResult().getAppId();
                            nameId = baseModel.getResult().getNameId();
                            logger.e("name = " + itemName + " appId=" + appId + " nameId=" + nameId);
                            // Without a nameId the listing page must be scraped for it first. With
                            // one, the scraping step is skipped and the histogram is requested
                            // directly.
                            if (TextUtils.isEmpty(nameId)) {
                                loadMarketListing(appId, itemName);
                            } else {
                                loadOrderHistogram(nameId);
                            }
                        } else {
                            callback.showToast(baseModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport errors show net_error and the pipeline does not continue.
                        callback.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        callback.showToast(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 调用 Steam market 爬取 nameId
     */
    public void loadMarketListing(String appId, String marketName) {
        // Scrapes the listing page for the item's order-spread id, retrying once, and on success
        // stores it as nameId and continues the pipeline.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String,Object>> emitter) throws Exception {
                Map<String, String> headParam = new HashMap<>();
                headParam.put("Host", "steamcommunity.com");
                headParam.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");

                Map<String, Object> resultMap = new HashMap<>();
                // appId and marketName are inserted as given, so marketName must already be in URL
                // path form.
                String url = "https://steamcommunity.com/market/listings/" + appId + "/" + marketName;
                OkHttpVpnUtil.getInstance().get(url, headParam, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("获取Steam one 信息 --onFailure=" + e.getMessage());
                        resultMap.put("msg", "获取steam信息异常");
                        resultMap.put("status", "203");
                        resultMap.put("success", false);
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body = response.body().string();
                        logger.e("获取Steam one 信息 --onResponse=" + response.code() + " " + response.message());
                        // An empty body fails without result, so repeat(2) makes one more request.
                        if (TextUtils.isEmpty(body)) {
                            resultMap.put("msg", "获取Steam one 信息异常!");
                            resultMap.put("status", "203");
                            resultMap.put("success", false);
                            emitter.onNext(resultMap);
                            emitter.onComplete();
                        } else {
                            // Captures the argument of the first Market_LoadOrderSpread( ... );
                            // call. The lazy .*? stops at the first ");" and does not cross a line
                            // break. For example, Market_LoadOrderSpread( 176000 ); captures "
                            // 176000 ".
                            Pattern p = Pattern.compile("Market_LoadOrderSpread\\((.*?)\\);");
                            Matcher m = p.matcher(body);
                            if (m.find()) {
                                String result = m.group(1);
                                logger.e(result);
                                resultMap.put("msg", "请求成功");
                                resultMap.put("status", "200");
                                resultMap.put("result", result);
                                resultMap.put("success", true);
                                emitter.onNext(resultMap);
                                emitter.onComplete();
                            } else {
                                // No call found in the page counts as a failure and is retried
                                // once.
                                resultMap.put("msg", "获取Steam one异常!");
                                resultMap.put("status", "203");
                                resultMap.put("success", false);
                                emitter.onNext(resultMap);
                                emitter.onComplete();
                            }
                        }
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.e("获取Steam one 信息  --flatMap" + map);
                if (map.containsKey("result")) {//爬取到了 商品信息
                    // The captured text is trimmed, so " 176000 " becomes "176000". This
                    // overwrites the nameId field read later by saveItemInfo.
                    nameId = map.get("result").toString().trim();
                    logger.e("mNameId = " + nameId);
                    // An empty capture still stops the repeat, but nothing is saved and no
                    // histogram is requested.
                    if (!TextUtils.isEmpty(nameId)) {//nameId存在的时候调用接口存到商品信息表
                        // saveItemInfo runs here before the histogram and price requests, so this
                        // first save carries the new nameId with the graph and price fields
                        // cleared, since any values still held belong to an earlier item.
                        buyOrderGraph = sellOrderGraph = lowestPrice = volume = medianPrice = null;
                        saveItemInfo();
                        // Starts a separate chain; this flatMap does not wait for it.
                        loadOrderHistogram(nameId);
                    }
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    // Failed maps pass to handleResult, which does nothing, so two failed attempts
                    // end silently after onComplete.
                    return Observable.just(map);
                }
            }
        })
                .repeat(2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable.getMessage().equals("停止轮询")) {
                            return;
                        }
                        // Non-stop errors give the listing-step network toast.
                        callback.showToast("获取Steam one 信息, 网络失败");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(@NonNull Map<String, Object> map) {
                    }
                });
    }

    /**
     * 调用 Steam itemordershistogram 爬取挂单信息
     */
    public void loadOrderHistogram(String nameId) {
        // Fetches buy and sell order graphs for nameId, retrying once. On success it stores them
        // and starts the price step.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headParam = new HashMap<>();
                headParam.put("Host", "steamcommunity.com");
                headParam.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");

                Map<String, Object> resultMap = new HashMap<>();
                // Fixed country HK, currency 23 and English language. nameId is the only
                // item-specific part of the URL.
                String url = "https://steamcommunity.com/market/itemordershistogram?country=HK&currency=23&language=english&item_nameid=" + nameId + "&two_factor=0&norender=1";
                OkHttpVpnUtil.getInstance().get(url, headParam, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("获取Steam two 信息 --onFailure=" + e.getMessage());
                        resultMap.put("msg", "获取Steam two信息异常");
                        resultMap.put("status", "203");
                        resultMap.put("success", false);
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body = response.body().string();
                        logger.e("获取Steam two 信息 --onResponse=" + response.code() + " " + response.message());
                        if (TextUtils.isEmpty(body)) {
                            resultMap.put("msg", "获取Steam two 信息异常!");
                            resultMap.put("status", "203");
                            resultMap.put("success", false);
                            emitter.onNext(resultMap);
                            emitter.onComplete();
                        } else {
                            // Parsed as JSON; the success field must equal 1 for the body to count
                            // as a result.
                            JSONObject resObj = JSONObject.parseObject(body);
                            Map<String, Object> resultData = new HashMap<>();
                            if (resObj != null && resObj.getInteger("success") == 1) {//如果标识位是1
                                // Only the first sell entry is kept, serialised back to JSON text.
                                if (resObj.containsKey("sell_order_graph")) {//销售挂单图，取第一条
                                    JSONArray jsonArray = resObj.getJSONArray("sell_order_graph");
                                    if (jsonArray.size() > 0) {
                                        String sellOrderGraph = jsonArray.getJSONArray(0).toJSONString();
                                        logger.e("sellOrderGraph=" + sellOrderGraph);
                                        resultData.put("sellOrderGraph", sellOrderGraph);
                                    }
                                }
                                if (resObj.containsKey("buy_order_graph")) {//求购挂单图，最多取前8条
                                    String buyerOrderGraph;
                                    JSONArray jsonArray = resObj.getJSONArray("buy_order_graph");
                                    // Buy entries are capped at eight: a graph of 12 entries keeps
                                    // indices 0 to 7, and one of 5 is kept whole.
                                    if (jsonArray.size() > 8) {
                                        buyerOrderGraph = jsonArray.subList(0, 8).toString();
                                    } else {
                                        buyerOrderGraph = jsonArray.toString();
                                    }
                                    logger.e("buyerOrderGraph=" + buyerOrderGraph);
                                    resultData.put("buyerOrderGraph", buyerOrderGraph);
                                }
                                resultMap.put("msg", "请求成功");
                                resultMap.put("status", "200");
                                // result is present even when both graph keys are missing, so the
                                // step still succeeds with empty data.
                                resultMap.put("result", resultData);
                                resultMap.put("success", true);
                            } else {
                                resultMap.put("msg", "获取Steam two 信息异常!");
                                resultMap.put("status", "203");
                                resultMap.put("success", false);
                            }
                            // One map and completion per attempt, as in the other fetchers.
                            emitter.onNext(resultMap);
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.e("获取Steam two 信息  --flatMap" + map);
                if (map.containsKey("result")) {//爬取到了 商品信息
                    Map<String, Object> result = (Map<String, Object>) map.get("result");
                    // A key missing from the response sets the field to null, replacing any graph
                    // left from an earlier item.
                    sellOrderGraph = (String) result.get("sellOrderGraph");
                    buyOrderGraph = (String) result.get("buyerOrderGraph");
                    // The price step runs as its own chain with its own retries; the histogram
                    // chain then stops.
                    loadPriceOverview();
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    return Observable.just(map);
                }
            }
        }).repeat(2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // 停止轮询 is the normal stop; other errors give the histogram-step toast.
                        if (throwable.getMessage().equals("停止轮询")) {
                            return;
                        }
                        callback.showToast("获取Steam two 信息, 网络失败");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Failed maps are dropped here, so two failed histogram attempts end without a
                    // message.
                    public void handleResult(@NonNull Map<String, Object> map) {
                    }
                });
    }

    /**
     * 调用 Steam priceoverview 爬取 price信息
     */

    public void loadPriceOverview() {
        // Fetches lowest price, volume and median price for the item, retrying once, and then
        // saves the full record. It reads appId and itemName from the fields, so loadItemInfo must
        // have stored them first.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headParam = new HashMap<>();
                headParam.put("Host", "steamcommunity.com");
                headParam.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");

                Map<String, Object> resultMap = new HashMap<>();
                // itemName is inserted as given into the query, so it must already be URL-safe;
                // currency 23 matches the histogram request.
                String url = "https://steamcommunity.com/market/priceoverview/?appid=" + appId + "&currency=23&market_hash_name=" + itemName;
                OkHttpVpnUtil.getInstance().get(url, headParam, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("获取Steam three 信息 --onFailure=" + e.getMessage());
                        resultMap.put("msg", "获取Steam three信息异常");
                        resultMap.put("status", "203");
                        resultMap.put("success", false);
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body = response.body().string();
                        logger.e("获取Steam three 信息 --onResponse=" + response.code() + " " + response.message());
                        // The literal body "null" is treated like an empty body and retried.
                        if (TextUtils.isEmpty(body) || "null".equals(body)) {
                            resultMap.put("msg", "获取Steam three 信息异常!");
                            resultMap.put("status", "203");
                            resultMap.put("success", false);
                            emitter.onNext(resultMap);
                            emitter.onComplete();
                        } else {
                            logger.e(body);
                            JSONObject resObj = JSONObject.parseObject(body);
                            Map<String, Object> resultData = new HashMap<>();
                            // The success field must be true. Each price key is copied only when
                            // present, so missing ones stay null in the fields.
                            if (resObj.getBoolean("success")) {//如果标识位是true
                                if (resObj.containsKey("lowest_price")) {//lowest_price ¥2.01
                                    resultData.put("lowest_price", resObj.getString("lowest_price"));
                                }
                                if (resObj.containsKey("volume")) {//volume: '969',
                                    resultData.put("volume", resObj.getString("volume"));
                                }
                                if (resObj.containsKey("median_price")) {//median_price ¥2.01
                                    resultData.put("median_price", resObj.getString("median_price"));
                                }
                                resultMap.put("msg", "请求成功");
                                resultMap.put("status", "200");
                                resultMap.put("result", resultData);
                                resultMap.put("success", true);
                            } else {
                                resultMap.put("msg", "获取Steam two 信息异常!");
                                resultMap.put("status", "203");
                                resultMap.put("success", false);
                            }
                            emitter.onNext(resultMap);
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.e("获取Steam three 信息  --flatMap" + map);
                if (map.containsKey("result")) {//爬取到了 商品信息
                    Map<String, Object> result = (Map<String, Object>) map.get("result");
                    // Overwrites all three price fields, with null for keys the response lacked.
                    lowestPrice = (String) result.get("lowest_price");
                    volume = (String) result.get("volume");
                    medianPrice = (String) result.get("median_price");
                    // Second save: by now nameId, graphs and prices are all set, so this record
                    // carries the full data.
                    saveItemInfo();
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    return Observable.just(map);
                }
            }
        }).repeat(2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable.getMessage().equals("停止轮询")) {
                            return;
                        }
                        // Non-stop errors give the price-step toast; plain failed attempts end
                        // silently.
                        callback.showToast("获取Steam three 信息, 网络失败");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(@NonNull Map<String, Object> map) {
                    }
                });
    }

    /**
     * 调用接口存 item信息
     */
    public void saveItemInfo() {
        // Builds the record from the current field values, so its content depends on which steps
        // have run. After loadMarketListing it holds the id and nameId with graphs and prices
        // null; after loadPriceOverview it also holds graphs and prices.
        SteamItemInfoBean itemInfoBean = new SteamItemInfoBean();
        itemInfoBean.setId(itemId);
        itemInfoBean.setNameId(nameId);
        itemInfoBean.setBuyOrderGraph(buyOrderGraph);
        itemInfoBean.setSellOrderGraph(sellOrderGraph);
        // Only ¥ and surrounding spaces are removed: "¥ 2.01" becomes 2.01. Any other character
        // left in the text makes the BigDecimal constructor throw NumberFormatException.
        if (!TextUtils.isEmpty(lowestPrice)) itemInfoBean.setLowestPrice(new BigDecimal(lowestPrice.replace("¥", "").trim()));
        // Volume is digits with optional thousands separators, such as "969" or "1,234". The
        // separators are removed before parsing.
        if (!TextUtils.isEmpty(volume)) itemInfoBean.setVolume(Integer.parseInt(volume.replace(",", "").trim()));
        // Same parsing rule as lowestPrice; an empty or null value leaves the field unset.
        if (!TextUtils.isEmpty(medianPrice)) itemInfoBean.setMedianPrice(new BigDecimal(medianPrice.replace("¥", "").trim()));
        logger.e(itemInfoBean.toString());

        // Sends the record to the backend; the response is not written back to the presenter's
        // fields.
        itemApi.updateSteamItemInfo(itemInfoBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleSaveResult((BaseModel<SteamItemInfoBean>) o);
                    }

                    public void handleSaveResult(@NonNull BaseModel<SteamItemInfoBean> baseModel) {
                        // Success is silent; only a failed save shows the backend message.
                        if (baseModel.isSuccess() && baseModel.getResult() != null) {
                        } else {
                            callback.showToast(baseModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport errors show net_error.
                        callback.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        callback.showToast(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * show切换dialog
     */
    public void showSwitchDialog(Activity activity) {
        // Created once; later calls reuse it even if a different Activity is passed.
        if (switchDialog == null) {
            switchDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_switch_product_confirm);
        }
        // The dialog is shown before its views are looked up, so its content is in place when
        // findViewById runs.
        switchDialog.show();

        TextView titleTv = switchDialog.findViewById(R.id.title);
        TextView tokenA = switchDialog.findViewById(R.id.productToken);
        TextView tokenB = switchDialog.findViewById(R.id.testToken);
        TextView ok = switchDialog.findViewById(R.id.ok);
        TextView cancel = switchDialog.findViewById(R.id.cancel);
        // Only the title depends on the environment flag. Both branches put the same login token,
        // or a login hint when it is empty, into tokenA.
        if (Config.productFlag) {
            titleTv.setText("当前环境：生产环境");
            tokenA.setText(TextUtils.isEmpty(Config.getLoginToken()) ? "需要登录获取Token" : Config.getLoginToken());
        } else {
            titleTv.setText("当前环境：测试环境");
            tokenA.setText(TextUtils.isEmpty(Config.getLoginToken()) ? "需要登录获取Token" : Config.getLoginToken());
        }
        // tokenB shows the same token as tokenA.
        tokenB.setText(TextUtils.isEmpty(Config.getLoginToken()) ? "需要登录获取Token" : Config.getLoginToken());
        // Listeners are set again on every show, replacing those from earlier calls.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ok closes the dialog only in the test environment; in production it does
                // nothing.
                if (Config.productFlag) return;
                switchDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel closes the dialog only in production, the reverse of ok.
                if (!Config.productFlag) return;
                switchDialog.dismiss();

            }
        });

    }

}
