/*
 * Drives a test screen. It loads chat channels, submits codes, checks a Steam account's region and
 * profile by scraping pages with the user's cookie, and gathers market data for one item,
 * reporting to TestMainView as toasts or callbacks. Most network jobs share one shape:
 * Observable.create wraps an OkHttp Callback that emits a map with msg, status, success and, on
 * success, result. flatMap then turns a result into the error "停止轮询", which ends the repeat loop,
 * and passes failure maps through so repeat sends the request again. The item jobs run in order
 * loadItemInfo, optional spread scrape, histogram, price overview, then uploadItemInfo, sharing
 * state through fields. Every chain is bound to the activity's DESTROY event.
 */
package com.fentavio.app.activity.me.test.main;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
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
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.api2.ApiUrls;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.net.steambot.OkHttpUtil;
import com.fentavio.app.net.steambot.OkHttpVpUtil;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.MD5Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.edittext.CustomEditText;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * getProvider(), inherited from RxLifecycleBase, supplies the lifecycle that every chain binds to.
 * The item fields below carry one item's data across chained requests, so a second loadItemInfo
 * started before the first finishes would mix values in them.
 */
public class SteamItemScanPresenter extends RxLifecycleBase {
    /**
     * Receives every outcome, whether a callback, a toast or a model. Most calls arrive after
     * observeOn, on the main thread. The calls made inside flatMap blocks run before observeOn, on
     * the thread that emitted the map.
     */
    private TestMainView mainView;
    /**
     * Built on first use with the Activity passed then, and reused for every later show.
     */
    private LayoutDialog switchProductDialog;
    private ChatRequests chatApi;
    private ApiManager steamApi;
    private SteamApi apiService;
    private SteamUrls botClient;
    /**
     * The page given to the latest scanItems call. The request reads it each time it subscribes,
     * so repeats of a scan still in progress use whatever page a newer call has set.
     */
    private int page = 0;
    /**
     * Created lazily and reused. Each show re-binds its texts and click listeners.
     */
    private LayoutDialog changeTokenDialog;
    private LayoutDialog changeQqDialog;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Spellings of one country's name in many languages. checkRegion compares the scraped region
     * text against each one, ignoring case, when expectedArea equals Config.RU_AREA. Repeated
     * entries only cost an extra comparison, because the loop stops at the first match.
     */
    private String[] russianNames = {"Rusland", "Россия", "Orosz Föderáció", "Ρωσία", "Russia (Federazione)", "Ruská federace", "Fédération de Russie", "สหพันธรัฐรัสเซีย", "俄罗斯联邦", "Federația Rusă", "Russian Federation", "Rússia", "Rusia", "Liên bang Nga",
            "Російська Федерація", "Руската федерация", "Rusya Federasyonu", "Russische Föderation", "Russland", "ロシア連邦", "Federacja Rosyjska", "Ryssland", "俄羅斯聯邦", "Venäjä", "Rusland", "Federação Russa", "Rusia", "러시아", "俄罗斯", "俄羅斯"};
    /**
     * Static list used the same way when expectedArea equals Config.CHINA_AREA. It matches the
     * whole text ignoring case, not a substring.
     */
    private static String[] chinaNames = {"Kina", "Китай", "Kína", "Κίνα", "Cina", "Čína", "Chine", "จีน", "中国",
            "China", "Trung Quốc", "КНР", "Китай", "Çin", "中国", "Chiny", "中國大陸", "Kiina", "중국"};

    /**
     * Only gathers shared singletons. apiService is bound to ApiUrls.steamApiUrl and serves the
     * item-info, item-upload and group-number calls, while steamApi serves submitCode.
     */
    public SteamItemScanPresenter(TestMainView mainView, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.mainView = mainView;
        chatApi = ChatRequests.getInstance();
        steamApi = ApiManager.getInstance();
        botClient = SteamUrls.getInstance();
        apiService = SteamApi.getInstance(ApiUrls.steamApiUrl);
    }


