/*
 * Drives an add-to-wishlist screen. It loads the Steam login stored locally for the current user,
 * checks that a Steam store app page can be reached, adds an app to that user's Steam wishlist,
 * reads the wishlist page and reports results to the app's own backend. The three Steam store
 * requests go through OkHttpVpnUtil with the four proxy values copied in applyProxyConfig, so that
 * method has to run before them or each request stops with a warning. Each Steam request is a
 * one-shot Observable: flatMap classifies the outcome and repeat runs the whole chain at most
 * three times. Success, 503, 403 or a missing proxy end it early through an error whose message
 * the subscriber switches on. Results reach the LotteryAddWishView on the main thread, and every
 * chain here is bound to ON_DESTROY of the lifecycle provider.
 */
package com.fentavio.app.activity.buy.zeropurchase.appwish;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.base.callback.SteamLoginPresenter;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.client.mall.MallBoxRepository;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Extends SteamLoginPresenter, which supplies the proxyIp, proxyPort, proxyUsername and
 * proxyPassword fields read in applyProxyConfig and receives the callback and lifecycle provider
 * passed to super.
 */
public class WishlistPresenter extends SteamLoginPresenter {
    private LogUtil log = LogUtil.getInstance();
    private ApiManager steamApi;
    private SteamUrls steamBot;
    private SteamApi pyApi;
    /**
     * The same provider handed to super, kept here so each request chain in this class can be
     * bound to ON_DESTROY.
     */
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider5;
    private LotteryAddWishView view;
    /**
     * One attempt counter shared by checkAppPageAccess, addToWishlist and fetchWishlistItems. Each
     * flatMap pass adds 1 and every stop resets it to 0, so overlapping runs of these methods
     * count against each other.
     */
    private int retryCount = 0;
    /**
     * Built on the first showVpnNotice call and reused afterwards, so it stays tied to the
     * Activity passed that first time.
     */
    private LayoutDialog noticeDialog;
    /**
     * authTokenA to authTokenD hold the proxy host, port, user name and password copied in
     * applyProxyConfig and passed to every OkHttpVpnUtil call. An empty authTokenA makes each
     * Steam request stop with a warning instead of retrying.
     */
    private String authTokenA;
    private String authTokenB;
    private String authTokenC;
    private String authTokenD;
    /**
     * Steam id of the login chosen by loadSteamAccount; it stays null until that method finds a
     * stored login.
     */
    private String steamId5;
    private MallBoxRepository wishlistApi;
    /**
     * Obtains the shared singletons. In the shown code pyApi is used only by uploadLog,
     * wishlistApi only by submitWishlistAdd and steamApi only by loadTipInfo.
     */
    public WishlistPresenter(LotteryAddWishView view, ResultCallback callback, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        super(callback, lifecycleProvider);
        this.lifecycleProvider5 = lifecycleProvider;
        this.view = view;
        steamBot = SteamUrls.getInstance();
        steamApi = ApiManager.getInstance();
        pyApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
        wishlistApi = MallBoxRepository.getInstance();
    }

