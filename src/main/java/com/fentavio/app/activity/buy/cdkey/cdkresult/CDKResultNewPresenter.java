/*
 * Drives a CD-key redemption screen for a Steam account: it checks the account's store country,
 * polls the backend order status, fetches and decrypts the key from the backend, submits the key
 * to Steam's registration endpoint and passes each outcome to CDKResultNewView. Every chain is
 * bound to the activity's DESTROY event and delivers its results on the main thread. Steam
 * requests go through the proxy held in ip, port, username and pass, which stay null until ipInfo
 * has loaded a proxy into the m-prefixed fields and initIp copies them over. getSettingCount and
 * exchangeKey share apiCount and retry a failed request up to five times, and getReCookie
 * refreshes the web session through a supplied proxy. Fields such as orderId and checkVpn are
 * written by one call and read by later ones, so each call overwrites what an earlier one left.
 */
package com.fentavio.app.activity.buy.cdkey.cdkresult;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.steambot.OkHttpUtil;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.steam.client.WebSessionRefresher;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.tencent.bugly.crashreport.CrashReport;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class CDKResultNewPresenter extends RxLifecycleBase {
    private LogUtil log = LogUtil.getInstance();
    private ApiManager dataManager;
    private SteamApi dataManagerTwo;
    /**
     * Written by getOrderResult's observer after each response or error and read by its repeatWhen
     * handler to decide whether another query is scheduled; starting a new poll does not reset it.
     */
    private boolean pollStopped = false;
    /**
     * Attempt counter shared by getSettingCount and exchangeKey: incremented once per completed
     * request and reset to 0 whenever either chain stops or gives up, so running both chains at
     * once would mix their counts.
     */
    private int apiCount = 0;
    /**
     * Holds the raw body of the latest key-registration response and is overwritten on every
     * exchangeKey response.
     */
    private String exchangeKeyContent = Config.EMPTY;
    private String orderId;
    private CDKResultNewView view;
    /**
     * Display names for the Russian Federation in many languages; some entries appear twice.
     */
    private String[] russianArea = {"Rusland", "Россия", "Orosz Föderáció", "Ρωσία", "Russia (Federazione)", "Ruská federace", "Fédération de Russie", "สหพันธรัฐรัสเซีย", "俄罗斯联邦", "Federația Rusă", "Russian Federation", "Rússia", "Rusia", "Liên bang Nga", "Російська Федерація", "Руската федерация", "Rusya Federasyonu", "Russische Föderation", "Russland", "ロシア連邦", "Federacja Rosyjska", "Ryssland", "俄羅斯聯邦", "Venäjä", "Rusland", "Federação Russa", "Rusia", "러시아", "俄罗斯", "俄羅斯"};
    /**
     * Proxy settings used for the Steam requests in getSettingCount and exchangeKey. They are null
     * until initIp copies the m-prefixed values, and while ip is empty both methods ask the view
     * for a new cookie instead of retrying.
     */
    private String ip;
    private String port;
    private String username;
    private String pass;
    /**
     * Collects step markers from getAppDoneKey: "4fail_" on a transport failure, "4res_" on any
     * response and "ok_" once a result has reached the observer.
     */
    private StringBuilder cdkLog = new StringBuilder();
    /**
     * Proxy settings loaded by ipInfo; they affect no request until initIp copies them into ip,
     * port, username and pass.
     */
    private String mIp;
    private String mPort;
    private String mUsername;
    private String mPass;
    /**
     * Results of three separate VPN checks taken by checkVpn(Context); in this class they are only
     * written to log lines.
     */
    private boolean oneVpn;
    private boolean twoVpn;
    private boolean threeVpn;
    private int languageOne = 0;
    private int languageTwo = 0;
    private int areaThree = 0;
    /**
     * Stays 0 until exchangeKey reports its first non-200 result to Bugly and is then set to 1, so
     * one presenter instance sends at most one such report.
     */
    private int redeemErrorReported = 0;
    /**
     * Display names for China in many languages; unlike russianArea, this array is static.
     */
    private static String[] chinaArea = {"Kina", "Китай", "Kína", "Κίνα", "Cina", "Čína", "Chine", "จีน", "中国", "China", "Trung Quốc", "КНР", "Китай", "Çin", "中国", "Chiny", "中國大陸", "Kiina", "중국"};
    private SteamUrls steamCommon;
    /**
     * The isReq flag from the last getSettingCount call. It picks the accelerator or proxy wording
     * in crash logs and in the note that saveAddInter uploads, and is false until getSettingCount
     * runs.
     */
    private boolean checkVpn;

    /**
     * dataManager serves the order and key queries, dataManagerTwo, bound to
     * Config.PY_API_URL_TWO, receives the interaction log from saveAddInter, and steamCommon
     * supplies the key registration URL.
     */
    public CDKResultNewPresenter(CDKResultNewView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = ApiManager.getInstance();
        dataManagerTwo = SteamApi.getInstance(Config.PY_API_URL_TWO);
        steamCommon = SteamUrls.getInstance();
    }

    /**
     * Runs the three VPN checks on the caller's thread and stores their results; it does not
     * change the proxy used for requests.
     */
    public void checkVpn(Context _mContext) {
        oneVpn = Util.checkVPN(_mContext);
        twoVpn = Util.isDeviceInVPN();
        threeVpn = Util.networkCheck(_mContext);
        LogUtil.getInstance().e("checkVpn :" + oneVpn + " " + twoVpn + " " + threeVpn);
    }


    /**
     * 获取当前cookie账号地区
     */
    public void getSettingCount(final SteamUserDetail detail, final String steamArea, boolean isReq, String _orderId) {
        // Scrapes the country shown on the Steam store account page, using the account cookie and
        // the current proxy, and turns it into a view call: success, a wrong-region code, a
        // parental-control code, a cookie refresh request or a final failure.
        log.e("CDK-获取当前账号地区checkVpn :" + isReq + " Ip:" + ip);
        log.e("detail:" + detail.toString());
        this.checkVpn = isReq;
        this.orderId = _orderId;
        // Each subscription to this source sends one GET, and repeat(5) below subscribes again, so
        // up to five requests go out while attempts keep failing.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map headers = new HashMap<>();
                // Sends the account cookie followed by a fixed webTradeEligibility value, together
                // with browser-like Host, Referer and User-Agent headers.
                headers.put("Cookie", detail.getCookie() + "webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                headers.put("Host", "store.steampowered.com");
                headers.put("Referer", "https://store.steampowered.com/account/languagepreferences");
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                final Map<String, Object> resultMap = new HashMap<>();
                // The l=schinese parameter asks for the page in Simplified Chinese, which is why
                // the scraped country is compared with "中国" below.
                OkHttpVpnUtil.getInstance().get("https://store.steampowered.com/account/?l=schinese", headers, ip, port, username, pass, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        log.eb("获取当前账号地区--onFailure:" + e.getMessage());
                        resultMap.put("msg", "获取地区异常!");
                        resultMap.put("status", "203");
                        resultMap.put("success", false);
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        log.e("获取当前账号地区 --onResponse=" + response.code() + " " + response.message());
                        String dataString = response.body().string();
                        if (response.code() == 200) {
                            if (TextUtils.isEmpty(dataString)) {
                                resultMap.put("msg", "获取地区异常!");
                                resultMap.put("status", "203");
                                resultMap.put("success", false);
                            } else {
                                Document document = Jsoup.parse(dataString);
                                // Takes the text of span.account_data_field inside p elements
                                // under div.country_settings; empty text means that block was
                                // absent, and this counts as a failure.
                                String account = document.select("div[class=country_settings]").select("p").select("span[class=account_data_field]").text();
                                LogUtil.getInstance().e("account:" + account);
                                if (TextUtils.isEmpty(account)) {
                                    resultMap.put("msg", "获取地区异常!");
                                    resultMap.put("status", "203");
                                    resultMap.put("success", false);
                                } else {
                                    resultMap.put("msg", "请求成功");
                                    resultMap.put("status", "200");
                                    resultMap.put("result", account);
                                    resultMap.put("success", true);
                                }
                            }
                        } else {
                            // Either a 403 code or a "Forbidden" message gives status "403", whose
                            // message asks the user to disable Steam parental controls; any other
                            // non-200 code is a generic failure that can be retried.
                            if (response.code() != 403 && !response.message().equals("Forbidden")) {
                                resultMap.put("msg", "获取地区异常!");
                                resultMap.put("status", "203");
                                resultMap.put("success", false);
                            } else {
                                resultMap.put("msg", "请禁用Steam家长监护,在买家CDK订单重新尝试");
                                resultMap.put("status", "403");
                                resultMap.put("success", false);
                            }
                        }
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Map<String, Object>, ObservableSource<Map<String, Object>>>() {
            @Override
            public ObservableSource<Map<String, Object>> apply(Map<String, Object> resultMap) throws Exception {
                log.eb("获取当前账号地区--flatMap--" + resultMap + oneVpn + " " + twoVpn + " " + threeVpn);
                // Counts this attempt; every exit below resets the counter except the path that
                // passes the map on for a retry.
                apiCount++;
                // This function runs after observeOn, so the view calls in it happen on the
                // main thread.
                if (resultMap.containsKey("result")) {
                    String country = resultMap.get("result").toString();
                    // Success needs both steamArea equal to Config.CHINA_AREA and the scraped
                    // country "中国". For example, steamArea CHINA_AREA with any other country text
                    // gives error "101", and so does every other steamArea, whatever country is
                    // scraped.
                    if (steamArea.equals(Config.CHINA_AREA) && country.equals("中国")) {
                        view.showCountrySuccess();
                    } else {
                        view.getError("101");
                    }
                    apiCount = 0;
                    // Erroring with "停止轮询" ends repeat(5) early, and the observer's onError
                    // returns silently on that message because the view has already been told.
                    return Observable.error(new Throwable("停止轮询"));
                } else if ("403".equals(resultMap.get("status").toString())) {
                    view.getError("105");
                    apiCount = 0;
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    // Without a proxy ip, a failed lookup is not retried; the view is asked to
                    // refresh the cookie with reason "1".
                    if (TextUtils.isEmpty(ip)) {
                        view.proxyReGetCookie("1");
                        apiCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    }
                    // Passing the failure map on lets onNext check the attempt count, and
                    // completion of this inner source lets repeat(5) subscribe again.
                    return Observable.just(resultMap);
                }
            }
        }).repeat(5).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> stringObjectMap) {
                        if (apiCount >= 5) {
                            view.getError("104");
                            apiCount = 0;
                            try {
                                LogUtil.getInstance().e("CDK兑换-获取当前账号地区失败，1---" + (checkVpn ? "走加速器" : "走代理"));
                                // testJavaCrash throws, and the catch posts that throwable to
                                // Bugly as a handled exception, so the failure is reported without
                                // crashing the app.
                                CrashReport.testJavaCrash();
                            } catch (Throwable t) {
                                CrashReport.postCatchedException(t);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Deliberate stops carry the "停止轮询" message and were already handled in
                        // the flatMap, so only other errors become "104".
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        view.getError("104");
                        apiCount = 0;
                        try {
                            LogUtil.getInstance().e("CDK兑换-获取当前账号地区失败，2---" + (checkVpn ? "走加速器" : "走代理"));
                            CrashReport.testJavaCrash();
                        } catch (Throwable t) {
                            CrashReport.postCatchedException(t);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Each response is handed to view.getOrderInfoSuccess as long as it has a txStatus; the
     * observer's writes to pollStopped are what decide whether the next query is scheduled.
     */
    public void getOrderResult(String orderId, String userId) {
        this.orderId = orderId;
        // Polls the order status every 5 s. Statuses 20, 40, 50 and 51 are final; a null status, a
        // parsing exception or a request error also end the poll. The first query always runs
        // because pollStopped is only read after each completion, and its result overwrites a value left
        // over from an earlier order.
        dataManager.getKeyOrderResult(orderId, userId)
                .subscribeOn(Schedulers.io())
                // 每5秒重新查询一次，直到订单进入结束状态
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        // The handler receives one item per completed query. Switching to the main
                        // thread before reading pollStopped keeps that read on the same thread as
                        // the observer's writes.
                        return objectObservable.observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                // Erroring the handler stream ends the repeat, and onError then
                                // keeps pollStopped true.
                                if (pollStopped) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                // delay runs on RxJava's computation scheduler; its emission makes
                                // repeatWhen subscribe to the order query again, and the query
                                // itself runs on io.
                                return Observable.just(1).delay(5000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderResultBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onError(Throwable e) {
                        // Any error ends up here, including the one the repeat handler raises to
                        // stop, and polling stays stopped; the view is not told about it.
                        pollStopped = true;
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(BaseModel<PyOrderResultBean> baseModel) {
                        try {
                            if (baseModel.getResult().getTxStatus() != null) {
                                String txStatus = baseModel.getResult().getTxStatus();
                                // For example, txStatus "40" stops the poll while "10" keeps it
                                // going; in both cases the model is still handed to the view.
                                if ("20".equals(txStatus) || "50".equals(txStatus) || "40".equals(txStatus) || "51".equals(txStatus)) {
                                    pollStopped = true;
                                } else {
                                    pollStopped = false;
                                }
                                view.getOrderInfoSuccess(baseModel);
                            } else {
                                // A missing txStatus, or an exception such as a null result, stops
                                // polling and shows the timeout message.
                                pollStopped = true;
                                view.getError("网络请求超时");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            pollStopped = true;
                            view.getError("网络请求超时");
                        }
                    }


                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 获取app done key
     *
     * @param orderId
     * @param openId
     */
    public void getAppDoneKey(String orderId, String openId) {
        // Posts the order id and account to the backend's getAppDoneKey endpoint with the login
        // token, then decrypts the response body and hands the "result" field of the decrypted
        // JSON to the view; each failure path ends as error "102".
        log.eb("开始获取app done=" + orderId);
        this.orderId = orderId;
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                String url = PyApiService.apiUrl + "steamKeyOrder/getAppDoneKey";
                final Map<String, Object> result = new ArrayMap<>();
                Map<String, String> headers = new ArrayMap<>();
                headers.put("User-Agent", "APPAPK");
                headers.put("accessToken", Config.getLoginToken());
                Map<String, Object> params = new ArrayMap<>();
                params.put("orderId", orderId);
                params.put("account", openId);
                OkHttpUtil.getInstance().post(url, params, headers, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure emits a map without "result", which the observer
                        // turns into "102".
                        cdkLog.append("4fail_");
                        result.put("msg", "获取CDK失败!");
                        result.put("status", "203");
                        result.put("success", false);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        cdkLog.append("4res_");
                        String dataString = response.body().string();
                        log.eb(dataString);
                        // Only a non-empty body is emitted. An empty one ends the chain with an
                        // error, which the view receives as "102".
                        if (!TextUtils.isEmpty(dataString)) {
                            log.eb("get data success ");
                            result.put("msg", "获取成功!");
                            result.put("status", "200");
                            result.put("success", true);
                            result.put("result", dataString);
                            emitter.onNext(result);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable("获取CDK失败!"));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {
                        if (stringObjectMap.containsKey("result")) {
                            String decryptString = "";
                                try {
                                    // The whole body is AES-decrypted with
                                    // SteamSessionHelper.aesKey; if decryption throws,
                                    // decryptString stays empty and the code below shows "102".
                                    decryptString = AESUtils.aesDecrypt(stringObjectMap.get("result").toString(), SteamSessionHelper.aesKey);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                cdkLog.append("ok_");
                                if (TextUtils.isEmpty(decryptString)) {
                                    view.getError("102");
                                } else {
                                    JSONObject jsonObject = JSONObject.parseObject(decryptString);
                                    // The decrypted text must be JSON with a boolean "success";
                                    // only when it is true is its "result" value passed, as a
                                    // string, to getAppDoneKeyResult.
                                    if (jsonObject.getBoolean("success")) {
                                        try {
                                            view.getAppDoneKeyResult(jsonObject.get("result").toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            view.getError("102");
                                        }
                                    } else {
                                        view.getError("102");
                                    }
                                }
                        } else {
                            view.getError("102");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getError("102");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Submits cdKey to Steam's key registration URL with the account cookie and session id through
     * the current proxy, and gives the response map to view.exchangeKeyResult. Retries follow the
     * same scheme as getSettingCount, with reason "4" for a cookie refresh and "103" after five
     * failures.
     */
    public void exchangeKey(SteamUserDetail detail, String cdKey) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, Object> result = new HashMap<>();
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", detail.getCookie());
                headers.put("Origin", "https://store.steampowered.com");
                headers.put("Referer", "https://store.steampowered.com/account/registerkey");
                Map<String, Object> params = new HashMap<>();
                params.put("product_key", cdKey);
                // The form carries only product_key and sessionid, the latter taken from the same
                // detail as the cookie.
                params.put("sessionid", detail.getSessionid());

                OkHttpVpnUtil.getInstance().post(steamCommon.getRegisterKeyUrl(), params, headers, ip, port, username, pass, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        log.eb("开始兑换cdk onFailure:" + e.getMessage());
                        result.put("msg", "兑换异常");
                        result.put("status", "203");
                        result.put("success", false);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        log.eb("开始兑换cdk--flatMap--" + oneVpn + " " + twoVpn + " " + threeVpn);
                        // The raw body is kept in exchangeKeyContent as well as placed in the
                        // result map.
                        exchangeKeyContent = response.body().string();
                        log.eb("exchangeKeyContent:" + exchangeKeyContent);
                        // An empty body or the literal text "null" still produces a "result"
                        // entry, a fixed string with status "204", so the flatMap hands it to the
                        // view as a final answer rather than retrying.
                        if (TextUtils.isEmpty(exchangeKeyContent) || "null".equals(exchangeKeyContent)) {
                            result.put("msg", "兑换返回为空");
                            result.put("result", "1234<!DOCTYPE html><html lang=");
                            result.put("status", "204");
                            result.put("success", false);
                        } else {
                            result.put("msg", "兑换成功");
                            result.put("status", "200");
                            result.put("result", exchangeKeyContent);
                            result.put("success", true);
                        }
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Map<String, Object>, ObservableSource<Map<String, Object>>>() {
            @Override
            public ObservableSource<Map<String, Object>> apply(Map<String, Object> resultMap) throws Exception {
                LogUtil.getInstance().e(resultMap);
                apiCount++;
                // Every response from Steam carries "result", so only a transport failure reaches
                // the else branch and can be retried.
                if (resultMap.containsKey("result")) {
                    // Within this chain a non-200 status with a result can only be the empty-body
                    // "204" case; it is reported to Bugly only the first time for this presenter.
                    if (!resultMap.get("status").toString().equals("200") && redeemErrorReported == 0) {
                        redeemErrorReported = 1;
                        try {
                            LogUtil.getInstance().e("CDK兑换异常");
                            CrashReport.testJavaCrash();
                        } catch (Throwable t) {
                            CrashReport.postCatchedException(t);
                        }
                    }
                    // The view receives the whole map, status and raw body included, and
                    // interprets the Steam response itself.
                    view.exchangeKeyResult(resultMap);
                    apiCount = 0;
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    // Without a proxy ip, the view is asked to refresh the cookie with reason "4"
                    // instead of retrying.
                    if (TextUtils.isEmpty(ip)) {
                        view.proxyReGetCookie("4");
                        apiCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    }
                    return Observable.just(resultMap);
                }
            }
        }).repeat(5).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {
                        if (apiCount >= 5) {
                            apiCount = 0;
                            view.getError("103");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.getMessage().equals("停止轮询")) return;
                        apiCount = 0;
                        view.getError("103");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Calls checkAccountBuy for the order and account. Success is silent, while a request error
     * shows the net_error string and a message the server returns reaches the view through
     * onNetNext.
     */
    public void appKeyDoneStatus(String orderId, String account) {
        dataManager.checkAccountBuy(orderId, account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<Object> baseModel) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Uploads an interaction note for the order and key to the second API, with "--走加速器" appended
     * when the last getSettingCount had isReq true and "--走代理" otherwise; every outcome is ignored
     * except that an error's stack trace is printed.
     */
    public void saveAddInter(String orderId, String orderKey, String removeKeyInformation) {
        dataManagerTwo.addUserInterLog(orderId, orderKey, removeKeyInformation + (checkVpn ? "--走加速器" : "--走代理"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<Object> baseModel) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Loads proxy settings from the backend's common/ip/info endpoint. The body is treated as an
     * encrypted payload, and the result object of the decrypted JSON supplies username, pass, ip
     * and port.
     */
    public void ipInfo() {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                String url = PyApiService.apiUrl + "common/ip/info";
                Map<String, Object> result = new ArrayMap<>();

                OkHttpUtil.getInstance().get(url, null, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        result.put("msg", "获取代理异常!");
                        result.put("status", "203");
                        result.put("success", false);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Every response body is emitted for decryption, whatever its status code.
                        String dataString = response.body().string();
                        result.put("msg", "获取成功!");
                        result.put("status", "200");
                        result.put("success", true);
                        result.put("result", dataString);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {
                        if (stringObjectMap.containsKey("result")) {
                            String decryptString = "";
                            try {
                                // Any exception from decryption, from JSON parsing or from a
                                // missing result object lands in the catch and shows "获取代理异常".
                                decryptString = AESUtils.aesDecrypt(stringObjectMap.get("result").toString(), SteamSessionHelper.aesKey);
                                if (TextUtils.isEmpty(decryptString)) {
                                    view.getError("获取代理异常");
                                } else {
                                    JSONObject jsonObject = JSONObject.parseObject(decryptString);
                                    if (jsonObject.getBoolean("success")) {
                                        mUsername = jsonObject.getJSONObject("result").getString("username");
                                        mPass = jsonObject.getJSONObject("result").getString("pass");
                                        mIp = jsonObject.getJSONObject("result").getString("ip");
                                        mPort = jsonObject.getJSONObject("result").getString("port");
                                        log.e(mIp + "  " + mPort);
                                        // The values are only stored and passed to the view;
                                        // requests keep the previous proxy until initIp runs.
                                        view.initIpSuccess(mIp, mPort, mUsername, mPass);
                                    } else {
                                        view.getError("获取代理异常");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.getError("获取代理异常");
                            }
                        } else {
                            // A transport failure has no "result", so its message "获取代理异常!" is
                            // shown.
                            view.getError(stringObjectMap.get("msg").toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        log.e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Switches the active proxy to the values last loaded by ipInfo; before any successful ipInfo
     * the m-prefixed fields are null, so calling this sets the active proxy fields to null.
     */
    public void initIp() {
        ip = mIp;
        port = mPort;
        username = mUsername;
        pass = mPass;
    }

    /**
     * Refreshes the account's web session through the given proxy on an io thread and always
     * reports back to the view, because the source never errors.
     */
    public void getReCookie(SteamUserDetail detail, String proxyIp, String proxyPort, String proxyUsername, String proxyPassword) {
        log.e("重新获取cookie......");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, Object> map = new HashMap<>();
                SteamUserDetail steamUserDetails = detail;
                // The status is "20" even when the refresh threw, in which case "content" holds
                // the original detail unchanged, so the status alone does not show whether the
                // session was refreshed.
                map.put("status", "20");
                try {
                    steamUserDetails = WebSessionRefresher.refreshWebSession(detail, proxyIp, proxyPort, proxyUsername, proxyPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                map.put("content", steamUserDetails);
                emitter.onNext(map);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> stringObjectMap) {
                        log.e(stringObjectMap.toString());
                        view.proxyReGetCookieSuccess(stringObjectMap);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