    /**
     * Searches chat channels for a fixed keyword with the stored chat user id and token. The raw
     * DefaultObserver casts each item to ChannelsSingleEntity, and any error shows the throwable's
     * own text as a toast.
     */
    public void loadChannels() {
        chatApi.searchChannels("测试专用", Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleChannels((ChannelsSingleEntity) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mainView.showToast(e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Only a successful entity reaches onChannelLoaded. An unsuccessful one, or an exception
     * thrown while the view handles it, shows the same community-network toast instead.
     */
    private void handleChannels(@NonNull ChannelsSingleEntity result) {
        try {
            if (result.isSuccess()) {
                mainView.onChannelLoaded(result);
            } else {
                mainView.showToast("社区网络异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mainView.showToast("社区网络异常");
        }
    }

    /**
     * Sends the code through ApiManager and hands each reply to handleSubmitResult. onNetNext, a
     * BaseObserver hook, shows the model's message. A transport error shows the generic net_error
     * string resource.
     */
    public void submitCode(String code) {
        steamApi.getObjectSingle(code)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.a()) {
                    @Override
                    public void onNetNext(BaseModel o) {
                        mainView.showToast(o.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mainView.showToast(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<Object> result) {
                        handleSubmitResult(result);
                    }
                });
    }

    /**
     * The model goes to the view unchanged, whether it reports success or not. The view decides
     * what to do with it.
     */
    private void handleSubmitResult(@NonNull BaseModel<Object> result) {
        mainView.onModelResult(result);
    }

    /**
     * Fetches one rendered page of a fixed market listing with the account cookie, retrying up to
     * five times. A non-empty body stops the loop and reports the page through onRetryScheduled.
     * The body itself is only logged, not returned.
     */
    public void scanItems(SteamUserDetail steamUserDetail, int page) {
        logger.e("开始扫描道具，爬取页面=" + page);
        // Set before the Observable is built so that each subscription, repeats included, computes
        // start from the field.
        this.page = page;
        // The subscribe body runs once per subscription. repeat(5) re-subscribes after each
        // attempt that completes without the stop error, so at most five requests go out.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                        Map<String, String> headers = new HashMap<>();
                        // The account cookie is spliced between fixed entries with no separator
                        // added. getCookie() must therefore end with ";" or its last pair runs
                        // into the next name.
                        headers.put("Cookie", "browserid=2379583640745918345;" +
                                steamUserDetail.getCookie() +
                                "Steam_Language=schinese;webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A0%2C%22time_checked%22%3A1666946660%7D;");
                        headers.put("Host", "steamcommunity.com");
                        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                        Map<String, Object> map = new HashMap<>();
                        // start is page * 10 while count is 20, so pages overlap. For example,
                        // page 2 asks for listings 20 to 39 and page 3 for 30 to 49.
                        OkHttpVpUtil.getInstance().get("https://steamcommunity.com/market/listings/570/Cicatrix%20Regalia%20Loading%20Screen/render/?query=&start="
                                        + SteamItemScanPresenter.this.page * 10 + "&count=20&country=JP&language=schinese&currency=1"
                                , headers, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        logger.e("开始扫描道具，onFailure");
                                        map.put("msg", "开始扫描道具失败！");
                                        map.put("status", "203");
                                        map.put("success", false);
                                        emitter.onNext(map);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        logger.e("开始扫描道具，onResponse--" + response.toString());
                                        // The body can be read only once. The same string is used
                                        // for the log, the emptiness check and the result.
                                        String string = response.body().string();
                                        logger.e(string);
                                        org.jsoup.Jsoup.parse(string);
                                        // Any non-empty body counts as success. Its content is not
                                        // checked.
                                        if (!TextUtils.isEmpty(string)) {
                                            map.put("msg", "请求成功");
                                            map.put("status", "200");
                                            map.put("result", string);
                                            map.put("success", true);
                                        } else {
                                            map.put("msg", "获取发送交易报价失败！");
                                            map.put("status", "203");
                                            map.put("success", false);
                                        }
                                        emitter.onNext(map);
                                        emitter.onComplete();
                                    }
                                }
                        );
                    }
                }
        ).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.e("开始扫描道具，flatMap--" + map);
                // An error with "停止轮询" ends the repeat loop once a result is there
                if (map.containsKey("result")) {
                    // Runs before observeOn, so the view call happens on the emitting thread. It
                    // reports the current page field, which a newer scanItems call may already
                    // have changed.
                    mainView.onRetryScheduled(SteamItemScanPresenter.this.page);
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    logger.e("开始扫描道具，flatMap--继续轮询");
                    // The failure map reaches onNext, and the completion that follows lets repeat
                    // try again.
                    return Observable.just(map);
                }
            }
        }).repeat(5).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> value) {
                        // Failure maps are only logged, and the user sees nothing even after all
                        // five attempts fail.
                        logger.e("开始扫描道具，onNext--" + value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("开始扫描道具，onError--" + e.getMessage());
                        // The stop signal ends the chain quietly. Other errors are also only
                        // logged, since nothing follows the check.
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the account's country from the store account page and checks it against the area named
     * by expectedArea. language is inserted verbatim between the account cookie and the trade-eligibility
     * cookie, so it must be a well-formed cookie fragment.
     */
    public void checkRegion(SteamUserDetail steamUserDetail, String expectedArea, String language) {
        // Fetches the store account page in simplified Chinese, reads the country field and
        // compares it with expectedArea. It tries at most twice.
        LogUtil.getInstance().eb("CDK-获取当前账号地区");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // The account cookie is followed directly by language and then a fixed
                // trade-eligibility entry, so the pieces must already carry their own separators.
                headers.put("Cookie", steamUserDetail.getCookie() + language + ";webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                headers.put("Host", "store.steampowered.com");
                headers.put("Referer", "https://store.steampowered.com/account/languagepreferences");
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                Map<String, Object> map = new HashMap<>();
                // Host and Referer point at the store site because the country block lives on its
                // account page, not on the community site.
                OkHttpVpUtil.getInstance().get("https://store.steampowered.com/account/?l=schinese", headers, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.getInstance().eb("获取当前账号地区--onFailure");
                                map.put("msg", "获取地区异常!");
                                map.put("status", "203");
                                map.put("success", false);
                                emitter.onNext(map);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read once. An empty body and a page without the
                                // country field both produce the same failure map.
                                String string = response.body().string();
                                if (TextUtils.isEmpty(string)) {
                                    map.put("msg", "获取地区异常!");
                                    map.put("status", "203");
                                    map.put("success", false);
                                } else {
                                    // Takes the text of every account_data_field span inside a p
                                    // inside the country_settings div. jsoup joins the texts of
                                    // several matches with spaces, and such joined text would
                                    // match no single name in the lists.
                                    Document doc = org.jsoup.Jsoup.parse(string);
                                    String area = doc.select("div[class=country_settings]")
                                            .select("p").select("span[class=account_data_field]").text();
                                    LogUtil.getInstance().e(area);
                                    // An empty field is treated as a failed read, so repeat
                                    // fetches the page again.
                                    if (TextUtils.isEmpty(area)) {
                                        map.put("msg", "获取地区异常!");
                                        map.put("status", "203");
                                        map.put("success", false);
                                    } else {
                                        map.put("msg", "请求成功");
                                        map.put("status", "200");
                                        map.put("result", area);
                                        map.put("success", true);
                                    }
                                }
                                emitter.onNext(map);
                                emitter.onComplete();
                            }
                        }
                );
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.eb("获取当前账号地区--flatMap--" + map);
                // A region that was read always stops the loop. A mismatch, or an unknown expectedArea,
                // shows "101" first.
                if (map.containsKey("result")) {
                    String region = map.get("result").toString();
                    boolean isOpen = false;
                    // expectedArea must not be null, because equals is called on it. Areas not
                    // named here leave isOpen false.
                    if (expectedArea.equals(Config.CHINA_AREA)) {
                        for (String i : chinaNames) {
                            if (region.equalsIgnoreCase(i)) {
                                isOpen = true;
                                break;
                            }
                        }
                    } else if (expectedArea.equals(Config.RU_AREA)) {
                        for (String i : russianNames) {
                            if (region.equalsIgnoreCase(i)) {
                                isOpen = true;
                                break;
                            }
                        }
                    } else if (expectedArea.equals(Config.ARS_AREA)) {
                        // ARS and TL compare against one Chinese name only, so they match only
                        // when the page comes back in Chinese, which the l=schinese query
                        // requests.
                        if ("阿根廷".equalsIgnoreCase(region)) {
                            isOpen = true;
                        }
                    } else if (expectedArea.equals(Config.TL_AREA)) {
                        if ("土耳其".equalsIgnoreCase(region)) {
                            isOpen = true;
                        }
                    }
                    if (!isOpen) {
                        // Runs before observeOn, so the toast is posted from the emitting thread.
                        mainView.showToast("101");
                    }
                    return Observable.error(new Throwable("停止轮询"));
                }
                // A failed read passes through. repeat(2) then allows one more request, and each
                // failed pass reaches onNext.
                return Observable.just(map);
            }
        }).repeat(2).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {

                    @Override
                    public void onNext(@NonNull Map<String, Object> value) {
                        // Shows "101" once per failed attempt, so two failures show it twice
                        // before onComplete.
                        mainView.showToast("101");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A region that was read ends here without a further toast, since a
                        // mismatch was already shown inside flatMap.
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        mainView.showToast("101");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Scrapes the public profile page for level, name, avatar and count links, retrying up to five
     * times. The loop stops only when both avatar and name were found. Nothing parsed is passed
     * back to the view.
     */
    public void fetchSteamProfile(SteamUserDetail steamUserDetail) {
        LogUtil.getInstance().e("开始获取steam信息");
        LogUtil.getInstance().e(steamUserDetail.getSteamId());
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // Only the cookie header is sent. Unlike the other scrapes, no Host or User-Agent
                // header is set.
                headers.put("Cookie", steamUserDetail.getCookie());
                Map<String, Object> map = new HashMap<>();
                // The profile is looked up by steamId, so a null id puts the text "null" into the
                // path.
                String url = "https://steamcommunity.com/profiles/" + steamUserDetail.getSteamId() + "/?l=schinese";
                OkHttpVpUtil.getInstance().get(url, headers, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY,
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                logger.e("获取Steam用户信息 --onFailure");
                                map.put("msg", "获取steam信息异常");
                                map.put("status", "203");
                                map.put("success", false);
                                emitter.onNext(map);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String string = response.body().string();
                                logger.e("获取Steam用户信息 --onResponse=");
                                // An empty body ends this attempt early with a failure map, so the
                                // parsing below never sees an empty page.
                                if (TextUtils.isEmpty(string)) {
                                    map.put("msg", "获取steam信息异常!");
                                    map.put("status", "203");
                                    map.put("success", false);
                                    emitter.onNext(map);
                                    emitter.onComplete();
                                    return;
                                }
                                Document doc = org.jsoup.Jsoup.parse(string);
                                Map<String, Object> user = new HashMap<>();
                                logger.ib(doc.html());
                                if (doc != null) {
                                    logger.ib("等级开始");
                                    // Uses the first matching div only, and the text of its
                                    // friendPlayerLevelNum spans becomes level. When no such div
                                    // exists, level is left out of the map.
                                    Elements level = doc.select("div[class=persona_name persona_level]");
                                    if (level != null && level.size() > 0) {
                                        Element levelElement = level.get(0);
                                        levelElement.text();
                                        String levelValue = levelElement.select("div")
                                                .select("span[class=friendPlayerLevelNum]")
                                                .text();

                                        user.put("level", levelValue);
                                    }
                                    logger.ib("用户名开始");
                                    // The name is stored only when the header div exists. Its
                                    // absence is what most often keeps the loop going.
                                    if (doc.select("div[class=profile_header_centered_persona]").first() != null) {
                                        String userName = doc.select("div[class=profile_header_centered_persona]")
                                                .first()
                                                .select("div[class=persona_name]")
                                                .select("span[class=actual_persona_name]")
                                                .text();

                                        user.put("name", userName);
                                    }
                                    logger.ib("头像开始");
                                    // jsoup's select returns an empty list rather than null, so
                                    // this branch runs on every parsed page. It takes the last
                                    // img's src, or Config.DEFAULT_AVATAR when the div holds no
                                    // img.
                                    Elements avatar = doc.select("div[class=playerAvatarAutoSizeInner]");
                                    if (avatar != null) {
                                        Element img = avatar.select("img").last();
                                        String head = img != null ? img.attr("src") : Config.DEFAULT_AVATAR;
                                        user.put("head", head);
                                    }
                                    logger.ib("游戏个数开始");
                                    // Each count link adds label text to total text; for example,
                                    // a link labelled "Games" with total "12" stores "Games" →
                                    // "12". Links with an empty total are skipped, and a repeated
                                    // label overwrites the earlier one.
                                    Elements profileCount = doc.select("div[class=profile_count_link ellipsis]").select("a");
                                    for (int i = 0; i < profileCount.size(); i++) {
                                        String name = profileCount.get(i).select("span[class=count_link_label]").text();
                                        String value = profileCount.get(i).select("span[class=profile_count_link_total]").text();
                                        if (!TextUtils.isEmpty(value)) {
                                            user.put(name, value);
                                        }
                                    }
                                    LogUtil.getInstance().e(user);
                                    map.put("msg", "请求成功");
                                    map.put("status", "200");
                                    map.put("result", user);
                                    map.put("success", true);
                                    emitter.onNext(map);
                                    emitter.onComplete();
                                } else {
                                    map.put("msg", "获取steam信息异常!");
                                    map.put("status", "203");
                                    map.put("success", false);
                                    emitter.onNext(map);
                                    emitter.onComplete();
                                }
                            }
                        });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.e("获取Steam用户信息  --flatMap" + map);
                if (map.containsKey("result")) {
                    Map<String, Object> result = (Map<String, Object>) map.get("result");
                    LogUtil.getInstance().e("走成功了" + result);
                    if (result != null) {
                        // Both head and name must be non-null to stop. A parsed page that lacks
                        // either is handled like a failure: it passes on, is retried, and reaches
                        // onNext.
                        if (result.get("head") != null && result.get("name") != null) {
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            return Observable.just(map);
                        }
                    } else {
                        return Observable.just(map);
                    }
                } else {
                    LogUtil.getInstance().e("走失败了" + map);
                    if ("204".equals(map.get("status"))) {
                        return Observable.error(new Throwable("获取Steam此个人资料是私密的,请公开"));
                    } else {
                        return Observable.just(map);
                    }
                }
            }
        }).repeat(5).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {

                    @Override
                    public void onNext(Map<String, Object> map) {
                        // Called for every map that passes through, including a parsed page
                        // missing its name, so up to five identical toasts can appear.
                        mainView.showToast("获取Steam用户信息,网络失败");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The stop signal means the profile was read, and no toast is shown for
                        // it.
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        // That exact message is shown as it is, and any other error gets the
                        // generic network toast.
                        if ("获取Steam此个人资料是私密的,请公开".equals(e.getMessage())) {
                            mainView.showToast(e.getMessage());
                        } else {
                            mainView.showToast("获取Steam用户信息,网络失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Item identity from the server, set by handleItemInfo. fetchMarketSpread may later overwrite
     * nameId, and the price request and upload read these fields directly.
     */
    private String itemName;
    private String appId;
    private String nameId;
    private String itemId;

    /**
     * Starts the item pipeline by asking the server which item to refresh. handleItemInfo picks
     * the next step from the reply.
     */
    public void loadItemInfo() {
        apiService.getSteamItemInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SteamItemInfoBean>>(BaseApplication.a()) {
                    @Override
                    public void onNetNext(BaseModel o) {
                        mainView.showToast(o.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mainView.showToast(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<SteamItemInfoBean> result) {
                        handleItemInfo(result);
                    }
                });
    }

    /**
     * A missing result or an unsuccessful reply only shows the server message, and no scrape
     * starts.
     */
    private void handleItemInfo(@NonNull BaseModel<SteamItemInfoBean> result) {
        if (result.isSuccess() && result.getResult() != null) {
            itemId = result.getResult().getId();
            itemName = result.getResult().getName();
            appId = result.getResult().getAppId();
            nameId = result.getResult().getNameId();
            // Clears the five derived values so an upload for this item never carries graphs or
            // prices left from the previous one.
            buyOrderGraph = null;
            sellOrderGraph = null;
            lowestPrice = null;
            volume = null;
            medianPrice = null;
            logger.e("name = " + itemName + " appId=" + appId + " nameId=" + nameId);
            // Without a nameId, the listing page is scraped to find one first. Otherwise the
            // histogram request can start at once.
            if (TextUtils.isEmpty(nameId)) {
                fetchMarketSpread(appId, itemName);
            } else {
                fetchOrderHistogram(nameId);
            }
        } else {
            mainView.showToast(result.getMessage());
        }
    }

    /**
     * Scrapes the listing page for the argument passed to Market_LoadOrderSpread and stores it as
     * nameId. It tries at most twice. appId and name are appended to the URL as given, with no
     * encoding.
     */
    public void fetchMarketSpread(String appId, String name) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Host", "steamcommunity.com");
                        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                        Map<String, Object> map = new HashMap<>();
                        String url = "https://steamcommunity.com/market/listings/" + appId + "/" + name;
                        OkHttpVpnUtil.getInstance().get(url, headers, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY,
                                new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        logger.e("获取Steam one 信息 --onFailure=" + e.getMessage());
                                        map.put("msg", "获取steam信息异常");
                                        map.put("status", "203");
                                        map.put("success", false);
                                        emitter.onNext(map);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String string = response.body().string();
                                        logger.e("获取Steam one 信息 --onResponse=" + response.code() + " " + response.message());
                                        if (!TextUtils.isEmpty(string)) {
                                            // Non-greedy, so the capture ends at the first ");"
                                            // after the opening bracket. For example,
                                            // "Market_LoadOrderSpread( 12345 );" captures " 12345
                                            // ". Only the first occurrence in the page is used.
                                            String regex = "Market_LoadOrderSpread\\((.*?)\\);";
                                            Pattern compile = Pattern.compile(regex);
                                            Matcher matcher = compile.matcher(string);
                                            if (matcher.find()) {
                                                String group = matcher.group(1);
                                                logger.e(group);
                                                map.put("msg", "请求成功");
                                                map.put("status", "200");
                                                map.put("result", group);
                                                map.put("success", true);
                                                emitter.onNext(map);
                                                emitter.onComplete();
                                                return;
                                            }
                                            // A page without the call is a failure, and repeat
                                            // fetches it once more.
                                            map.put("msg", "获取Steam one异常!");
                                            map.put("status", "203");
                                            map.put("success", false);
                                            emitter.onNext(map);
                                            emitter.onComplete();
                                        } else {
                                            map.put("msg", "获取Steam one 信息异常!");
                                            map.put("status", "203");
                                            map.put("success", false);
                                            emitter.onNext(map);
                                            emitter.onComplete();
                                        }
                                    }
                                });
                    }
                }
        ).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.e("获取Steam one 信息  --flatMap" + map);
                if (map.containsKey("result")) {
                    // nameId is overwritten with the trimmed capture. For example, " 12345 "
                    // becomes "12345". The first upload then carries itemId and nameId, with the
                    // graph and price fields cleared by handleItemInfo. The histogram request
                    // follows, and its chain uploads again.
                    nameId = map.get("result").toString().trim();
                    logger.e("mNameId = " + nameId);
                    // A capture that is empty after trimming ends the loop without an upload or
                    // histogram request.
                    if (!TextUtils.isEmpty(nameId)) {
                        uploadItemInfo();
                        fetchOrderHistogram(nameId);
                    }
                    // Stops on any capture, even an empty one, so the listing is not fetched
                    // again.
                    return Observable.error(new Throwable("停止轮询"));
                }
                return Observable.just(map);
            }
        }).repeat(2).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        mainView.showToast("获取Steam one 信息, 网络失败");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * JSON text taken from the histogram reply. Each is null until fetchOrderHistogram succeeds,
     * and also when the reply lacks that graph.
     */
    private String buyOrderGraph;
    private String sellOrderGraph;

    /**
     * The parameter shadows the field of the same name, so the URL uses whatever the caller
     * passed. Success stores both graphs and then starts fetchPriceOverview, and failure allows
     * one retry.
     */
    public void fetchOrderHistogram(String nameId) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Host", "steamcommunity.com");
                        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                        Map<String, Object> map = new HashMap<>();
                        // The query values are fixed. Only item_nameid changes from call to call.
                        String url = "https://steamcommunity.com/market/itemordershistogram?country=HK&currency=23&language=english&item_nameid="
                                + nameId + "&two_factor=0&norender=1";
                        OkHttpVpnUtil.getInstance().get(url, headers, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY,
                                new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        logger.e("获取Steam two 信息 --onFailure=" + e.getMessage());
                                        map.put("msg", "获取Steam two信息异常");
                                        map.put("status", "203");
                                        map.put("success", false);
                                        emitter.onNext(map);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String string = response.body().string();
                                        logger.e("获取Steam two 信息 --onResponse=" + response.code() + " " + response.message());
                                        if (!TextUtils.isEmpty(string)) {
                                            JSONObject result = JSONObject.parseObject(string);
                                            Map<String, Object> resultMap = new HashMap<>();
                                            // Only a success value of 1 is accepted. Any other
                                            // value builds a failure map, and the request is
                                            // retried.
                                            if (result.getInteger("success") == 1) {
                                                if (result.containsKey("sell_order_graph")) {
                                                    JSONArray sellArray = result.getJSONArray("sell_order_graph");
                                                    // Only the first inner array of the sell graph is
                                                    // kept, serialized as JSON. An empty graph leaves
                                                    // the key out.
                                                    if (sellArray.size() > 0) {
                                                        String sellOrderGraph = sellArray.getJSONArray(0).toJSONString();
                                                        logger.e("sellOrderGraph=" + sellOrderGraph);
                                                        resultMap.put("sellOrderGraph", sellOrderGraph);
                                                    }
                                                }
                                                if (result.containsKey("buy_order_graph")) {
                                                    JSONArray buyerArray = result.getJSONArray("buy_order_graph");
                                                    String buyOrderGraph;
                                                    // The buy graph is cut to its first 8 entries. For
                                                    // example, 12 entries keep indices 0 to 7, while 5
                                                    // entries keep all 5.
                                                    if (buyerArray.size() > 8) {
                                                        buyOrderGraph = buyerArray.subList(0, 8).toString();
                                                    } else {
                                                        buyOrderGraph = buyerArray.toString();
                                                    }
                                                    logger.e("buyerOrderGraph=" + buyOrderGraph);
                                                    // Stored under "buyerOrderGraph", the key flatMap
                                                    // reads back into buyOrderGraph.
                                                    resultMap.put("buyerOrderGraph", buyOrderGraph);
                                                }
                                                map.put("msg", "请求成功");
                                                map.put("status", "200");
                                                map.put("result", resultMap);
                                                map.put("success", true);
                                            } else {
                                                map.put("msg", "获取Steam two 信息异常!");
                                                map.put("status", "203");
                                                map.put("success", false);
                                            }
                                            emitter.onNext(map);
                                            emitter.onComplete();
                                        } else {
                                            map.put("msg", "获取Steam two 信息异常!");
                                            map.put("status", "203");
                                            map.put("success", false);
                                            emitter.onNext(map);
                                            emitter.onComplete();
                                        }
                                    }
                                });
                    }
                }
        ).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.e("获取Steam two 信息  --flatMap" + map);
                if (map.containsKey("result")) {
                    Map<String, Object> result = (Map<String, Object>) map.get("result");
                    // Missing keys yield null, so a successful reply without a graph stores null,
                    // and the upload sends no value for it.
                    sellOrderGraph = (String) result.get("sellOrderGraph");
                    buyOrderGraph = (String) result.get("buyerOrderGraph");
                    // The price overview starts only after a successful histogram. If both
                    // histogram attempts fail, neither it nor the final upload runs.
                    fetchPriceOverview();
                    return Observable.error(new Throwable("停止轮询"));
                }
                return Observable.just(map);
            }
        }).repeat(2).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        mainView.showToast("获取Steam two 信息, 网络失败");

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Price strings as the server returns them, possibly with a currency sign. uploadItemInfo
     * strips that sign before parsing.
     */
    private String lowestPrice;
    private String volume;
    private String medianPrice;

    /**
     * Reads appId and itemName from the fields rather than from parameters, so handleItemInfo must
     * have run first. Success fills the three price fields and uploads everything, and failure
     * allows one retry.
     */
    public void fetchPriceOverview() {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Host", "steamcommunity.com");
                        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                        Map<String, Object> resultMap = new HashMap<>();
                        String url = "https://steamcommunity.com/market/priceoverview/?appid="
                                + appId + "&currency=23&market_hash_name=" + itemName;
                        OkHttpVpnUtil.getInstance().get(url, headers, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY,
                                new Callback() {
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
                                        String string = response.body().string();
                                        logger.e("获取Steam three 信息 --onResponse=" + response.code() + " " + response.message());
                                        // A literal "null" body is treated as empty. Either one
                                        // produces a failure map and a retry.
                                        if (TextUtils.isEmpty(string) || "null".equals(string)) {
                                            resultMap.put("msg", "获取Steam three 信息异常!");
                                            resultMap.put("status", "203");
                                            resultMap.put("success", false);
                                            emitter.onNext(resultMap);
                                            emitter.onComplete();
                                        } else {
                                            logger.e(string);
                                            JSONObject result = JSONObject.parseObject(string);
                                            Map<String, Object> map = new HashMap<>();
                                            // success is read as a boolean. A reply with success
                                            // false gives a failure map.
                                            if (result.getBoolean("success")) {
                                                if (result.containsKey("lowest_price")) {
                                                    String lowestPrice = result.getString("lowest_price");
                                                    map.put("lowest_price", lowestPrice);
                                                }
                                                if (result.containsKey("volume")) {
                                                    String volume = result.getString("volume");
                                                    map.put("volume", volume);
                                                }
                                                if (result.containsKey("median_price")) {
                                                    String medianPrice = result.getString("median_price");
                                                    map.put("median_price", medianPrice);
                                                }
                                                resultMap.put("msg", "请求成功");
                                                resultMap.put("status", "200");
                                                resultMap.put("result", map);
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
                }
        ).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.e("获取Steam three 信息  --flatMap" + map);
                if (map.containsKey("result")) {
                    Map<String, Object> result = (Map<String, Object>) map.get("result");
                    // A key absent from the reply leaves its field null, and uploadItemInfo then
                    // skips that value.
                    lowestPrice = (String) result.get("lowest_price");
                    volume = (String) result.get("volume");
                    medianPrice = (String) result.get("median_price");
                    // The upload happens in flatMap, before observeOn, right after the three
                    // fields are set.
                    uploadItemInfo();
                    return Observable.error(new Throwable("停止轮询"));
                }
                return Observable.just(map);
            }
        }).repeat(2).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        mainView.showToast("获取Steam three 信息, 网络失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Builds the bean from the fields as they are at call time, so two calls for one item can
     * upload different data. id, nameId and both graphs are always set, even when null.
     */
    public void uploadItemInfo() {
        SteamItemInfoBean itemInfoBean = new SteamItemInfoBean();
        itemInfoBean.setId(itemId);
        itemInfoBean.setNameId(nameId);
        itemInfoBean.setBuyOrderGraph(buyOrderGraph);
        itemInfoBean.setSellOrderGraph(sellOrderGraph);
        // Removes the currency sign and spaces before parsing; for example, "¥ 12.34" becomes
        // 12.34. Text that is still not a number throws NumberFormatException.
        if (!TextUtils.isEmpty(lowestPrice))
            itemInfoBean.setLowestPrice(new BigDecimal(lowestPrice.replace("¥", "").trim()));
        // Volume may carry thousands separators, such as "1,234"; they are removed before
        // parsing.
        if (!TextUtils.isEmpty(volume)) itemInfoBean.setVolume(Integer.parseInt(volume.replace(",", "").trim()));
        // Parsed the same way as the lowest price, and skipped when empty or null.
        if (!TextUtils.isEmpty(medianPrice))
            itemInfoBean.setMedianPrice(new BigDecimal(medianPrice.replace("¥", "").trim()));
        logger.e(itemInfoBean.toString());
        // Posts the bean to the server. On success nothing is shown.
        apiService.updateSteamItemInfo(itemInfoBean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SteamItemInfoBean>>(BaseApplication.a()) {
                    @Override
                    public void onNetNext(BaseModel o) {
                        mainView.showToast(o.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mainView.showToast(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<SteamItemInfoBean> result) {
                        // Only a failed reply or a null result shows the server message. A
                        // successful upload stays silent.
                        if (!result.isSuccess() || result.getResult() == null) {
                            mainView.showToast(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Shows the current environment and the login token. Texts and listeners are re-applied on
     * every show because the dialog is reused.
     */
    public void showSwitchProductDialog(Activity activity) {
        if (switchProductDialog == null) {
            switchProductDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_switch_product_confirm);
        }
        switchProductDialog.show();
        TextView title = switchProductDialog.findViewById(R.id.title);
        TextView productToken = switchProductDialog.findViewById(R.id.productToken);
        TextView testToken = switchProductDialog.findViewById(R.id.testToken);
        TextView ok = switchProductDialog.findViewById(R.id.ok);
        TextView cancel = switchProductDialog.findViewById(R.id.cancel);
        // Both branches put the same token text in productToken; only the title differs.
        if (Config.productFlag) {
            title.setText("当前环境：生产环境");
            productToken.setText(TextUtils.isEmpty(Config.getLoginToken()) ? "需要登录获取Token" : Config.getLoginToken());
        } else {
            title.setText("当前环境：测试环境");
            productToken.setText(TextUtils.isEmpty(Config.getLoginToken()) ? "需要登录获取Token" : Config.getLoginToken());
        }
        // testToken shows the same login token, or the login prompt when it is empty.
        testToken.setText(TextUtils.isEmpty(Config.getLoginToken()) ? "需要登录获取Token" : Config.getLoginToken());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes the dialog only in the test environment. In production the tap does
                // nothing.
                if (Config.productFlag) return;
                switchProductDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog only in production. In the test environment the tap
                // does nothing.
                if (!Config.productFlag) return;
                switchProductDialog.dismiss();
            }
        });
    }

    /**
     * Fetches an encrypted config, decrypts it with SteamSessionHelper.aesKey and builds a signed
     * URL from its tencentKey. The URL and the flags are only logged, and nothing is returned or
     * stored.
     */
    public void fetchProxyConfig() {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                        String url = PyApiService.apiUrl + "steamCommon/goldenO";
                        Map<String, Object> resultMap = new ArrayMap<>();
                        // No headers are passed. The request path is the fixed suffix added to
                        // PyApiService.apiUrl.
                        OkHttpUtil.getInstance().get(url, null, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                resultMap.put("msg", "获取请求异常!");
                                resultMap.put("status", "203");
                                resultMap.put("success", false);
                                emitter.onNext(resultMap);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Any response counts as success whatever its HTTP status, and its
                                // body becomes the result to decrypt.
                                String result = response.body().string();
                                resultMap.put("msg", "获取成功!");
                                resultMap.put("status", "200");
                                resultMap.put("success", true);
                                resultMap.put("result", result);
                                emitter.onNext(resultMap);
                                emitter.onComplete();
                            }
                        });
                    }
                }
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> maps) {
                        handleProxyConfig(maps);
                    }

                    private void handleProxyConfig(@NonNull Map<String, Object> maps) {
                        if (maps.containsKey("result")) {
                            try {
                                // An empty result after decrypting shows the request-failure
                                // toast, and a throw from decrypting or parsing is caught below.
                                String result = AESUtils.aesDecrypt(maps.get("result").toString(), SteamSessionHelper.aesKey);
                                if (TextUtils.isEmpty(result)) {
                                    mainView.showToast("获取请求异常");
                                } else {
                                    JSONObject object = JSONObject.parseObject(result);
                                    if (object.getBoolean("success")) {
                                        // aliFlag and tencentFlag are only logged, while
                                        // tencentKey feeds the signature.
                                        String aliFlag = object.getJSONObject("result").getString("aliFlag");
                                        String tencentFlag = object.getJSONObject("result").getString("tencentFlag");
                                        String tencentKey = object.getJSONObject("result").getString("tencentKey");
                                        LogUtil.getInstance().i(aliFlag + " " + tencentFlag);
                                        // Seconds since the epoch in lowercase hex; for example,
                                        // 255 seconds gives "ff" and 4096 gives "1000".
                                        String currentTime = Long.toHexString(System.currentTimeMillis() / 1000);
                                        LogUtil.getInstance().i(currentTime);
                                        // The signed text is key, then path, then the hex time,
                                        // joined with no separators, and its MD5 becomes the sign.
                                        String preSign = tencentKey + "/qw001.jpg" + currentTime;
                                        String sign = MD5Util.md5Sum(preSign);
                                        LogUtil.getInstance().i(sign);
                                        // The URL has the form base/sign/hexTime/qw001.jpg and is
                                        // only written to the log.
                                        String url = Config.PY_NET_URL + "/" + sign + "/" + currentTime + "/qw001.jpg";
                                        LogUtil.getInstance().i(url);
                                    } else {
                                        mainView.showToast("获取代理异常");
                                    }
                                }
                            } catch (Exception e) {
                                // Any throw from decrypting, parsing or a missing field ends up
                                // here and shows the proxy-failure toast.
                                e.printStackTrace();
                                mainView.showToast("获取代理异常");
                            }
                        } else {
                            // A failed request carries no result, so its own msg is shown.
                            mainView.showToast(maps.get("msg").toString());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport errors are only printed, and the user sees nothing.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the same request again. No earlier result is kept, so each call does the full fetch.
     */
    public void reloadProxyConfig() {
        fetchProxyConfig();
    }

    /**
     * Lets the tester replace the login token and undo the last replacement. The old token is kept
     * in the PY temp-token setting.
     */
    void showChangeTokenDialog(Activity activity) {
        if (changeTokenDialog == null) {
            changeTokenDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_change_token_confirm_info);
        }
        changeTokenDialog.show();
        TextView title = changeTokenDialog.findViewById(R.id.title);
        TextView oldToken = changeTokenDialog.findViewById(R.id.oldToken);
        TextView newToken = changeTokenDialog.findViewById(R.id.newToken);
        CustomEditText et_content = changeTokenDialog.findViewById(R.id.et_content);
        TextView ok = changeTokenDialog.findViewById(R.id.ok);
        TextView cancel = changeTokenDialog.findViewById(R.id.cancel);
        title.setText("置换token");
        // Shows the token current at the time of each show, since the texts are set again each
        // time.
        oldToken.setText("原Token:" + Config.getLoginToken());
        newToken.setText("新Token:");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newToken = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(newToken)) {
                    mainView.showToast("输入不能为空");
                } else {
                    // Saves the current token before replacing it, which gives one level of undo.
                    // For example, replacing A with B and then B with C leaves B as the temp
                    // token, so Cancel restores B, not A.
                    Config.setPYUserTempToken(Config.getLoginToken());
                    Config.setLoginToken(newToken);
                    changeTokenDialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel restores the saved token. When none was saved, the dialog stays open with
                // a toast.
                String oldToken = Config.getPYUserTempToken();
                if (TextUtils.isEmpty(oldToken)) {
                    mainView.showToast("原Token为空值");
                } else {
                    Config.setLoginToken(oldToken);
                    changeTokenDialog.dismiss();
                }
            }
        });
    }


    /**
     * Shows the current QQ group from Config and lets the tester submit a new value. The listeners
     * are set again on each show.
     */
    void showChangeQqDialog(Activity activity) {
        if (changeQqDialog == null) {
            changeQqDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_change_qq);
        }
        changeQqDialog.show();
        TextView oldQQ = changeQqDialog.findViewById(R.id.old);
        CustomEditText et_content = changeQqDialog.findViewById(R.id.et_content);
        TextView ok = changeQqDialog.findViewById(R.id.ok);
        TextView cancel = changeQqDialog.findViewById(R.id.cancel);
        oldQQ.setText("当前QQ群:" + Config.getQQ());
        // The same reused edit text is passed on each show, so OK always reads the dialog's one
        // input field.
        ok.setOnClickListener(v -> onQqConfirm(et_content, v));
        cancel.setOnClickListener(v -> onQqCancel(v));
    }

    private void onQqConfirm(CustomEditText et_content, View view) {
        String newQQ = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(newQQ)) {
            mainView.showToast("输入不能为空");
        } else {
            // The dialog closes as soon as the request starts. The result arrives later through
            // submitQqGroup's observer.
            submitQqGroup(newQQ);
            changeQqDialog.dismiss();
        }
    }

    /**
     * Closes without sending anything.
     */
    private void onQqCancel(View view) {
        changeQqDialog.dismiss();
    }

    /**
     * Saves the value under the dictionary key "qq群". Only a failed reply or a null result shows
     * the server message, while transport errors and onNetNext stay silent.
     */
    public void submitQqGroup(String newQQ) {
        apiService.editDictData("qq群", newQQ)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.a()) {
                    @Override
                    public void onNetNext(BaseModel o) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<Object> result) {
                        if (!result.isSuccess() || result.getResult() == null) {
                            mainView.showToast(result.getMessage());
                        }
                    }
                });
    }
}