    public void loadSteamAccount() {
        // Queries stored Steam logins whose PyId equals the current user id, sorted descending by
        // FlagTwo, and uses only the first row.
        List<SteamLoginBean> steamLoginBeans = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                .queryOrderBy("desc", SteamLoginBeanDao.Properties.FlagTwo, SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()));
        if(steamLoginBeans.size() > 0){
            SteamLoginBean bean = steamLoginBeans.get(0);
            String accountId = bean.getAccountName();
            steamId5 = bean.getSteamId();
            view.onSteamInfoLoaded(accountId,steamId5);
        }else{
            // No stored login for this user is reported to the view as logged out, and steamId5
            // keeps its earlier value.
            view.onSteamLoggedOut();
        }
    }

    /**
     * The dialog is created once, but the OK listener is set again on every call, so a tap always
     * uses the flag from the latest call.
     */
    public void showVpnNotice(Activity context,String flag){
        if(noticeDialog == null){
            noticeDialog = new LayoutDialog(context, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        }
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
        LinearLayout ok = (LinearLayout) noticeDialog.findViewById(R.id.ok);
        ok.setOnClickListener(view1 -> onVpnNoticeClick(flag,view1));
    }

    private void onVpnNoticeClick( String flag,View view) {
        // Taps that Util.isFastDoubleClick rejects are ignored before the dialog closes, so a
        // double tap cannot start login or the check twice.
        if (Util.isFastDoubleClick()) return;
        noticeDialog.dismiss();
        // Only the exact flag "goLoginSteam" opens Steam login; any other flag shows the checking
        // dialog and asks the view to run the login check.
        if(flag.equals("goLoginSteam")){
            this.view.launchSteamLogin();
        }else{
            this.view.showCheckingDialog();
            this.view.onLoginCheckRequested();
        }
    }

    @Override
    public void applyProxyConfig() {
        // The superclass sets the proxy fields first. Each Steam request reads these copies when
        // it builds each attempt, so a later call here changes the proxy used by the next repeat.
        super.applyProxyConfig();
        authTokenA = proxyIp;
        authTokenB = proxyPort;
        authTokenC = proxyUsername;
        authTokenD = proxyPassword;
    }
    /**
     * Steam商店访问检测：调用Steam指定应用页面的返回值，判断是否需要开启加速器或者重试加速器
     */
    public void checkAppPageAccess(String steamAppId) {
        // Requests the store page of the given app with the l=schinese language parameter plus two
        // tracking parameters.
        String url = "https://store.steampowered.com/app/" + steamAppId + "?l=schinese" + "&utm_source=py&utm_medium=apk";
        // The create block runs again on every repeat, so each attempt sends a fresh GET with the
        // cookie and proxy values read at that moment.
        Observable.create((ObservableOnSubscribe<Map<String, Object>>) emitter -> {
            Map<String, String> headers = new HashMap<>();
            // Cookie is the stored login cookie string from LoginPrefs followed by a fixed
            // webTradeEligibility cookie.
            headers.put("Cookie", LoginPrefs.getLoginSecureStore() + "webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
            headers.put("Host", "store.steampowered.com");
            headers.put("Referer", "https://store.steampowered.com/account/languagepreferences");
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
            Map<String, Object> parsedResult = new HashMap<>();
            // The outcome is reported as a map holding "status", "msg" and "success", plus
            // "result" only when the page came back with content. pollStatus reads only "result"
            // and "status".
            OkHttpVpnUtil.getInstance().get(url, headers, authTokenA, authTokenB, authTokenC,authTokenD, new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    log.i( "访问Steam链接 onFailure=" + e.getMessage());
                    parsedResult.put("msg", "访问Steam链接异常!");
                    parsedResult.put("status", "203");
                    parsedResult.put("success", false);
                    emitter.onNext(parsedResult);
                    emitter.onComplete();
                }
                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    log.i("访问Steam链接 onResponse: " + response.code() + "/" + response.message());
                    // The body is read for every code but tested only on 200.
                    String rspj = response.body().string();
                    if(response.code() == 503){
                        parsedResult.put("msg", "获取失败! Service Unavailable");
                        parsedResult.put("status", "503");
                        parsedResult.put("success", false);
                        emitter.onNext(parsedResult);
                        emitter.onComplete();
                    }else if(response.code() == 403){
                        parsedResult.put("msg", "获取失败! Forbidden");
                        parsedResult.put("status", "403");
                        parsedResult.put("success", false);
                        emitter.onNext(parsedResult);
                        emitter.onComplete();
                    }else if (response.code() == 200) {
                        // A 200 with an empty body or the text "null" counts as failure 203. A
                        // code other than 503, 403 or 200 emits an empty map, which pollStatus
                        // treats as an attempt that may be retried.
                        if (TextUtils.isEmpty(rspj) || "null".equals(rspj)) {
                            parsedResult.put("msg", "获取失败!");
                            parsedResult.put("status", "203");
                            parsedResult.put("success", false);
                        } else {
                            parsedResult.put("msg", "请求成功");
                            parsedResult.put("status", "200");
                            parsedResult.put("result", "success");
                            parsedResult.put("success", true);
                        }
                    }
                    emitter.onNext(parsedResult);
                    emitter.onComplete();
                }
            });
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> statusResponse) throws Exception {
                return pollStatus(statusResponse);
            }
            // Decides each attempt. A result tells the view to refresh and stops; 503 or 403 stops
            // with that code as the error message; otherwise, with no proxy host, it sends warning
            // "8" and stops; else the map passes on so repeat can try again.
            private Observable<Map<String, Object>> pollStatus(Map<String, Object> map) throws Exception {
                retryCount++;
                if (map.containsKey("result") && map.get("result") != null) {
                    view.onRefreshRequested();
                    retryCount = 0;
                    // 发送终止信号
                    return Observable.error(new Throwable("停止轮询"));
                }else{
                    if("503".equals(map.get("status"))){
                        retryCount = 0;
                        // 发送终止信号
                        return Observable.error(new Throwable("503"));
                    }else if("403".equals(map.get("status"))){
                        retryCount = 0;
                        // 发送终止信号
                        return Observable.error(new Throwable("403"));
                    }
                }
                // Checked after the status cases, so a 503 or 403 still stops with its own code
                // even when no proxy is set. For a retryable attempt an empty host ends polling
                // instead of retrying.
                if(TextUtils.isEmpty(authTokenA)){
                    view.onWarning("8");
                    retryCount = 0;
                    // 发送终止信号
                    return Observable.error(new Throwable("停止轮询"));
                }
                // A passed-on map reaches onNext. After the third pass the source completes and
                // the empty onComplete ends the chain.
                return Observable.just(map);
            }
        }).repeat(3).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider5.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
                    @Override
                    public void onNext(@NonNull Object obj) {
                        // retryCount counts passed-on attempts. With a proxy set and three replies
                        // of 500, it goes 1, 2, 3, and only the third onNext shows the timeout
                        // toast and closes the checking dialog.
                        Map<String, Object> statusResponse = (Map<String, Object>) obj;
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showToast("Steam访问超时,请更换加速器节点,稍后重试.");
                            view.dismissCheckingDialog();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // 503 gives the timeout toast and closes the dialog, and 403 sends message
                        // code "106" to the view. The "停止轮询" stop needs nothing more because
                        // pollStatus already notified the view. Any other error, such as an
                        // exception thrown in the chain, is treated as a timeout and resets the
                        // counter.
                        if("503".equals(t.getMessage())){
                            view.showToast("Steam访问超时,请更换加速器节点,稍后重试.");
                            view.dismissCheckingDialog();
                        }else if("403".equals(t.getMessage())){
                            view.onMessageWithCode("\n疑似您已开启Steam家长监护,导致无法获取您当前Steam所在区，请前往PC客户端关闭家长监护后再次尝试.","106");
                        }else if("停止轮询".equals(t.getMessage())){

                        }else{
                            view.showToast("Steam访问超时,请更换加速器节点,稍后重试.");
                            view.dismissCheckingDialog();
                            retryCount = 0;
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * 添加Steam心愿单
     */
    public void addToWishlist(String steamAppId) {
        // POSTs to the Steam store addtowishlist endpoint, with the language parameter in the
        // query string.
        String wishUrl = "https://store.steampowered.com/api/addtowishlist?l=schinese";
        Observable.create((ObservableOnSubscribe<Map<String, Object>>) emitter -> {
            Map<String, String> headersMap = new HashMap<>();
            headersMap.put("Host", "store.steampowered.com");
            headersMap.put("Origin", "https://store.steampowered.com");
            headersMap.put("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/127.0.0.0 Safari/537.36");
            // Referer is the page of the app being added; the Origin and Host headers match the
            // store domain.
            headersMap.put("Referer", "https://store.steampowered.com/app/" + steamAppId);
            // Same stored login cookie as the page check, followed by a timezoneName cookie and
            // the fixed webTradeEligibility value.
            headersMap.put("Cookie", LoginPrefs.getLoginSecureStore() + "timezoneName=Asia/Shanghai;webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
            Map<String, String> paramsMap = new HashMap<>();
            // The form carries the session id from LoginPrefs and the app id; both are read again
            // on each repeat.
            paramsMap.put("sessionid", LoginPrefs.getSessionId());
            paramsMap.put("appid", steamAppId);
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            for (String key : paramsMap.keySet()) {
                bodyBuilder.addFormDataPart(key, paramsMap.get(key).toString());
            }
            // Sent as a multipart body of type FORM with one part per entry in paramsMap.
            MultipartBody formBody = bodyBuilder.setType(MultipartBody.FORM).build();
            Request.Builder builder = new Request.Builder()
                    .url(wishUrl).method("POST", formBody);
            for (String key : headersMap.keySet()) {
                builder.addHeader(key, headersMap.get(key));
            }
            Map<String, Object> parsedResult = new HashMap<>();
            // send runs the prebuilt request through the proxy given by the four fields, so each
            // attempt uses the proxy values current when the request was built.
            OkHttpVpnUtil.getInstance().send(builder.build(),authTokenA, authTokenB, authTokenC, authTokenD, new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    log.i( "添加心愿单失败 onFailure:" + e.getMessage());
                    parsedResult.put("msg", "添加心愿单失败");
                    parsedResult.put("status", "202");
                    parsedResult.put("success", false);
                    emitter.onNext(parsedResult);
                    emitter.onComplete();
                }
                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    log.i("添加心愿单 onResponse:" + response.code()+"/"+ response.message());
                    String rspj = response.body().string();
                    // Only 503 is singled out. Any other code with a body, including error codes,
                    // puts the raw body in "result", which pollWishlistAdd then parses as JSON.
                    if (response.code() == 503) {
                        parsedResult.put("msg", "添加心愿单失败! Service Unavailable");
                        parsedResult.put("status", "503");
                        parsedResult.put("success", false);
                        emitter.onNext(parsedResult);
                        emitter.onComplete();
                    }else{
                        if (TextUtils.isEmpty(rspj) || "null".equals(rspj)) {
                            parsedResult.put("msg", "添加心愿单失败");
                            parsedResult.put("status", "203");
                            parsedResult.put("success", false);
                        } else {
                            parsedResult.put("msg", "请求成功");
                            parsedResult.put("status", "200");
                            parsedResult.put("result", rspj);
                            parsedResult.put("success", true);
                        }
                        emitter.onNext(parsedResult);
                        emitter.onComplete();
                    }
                }
            });
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> taskStatusResponse) throws Exception {
                return pollWishlistAdd(taskStatusResponse);
            }

            // Same stop rules as pollStatus, but there is no 403 case and the missing-proxy
            // warning is "6". Steam's flag travels as the message of the stop error's cause: a
            // reply of {"success":true} gives the cause message "true".
            private Observable<Map<String, Object>> pollWishlistAdd(Map<String, Object> map) throws Exception {
                log.i("添加心愿单flatMap:" + map);
                retryCount++;
                // A body that is not valid JSON throws here, and onError's last branch then shows a
                // failure message. On success the "success" flag from the JSON is carried with the
                // stop signal and given to the view on the main thread.
                if (map.containsKey("result")) {
                    JSONObject loadRspJobj = JSONObject.parseObject(map.get("result").toString());
                    // getBoolean returns a Boolean, so a reply without "success" unboxes null and
                    // throws, which lands in onError's failure branch.
                    boolean success = loadRspJobj.getBoolean("success");
                    retryCount = 0;
                    // 发送终止信号
                    return Observable.error(new Throwable("停止轮询", new Throwable(String.valueOf(success))));
                }else{
                    if("503".equals(map.get("status"))){
                        retryCount = 0;
                        // 发送终止信号
                        return Observable.error(new Throwable("503"));
                    }
                }
                if(TextUtils.isEmpty(authTokenA)){
                    view.onWarning("6");
                    retryCount = 0;
                    // 发送终止信号
                    return Observable.error(new Throwable("停止轮询"));
                }

                return Observable.just(map);
            }
        }).repeat(3).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider5.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
                    @Override
                    public void onNext(@NonNull Object obj) {
                        Map<String, Object> statusResponse = (Map<String, Object>) obj;
                        log.i("添加心愿单 onNext:" + statusResponse);
                        // Reached on the third passed-on attempt, for example after three network
                        // failures; this handler shows only the toast.
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showToast("Steam访问超时,请更换加速器节点,稍后重试.");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // A "停止轮询" stop with a cause gives the parsed flag to onWishStatusChecked.
                        // The missing-proxy stop has no cause, so nothing more happens. Other
                        // errors, such as bad JSON or a missing flag, show the add-failed toast
                        // and reset the counter.
                        if("503".equals(t.getMessage())){
                            view.showToast("Steam访问超时,请更换加速器节点,稍后重试.");
                            view.dismissCheckingDialog();
                        }else if("停止轮询".equals(t.getMessage())){
                            if (t.getCause() != null) {
                                view.onWishStatusChecked(Boolean.parseBoolean(t.getCause().getMessage()));
                            }
                        }else{
                            view.showToast("添加心愿单失败,请稍后重试.");
                            view.dismissCheckingDialog();
                            retryCount = 0;
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * 获取Steam心愿单列表
     */
    public void fetchWishlistItems(String steamId) {
        // Loads the HTML wishlist page of the given Steam profile id through the proxy, using the
        // same headers as the page check.
        String wishlistUrl = "https://store.steampowered.com/wishlist/profiles/"+steamId;
        Observable.create((ObservableOnSubscribe<Map<String, Object>>) emitter -> {
            Map<String, String> headers = new HashMap<>();
            headers.put("Cookie", LoginPrefs.getLoginSecureStore() + "webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
            headers.put("Host", "store.steampowered.com");
            headers.put("Referer", "https://store.steampowered.com/account/languagepreferences");
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
            Map<String, Object> parsedResult = new HashMap<>();
            OkHttpVpnUtil.getInstance().get(wishlistUrl, headers, authTokenA, authTokenB, authTokenC,authTokenD, new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    log.i( "获取心愿单列表 onFailure=" + e.getMessage());
                    parsedResult.put("msg", "获取心愿单列表异常!");
                    parsedResult.put("status", "203");
                    parsedResult.put("success", false);
                    emitter.onNext(parsedResult);
                    emitter.onComplete();
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    log.i("获取心愿单列表 onResponse: " + response.code() + "/" + response.message());
                    String rspj = response.body().string();
                    if (response.code() == 503) {
                        parsedResult.put("msg", "获取心愿单列表失败! Service Unavailable");
                        parsedResult.put("status", "503");
                        parsedResult.put("success", false);
                        emitter.onNext(parsedResult);
                        emitter.onComplete();
                    } else if (response.code() == 403) {
                        parsedResult.put("msg", "获取心愿单列表失败! Forbidden");
                        parsedResult.put("status", "403");
                        parsedResult.put("success", false);
                        emitter.onNext(parsedResult);
                        emitter.onComplete();
                    }else if(response.code() == 200){
                        // A 200 with an empty body or "null" is failure 203. Other codes, or a
                        // page with no script tags, emit an empty map that pollWishlistItems
                        // treats as a retryable attempt.
                        if (TextUtils.isEmpty(rspj) || "null".equals(rspj)) {
                            parsedResult.put("msg", "获取心愿单列表失败!");
                            parsedResult.put("status", "203");
                            parsedResult.put("success", false);
                        } else {
                            // Walks the page's script tags and uses only the first one with a
                            // non-empty nonce attribute. Scripts without a nonce that come before
                            // it set failure fields, which that script then overwrites.
                            for (Element script : Jsoup.parse(rspj).select("script")) {
                                String nonceValue = script.attr("nonce");
                                if (!TextUtils.isEmpty(nonceValue)) {
                                    String scriptContent = script.html();
                                    // 从带 nonce 的脚本中截取 queryData 与 cookiePrefs 之间的内容
                                    String[] splitScript = scriptContent.split("queryData");
                                    // Takes the text after the last "queryData" and before the
                                    // first "cookiePrefs", then drops two characters from each
                                    // end. For queryData":{"x":1},"cookiePrefs this gives
                                    // ":{"x":1}," and then {"x":1}.
                                    String queryDataJson = splitScript[splitScript.length - 1].split("cookiePrefs")[0];
                                    queryDataJson = queryDataJson.substring(2, queryDataJson.length() - 2);
                                    parsedResult.put("msg", "请求成功");
                                    parsedResult.put("status", "200");
                                    parsedResult.put("result", queryDataJson);
                                    parsedResult.put("success", true);
                                    break;
                                }else{
                                    parsedResult.put("msg", "获取心愿单列表失败!");
                                    parsedResult.put("status", "203");
                                    parsedResult.put("success", false);
                                }
                            }
                        }
                    }
                    emitter.onNext(parsedResult);
                    emitter.onComplete();

                }
            });
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> statusResponse) throws Exception {
                return pollWishlistItems(statusResponse);
            }
            // Same stop rules as pollStatus, with warning code "7" when no proxy host is set and
            // the extracted text as the stop error's cause.
            private Observable<Map<String, Object>> pollWishlistItems(Map<String, Object> map) throws Exception {
                retryCount++;
                // The extracted text is carried unparsed with the stop signal and given to the
                // view on the main thread.
                if (map.containsKey("result")&& map.get("result") != null) {
                    String result = (String) map.get("result");
                    retryCount = 0;
                    // 发送终止信号
                    return Observable.error(new Throwable("停止轮询", new Throwable(result)));
                }else{
                    if("503".equals(map.get("status"))){
                        retryCount = 0;
                        // 发送终止信号
                        return Observable.error(new Throwable("503"));
                    }else if("403".equals(map.get("status"))){
                        retryCount = 0;
                        // 发送终止信号
                        return Observable.error(new Throwable("403"));
                    }
                }
                if(TextUtils.isEmpty(authTokenA)){
                    view.onWarning("7");
                    retryCount = 0;
                    // 发送终止信号
                    return Observable.error(new Throwable("停止轮询"));
                }
                return Observable.just(map);
            }
        }).repeat(3).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider5.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
                    @Override
                    public void onNext(@NonNull Object obj) {
                        Map<String, Object> statusResponse = (Map<String, Object>) obj;
                        // On the third passed-on attempt this shows a toast and closes the
                        // checking dialog.
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showToast("获取心愿单列表");
                            view.dismissCheckingDialog();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // 503 shows a server timeout toast and 403 sends message code "106". A
                        // "停止轮询" stop with a cause hands the extracted text to onWishListLoaded.
                        // Other errors show a failure toast and reset the counter.
                        if("503".equals(t.getMessage())){
                            view.showToast("Steam服务器访问超时,请稍后重试.");
                            view.dismissCheckingDialog();
                        }else if("403".equals(t.getMessage())){
                            view.onMessageWithCode("\n疑似您已开启Steam家长监护,导致无法获取您当前Steam所在区，请前往PC客户端关闭家长监护后再次尝试.","106");
                        }else if("停止轮询".equals(t.getMessage())){
                            if (t.getCause() != null) {
                                view.onWishListLoaded(t.getCause().getMessage());
                            }
                        }else{
                            view.showToast("获取心愿单列表失败");
                            view.dismissCheckingDialog();
                            retryCount = 0;

                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * Asks the app backend for tip info about one app and hands the model, together with that app
     * id, to the view.
     */
    public void loadTipInfo(String appid) {
        Observable<BaseModel<TipInfoNetModel>> observable = steamApi.getTipInfo(appid);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider5.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> baseModel) {
                        handleTipInfo(baseModel);
                    }

                    private void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> model) {
                        view.onTipInfoLoaded(model,appid);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showToast(model.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any request error shows the common network error string.
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    @Override
    public void uploadLog(String steamId, String parentAppId, String customMessage, String level, String appVersion, String deviceId) {
        String Os = "android";
        // osVersion fills addTxActLog's "version" field, which takes the app version name as on the
        // other addTxActLog calls.
        String osVersion = Util.getVersionName(BaseApplication.getInstance());
        pyApi.addTxActLog(steamId, parentAppId, customMessage, Os, osVersion,level, appVersion, deviceId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider5.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> baseModel) {
                        // Only BaseObserver's own onNext handling runs; nothing reaches the view.
                        super.onNext(baseModel);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }
    /**
     * 通知服务器更新心愿单；
     */
    public void submitWishlistAdd(String appid,String userId,String steamId) {
        // Reports the app, user and Steam ids to the backend through pushWish after a wishlist
        // add.
        Observable<BaseModel<Object>> observable = wishlistApi.pushWish(appid,userId,steamId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider5.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> model) {
                        handleAddResult(model);
                    }

                    private void handleAddResult(@NonNull BaseModel<Object> model) {
                        // Inside this anonymous class, super is BaseObserver, so its standard
                        // onNext handling runs before the view is told anything.
                        super.onNext(model);
                        // Success moves the view to its pending-verification step. Failure shows
                        // the server message followed by a retry hint.
                        if(model.isSuccess()){
                            view.onVerificationPending();
                        }else{
                            view.showToast(model.getMessage()+ ",添加失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                    }

                    // A network error shows the common network error message to the user.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
