package com.fentavio.app.activity.buy.balancebuy.result;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.steambot.OkHttpUtil;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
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
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Presenter for the balance-buy result screen. It polls the order on the py server and runs Steam
 * community and store requests through the configured proxy, passing each outcome to the view.
 * Most request methods share one shape. First, an Observable.create wraps a callback request and
 * emits one map with "msg", "status", "success" and, on success, "result". Next, a flatMap ends
 * the loop with the sentinel error "停止轮询" when "result" is present or no proxy IP is set, and
 * otherwise passes the map on. Last, repeat(n) subscribes again, sending the request again, for at
 * most n requests in total.
 */
public class BalanceBuyPresenter extends RxLifecycleBase {
    private BalanceBuyResultView view;
    private ApiManager api;
    private SteamApi pyApi;
    private SteamUrls steamBotApi;

    private LogUtil logger = LogUtil.getInstance();
    /**
     * Time the status "03" was first seen. It is never reset in this class, so the two-minute
     * limit counts from the first "03" this presenter saw.
     */
    private long firstPollTime = 0L;
    /**
     * Gates the one-shot reactions in pollOrderStatus. "1" is the start, "2" follows "02", "3"
     * follows "31" and "4" follows "04". A status only acts while stage holds one of its accepted
     * values, so repeated polls of the same status never call the view twice. resendItemToPy sets
     * it back to "2", which re-enables only the "31" reaction.
     */
    private String stage = "1";
    /**
     * Consecutive polls that returned the same tx status.
     */
    private int pollCount = 0;
    /**
     * Starts at "0", so the first real status always counts as a change.
     */
    private String lastTxStatus = "0";
    private String pendingStoreListNo = "";
    /**
     * Only appears in the text of reportDevice messages.
     */
    private boolean vpnEnabled;
    /**
     * Passed as the orderId of every reportDevice call made from fetchTradeOfferUrl.
     */
    private String referenceId;


    /**
     * Proxy used by every OkHttpVpnUtil request here. An empty proxyIp makes each retry loop stop
     * after its first failed attempt and call onProxyMissing instead of retrying.
     */
    private String proxyIp = Config.EMPTY;
    private String proxyPort = Config.EMPTY;
    private String proxyUsername = Config.EMPTY;
    private String proxyPassword = Config.EMPTY;
    /**
     * Attempt counter shared by every retry loop in this class. Each flatMap adds one per attempt
     * and sets it back to 0 when it stops the loop with the sentinel. Subscribers compare it with
     * their loop's repeat count to spot the last failed attempt. Two loops running at the same
     * time count into the same value.
     */
    private int apiCount = 0;
    /**
     * Extra retries loadInventory spends on an empty inventory. It is capped at 2 per run and
     * cleared whenever that loop delivers a result or gives up.
     */
    private int stockRetryCount = 0;
    private boolean cartError = false;

    public BalanceBuyPresenter(BalanceBuyResultView view, LifecycleProvider<ActivityEvent> viewProvider) {
        super(viewProvider);
        this.view = view;
        api = ApiManager.getInstance();
        this.pyApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.steamBotApi = SteamUrls.getInstance();

        // 重置支付状态变量
        stage = "1";
        apiCount = 0;
        pendingStoreListNo = "";
        pollCount = 0;
        lastTxStatus = "0";
    }

    /**
     * vpnEnabled and referenceId are only used to fill reportDevice calls.
     */
    public void setVpnMode(boolean vpnEnabled, String referenceId) {
        this.vpnEnabled = vpnEnabled;
        this.referenceId = referenceId;
    }

    /**
     * Polls the py order txId until it reaches "30" or "20", until "03" has lasted over two
     * minutes, or until the same status has come back 16 times in a row. A successful response is
     * held 10 s before it reaches onNext, and repeatWhen then waits another 10 s before the next
     * request. So successful polls are about 20 s apart plus request time, while an unsuccessful
     * response is polled again after 10 s only.
     */
    public void pollOrderStatus(String txId) {
        logger.e("开始查询余额购-订单状态");
        api.getMarketOrderContent(txId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<BaseModel<MarketOrderBean.ContentBean>, Observable<BaseModel<MarketOrderBean.ContentBean>>>() {
                    @Override
                    public Observable<BaseModel<MarketOrderBean.ContentBean>> apply(@NonNull BaseModel<MarketOrderBean.ContentBean> orderInfoBeanBaseModel) throws Exception {
                        logger.e("执行-订单状态 flatMap-");
                        if (orderInfoBeanBaseModel.isSuccess() && orderInfoBeanBaseModel.getResult() != null) {
                            // Only successful responses with a result are counted. Failed
                            // responses never reach the 15 limit, so they keep polling until the
                            // activity is destroyed.
                            pollCount++;
                            // "30" and "20" are terminal. The view gets the model once here and
                            // polling ends. These statuses never reach onNext, so the stage logic
                            // there never sees them.
                            if (orderInfoBeanBaseModel.getResult().getTxStatus().equals("30") || orderInfoBeanBaseModel.getResult().getTxStatus().equals("20")) {
                                logger.e("查询订单状态,满足条件，停止轮询");
                                view.onMarketOrderLoaded(orderInfoBeanBaseModel);
                                return Observable.error(new Throwable("停止轮询"));
                            } else if (orderInfoBeanBaseModel.getResult().getTxStatus().equals("03")) {
                                logger.e("查询订单状态-2分钟如果未修改成31或者30，直接失败，并停止轮询");
                                // The first "03" only records the time and polling goes on. A
                                // later "03" more than 120000 ms (2 × 60000) after that time ends
                                // polling with a tip. firstPollTime is never cleared, so another
                                // status in between does not restart this window.
                                if (firstPollTime == 0L) {
                                    firstPollTime = System.currentTimeMillis();
                                } else if (System.currentTimeMillis() - firstPollTime > 60000*2) {
                                    view.onTipText("机器人发送道具失败,请稍后重新点击重试 （03）");
                                    return Observable.error(new Throwable("停止轮询"));
                                }
                            }
                            String currentStatus = orderInfoBeanBaseModel.getResult().getTxStatus();
                            // A new status restarts the count at 1. pollCount++ above has already
                            // run, so the first poll of any status counts as 1 either way.
                            if (!lastTxStatus .equals(currentStatus)) {
                                pollCount = 1;
                            }
                            lastTxStatus = currentStatus;
                            // The 16th consecutive poll with the same status stops polling through
                            // onCancelMessage. At about 20 s per poll, that is roughly 15 × 20 s =
                            // 300 s, five minutes after the status first appeared.
                            if (pollCount > 15) {
                                view.onCancelMessage(currentStatus);
                                return Observable.error(new Throwable("停止轮询"));
                            }
                            // The view gets every non-terminal result right away. The same result
                            // reaches onNext only after the 10 s delay below.
                            view.onMarketOrderLoaded(orderInfoBeanBaseModel);
                            // Delays the item, then completes. The delay in repeatWhen adds 10 s
                            // more before the next request.
                            return Observable.just(orderInfoBeanBaseModel).delay(10000, TimeUnit.MILLISECONDS);
                        } else {
                            logger.e("查询订单状态, 不满足条件，继续轮询");
                            // An unsuccessful model passes on without delay and without touching
                            // pollCount. onNext ignores it because of its own isSuccess check.
                            return Observable.just(orderInfoBeanBaseModel);
                        }
                    }
                }).repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(@NonNull Observable<Object> objectObservable) throws Exception {
                        logger.e("查询订单状态, 延迟执行--10000");
                        // Subscribes again, which sends a new request, 10 s after each completion.
                        // Errors, including the sentinel "停止轮询", are never repeated, so any error
                        // ends polling.
                        return objectObservable.delay(10000, TimeUnit.MILLISECONDS);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
                    @Override
                    public void onNext(@NonNull Object objectBaseModel) {
                        BaseModel<MarketOrderBean.ContentBean> balanceOrderBeanBaseModel = (BaseModel<MarketOrderBean.ContentBean>) objectBaseModel;
                        if (balanceOrderBeanBaseModel.isSuccess() && balanceOrderBeanBaseModel.getResult() != null) {
                            String txStatus = balanceOrderBeanBaseModel.getResult().getTxStatus();

                            logger.e(txStatus);
                            // "02" acts only from stage "1". Once it has moved to "2", later "02"
                            // polls are ignored.
                            if ("02".equals(txStatus)) {
                                if (stage.equals("1")) {
                                    // 标记当前阶段，防止重复触发
                                    apiCount = 0;
                                    pendingStoreListNo = "";
                                    view.onRetry();

                                    stage = "2";
                                }
                            } else if ("31".equals(txStatus)) {
                                // "31" acts from stage "1" or "2". It can therefore follow a
                                // handled "02" or a successful resendItemToPy, but not a handled
                                // "04".
                                if (stage.equals("1") || stage.equals("2")) {
                                    stage = "3";
                                    String tradeOfferId = balanceOrderBeanBaseModel.getResult().getTradeOfferId();
                                    String appId = balanceOrderBeanBaseModel.getResult().getAppId();
                                    String contextId = balanceOrderBeanBaseModel.getResult().getContextId();
                                    String classId = balanceOrderBeanBaseModel.getResult().getClassId();
                                    BigDecimal realTarget = balanceOrderBeanBaseModel.getResult().getRealTarget();
                                    String holdTime = balanceOrderBeanBaseModel.getResult().getHoldTime();
                                    // 重置状态
                                     apiCount = 0;
                                    pendingStoreListNo = "";

                                    String itemName = balanceOrderBeanBaseModel.getResult().getItemName();

                                    view.onBalanceSummary(tradeOfferId, appId, contextId, classId, realTarget, itemName,holdTime);
                                }
                            } else if ("04".equals(txStatus)) {
                                // "04" acts only from stage "1". After "02" or "31" has been
                                // handled, it is ignored.
                                if (stage.equals("1")) {

                                    // 标记当前阶段，防止重复触发
                                    stage = "4";
                                    String appId = balanceOrderBeanBaseModel.getResult().getAppId();
                                    String contextId = balanceOrderBeanBaseModel.getResult().getContextId();
                                    String classId = balanceOrderBeanBaseModel.getResult().getClassId();
                                    String assetId = balanceOrderBeanBaseModel.getResult().getAssetId();
                                    String itemName = balanceOrderBeanBaseModel.getResult().getItemName();
                                    BigDecimal realTarget = balanceOrderBeanBaseModel.getResult().getRealTarget();
                                    String invUrl = balanceOrderBeanBaseModel.getResult().getInvUrl();
                                    String holdTime = balanceOrderBeanBaseModel.getResult().getHoldTime();
                                    // storeListNo may be absent. The view then gets an empty
                                    // string in its place.
                                    if (balanceOrderBeanBaseModel.getResult().getStoreListNo() == null) {
                                        view.onTransactionResult(appId, contextId, classId, assetId, "", itemName,realTarget,invUrl,holdTime);
                                    } else {
                                        String storeListNo = balanceOrderBeanBaseModel.getResult().getStoreListNo().toString();
                                        view.onTransactionResult(appId, contextId, classId, assetId, storeListNo, itemName,realTarget,invUrl,holdTime);
                                    }
                                }
                            } else if ("20".equals(txStatus)) {
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("查询订单状态--onError--" + e.getMessage());
                        // The sentinel marks a deliberate stop and is silent. Any other error also
                        // ends polling, because repeatWhen does not resubscribe after an error,
                        // and it is reported as a network failure.
                        if ("停止轮询".equals(e.getMessage())) return;

                        view.onStatusQueryFailed("查询订单状态,网络失败");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取IP参数
     */
    public void fetchIpInfo(String source) {
        // Asks the py server for proxy settings. The body is AES-decrypted with
        // SteamSessionHelper.aesKey and must be JSON with "success" and a "result" object holding
        // username, pass, ip and port. Any failure shows an error and closes the screen with
        // onBackPressed. One request, no retry.
        this.logger.e("开始获取Ip信息");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                String priceGetUrl = PyApiService.apiUrl + "common/ip/info";
                final Map<String, Object> params = new ArrayMap<>();
                // Each callback emits exactly one map and completes. "result" here only means a
                // body arrived, not that its content is valid.
                OkHttpUtil.getInstance().get(priceGetUrl, null, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("开始获取Ip信息--onFailure");
                        params.put("msg", "获取代理异常!");
                        params.put("status", "203");
                        params.put("success", false);
                        emitter.onNext(params);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        String priceInfo = response.body().string();
                        logger.e("开始获取Ip信息--onResponse");
                        params.put("msg", "获取成功!");
                        params.put("status", "200");
                        params.put("success", true);
                        params.put("result", priceInfo);
                        emitter.onNext(params);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Object>() {

            @Override
            public void onNext(Object value) {
                Map<String, Object> result = (Map<String, Object>) value;
                logger.e("获取Ip信息--onNext" + result);
                if (result.containsKey("result")) {
                    //数据解密
                    String decrypt = "";
                    // If decryption fails, decrypt stays empty and the error branch below runs.
                    try {
                        decrypt = AESUtils.aesDecrypt(result.get("result").toString(), SteamSessionHelper.aesKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(decrypt)) {
                        view.onErrorMessage("获取代理异常啦");
                        view.onBackPressed();
                    } else {

                        JSONObject proxyInfo = JSONObject.parseObject(decrypt);
                        if (proxyInfo.getBoolean("success")) {
                            // A missing "result" object throws here and is handled like a failed
                            // fetch.
                            try {
                                proxyUsername = proxyInfo.getJSONObject("result").getString("username");
                                proxyPassword = proxyInfo.getJSONObject("result").getString("pass");
                                proxyIp = proxyInfo.getJSONObject("result").getString("ip");
                                proxyPort = proxyInfo.getJSONObject("result").getString("port");
                                // source is passed through unchanged so the view knows which
                                // caller asked for the proxy.
                                view.onProxyInfo(proxyIp, proxyPort, proxyUsername, proxyPassword, source);
                            } catch (Exception e) {
                                view.onErrorMessage("获取代理异常！");
                                view.onBackPressed();
                                return;
                            }
                        } else {
                            view.onErrorMessage("获取代理异常！");
                            view.onBackPressed();
                        }
                    }
                } else {
                    view.onErrorMessage(result.get("msg").toString());
                    view.onBackPressed();
                }
            }

            @Override
            public void onError(Throwable e) {
                logger.e("获取IP--onError" + e);
            }

            @Override
            public void onComplete() {
                logger.e("获取IP--onComplete");
            }
        });
    }

    public void setProxy(String proxyIp, String proxyPort) {
        this.proxyIp = proxyIp;
        this.proxyPort = proxyPort;
        this.proxyUsername = "YOUR_PROXY_USERNAME";
        this.proxyPassword = "YOUR_PROXY_PASSWORD";
    }

    /**
     * Step 1: reads the trade offer token through the proxy and builds the trade offer URL from
     * it. There are two attempts. After the second failure it falls back to scraping the page in
     * fetchTradeOfferUrlFromPage. Every response body is also reported through reportDevice.
     */
    public void fetchTradeOfferUrl(SteamUserDetail userDetail) {
        this.logger.e("第1步，开始获取发送交易报价url");

        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<String, Object>> emitter) throws Exception {

                Map<String, Object> headData = new HashMap<>();
                // The community cookie is joined without a separator, so it has to end with ";"
                // for the appended cookies to stay separate entries.
                headData.put("Cookie", userDetail.getCommunityCookie() + "Steam_Language=schinese;webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                headData.put("Host", "steamcommunity.com");

                Map<String, Object> formValue = new HashMap<>();
                formValue.put("sessionid", userDetail.getSessionid());

                final Map<String, Object> params = new HashMap<>();

                // 创建表单请求体
                MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                for (String key : formValue.keySet()) {
                    formBuilder.addFormDataPart(key, formValue.get(key).toString());
                }
                MultipartBody formBody = formBuilder.setType(MultipartBody.FORM).build();

                Request.Builder request = new Request.Builder()
                        .url(SteamUrls.getInstance().getTradeOfferTokenUrl(userDetail.getSteamId()))
                        .method("POST", formBody);

                for (String key : headData.keySet()) {
                    request.addHeader(key, (String) headData.get(key));
                }

                OkHttpVpnUtil.getInstance().send(request.build(), proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.ea("获取发送交易报价url onFailure");
                        params.put("msg", "获取发送交易报价失败！");
                        params.put("status", "203");
                        params.put("success", false);
                        emitter.onNext(params);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        logger.e("获取发送交易报价url onResponse--" + response.toString());
                        String priceInfo = response.body().string();

                        // Reports the raw body before it is checked, along with the vpn flag.
                        reportDevice(referenceId, "02", "BalanceBuy", Util.getSteamAreaSimple(Config.getAreaName()), "余额购购买兑换页面", " vpn:" + vpnEnabled + " onResponse-" + priceInfo);

                        if (!TextUtils.isEmpty(priceInfo)) {
                            // A body shorter than 8 characters is a failure. Otherwise the first
                            // and last characters are cut off and the rest is the token. For
                            // example, the 8-character body "abcdef" with its quotes gives the
                            // token abcdef.
                            if (priceInfo.length() < 8) {
                                params.put("msg", "获取发送交易报价失败！");
                                params.put("status", "203");
                                params.put("success", false);
                            } else {
                                params.put("msg", "请求成功");
                                params.put("status", "200");
                                // Example: partner 123 and token abcdef give
                                // …/tradeoffer/new/?partner=123&token=abcdef.
                                String url = "https://steamcommunity.com/tradeoffer/new/?partner=" + userDetail.getPartner() + "&token=" + priceInfo.substring(1, priceInfo.length() - 1);
                                params.put("result", url);
                                params.put("success", true);
                            }
                        } else {
                            params.put("msg", "获取发送交易报价失败！");
                            params.put("status", "203");
                            params.put("success", false);
                        }
                        emitter.onNext(params);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.e("获取发送交易报价url flatMap--" + map);
                // The count goes up before the check, so after the second failed attempt it is 2,
                // the value onNext waits for.
                apiCount++;
                if (map.containsKey("result")) {
                    apiCount = 0;
                    view.onTradeOfferUrl(map);
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    if (TextUtils.isEmpty(proxyIp)) {
                        view.onProxyMissing();
                        apiCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        return Observable.just(map);
                    }
                }
            }
        }).repeat(2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                logger.e("获取发送交易报价url onNext--" + result);

                // apiCount is reset before switching, so the page loop counts its own five
                // attempts from 0.
                if (apiCount >= 2) {
                    apiCount = 0;
                    fetchTradeOfferUrlFromPage(userDetail);
                    reportDevice(referenceId, "02", "BalanceBuy", Util.getSteamAreaSimple(Config.getAreaName()), "余额购购买兑换页面", " vpn:" + vpnEnabled + " onNext-apiCount >= 2");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                logger.e("获取发送交易报价url onError--" + e.getMessage());

                // A non-sentinel error only falls back once two attempts have been counted.
                if ("停止轮询".equals(e.getMessage())) return;
                reportDevice(referenceId, "02", "BalanceBuy", Util.getSteamAreaSimple(Config.getAreaName()), "余额购购买兑换页面", " vpn:" + vpnEnabled + " onError-" + e.getMessage());

                if (apiCount >= 2) {
                    apiCount = 0;
                    fetchTradeOfferUrlFromPage(userDetail);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Fallback for step 1. It loads the trade offer access page and reads the value of the input
     * with id trade_offer_access_url inside the gray_bevel block. There are up to five attempts,
     * then a tip.
     */
    public void fetchTradeOfferUrlFromPage(SteamUserDetail userDetail) {
        this.logger.e("第1-1步，开始获取发送交易报价url，爬取页面");

        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<String, Object>> emitter) throws Exception {

                Map<String, String> headData = new HashMap<>();
                headData.put("Cookie", userDetail.getCommunityCookie() + "Steam_Language=schinese;webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                headData.put("Host", "steamcommunity.com");

                final Map<String, Object> params = new HashMap<>();

                OkHttpVpnUtil.getInstance().get(steamBotApi.getTradeOfferAccessPageUrl(userDetail.getSteamId()), headData, proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.eb("获取发送交易报价url，onFailure");
                        params.put("msg", "获取发送交易报价失败！");
                        params.put("status", "203");
                        params.put("success", false);
                        emitter.onNext(params);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        logger.eb("获取发送交易报价url，onResponse--" + response.toString());
                        // If the element is missing the value is empty, and that attempt counts as
                        // failed.
                        String url = org.jsoup.Jsoup.parse(response.body().string())
                                .select("div[class=gray_bevel for_text_input fullwidth]")
                                .select("input[id=trade_offer_access_url]").attr("value");

                        if (!TextUtils.isEmpty(url)) {
                            params.put("msg", "请求成功");
                            params.put("status", "200");
                            params.put("result", url);
                            params.put("success", true);
                        } else {
                            params.put("msg", "获取发送交易报价失败！");
                            params.put("status", "203");
                            params.put("success", false);
                        }
                        emitter.onNext(params);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.e("获取发送交易报价url，flatMap--" + map);
                apiCount++;
                if (map.containsKey("result")) {
                    apiCount = 0;
                    view.onTradeOfferUrl(map);
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    if (TextUtils.isEmpty(proxyIp)) {
                        view.onProxyMissing();
                        apiCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        return Observable.just(map);
                    }
                }
            }
        }).repeat(5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                logger.ea("获取发送交易报价url，onNext--" + result);

                // Reached on the fifth failed attempt.
                if (apiCount >= 5) {
                    apiCount = 0;
                    view.onTipText("获取发送道具url失败");
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                logger.eb("获取发送交易报价url，onError--" + e.getMessage());
                if (e.getMessage().equals("停止轮询")) return;
                if (apiCount >= 5) {
                    apiCount = 0;
                    view.onTipText("获取发送道具url失败");
                }

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Step 2: sends the trade URL details for orderId to the py server. One request, no retry.
     */
    public void notifyPyTradeUrl(String orderId, String content, String keyCode, String paymentId) {
        logger.e("第2步，向py服务器通知发送URL");
        api.notifyTradeUrl(orderId, content, keyCode, paymentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onNext(@NonNull Object objectBaseModel) {
                view.onTradeUrlNotified((BaseModel<Object>) objectBaseModel);
            }

            @Override
            public void onNetNext(BaseModel basaeModel) {
                view.onErrorMessage(basaeModel.getMessage());
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
                view.onTipText("通知PY服务端发送URL,网络请求失败");
            }
        });


    }

    /**
     * Step 4: accepts trade offer tradeId through the proxy, with up to three attempts. A failed
     * attempt is a transport failure or an empty or "null" body.
     */
    public void acceptTrade(SteamUserDetail userDetail, String tradeId) {
        this.logger.e("第4步，acceptTrade/开始接收报价");

        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<String, Object>> emitter) throws Exception {

                Map<String, String> headData = new HashMap<>();

                headData.put("Host", "steamcommunity.com");
                headData.put("Origin", "https://steamcommunity.com");
                // The Referer is the offer page of the same tradeId being accepted.
                headData.put("Referer", "https://steamcommunity.com/tradeoffer/" + tradeId + "/");
                headData.put("Cookie", "timezoneOffset=28800,0;" + userDetail.getCommunityCookie() + "Steam_Language=schinese;webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636364263%7D; ");

                Map<String, Object> formValue = new HashMap<>();
                formValue.put("sessionid", userDetail.getSessionid());
                formValue.put("serverid", "1");
                formValue.put("tradeofferid", tradeId);

                final Map<String, Object> params = new HashMap<>();
                OkHttpVpnUtil.getInstance().post(steamBotApi.getAcceptTradeUrl(tradeId), formValue, headData, proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("开始接收报价onFailure");
                        params.put("msg", "接收失败");
                        params.put("status", "203");
                        params.put("success", false);
                        emitter.onNext(params);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        logger.i("开始接收报价onResponse=" + response.code() + "/" + response.message());
                        logger.i("开始接收报价onResponse=" + response.toString());
                        String result = response.body().string();
                        logger.i("开始接收报价onResponse=" + result);
                        // The literal body "null" is handled like an empty body.
                        if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
                            // A body with "strError" still gets a "result" key (a fixed
                            // placeholder) so the loop stops instead of retrying. The map then
                            // holds success false and Steam's strError in "msg", so the view has
                            // to check "success".
                            if (result.contains("strError")) {
                                JSONObject paymentInfo = JSONObject.parseObject(result);
                                params.put("result", "未知错误");
                                params.put("msg", paymentInfo.getString("strError"));
                                params.put("status", "203");
                                params.put("success", false);
                            } else {
                                params.put("msg", "接收成功");
                                params.put("status", "200");
                                params.put("result", result);
                                params.put("success", true);
                            }
                        } else {
                            params.put("msg", "接收失败");
                            params.put("status", "203");
                            params.put("success", false);
                        }
                        emitter.onNext(params);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.i("开始接收报价flatMap=" + map);
                apiCount++;
                if (map.containsKey("result")) {
                    apiCount = 0;
                    view.onTradeAccepted(map);
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    if (TextUtils.isEmpty(proxyIp)) {
                        view.onProxyMissing();
                        apiCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        return Observable.just(map);
                    }
                }
            }
        }).repeat(3).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                logger.i("开始接收报价onNext");

                // Reached on the third failed attempt, the last one repeat(3) allows.
                if (apiCount >= 3) {
                    apiCount = 0;
                    view.onTipText("接收报价失败");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                logger.i("开始接收报价onError=" + e.getMessage());
                if ("停止轮询".equals(e.getMessage())) return;
                if (apiCount >= 3) {
                    apiCount = 0;
                    view.onTipText("接收报价失败");
                }
            }

            @Override
            public void onComplete() {
            }
        });

    }


    /**
     * Step 5: fetches the steamId inventory for appId through the proxy, with up to 15 requests.
     * Some outcomes wait before the next request, and each wait still uses one of the 15.
     */
    public void loadInventory(final String steamId, final String appId, final SteamUserDetail userDetail, final String language, final String assetId, final String userLanguage) {
        this.logger.e("第5步，开始获取用户库存");

        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headData = new HashMap<>();

                headData.put("Cookie", userDetail.getCommunityCookie());
                headData.put("Host", "steamcommunity.com");
                headData.put("Origin", "https://steamcommunity.com");
                headData.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                headData.put("Referer", "https://steamcommunity.com/profiles/" + userDetail.getSteamId() + "/inventory/");

                final Map<String, Object> params = new HashMap<>();
                OkHttpVpnUtil.getInstance().get(steamBotApi.getInventoryUrl(userDetail.getSteamId(), steamId, appId, userLanguage), headData, proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("开始获取用户库存 onFailure");
                        params.put("msg", "库存获取失败");
                        params.put("status", "203");
                        params.put("success", false);
                        emitter.onNext(params);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        logger.e("开始获取用户库存 onResponse--" + response.toString());

                        String priceInfo = response.body().string();
                        if (TextUtils.isEmpty(priceInfo)) {
                            params.put("msg", "库存获取失败");
                            params.put("status", "203");
                            params.put("success", false);
                        } else {
                            params.put("msg", "请求成功");
                            params.put("status", "200");
                            params.put("result", priceInfo);
                            params.put("success", true);
                        }
                        emitter.onNext(params);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.e("开始获取用户库存 flatMap--" + map);
                apiCount++;
                if (map.containsKey("result")) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(map.get("result").toString());
                        logger.e("getStockReCount==" + stockRetryCount);
                        JSONArray jsonArray = new JSONArray();
                        // A response with an "error" key is requested again after 4 s.
                        if (jsonObject.containsKey("error")) {
                            return Observable.just(map).delay(4000, TimeUnit.MILLISECONDS);
                        } else if(jsonObject.containsKey("assets")){
                            jsonArray = jsonObject.getJSONArray("assets");
                            logger.e(jsonArray.size());
                            // A non-empty "assets" array is delivered and ends the loop.
                            if (jsonArray.size() > 0) {
                                apiCount = 0;
                                stockRetryCount = 0;
                                view.onInventoryLoaded(jsonObject);
                                logger.e("assets=============1231231`2312312");
                                return Observable.error(new Throwable("停止轮询"));
                            } else {
                                // An empty "assets" array is retried twice more, 10 s apart, and
                                // then delivered anyway. stockRetryCount goes 0 → 1 → 2, the third
                                // empty response is delivered, and about 20 s of waiting has been
                                // added.
                                if (stockRetryCount < 2) {
                                    stockRetryCount++;
                                    return Observable.just(map).delay(10000, TimeUnit.MILLISECONDS);
                                } else {
                                    apiCount = 0;
                                    stockRetryCount = 0;
                                    view.onInventoryLoaded(jsonObject);
                                    logger.e("assets=============1231231`2312312");
                                    return Observable.error(new Throwable("停止轮询"));
                                }
                            }
                        } else if (jsonObject.containsKey("total_inventory_count")){
                            Integer total_inventory_count = jsonObject.getInteger("total_inventory_count");
                            logger.e(total_inventory_count + "");
                            if (total_inventory_count > 0) {
                                apiCount = 0;
                                stockRetryCount = 0;
                                view.onInventoryLoaded(jsonObject);
                                logger.e("total_inventory_count=============1231231`2312312");
                                return Observable.error(new Throwable("停止轮询"));
                            } else {
                                if (stockRetryCount < 2) {
                                    stockRetryCount++;
                                    return Observable.just(map).delay(10000, TimeUnit.MILLISECONDS);
                                } else {
                                    apiCount = 0;
                                    stockRetryCount = 0;
                                    view.onInventoryLoaded(jsonObject);
                                    logger.e("total_inventory_count=============1231231`2312312");
                                    return Observable.error(new Throwable("停止轮询"));
                                }
                            }
                        } else {
                            apiCount = 0;
                            stockRetryCount = 0;
                            view.onInventoryLoaded(jsonObject);
                            logger.e( "1231231`2312312");

                            return Observable.error(new Throwable("停止轮询"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return Observable.just(map).delay(4000, TimeUnit.MILLISECONDS);
                    }
                } else {
                    logger.e("开始获取用户库存 flatMap--继续发送");
                    // Transport failure or empty body. The request is retried after 4 s, unless
                    // there is no proxy IP.
                    if (TextUtils.isEmpty(proxyIp)) {
                        view.onProxyMissing();
                        apiCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        return Observable.just(map).delay(4000, TimeUnit.MILLISECONDS);
                    }
                }
            }
        }).repeat(15).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                logger.e("开始获取用户库存 onNext--" + result);
                // Reached on the 15th failed attempt. Both counters are cleared so a later call
                // starts fresh.
                if (apiCount >= 15) {
                    apiCount = 0;
                    stockRetryCount = 0;
                    view.onTipText("获取库存失败");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                logger.e("开始获取用户库存 onError--" + e.getMessage());
                // The sentinel means the inventory was delivered or the proxy is missing. Other
                // errors only show a tip once the attempt count has reached 15.
                if (e.getMessage().equals("停止轮询")) return;
                if (apiCount >= 15) {
                    stockRetryCount = 0;
                    apiCount = 0;
                    view.onTipText("获取库存失败");
                }
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Lists assetId on the Steam market at price. The price is sent with toPlainString, so it
     * never uses an exponent: new BigDecimal("1E+1") is sent as "10". Up to five attempts, and
     * this loop does not count them in apiCount.
     */
    public void listInventoryItem(final String steamId, final String appId, final String contextId, final String assetId, final String amount, final BigDecimal price, final String sessionId, final String cookie) {
        this.logger.e("开始上架库存道具 价格：" + price);

        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<String, Object>> emitter) throws Exception {

                Map<String, String> headData = new HashMap<>();

                headData.put("Cookie", cookie);
                headData.put("Host", "steamcommunity.com");
                headData.put("Origin", "https://steamcommunity.com");
                headData.put("Referer", "https://steamcommunity.com/profiles/" + steamId + "/inventory/");

                Map<String, Object> formValue = new HashMap<>();
                formValue.put("sessionid", sessionId);
                formValue.put("appid", appId);
                formValue.put("contextid", contextId);
                formValue.put("assetid", assetId);
                formValue.put("amount", amount);
                formValue.put("price", price.toPlainString());

                final Map<String, Object> params = new HashMap<>();
                OkHttpVpnUtil.getInstance().post("https://steamcommunity.com/market/sellitem/?l=schinese", formValue, headData, proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.eb("开始上架库存道具 onFailure");
                        params.put("msg", "上架失败");
                        params.put("status", "203");
                        params.put("success", false);
                        emitter.onNext(params);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        logger.eb("开始上架库存道具 onResponse-" + response.toString());
                        String priceInfo = response.body().string();
                        LogUtil.getInstance().eb(priceInfo);

                        if (TextUtils.isEmpty(priceInfo)) {
                            params.put("msg", "上架失败");
                            params.put("status", "203");
                            params.put("success", false);
                        } else {
                            // Steam's notice that a listing is already waiting for confirmation
                            // counts as success. It is checked before the generic "message" test,
                            // so it takes precedence over it.
                            if (priceInfo.contains("You already have a listing for this item pending confirmation. Please confirm or cancel the existing listing.")) {
                                params.put("msg", "上架成功");
                                params.put("status", "200");
                                params.put("result", priceInfo);
                                params.put("success", true);
                            } else if (priceInfo.contains("message")) {
                                params.put("msg", "上架失败");
                                params.put("status", "203");
                                params.put("success", false);
                            } else {
                                params.put("msg", "上架成功");
                                params.put("status", "200");
                                params.put("result", priceInfo);
                                params.put("success", true);
                            }
                        }
                        emitter.onNext(params);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.eb("开始上架库存道具 flatMap-" + map);
                if (map.containsKey("result")) {
                    view.onItemListed(map);
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    if (TextUtils.isEmpty(proxyIp)) {
                        view.onProxyMissing();
                        apiCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        return Observable.just(map);
                    }
                }
            }
        }).repeat(5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                logger.e("开始上架库存道具 onNext-" + result);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                logger.e("开始上架库存道具 onError-" + e.getMessage());
                if (e.getMessage().equals("停止轮询")) return;
                view.onTipText("上架道具失败");
            }

            // Completion only comes after five attempts without a result, because success ends
            // with the sentinel error, so it always means failure.
            @Override
            public void onComplete() {
                logger.e("开始上架库存道具 onComplete");
                view.onTipText("上架道具失败");
            }
        });


    }

    /**
     * Removes market listing id. Any non-empty body counts as success. Up to five attempts.
     */
    public void delistInventoryItem(final String id, final String sessionId, final String cookie) {
        this.logger.e("撤下道具id：" + id);

        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<String, Object>> emitter) throws Exception {

                Map<String, String> headData = new HashMap<>();

                headData.put("Cookie", cookie);
                headData.put("Host", "steamcommunity.com");
                headData.put("Origin", "https://steamcommunity.com");
                headData.put("Referer", "https://steamcommunity.com/market/");
                headData.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36");

                Map<String, Object> formValue = new HashMap<>();
                formValue.put("sessionid", sessionId);

                final Map<String, Object> params = new HashMap<>();

                String urlDelistListing = "https://steamcommunity.com/market/removelisting/" + id;
                OkHttpVpnUtil.getInstance().post(urlDelistListing, formValue, headData, proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.eb("开始下架库存道具 onFailure");
                        params.put("msg", "下架失败");
                        params.put("status", "203");
                        params.put("success", false);
                        emitter.onNext(params);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        logger.eb("开始下架库存道具 onResponse-" + response.toString());
                        String priceInfo = response.body().string();
                        LogUtil.getInstance().eb(priceInfo);

                        if (TextUtils.isEmpty(priceInfo)) {
                            params.put("msg", "下架失败");
                            params.put("status", "203");
                            params.put("success", false);
                        } else {
                            params.put("msg", "下架成功");
                            params.put("status", "200");
                            params.put("result", priceInfo);
                            params.put("success", true);
                        }
                        emitter.onNext(params);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.eb("开始下架库存道具 flatMap-" + map);
                if (map.containsKey("result")) {
                    view.onItemDelisted(map);
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    if (TextUtils.isEmpty(proxyIp)) {
                        view.onProxyMissing();
                        apiCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        return Observable.just(map);
                    }
                }
            }
        }).repeat(5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                logger.e("开始下架库存道具 onNext-" + result);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                logger.e("开始下架库存道具 onError-" + e.getMessage());
                if (e.getMessage().equals("停止轮询")) return;
                view.onTipText("下架道具失败");
            }

            // As with listing, completion only follows five attempts without success.
            @Override
            public void onComplete() {
                logger.e("开始下架库存道具 onComplete");
                view.onTipText("下架道具失败");
            }
        });

    }

    /**
     * Tells the py server assetId was listed for orderId. One request, and only network errors are
     * shown.
     */
    public void notifyPyListing(String orderId, String assetId) {
        logger.e("开始向py通知上架");
        api.notifyListing(orderId, assetId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onNext(@NonNull Object objectBaseModel) {
                view.onListingNotified((BaseModel<Object>) objectBaseModel);
            }

            @Override
            public void onNetNext(BaseModel basaeModel) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(@NonNull Throwable e) {
                view.onErrorMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Reads the user's market listings as JSON, with start and count as the paging window, for
     * example start=0&count=10. Up to three attempts. A Family View page stops the loop at once.
     */
    public void getMyListings(SteamUserDetail userDetail, final Integer start, final Integer count) {
        logger.e("getMyListings/开始查看用户上架列表");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                final Map<String, Object> params = new HashMap<>();

                Map<String, String> headData = new HashMap<>();
                String listUrl = "https://steamcommunity.com/market/mylistings?l=schinese&start=" + String.valueOf(start) + "&count=" + String.valueOf(count);

                headData.put("Cookie", userDetail.getCommunityCookie() + "Steam_Language=schinese;");

                OkHttpVpnUtil.getInstance().get(listUrl, headData, proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("开始查看用户上架列表onFailure");
                        params.put("msg", "获取上架列表异常!");
                        params.put("status", "203");
                        params.put("success", false);
                        emitter.onNext(params);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        logger.i("开始查看用户上架列表onResponse=" + response.code() + "/" + response.message());
                        logger.i("开始查看用户上架列表onResponse=" + response.toString());
                        String listInfo = response.body().string();
                        logger.i("开始查看用户上架列表onResponse=" + listInfo);

                        if (!TextUtils.isEmpty(listInfo) && !"null".equals(listInfo)) {
                            // With Family View on, Steam sends an HTML page titled in Chinese (the
                            // request uses l=schinese) instead of JSON. The map is marked "403" so
                            // the flatMap stops at once with a tip instead of retrying.
                            if (listInfo.contains("<!DOCTYPE html>") && listInfo.contains("<title>家庭监护</title>")) {
                                params.put("msg", "用户开启了家长监护");
                                params.put("status", "403");
                                params.put("success", false);
                            } else {
                                JSONObject priceInfoJsonObject = new JSONObject();
                                // A body that is not JSON counts as a failed attempt. The early
                                // return keeps the map from being emitted twice.
                                try {
                                    priceInfoJsonObject = JSONObject.parseObject(listInfo);
                                    logger.i(priceInfoJsonObject);
                                } catch (Exception e) {
                                    params.put("msg", "获取上架列表异常!");
                                    params.put("status", "203");
                                    params.put("success", false);
                                    emitter.onNext(params);
                                    emitter.onComplete();
                                    return;
                                }


                                if (priceInfoJsonObject.getBoolean("success")) {
                                    params.put("msg", "请求成功");
                                    params.put("status", "200");
                                    params.put("result", listInfo);
                                    params.put("success", true);
                                } else {
                                    params.put("msg", "获取上架列表异常!");
                                    params.put("status", "203");
                                    params.put("success", false);
                                }
                            }
                        } else {
                            params.put("msg", "获取上架列表异常!");
                            params.put("status", "203");
                            params.put("success", false);
                        }
                        emitter.onNext(params);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                logger.i("开始查看用户上架列表flatMap=" + map);
                apiCount++;
                logger.i("apiCount=" + apiCount);
                if (map.containsKey("result")) {
                    apiCount = 0;
                    view.onMyListingsLoaded(map);
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    // Checked before the proxy test, so Family View ends the loop even when a
                    // proxy is set.
                    if ("403".equals(map.get("status"))) {
                        view.onTipText("您开启了家长监护导致无法获取上架列表,请先关闭。");
                        apiCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else if (TextUtils.isEmpty(proxyIp)) {
                        view.onProxyMissing();
                        apiCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        return Observable.just(map);
                    }
                }
            }
        }).repeat(3).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                logger.i("开始查看用户上架列表onNext=" + result);

                if (apiCount >= 3) {
                    apiCount = 0;
                    view.onTipText("获取上架列表失败");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                logger.i("开始查看用户上架列表onError=" + e.getMessage());
                // An error without a message shows the tip at once. The sentinel always has a
                // message, so it never reaches here.
                if (TextUtils.isEmpty(e.getMessage())) {
                    view.onTipText("获取上架列表失败");
                } else {
                    if ("停止轮询".equals(e.getMessage())) return;
                    if (apiCount >= 3) {
                        apiCount = 0;
                        view.onTipText("获取上架列表失败");
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });


    }

    /**
     * Adds a package to the Steam store cart through the proxy, to get the shoppingCartGID cookie.
     * Type "b" sends itemId as bundleid, "s" sends it as subid, and any other type sends neither.
     * Up to five attempts.
     */
    public void addToCart(SteamUserDetail userDetail, String code, String itemId, String type) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<String, Object>> emitter) throws Exception {

                final Map<String, Object> params = new HashMap<>();

                Map<String, Object> headData = new HashMap<>();
                headData.put("Host", "store.steampowered.com");
                headData.put("Origin", "https://store.steampowered.com");
                headData.put("Cookie", userDetail.getStoreCookie() + "Steam_Language=schinese;");


                Map<String, Object> formValue = new HashMap<>();
                formValue.put("snr", code);
                formValue.put("action", "add_to_cart");
                formValue.put("sessionid", userDetail.getSessionid());
                if ("b".equals(type)) {
                    formValue.put("bundleid", itemId);
                } else if ("s".equals(type)) {
                    formValue.put("subid", itemId);
                }

                logger.e(itemId);
                logger.e(code);
                // 日志中不输出 sessionid
                Map<String, Object> loggedForm = new HashMap<>(formValue);
                loggedForm.remove("sessionid");
                logger.e(loggedForm.toString());

                // 创建表单请求体
                MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                for (String key : formValue.keySet()) {
                    formBuilder.addFormDataPart(key, formValue.get(key).toString());
                }
                MultipartBody formBody = formBuilder.setType(MultipartBody.FORM).build();

                Request.Builder request = new Request.Builder()
                    .url("https://store.steampowered.com/cart/")
                    .method("POST", formBody);

                for (String key : headData.keySet()) {
                    request.addHeader(key, (String) headData.get(key));
                }

                // 获取购物车的gid
                OkHttpVpnUtil.getInstance().send(request.build(), proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        params.put("msg", "添加购物车失败!");
                        params.put("status", "203");
                        params.put("success", false);
                        emitter.onNext(params);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        String priceInfo = "";

                        LogUtil.getInstance().e(response.toString());
                        // Takes the first Set-Cookie header that contains shoppingCartGID. Headers
                        // without it give -1 and are skipped. The result keeps the cookie name:
                        // "shoppingCartGID=123; path=/" gives "shoppingCartGID=123".
                        List<String> cookies = response.headers("Set-Cookie");

                        LogUtil.getInstance().e(response.headers().toString());
                        // If there are Set-Cookie headers but none hold the gid, params stays
                        // empty. The map then has no "result" and counts as a failed attempt.
                        if (cookies.size() > 0) {
                            int startIndex = 0;
                            for (String ck : cookies) {
                                int i = ck.lastIndexOf("shoppingCartGID");
                                if (i < startIndex) continue;
                                priceInfo = ck.substring(i, ck.indexOf(";", i));
                                LogUtil.getInstance().e(priceInfo);
                                params.put("msg", "请求成功");
                                params.put("status", "200");
                                params.put("result", priceInfo);
                                params.put("success", true);
                                break;
                            }
                        } else {
                            params.put("msg", "添加购物车失败!");
                            params.put("status", "203");
                            params.put("success", false);
                        }
                        emitter.onNext(params);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                LogUtil.getInstance().e(map);
                apiCount++;
                if (map.containsKey("result")) {
                    apiCount = 0;
                    view.onCartAdded(map);
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    LogUtil.getInstance().e("发送了》》map");
                    if (TextUtils.isEmpty(proxyIp)) {
                        view.onProxyMissing();
                        apiCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        return Observable.just(map);
                    }
                }
            }
        }).repeat(5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                Map<String, Object> result = (Map<String, Object>) o;

                if (apiCount >= 5) {
                    apiCount = 0;
                    view.onTipText("购买失败");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // This onError does not test for the sentinel. Every sentinel stop sets apiCount
                // to 0 first, so the check below stays false for it.
                if (apiCount >= 5) {
                    apiCount = 0;
                    view.onTipText("购买失败");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Starts a Steam store transaction for cart gid, paid from the Steam wallet. On success it
     * emits the transaction id in "result". On a Steam refusal it emits an empty "result" plus an
     * "error" text. Up to five attempts, used only when the request fails or the body is empty.
     */
    public void initCheckout(SteamUserDetail userDetail, String gid) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<String, Object>> emitter) throws Exception {

                final Map<String, Object> params = new HashMap<>();

                Map<String, Object> headData = new HashMap<>();
                headData.put("Host", "store.steampowered.com");
                headData.put("Origin", "https://store.steampowered.com");
                // The cart gid goes both into the shoppingCartGID cookie and into the
                // gidShoppingCart form field.
                headData.put("Cookie", userDetail.getStoreCookie() + "Steam_Language=schinese;shoppingCartGID=" + gid + ";");
                headData.put("Referer", "https://store.steampowered.com/checkout/?purchasetype=self&snr=1_8_4__503");
                headData.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");

                Map<String, Object> formValue = new HashMap<>();
                formValue.put("gidShoppingCart", gid);
                formValue.put("gidReplayOfTransID", "-1");
                // Wallet-only payment: PaymentMethod "steamaccount" with bUseRemainingSteamAccount
                // "1". Card, address and gift fields are sent empty or "0".
                formValue.put("PaymentMethod", "steamaccount");
                formValue.put("abortPendingTransactions", "0");
                formValue.put("bHasCardInfo", "0");
                formValue.put("CardNumber", "");
                formValue.put("CardExpirationYear", "");
                formValue.put("FirstName", "");
                formValue.put("LastName", "");
                formValue.put("Address", "");
                formValue.put("AddressTwo", "");
                formValue.put("Country", "CN");
                formValue.put("City", "");
                formValue.put("State", "");
                formValue.put("PostalCode", "");
                formValue.put("Phone", "");
                formValue.put("ShippingFirstName", "");
                formValue.put("ShippingLastName", "");
                formValue.put("ShippingAddress", "");
                formValue.put("ShippingAddressTwo", "");
                formValue.put("ShippingCountry", "CN");
                formValue.put("ShippingCity", "");
                formValue.put("ShippingState", "");
                formValue.put("ShippingPostalCode", "");
                formValue.put("ShippingPhone", "");
                formValue.put("bIsGift", "0");
                formValue.put("GifteeAccountID", "0");
                formValue.put("GifteeEmail", "");
                formValue.put("GifteeName", "");
                formValue.put("GiftMessage", "");
                formValue.put("Sentiment", "");
                formValue.put("Signature", "");
                formValue.put("ScheduledSendOnDate", "0");
                formValue.put("BankAccount", "");
                formValue.put("BankCode", "");
                formValue.put("BankIBAN", "");
                formValue.put("TPBankID", "");
                formValue.put("bSaveBillingAddress", "1");
                formValue.put("gidPaymentID", "");
                formValue.put("bUseRemainingSteamAccount", "1");
                formValue.put("bPreAuthOnly", "0");
                formValue.put("sessionid", userDetail.getSessionid());

                // 创建表单请求体
                MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                for (String key : formValue.keySet()) {
                    formBuilder.addFormDataPart(key, formValue.get(key).toString());
                }
                MultipartBody formBody = formBuilder.setType(MultipartBody.FORM).build();

                Request.Builder request = new Request.Builder()
                        .url(steamBotApi.getInitTransactionUrl())
                        .method("POST", formBody);

                for (String key : headData.keySet()) {
                    request.addHeader(key, (String) headData.get(key));
                }

                OkHttpVpnUtil.getInstance().send(request.build(), proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        params.put("msg", "初始化订单失败!");
                        params.put("status", "203");
                        params.put("success", false);
                        emitter.onNext(params);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {

                        LogUtil.getInstance().e(response.toString());
                        String priceInfo = response.body().string();
                        LogUtil.getInstance().e("result" + priceInfo);
                        if (TextUtils.isEmpty(priceInfo)) {
                            params.put("msg", "初始化订单失败!");
                            params.put("status", "203");
                            params.put("success", false);
                        } else {
                            JSONObject paymentInfo = JSONObject.parseObject(priceInfo);
                            // Any "success" other than "1" is a refusal. It is turned into a
                            // message from purchaseresultdetail, and unlisted codes get the
                            // default text.
                            if (!"1".equals(paymentInfo.get("success").toString())) {
                                String purchaseresultdetail = paymentInfo.getString("purchaseresultdetail");
                                String errorDescription = "";
                                // 根据 purchaseresultdetail 生成错误提示
                                switch (purchaseresultdetail) {
                                    case "1":
                                        errorDescription = "您的账单信息显示地址验证失败。请更正错误或联系客服部门寻求帮助。";
                                        break;
                                    case "2":
                                        errorDescription = "您的账单信息显示资金不足。请更正错误或联系客服部门寻求帮助。";
                                        break;
                                    case "3":
                                        errorDescription = "初始化您的交易时出现内部错误。请联系客服部门寻求帮助。";
                                        break;
                                    case "6":
                                        errorDescription = "使用所选的支付方式进行购买时出现问题。请选择其他支付方式重新完成您的购买。";
                                        break;
                                    case "82":
                                        errorDescription = "这个支付方式目前不可用。我们正在努力解决这个问题。请选择其他支付方式重新完成您的购买。";
                                        break;
                                    case "83":
                                        errorDescription = "您正在购买的产品不支持所选的支付方式。请选择其他支付方式重新完成您的购买。";
                                        break;
                                    case "33":
                                        errorDescription = "由于您的信用卡已过期，您的购物未能完成。请输入一张新的信用卡，然后重试。";
                                        break;
                                    case "24":
                                        errorDescription = "您的交易失败，因为要购买当前这款游戏，您必须先拥有另一款游戏。请纠正错误并再试一次。";
                                        break;
                                    case "9":
                                        errorDescription = "您的购买无法完成，因为您似乎已拥有您正尝试购买的其中一款游戏。请核对您的帐户和购物车以验证您是否在购买一件尚未拥有的物品。";
                                        break;
                                    case "57":
                                        errorDescription = "您的购买无法完成，因为您已对相同的物品进行订阅。";
                                        break;
                                    case "31":
                                        errorDescription = "您无法完成购买，您在 Steam 钱包中的货币与本次购买所使用的货币似乎不相符。";
                                        break;
                                    case "35":
                                        errorDescription = "您的购物未能完成。<br>您为 Steam 钱包的充值的金额已经超过 Steam 钱包余额的最大值。";
                                        break;
                                    case "39":
                                        errorDescription = "由于您的购物车中存在无法作为礼物的物品，因此您的购买未能完成。";
                                        break;
                                    case "40":
                                        errorDescription = "由于您的购物车中存在美国锁区物品，因此您的购买未能完成。";
                                        break;
                                    case "38":
                                        errorDescription = "由于您所购买的物品中，有一件或多件物品正缺货，因此您的订单无法完成。请稍后重试。";
                                        break;
                                    case "59":
                                        errorDescription = "由于您所购买的物品中，有一件或多件物品无法配送到您的收货地址，因此您的订单无法完成。";
                                        break;
                                    case "44":
                                        errorDescription = "您的购买未完成。您的帐户当前正被禁止购买。请联系 Steam 客服获取详情。";
                                        break;
                                    case "45":
                                        errorDescription = "警告！<br><br>您最后在 Steam 上的购买仍待处理。您的支付提供商尚未告知我们是否有收取那笔交易的款项。<br><br>在您继续此购买前，请联系您的支付提供商，并验证之前尚未完成的购买。如果上一次购买尚未完成，而您仍然继续，您将会因再次购买任意物品而被重复扣款。";
                                        break;
                                    case "46":
                                        errorDescription = "为保护帐户持有者，此次购买已被终止。您将暂时无法继续消费。请联系 Steam 客服来解决此问题。";
                                        break;
                                    case "47":
                                        errorDescription = "您无法完成您的交易，因为您正在尝试购买的一件物品已经包含在您购物车中的一个物品包内。请检查您的购物车以验证您没有重复购买。最常见的情况是同时购买一个 DLC 和一个已经包含有该 DLC 的豪华版产品。";
                                        break;
                                    case "23":
                                        errorDescription = "当前支付方式与商店的国家区域不符。购物车已换算，新的合计金额将在下一页显示。 ";
                                        break;
                                    case "8":
                                        errorDescription = "由于您的帐户有另一个待定的交易，您的交易未能完成。";
                                        break;
                                    case "52":
                                        errorDescription = "由于您在购物车中有另一个待定的交易，涉及一个或多个物品，您的交易未能完成。";
                                        break;
                                    case "55":
                                        errorDescription = "此卡号对于您所选择的支付方式无效。";
                                        break;
                                    case "56":
                                        errorDescription = "亲爱的土豪，可别心急！您购物车内的物品总数超出了我们允许的最大购买总数。";
                                        break;
                                    case "53":
                                        errorDescription = "看起来您在过去几个小时内尝试了多次购买。请在重试前稍等片刻。";
                                        break;
                                    case "13":
                                        errorDescription = "由于您的购物车里存有在您的国家/地区受限的物品，您的购买无法完成。";
                                        break;
                                    case "70":
                                        errorDescription = "您选择的接收该礼物的好友已拥有该产品了。";
                                        break;
                                    case "71":
                                        errorDescription = "您正尝试购买的礼物未在接收人的所在地区发行。";
                                        break;
                                    case "72":
                                        errorDescription = "由于地区定价差异，您正尝试发送的礼物无法发送到接收人的所在地区。";
                                        break;
                                    case "69":
                                        errorDescription = "由于您购物车中包含仅供商用的物品，因此您的订单无法完成。";
                                        break;
                                    case "74":
                                        errorDescription = "由于您购物车中包含不允许用于商用帐户的物品，因此您的订单无法完成。";
                                        break;
                                    case "75":
                                        errorDescription = "您当前所在国家/地区与您的企业所注册国家/地区不符。";
                                        break;
                                    case "78":
                                        errorDescription = "您输入的帐单地址过长。请将地址简化或分为两行填写。";
                                        break;
                                    case "79":
                                        errorDescription = "您的信用卡号无效。请检查信用卡并重试。";
                                        break;
                                    case "81":
                                        errorDescription = "您的账单名称为空，或包含过多数字字符，因此无效。";
                                        break;
                                    case "87":
                                        errorDescription = "因为您的购物车中包含您已购买却又已从您帐户中移除的项目，所以您的订单无法完成。";
                                        break;
                                    case "96":
                                        errorDescription = "您每 3 个月更新自己 Steam 帐户所在国家/地区不能超过一次。请使用您当前所在地区的支付方式完成此次购买。";
                                        break;
                                    default:
                                        errorDescription = "初始化或更新您的交易时似乎出现错误。请稍后重试或联系客服部门寻求帮助。";
                                        break;
                                }
                                // The empty "result" with success true makes the flatMap stop and
                                // deliver the refusal. Callers must check for "error" before using
                                // "result" as a transaction id.
                                params.put("error", errorDescription);
                                params.put("result", "");
                                params.put("msg", "请求成功!");
                                params.put("status", "200");
                                params.put("success", true);

                            } else {
                                // On success "1", Steam returns the transaction id in "transid".
                                String transactionId = paymentInfo.get("transid").toString();
                                params.put("msg", "请求成功");
                                params.put("status", "200");
                                params.put("result", transactionId);
                                params.put("success", true);
                            }

                        }
                        emitter.onNext(params);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                LogUtil.getInstance().e(map);
                apiCount++;
                if (map.containsKey("result")) {
                    apiCount = 0;
                    if (map.containsKey("error")) {
                        cartError = false;
                    }
                    view.onCheckoutInitialized(map);
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    if (TextUtils.isEmpty(proxyIp)) {
                        view.onProxyMissing();
                        apiCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        return Observable.just(map);
                    }
                }
            }
        }).repeat(5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                if (apiCount >= 5) {
                    apiCount = 0;
                    view.onTipText("购买失败");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                LogUtil.getInstance().e(e.getMessage());

                // As in addToCart, sentinel stops arrive with apiCount already at 0 and show no
                // tip.
                if (apiCount >= 5) {
                    apiCount = 0;
                    view.onTipText("购买失败");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Creates the Steam order for cart gid with snr through a GET request. On success "1", the
     * whole body becomes "result". Any other code becomes an "error" text with an empty "result".
     * A missing or empty "success" counts as a failed attempt. Up to five requests.
     */
    public void createOrder(SteamUserDetail steamUserDetail, String snr, String gid) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<String, Object>> emitter) throws Exception {

                final Map<String, Object> params = new HashMap<>();

                Map<String, String> headData = new HashMap<>();
                headData.put("Host", "store.steampowered.com");
                headData.put("Origin", "https://store.steampowered.com");
                // The same gid is sent as both beginCheckoutCart and shoppingCartGID.
                headData.put("Cookie", steamUserDetail.getStoreCookie() + "Steam_Language=schinese;beginCheckoutCart=" + gid + ";shoppingCartGID=" + gid + ";");
                headData.put("Referer", "https://store.steampowered.com/checkout/?purchasetype=self&snr=1_8_4__503");

                // 创建订单
                String createOrder = steamBotApi.getCreateOrderUrl(snr, gid);

                OkHttpVpnUtil.getInstance().get(createOrder, headData, proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        params.put("msg", "创建订单失败!");
                        params.put("status", "203");
                        params.put("success", false);
                        emitter.onNext(params);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        String priceInfo = response.body().string();
                        LogUtil.getInstance().e("在steam页面创建订单：result=" + priceInfo);
                        if (TextUtils.isEmpty(priceInfo)) {
                            params.put("msg", "创建订单失败!");
                            params.put("status", "203");
                            params.put("success", false);
                        } else {
                            JSONObject paymentInfo = JSONObject.parseObject(priceInfo);
                            String isSuccess = paymentInfo.getString("success");
                            // A body without "success" is retried, not treated as a refusal.
                            if (TextUtils.isEmpty(isSuccess)) {
                                params.put("msg", "创建订单失败!");
                                params.put("status", "203");
                                params.put("success", false);
                            } else {
                                if ("1".equals(isSuccess)) {
                                    params.put("msg", "请求成功");
                                    params.put("status", "200");
                                    params.put("result", priceInfo);
                                    params.put("success", true);
                                } else {
                                    String errorDescription = "";
                                    String purchaseresultdetail = paymentInfo.getString("purchaseresultdetail");
                                    switch (purchaseresultdetail) {
                                        case "23":
                                            errorDescription = "您的账单地址与您当前所在国家/地区不符。请联系客服部门寻求帮助或使用与当前地址绑定的支付方式。";
                                            break;
                                        case "51":
                                            errorDescription = "由于所选支付方式不允许支付此数目的款项，此次购买未能完成。请选择其他支付方式重新完成您的购买。";
                                            break;
                                        case "1":
                                            errorDescription = "您的账单信息显示地址验证失败。请更正错误或联系客服部门寻求帮助。";
                                            break;
                                        case "56":
                                            errorDescription = "亲爱的土豪，可别心急！您购物车内的物品总数超出了我们允许的最大购买总数。";
                                            break;
                                        case "17":
                                            errorDescription = "由于 GiroPay 网络不支持您的银行，此次购买未能完成。请选择其他支付方式重新完成您的购买。";
                                            break;
                                        default:
                                            errorDescription = "发生了意外错误。购买未完成。<br>请稍候几分钟，然后重试。";
                                            break;
                                    }
                                    // As in initCheckout, a refusal carries an empty "result" so
                                    // the loop stops and the view reads "error".
                                    params.put("error", errorDescription);
                                    params.put("result", "");
                                    params.put("msg", "请求成功!");
                                    params.put("status", "200");
                                    params.put("success", true);
                                }
                            }
                        }
                        emitter.onNext(params);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                LogUtil.getInstance().e(map);
                apiCount++;
                if (map.containsKey("result")) {
                    apiCount = 0;
                    if (map.containsKey("error")) {
                        cartError = false;
                    }
                    view.onOrderCreated(map);
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    if (TextUtils.isEmpty(proxyIp)) {
                        view.onProxyMissing();
                        apiCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        return Observable.just(map);
                    }
                }
            }
        }).repeat(5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                if (apiCount >= 5) {
                    apiCount = 0;
                    view.onErrorMessage("初始化订单失败");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                LogUtil.getInstance().e(e.getMessage());
                if ("停止轮询".equals(e.getMessage())) return;

                if (apiCount >= 5) {
                    apiCount = 0;
                    view.onErrorMessage("初始化订单失败");
                }
            }

            @Override
            public void onComplete() {
            }
        });


    }

    /**
     * Submits payment for Steam transaction tn. It retries up to five times, but only when the
     * response is missing or lacks "success" or "purchaseresultdetail". Every parsed outcome,
     * failures included, carries "result" with the full body and stops the loop, and failures add
     * an "error" text.
     */
    public void submitPayment(SteamUserDetail steamUserDetail, String tn) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<String, Object>> emitter) throws Exception {

                final Map<String, Object> params = new HashMap<>();

                Map<String, Object> headData = new HashMap<>();
                headData.put("Host", "store.steampowered.com");
                headData.put("Origin", "https://store.steampowered.com");
                headData.put("Cookie", steamUserDetail.getStoreCookie() + "Steam_Language=schinese;");

                Map<String, String> formValue = new HashMap<>();
                Map<String, String> browserInfo = new HashMap<>();
                browserInfo.put("language", "zh-CN");
                browserInfo.put("javaEnabled", "false");
                browserInfo.put("colorDepth", "24");
                browserInfo.put("screenHeight", "" + 810);
                browserInfo.put("screenWidth", "" + 1440);
                formValue.put("transid", tn);
                formValue.put("CardCVV2", "");
                // browserInfo is sent as the Map.toString text in HashMap iteration order, for
                // example "{colorDepth=24, language=zh-CN, …}". It is not JSON.
                formValue.put("browserInfo", browserInfo.toString());

                // 创建表单请求体
                MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                for (String key : formValue.keySet()) {
                    formBuilder.addFormDataPart(key, formValue.get(key).toString());
                }
                MultipartBody formBody = formBuilder.setType(MultipartBody.FORM).build();

                Request.Builder request = new Request.Builder()
                        .url(steamBotApi.getSubmitPaymentUrl())
                        .method("POST", formBody);

                for (String key : headData.keySet()) {
                    request.addHeader(key, (String) headData.get(key));
                }

                OkHttpVpnUtil.getInstance().send(request.build(), proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        params.put("msg", "支付失败!");
                        params.put("status", "203");
                        params.put("success", false);
                        emitter.onNext(params);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {

                        LogUtil.getInstance().e(response.toString());
                        String result = response.body().string();
                        if (TextUtils.isEmpty(result)) {
                            params.put("msg", "支付失败!");
                            params.put("status", "203");
                            params.put("success", false);
                        } else {
                            JSONObject paymentInfo = JSONObject.parseObject(result);
                            String success = paymentInfo.getString("success");
                            String purchaseresultdetail = paymentInfo.getString("purchaseresultdetail");
                            // Both codes must be present. Otherwise the attempt counts as failed
                            // and is retried.
                            if (!TextUtils.isEmpty(success) && !TextUtils.isEmpty(purchaseresultdetail)) {
                                Boolean successCollapsed = "22".equals(success) && "29".equals(purchaseresultdetail);
                                Boolean failCollapsed = "22".equals(success) && "66".equals(purchaseresultdetail);
                                Boolean failDeclined = "22".equals(success) && "86".equals(purchaseresultdetail);
                                // success "22" with any detail except 29, 66 and 86 is a success.
                                // "22" with "86" also returns a result without "error". "1" with
                                // "29" is pending, reported as success with the waiting text in
                                // "msg". "22" with 29 or 66, and every other combination, go to
                                // the error branch below.
                                if ("22".equals(success) && !successCollapsed && !failCollapsed && !failDeclined) {
                                    params.put("msg", "请求成功");
                                    params.put("status", "200");
                                    params.put("result", result);
                                    params.put("success", true);
                                } else if ("22".equals(success) && failDeclined) {
                                    params.put("msg", "请求成功");
                                    params.put("status", "200");
                                    params.put("result", result);
                                    params.put("success", true);
                                } else if ("1".equals(success) && "29".equals(purchaseresultdetail)) {
                                    params.put("msg", "您的购买正在等待处理，请稍候。购买完成后我们将立即通知您。");
                                    params.put("status", "200");
                                    params.put("result", result);
                                    params.put("success", true);
                                } else {
                                    //  除了这些，就是下单失败
                                    String paymentMethod = "2";
                                    JSONObject purchasereceipt = paymentInfo.getJSONObject("purchasereceipt");
                                    if (purchasereceipt != null) {
                                        paymentMethod = purchasereceipt.getString("paymentmethod");
                                    }

                                    String bShowBRSpecificCreditCardError = paymentInfo.getString("bShowBRSpecificCreditCardError");
                                    if (TextUtils.isEmpty(bShowBRSpecificCreditCardError)) {
                                        bShowBRSpecificCreditCardError = "0";
                                    }
                                    // Steam's own errorDescription wins. The tables below only
                                    // fill it in when it is empty.
                                    String errorDescription = paymentInfo.getString("errorDescription");
                                    if (TextUtils.isEmpty(errorDescription)) {
                                        // Any receipt payment method other than "2" uses this
                                        // table.
                                        if (!paymentMethod.equals("2")) {
                                            switch (purchaseresultdetail) {
                                                case "13":
                                                    errorDescription = "抱歉，您希望购买的某件物品在此国家/地区不提供。 您的购买操作已被取消。";
                                                    break;
                                                case "4":
                                                    errorDescription = "您的计算机当前无法访问 Steam 服务器，或可能暂时无法使用该服务。请稍后再试。";
                                                    break;
                                                case "0":
                                                case "22":
                                                    errorDescription = "购买未完成。支付处理方报告了授权失败。请选择其它支付方式。";
                                                    break;
                                                case "16":
                                                    errorDescription = "购买未完成。支付处理方报告了授权失败。请选择其它支付方式。";
                                                    break;
                                                case "17":
                                                case "2":
                                                    errorDescription = "购买未完成。支付处理方报告了与您账户相关的资金源问题。";
                                                    break;
                                                case "18":
                                                    errorDescription = "购买未完成。支付处理方报告了与您账户相关的地址问题。您可以通过处理方更正此问题，或者选择其它支付方式。";
                                                    break;
                                                case "19":
                                                    errorDescription = "购买未完成。您选择的支付方式目前不适用于您所在的国家/地区。 请选择其它支付方式。";
                                                    break;
                                                case "20":
                                                    errorDescription = "购买未完成。支付处理方报告了您的账户存在问题。请联系支付处理方或选择其它支付方式。";
                                                    break;
                                                case "21":
                                                    errorDescription = "购买未完成。支付处理方报告您的账户需要验证或添加资金才能完成购买。请联系支付处理方或选择其它支付方式。";
                                                    break;
                                                case "35":
                                                    errorDescription = "您的购物未能完成。您为 Steam 钱包的充值的金额已经超过 Steam 钱包余额的最大值。";
                                                    break;
                                                case "44":
                                                    errorDescription = "您的购买未完成。您的帐户当前正被禁止购买。请联系 Steam 客服获取详情。";
                                                    break;
                                                case "46":
                                                    errorDescription = "为保护帐户持有者，此次购买已被终止。您将暂时无法继续消费。请联系 Steam 客服来解决此问题。";
                                                    break;
                                                default:
                                                    errorDescription = "发生了意外错误。购买未完成。请稍候几分钟，然后重试。";
                                                    break;
                                            }
                                        } else if (!"0".equals(bShowBRSpecificCreditCardError)
                                                && ("1".equals(purchaseresultdetail) || "4".equals(purchaseresultdetail) ||
                                                "0".equals(purchaseresultdetail) || "2".equals(purchaseresultdetail) ||
                                                "13".equals(purchaseresultdetail))
                                        ) { // 验证银行信用卡要求的安全保护操作失败
                                            // Reached when bShowBRSpecificCreditCardError is
                                            // anything but "0" (missing counts as "0") and the
                                            // detail is 0, 1, 2, 4 or 13. With the flag at "0",
                                            // those codes use the table below.
                                            errorDescription = "您的信用卡交易已被拒绝。一些巴西银行可能会拒绝国际信用卡向以雷亚尔定价的国外商店付款。我们建议您选择一张国内卡，或从您的偏好设置中选择另一种支付方式重试交易。";
                                        } else {
                                            switch (purchaseresultdetail) {
                                                case "1":
                                                    errorDescription = "购买未完成。由于输入了错误的地址，您的信用卡信息已被信用卡公司拒绝。请注意，在某些情况下，信用卡公司可能会\u201C冻结\u201D您的账户资金，但是不会向您收费。在更正以下信息后，请尝试再次购买。";
                                                    break;
                                                case "4":
                                                    errorDescription = "您的计算机当前无法访问 Steam 服务器，或可能暂时无法使用该服务。请稍后再试。";
                                                    break;
                                                case "0":
                                                case "86":
                                                    errorDescription = "购买未完成。您的信用卡信息已经被您的信用卡公司拒绝。";
                                                    break;
                                                case "2":
                                                    errorDescription = "您购买的游戏可能已被steam下架或者打折结束,请前往steam内确认，并手动购买";
                                                    break;
                                                case "13":
                                                    errorDescription = "抱歉，您希望购买的某件物品在此国家/地区不提供。 您的购买操作已被取消。";
                                                    break;
                                                case "35":
                                                    errorDescription = "您的购物未能完成。您为 Steam 钱包的充值的金额已经超过 Steam 钱包余额的最大值。";
                                                    break;
                                                case "44":
                                                    errorDescription = "您的购买未完成。您的帐户当前正被禁止购买。请联系 Steam 客服获取详情。";
                                                    break;
                                                case "46":
                                                    errorDescription = "为保护帐户持有者，此次购买已被终止。您将暂时无法继续消费。请联系 Steam 客服来解决此问题。";
                                                    break;
                                                default:
                                                    errorDescription = "发生了意外错误。购买未完成。请稍候几分钟，然后重试。";
                                                    break;
                                            }
                                        }
                                    }
                                    // A failure still sets "result" and success true, so the
                                    // flatMap stops instead of retrying. The view tells failure
                                    // apart only by the "error" key.
                                    params.put("error", errorDescription);
                                    params.put("msg", "请求成功");
                                    params.put("status", "200");
                                    params.put("result", result);
                                    params.put("success", true);
                                }
                            } else {
                                params.put("msg", "支付失败!");
                                params.put("status", "203");
                                params.put("success", false);
                            }
                        }
                        emitter.onNext(params);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                LogUtil.getInstance().e(map);
                apiCount++;
                if (map.containsKey("result")) {
                    apiCount = 0;
                    view.onPaymentSubmitted(map);
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    LogUtil.getInstance().e("发送了》》map");
                    if (TextUtils.isEmpty(proxyIp)) {
                        view.onProxyMissing();
                        apiCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        return Observable.just(map);
                    }
                }
            }
        }).repeat(5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                if (apiCount >= 5) {
                    apiCount = 0;
                    view.onErrorMessage("支付失败");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                LogUtil.getInstance().e(e.getMessage());
                if ("停止轮询".equals(e.getMessage())) return;
                if (apiCount >= 5) {
                    apiCount = 0;
                    view.onErrorMessage("支付失败");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Cancels tradeOfferId on the py server with log attached. The result is only logged.
     */
    public void cancelItem(String tradeOfferId, String log) {
        api.cancelItem(tradeOfferId, log).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onNext(@NonNull Object objectBaseModel) {
                BaseModel<Object> cancelItemBaseModel = (BaseModel<Object>) objectBaseModel;
                logger.e(cancelItemBaseModel.getResult());
            }

            @Override
            public void onNetNext(BaseModel basaeModel) {
                view.onErrorMessage(basaeModel.getMessage());
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(@NonNull Throwable e) {
                view.onErrorMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Reports a cancelled order with its payment method. A successful response is not passed to
     * the view.
     */
    public void notifyCancel(String orderNo, String paymentMethod) {
        api.notifyCancel(orderNo, paymentMethod).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onNext(@NonNull Object objectBaseModel) {
                BaseModel<Object> cancelNotifyBaseModel = (BaseModel<Object>) objectBaseModel;
            }

            @Override
            public void onNetNext(BaseModel basaeModel) {
                view.onErrorMessage(basaeModel.getMessage());
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(@NonNull Throwable e) {
                view.onErrorMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Asks the py server to resend the item. On success, stage goes back to "2", so the next "31"
     * poll in pollOrderStatus calls onBalanceSummary again.
     */
    public void resendItemToPy(String itemOrderId, String assetId, String contextId, String itemOrderNo) {
        logger.e("向py通知重发道具");
        api.resendItem(itemOrderId, assetId, contextId, itemOrderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object objectBaseModel) {
                        BaseModel<Object> itemResendBaseModel = (BaseModel<Object>) objectBaseModel;
                        logger.e(itemResendBaseModel);
                        if (!itemResendBaseModel.isSuccess()) {
                            view.onTipText("上架失败，后续会退款");
                        } else {
                            // 更新状态
                            stage = "2";
                        }
                    }

                    @Override
                    public void onNetNext(BaseModel basaeModel) {
                        view.onErrorMessage(basaeModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.onTipText("通知发送道具,网络请求失败");
                    }
                });

    }

    public void notifyPyPayment(String paymentInfo, String orderInfo, String paymentDetails, String link) {
        api.notifyPayment(paymentInfo, orderInfo, paymentDetails, link).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onNext(@NonNull Object objectBaseModel) {
                view.onPaymentNotified((BaseModel<Object>) objectBaseModel);
            }

            @Override
            public void onNetNext(BaseModel basaeModel) {
                view.onErrorMessage(basaeModel.getMessage());
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(@NonNull Throwable e) {
                view.onErrorMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Loads tip text for tipType. Network errors show the shared net_error string.
     */
    public void queryTipInfo(String tipType) {
        api.getTipInfo(tipType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onNext(@NonNull Object objectBaseModel) {
                view.onTipInfoLoaded((BaseModel<TipInfoNetModel>) objectBaseModel);
            }

            @Override
            public void onNetNext(BaseModel basaeModel) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(@NonNull Throwable e) {
                view.onErrorMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
            }
        });

    }

    /**
     * Diagnostic report to pyApi with the app version and the platform "android". The result is
     * ignored and errors are dropped. Callers pass referenceId as orderId and put free text in
     * info.
     */
    public void reportDevice(String orderId, String type, String errorCode, String area, String type1, String info) {
        String versionInfo = Util.getVersionName(BaseApplication.getInstance());
        pyApi.addTxActLog(orderId, type, errorCode, "android", versionInfo, area, type1, info).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onNext(@NonNull Object objectBaseModel) {
                BaseModel<Object> reportBaseModel = (BaseModel<Object>) objectBaseModel;
                super.onNext(reportBaseModel);
            }

            @Override
            public void onNetNext(BaseModel basaeModel) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(@NonNull Throwable e) {
            }
        });

    }
}
