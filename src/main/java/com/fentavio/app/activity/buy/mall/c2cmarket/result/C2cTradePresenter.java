/*
 * Runs the buyer side of a C2C item trade and a Steam store purchase for one screen, and reports
 * results to a C2CCheckPayView. It polls the order status from the PY API and fetches proxy
 * credentials, which every later Steam request is sent through. It then obtains the trade-offer
 * URL, accepts the incoming offer, reads the inventory, lists and delists market items, and walks
 * the store purchase through addToCart, initCheckout, createOrder and payOrder. Most Steam calls
 * share one shape: Observable.create turns an OkHttp callback into a map with msg, status, success
 * and, on an answer, result; a flatMap on the main thread then either ends the chain with a
 * sentinel Throwable or emits the map so that repeat(n) sends the request again. The shared
 * retryCount field counts attempts for these loops, and the proxy fields must be set by
 * fetchIpInfo or setProxy first, because a failed attempt with an empty proxyIp ends its loop with
 * showEmpty instead of retrying.
 */
package com.fentavio.app.activity.buy.mall.c2cmarket.result;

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
import com.fentavio.app.entity.mall.MallC2cCheckPayBean;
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

import org.jsoup.Jsoup;

/**
 * Holds mutable state that the chains below read and write after
 * observeOn(AndroidSchedulers.mainThread()): the proxy settings, the order-polling counters with
 * tradeState, and the retry counters. Flows started one after another share these fields, so a
 * counter left non-zero by one flow shortens the next flow's retry budget. Each counting flow
 * resets retryCount to 0 when it ends with a result or stops for an empty proxy.
 */
public class C2cTradePresenter extends RxLifecycleBase {

    /**
     * Receives every outcome. Each callback below runs after
     * observeOn(AndroidSchedulers.mainThread()), so the view is only touched on the main thread.
     */
    private C2CCheckPayView view;
    /**
     * PY API client bound to Config.PY_API_URL_TWO. It serves order polling, the send-URL and
     * listing notifications, purchase reports and version uploads.
     */
    private SteamApi apiService;
    /**
     * Second backend client, used only by the tip-info call and the repo record and repo action
     * calls near the end of the class.
     */
    private ApiManager marketRepository;
    /**
     * Builds the Steam endpoint URLs for the new-trade token, the privacy page, offer acceptance,
     * inventory and store checkout, so the request code here only supplies ids.
     */
    private SteamUrls steamBot;
    private LogUtil logger = LogUtil.getInstance();

    /**
     * Proxy settings passed to every OkHttpVpnUtil request. They start empty and are filled either
     * from the server by fetchIpInfo or by setProxy. A request loop that fails while proxyIp is
     * still empty stops with showEmpty and does not retry.
     */
    private String proxyIp = Config.EMPTY;
    private String proxyPort = Config.EMPTY;
    private String proxyUser = Config.EMPTY;
    private String proxyPass = Config.EMPTY;
    /**
     * Epoch milliseconds of the first poll that returned status 03; 0 means none yet. Nothing
     * resets it, so the two-minute limit counts from the first 03 this presenter has seen.
     */
    private long firstPollTime = 0;
    /**
     * One-way progress marker for handleStatus: "1" at the start, "2" after 02, "3" after 31, "4"
     * after 04. Repeated polls return the same status many times, and this marker makes each view
     * transition fire only once.
     */
    private String tradeState = "1";
    /**
     * Once it passes 15, polling gives up and calls userAlert with the stuck status.
     */
    private int pollCount = 0;  // 在文件开头定义变量来记录轮询次数
    /**
     * A change from this value restarts pollCount at 1. Because it starts at "0", the first real
     * status always counts as a change.
     */
    private String lastTxStatus = "0";  // 初始化为默认值

    private boolean autoFlag;
    private String pendingId;

    /**
     * Attempt counter shared by the repeat(n) loops. Each flatMap step adds 1 per attempt, and the
     * subscriber compares it with that loop's n to decide when to report failure. A result and the
     * empty-proxy stop both reset it to 0. The list and delist loops never add to it.
     */
    private int retryCount = 0;
    /**
     * Cleared together with retryCount whenever the order reaches 02 or 31.
     */
    private String pendingStoreNo = "";
    /**
     * Counts inventory replies that came back empty. After two such replies the next one is shown
     * even if it is still empty; see the trace in fetchUserInventory.
     */
    private int stockRetryCount=0;
    private boolean purchaseFailed = false;


    /**
     * Stores the view and the singleton clients. The provider supplies the DESTROY binding that
     * most chains use to stop when the screen goes away. The field resets match the declared
     * defaults, so a new presenter starts polling from state "1" with cleared counters.
     */
    public C2cTradePresenter(C2CCheckPayView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        marketRepository = ApiManager.getInstance();
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
        steamBot = SteamUrls.getInstance();

        this.tradeState = "1";
        this.retryCount = 0;
        this.pendingStoreNo = "";
        this.pollCount = 0;
        this.lastTxStatus = "0";

    }

    /**
     * Stores the pending-order flag and id. Nothing else in the class assigns them.
     */
    public void setPendingInfo(boolean autoFlag, String pendingId) {
        this.autoFlag = autoFlag;
        this.pendingId = pendingId;
    }

    //********************************************************
    //* 循环查询C2C余额-订单状态
    //********************************************************
    public void pollOrderStatus(String tradeNo) {
        // Polls until the order reaches a final status, stalls on 03, or repeats one status too
        // often. A successful reply waits 10 s inside the flatMap, then repeatWhen waits another
        // 10 s before resubscribing, so with a steady status the query runs about every 20 s. A
        // reply that is not successful passes through at once, and the next query follows 10 s
        // later. Any error from the flatMap, including the stop sentinel, ends the repeat for
        // good.
        logger.e("开始查询C2C余额-订单状态");
        // The chain is subscribed on the io scheduler and observed on the main thread before the
        // flatMap. The status checks and the view calls inside checkOrderStatus therefore always
        // run on the main thread.
        apiService.getMallC2cCheckPay(tradeNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<BaseModel<MallC2cCheckPayBean>, Observable<BaseModel<MallC2cCheckPayBean>>>() {
                    @Override
                    public Observable<BaseModel<MallC2cCheckPayBean>> apply(BaseModel<MallC2cCheckPayBean> checkPayBeanBaseModel) throws Exception {
                        return checkOrderStatus(checkPayBeanBaseModel);
                    }
                    // Decides for each reply whether to stop, keep polling or give up. Returning
                    // Observable.error with the stop message ends the chain, and a delayed
                    // Observable.just continues it. Statuses 30 and 20 are final: the view gets
                    // the model first and then the chain ends, so handleStatus below never
                    // receives them.
                    private Observable<BaseModel<MallC2cCheckPayBean>> checkOrderStatus(BaseModel<MallC2cCheckPayBean> model) {
                        if (model.isSuccess() && model.getResult() != null) {
                            pollCount++;  // 每次有交易状态返回就增加计数器
                            // These two checks run before pollCount is compared, so a final status
                            // stops polling even after many identical replies.
                            if(model.getResult().getTxStatus().equals("30")||model.getResult().getTxStatus().equals("20")){
                                logger.e("查询订单状态,满足条件，停止轮询");
                                view.showCheckPay(model);
                                return Observable.error(new Throwable("停止轮询"));
                            }
                            // Status 03 starts a timer on its first appearance. Trace: the first
                            // 03 at t=0 stores the time, and later 03 replies keep polling until
                            // one arrives more than 120000 ms after that. That reply shows the
                            // message and stops.
                            if(model.getResult().getTxStatus().equals("03")){
                                //条件->查询订单状态-2分钟如果未修改成31或者30，直接失败，并停止轮询
                                logger.e("查询订单状态-2分钟如果未修改成31或者30，直接失败，并停止轮询");
                                // The first 03 only records the time and falls through to the
                                // normal counting and display below.
                                if(firstPollTime==0){
                                    firstPollTime = System.currentTimeMillis();
                                }else if(System.currentTimeMillis() - firstPollTime > 120000){
                                    view.showMessage("机器人发送道具失败,请稍后重新点击重试 （03）");
                                    return Observable.error(new Throwable("停止轮询"));
                                }
                            }

                            // 记录当前交易状态，如果交易状态发生变化，重置计数器
                            String currentTxStatus = model.getResult().getTxStatus();
                            // Trace: starting from lastTxStatus "0", the replies 02, 02, 02 give
                            // pollCount 1, 2, 3 (the first is reset to 1 because the status
                            // changed). A switch to 31 resets it to 1 again. The increment above
                            // runs first, so a change always leaves exactly 1.
                            if (!lastTxStatus.equals(currentTxStatus)) {
                                pollCount = 1;  // 如果交易状态改变，重置计数器
                            }
                            lastTxStatus = currentTxStatus;
                            // The 16th identical reply in a row stops polling and passes the stuck
                            // status to userAlert. At about 20 s per round, that is roughly five
                            // minutes on one status.
                            if (pollCount > 15) {
                                view.userAlert(currentTxStatus);
                                return Observable.error(new Throwable("停止轮询"));
                            }
                            view.showCheckPay(model);
                            // The model is shown now and reaches the subscriber 10 s later.
                            // Together with the repeatWhen delay, successful queries are spaced
                            // about 20 s apart.
                            return Observable.just(model).delay(10000, TimeUnit.MILLISECONDS);
                        } else {
                            logger.e("查询订单状态, 不满足条件，继续轮询");
                            // A failed or empty reply is neither counted nor shown. It goes
                            // straight to the subscriber, which ignores it, and the repeat queries
                            // again after 10 s.
                            return Observable.just(model);
                        }
                    }



                })
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        return delayRetry(objectObservable);
                    }

                    // Called with the stream of completions. Each completion delays the next
                    // resubscription by 10 s. Errors never pass through here, which is why the
                    // sentinel ends polling.
                    private ObservableSource<?> delayRetry(Observable<Object> upstream) {
                        logger.e("查询订单状态, 延迟执行--10000");
                        return upstream.delay(10000, TimeUnit.MILLISECONDS);
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        // DefaultObserver is used raw, so items arrive as Object. They are always
                        // the models emitted by checkOrderStatus.
                        BaseModel<MallC2cCheckPayBean> pendingModel = (BaseModel<MallC2cCheckPayBean>) o;
                        handleStatus(pendingModel);
                    }

                    // Turns statuses into one-time view transitions guarded by tradeState, because
                    // the same status arrives on many consecutive polls.
                    public void handleStatus(BaseModel<MallC2cCheckPayBean> pendingModel) {
                        if (pendingModel.isSuccess() && pendingModel.getResult() != null) {
                            String txStatus = pendingModel.getResult().getTxStatus();
                            logger.e(txStatus);
                            if ("02".equals(txStatus)) {
                                // 02 only acts from the initial state. It clears the retry
                                // bookkeeping, shows loading and moves to "2", so later 02 replies
                                // do nothing.
                                if (tradeState.equals("1")) {
                                    retryCount = 0;
                                    pendingStoreNo = "";
                                    view.showLoading();
                                    tradeState = "2";
                                }
                            } else if ("31".equals(txStatus)) {
                                // 31 acts once, from state "1" or "2". It moves to "3", clears the
                                // retry bookkeeping, and passes the offer id, item ids, price,
                                // name and hold time to showOrderDetail.
                                if (tradeState.equals("1") || tradeState.equals("2")) {
                                    tradeState = "3";
                                    String tradeOfferId = pendingModel.getResult().getTradeOfferId();
                                    String appId = pendingModel.getResult().getAppId();
                                    String contextId = pendingModel.getResult().getContextId();
                                    String classId = pendingModel.getResult().getClassId();
                                    BigDecimal realTarget = pendingModel.getResult().getRealTarget();
                                    String dateEnd = pendingModel.getResult().getHoldTime();
                                    retryCount = 0;
                                    pendingStoreNo = "";
                                    String itemName = pendingModel.getResult().getItemName();
                                    view.showOrderDetail(tradeOfferId, appId, contextId, classId, realTarget,itemName,dateEnd);
                                }
                            } else if ("04".equals(txStatus)) {
                                // 04 only acts from state "1". Once 02 or 31 has been seen, a
                                // later 04 reply changes nothing in this subscriber.
                                if (tradeState.equals("1")) {
                                    tradeState = "4";
                                    String dateEnd = pendingModel.getResult().getHoldTime();
                                    String appId = pendingModel.getResult().getAppId();
                                    String contextId = pendingModel.getResult().getContextId();
                                    String classId = pendingModel.getResult().getClassId();
                                    String assetId = pendingModel.getResult().getAssetId();
                                    String itemName = pendingModel.getResult().getItemName();
                                    BigDecimal realTarget = pendingModel.getResult().getRealTarget();
                                    String invUrl = pendingModel.getResult().getInvUrl();
                                    // The store list number may be missing. In that case an empty
                                    // string is passed; otherwise its toString() value is passed.
                                    if(pendingModel.getResult().getStoreListNo()==null){
                                        view.showBuyResult(appId, contextId, classId, assetId,
                                                "", itemName, realTarget, invUrl,dateEnd);
                                    }else {
                                        String storeNo = pendingModel.getResult().getStoreListNo().toString();
                                        view.showBuyResult(appId, contextId, classId, assetId,
                                                storeNo, itemName, realTarget, invUrl,dateEnd);
                                    }
                                }
                            } else if ("20".equals(txStatus)) {
                                // 状态20已在轮询阶段处理
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.e("查询订单状态--onError--" + e.getMessage());
                        // The stop sentinel is the normal end of polling and stays silent. Any
                        // other Throwable is shown as a network error.
                        if(e.getMessage().equals("停止轮询")){
                            return;
                        }
                        view.showNetworkError("查询订单状态,网络失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //********************************************************
    //* 获取代理Ip信息
    //********************************************************
    public void fetchIpInfo(String orderId) {
        // Fetches the proxy credentials used by every later Steam request. The GET result is
        // wrapped in a map (result holds the raw, still encrypted body), then decrypted and parsed
        // on the main thread. A complete set of four values goes to showPayInfo together with
        // orderId. The failure branches in handleIpInfo show a pay error and hide loading.
        logger.e("开始获取Ip信息");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                String apiAddress = PyApiService.apiUrl + "common/ip/info";
                final Map<String, Object> map = new ArrayMap<>();
                // This request passes no proxy settings, since they are what it is fetching and
                // are not known yet.
                OkHttpUtil.getInstance().get(apiAddress, null, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("开始获取Ip信息--onFailure");
                        map.put("msg", "获取代理异常!");
                        map.put("status", "203");
                        map.put("success", false);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Any reply that reaches onResponse is marked successful here. Its content
                        // is judged only after decryption in handleIpInfo.
                        String res = response.body().string();
                        logger.e("开始获取Ip信息--onResponse");
                        map.put("msg", "获取成功!");
                        map.put("status", "200");
                        map.put("success", true);
                        map.put("result", res);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleIpInfo((Map<String, Object>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.e("获取IP--onError" + e);
                    }

                    @Override
                    public void onComplete() {
                        logger.e("获取IP--onComplete");
                    }


                    // Expects the decrypted text to be JSON with a boolean success and a result
                    // object holding username, pass, ip and port.
                    public void handleIpInfo(Map<String, Object> map) {
                        logger.e("获取Ip信息--onNext" + map);
                        if (map.containsKey("result")) {
                            String decryptResult = "";
                            try {
                                // Decryption errors are caught and leave decryptResult empty,
                                // which the next check turns into a pay error.
                                decryptResult = AESUtils.aesDecrypt(map.get("result").toString(), SteamSessionHelper.aesKey);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            if (TextUtils.isEmpty(decryptResult)) {
                                view.showPayError("获取代理异常啦");
                                view.hideLoading();
                            } else {
                                JSONObject resultObject = JSONObject.parseObject(decryptResult);
                                if (resultObject.getBoolean("success")) {
                                    try {
                                        // The four fields are written one by one before
                                        // showPayInfo. If a read throws part-way, the fields
                                        // already written keep their new values while the view
                                        // gets an error.
                                        proxyUser = resultObject.getJSONObject("result").getString("username");
                                        proxyPass = resultObject.getJSONObject("result").getString("pass");
                                        proxyIp = resultObject.getJSONObject("result").getString("ip");
                                        proxyPort = resultObject.getJSONObject("result").getString("port");

                                        view.showPayInfo(proxyIp, proxyPort, proxyUser, proxyPass, orderId);
                                    } catch (Exception e) {
                                        view.showPayError("获取代理异常！");
                                        view.hideLoading();
                                    }
                                } else {
                                    view.showPayError("获取代理异常！");
                                    view.hideLoading();
                                }
                            }
                        } else {
                            // A map without result came from onFailure, so its msg is the text
                            // shown.
                            view.showPayError(map.get("msg").toString());
                            view.hideLoading();
                        }
                    }

                });
    }

    //********************************************************
    //* 保存代理信息
    //********************************************************
    public void setProxy(String ipAddress, String port) {
        // Sets the proxy address from the caller and fixed literal credentials. This replaces all
        // four server values that fetchIpInfo would store.
        proxyIp = ipAddress;
        proxyPort = port;
        proxyUser = "YOUR_PROXY_USER";
        proxyPass = "YOUR_PROXY_PASSWORD";
    }

    //********************************************************
    //* 获取发送交易报价url
    //********************************************************
    public void fetchSendTradeUrl(SteamUserDetail steamUser) {
        // Step 1 of sending items: asks Steam, through the proxy, for the account's trade-offer
        // token and builds the full trade-offer URL from it. Two attempts are made (repeat(2)).
        // After the second failure, the subscriber falls back to fetchSendTradeUrlFromPage, which
        // scrapes the privacy page instead.
        logger.e("第1步，开始获取发送交易报价url");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                Map<String, Object> headersMap = new HashMap<>();
                // The language and trade-eligibility pairs are appended directly to the stored
                // community cookie, so that string has to end with a separator for the header to
                // stay well formed.
                headersMap.put("Cookie", steamUser.getCommunityCookie() + "Steam_Language=schinese;webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                headersMap.put("Host", "steamcommunity.com");

                Map<String, Object> paramsMap = new HashMap<>();
                // The session id is the only form field and is sent as multipart form data below.
                paramsMap.put("sessionid", steamUser.getSessionid());

                Map<String, Object> map = new HashMap<>();

                // 构建表单请求体
                MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                // Each parameter becomes one form-data part. Values go through toString(), so
                // every entry must be non-null.
                for (String key : paramsMap.keySet()) {
                    formBuilder.addFormDataPart(key, paramsMap.get(key).toString());
                }
                MultipartBody formBody = formBuilder.setType(MultipartBody.FORM).build();

                // 构建请求
                Request.Builder requestBuilder = new Request.Builder()
                        .url(SteamUrls.getInstance().getNewTradeUrl(steamUser.getSteamId()))
                        .method("POST", formBody);

                // 添加请求头
                for (String key : headersMap.keySet()) {
                    // Headers are added rather than set, so each key in the map appears once on
                    // the request.
                    requestBuilder.addHeader(key, (String) headersMap.get(key));
                }

                // 发送请求
                OkHttpVpnUtil.getInstance().send(requestBuilder.build(), proxyIp, proxyPort, proxyUser, proxyPass, new Callback() {
                    // Transport failures produce a map without result, which the flatMap treats as
                    // a failed attempt.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.ea("获取发送交易报价url onFailure");
                        map.put("msg", "获取发送交易报价失败！");
                        map.put("status", "203");
                        map.put("success", false);
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.e("获取发送交易报价url onResponse--" + response.toString());
                        String result = response.body().string();
                        if (!TextUtils.isEmpty(result)) {
                            // The token is expected inside one pair of quote characters. A body
                            // shorter than 8 characters is treated as having no token and leads to
                            // another attempt.
                            if (result.length() < 8) {
                                map.put("msg", "获取发送交易报价失败！");
                                map.put("status", "203");
                                map.put("success", false);
                            } else {
                                map.put("msg", "请求成功");
                                map.put("status", "200");
                                // Trace: the body "abcdefgh" including its quotes (10 characters)
                                // passes the length check, substring(1, 9) drops the quotes, and
                                // the URL ends with &token=abcdefgh after the account's partner
                                // id.
                                String resultString = "https://steamcommunity.com/tradeoffer/new/?partner=" + steamUser.getPartner() + "&token=" + result.substring(1, result.length() - 1);
                                map.put("result", resultString);
                                map.put("success", true);
                            }
                        } else {
                            map.put("msg", "获取发送交易报价失败！");
                            map.put("status", "203");
                            map.put("success", false);
                        }
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }
                });
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
                    @Override
                    public Observable<Map<String, Object>> apply(Map<String, Object> result) throws Exception {
                        return checkTradeUrl(result);
                    }

                    // Runs on the main thread for each attempt. A map with result ends the loop
                    // successfully through showMapResult. A failure with no proxy configured ends
                    // it through showEmpty. Any other failure is emitted so that repeat sends the
                    // request again.
                    private Observable<Map<String, Object>> checkTradeUrl(Map<String, Object> map) {
                        logger.e("获取发送交易报价url flatMap--" + map);
                        // Counted before the checks, so after two failed attempts retryCount is 2,
                        // which is the value the subscriber tests.
                        retryCount++;
                        if (map.containsKey("result")) {
                            retryCount = 0;
                            view.showMapResult(map);
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            if (TextUtils.isEmpty(proxyIp)) {
                                view.showEmpty();
                                retryCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }
                        // Emitting the failure map completes this inner Observable, and repeat(2)
                        // resubscribes to the whole request once more.
                        return Observable.just(map);

                    }
                })
                .repeat(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleTradeUrl((Map<String, Object>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("获取发送交易报价url onError--" + e.getMessage());
                        if(e.getMessage().equals("停止轮询")){
                            return;
                        }
                        // Only non-sentinel errors reach this point, such as an exception thrown
                        // inside the chain. They fall back to page scraping only if two attempts
                        // were already counted.
                        if(retryCount >= 2){
                            retryCount = 0;
                            fetchSendTradeUrlFromPage(steamUser);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Called once per failed attempt. Trace: attempt 1 fails with retryCount 1 and
                    // nothing happens; attempt 2 fails with retryCount 2, so the counter is
                    // cleared and the scraping fallback starts.
                    private void handleTradeUrl(@NonNull Map<String, Object> map) {
                        logger.e("获取发送交易报价url onNext--" + map);
                        if(retryCount >= 2){
                            retryCount = 0;
                            fetchSendTradeUrlFromPage(steamUser);
                        }
                    }
                });
    }

    //********************************************************
    //* 获取发送交易报价url，爬取页面
    //********************************************************
    public void fetchSendTradeUrlFromPage(SteamUserDetail steamUser) {
        // Fallback for step 1: loads the trade-offer privacy page through the proxy and reads the
        // ready-made trade-offer URL from its input field. Up to five attempts are made; after the
        // fifth failure the view shows a message.
        logger.e("第1-1步，开始获取发送交易报价url，爬取页面");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                Map<String, String> headersMap = new HashMap<>();
                headersMap.put("Cookie", steamUser.getCommunityCookie() + "Steam_Language=schinese;webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                headersMap.put("Host", "steamcommunity.com");
                Map<String, Object> map = new HashMap<>();

                // The privacy page URL comes from the Steam id, and the headers carry the same
                // cookie string as the token request.
                OkHttpVpnUtil.getInstance().get(steamBot.getTradeOfferPrivacyUrl(steamUser.getSteamId()), headersMap, proxyIp, proxyPort, proxyUser, proxyPass, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.eb("获取发送交易报价url，onFailure");
                        map.put("msg", "获取发送交易报价失败！");
                        map.put("status", "203");
                        map.put("success", false);
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.eb("获取发送交易报价url，onResponse--" + response.toString());
                        String resultString = response.body().string();
                        org.jsoup.nodes.Document doc = Jsoup.parse(resultString);
                        org.jsoup.select.Elements divElement_1;
                        org.jsoup.select.Elements trade_offer_access_url;
                        // The attribute selector compares the whole class attribute with this
                        // exact string. The div's classes must appear in this order with nothing
                        // extra for the match to succeed.
                        divElement_1 = doc.select("div[class=gray_bevel for_text_input fullwidth]");
                        trade_offer_access_url = divElement_1.select("input[id=trade_offer_access_url]");
                        // attr returns an empty string when nothing matched. That is reported as a
                        // failure and retried.
                        String result = trade_offer_access_url.attr("value");

                        if (!TextUtils.isEmpty(result)) {
                            map.put("msg", "请求成功");
                            map.put("status", "200");
                            map.put("result", result);
                            map.put("success", true);
                        } else {
                            map.put("msg", "获取发送交易报价失败！");
                            map.put("status", "203");
                            map.put("success", false);
                        }
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }
                });
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
                    @Override
                    public Observable<Map<String, Object>> apply(Map<String, Object> result) throws Exception {
                        return checkTradeUrlFromPage(result);
                    }

                    // Same decision as checkTradeUrl. A result ends the loop through
                    // showMapResult, an empty proxyIp ends it through showEmpty, and anything else
                    // is sent again, up to five attempts in all.
                    private Observable<Map<String, Object>> checkTradeUrlFromPage(Map<String, Object> map) {
                        logger.e("获取发送交易报价url，flatMap--" + map);
                        retryCount++;
                        if (map.containsKey("result")) {
                            retryCount = 0;
                            view.showMapResult(map);
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            if (TextUtils.isEmpty(proxyIp)) {
                                view.showEmpty();
                                retryCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }
                        return Observable.just(map);
                    }
                })
                .repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleTradeUrlFromPage((Map<String, Object>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.eb("获取发送交易报价url，onError--" + e.getMessage());
                        if(e.getMessage().equals("停止轮询")){
                            return;
                        }
                        // Non-sentinel errors report failure only if five attempts were already
                        // counted.
                        if(retryCount >= 5){
                            retryCount = 0;
                            view.showMessage("获取发送道具url失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    // After the fifth failed attempt, retryCount is 5 and the user is told the
                    // send URL could not be obtained. Earlier failures stay silent.
                    private void handleTradeUrlFromPage(@NonNull Map<String, Object> map) {
                        logger.ea("获取发送交易报价url，onNext--" + map);
                        if(retryCount >= 5){
                            retryCount = 0;
                            view.showMessage("获取发送道具url失败");
                        }
                    }
                });
    }
    //********************************************************
    //* 将发送url通知给py服务器
    //********************************************************

    public void notifyPyServerSendUrl(String orderId, String invUrl,String sendSteamId,String steamAccount) {
        // Step 2: tells the PY server the trade URL for the receiving Steam account. All four
        // values are passed through unchanged. The reply model goes to showBaseResult, and
        // onNetNext shows the model's message as a pay error.
        logger.e("第2步，向py服务器通知发送URL");
        apiService.notifySendTradeUrl(orderId, invUrl,sendSteamId,steamAccount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<Object> pyServerModel = (BaseModel<Object>) o;
                        handleNotifyResult(pyServerModel);
                    }

                    public void handleNotifyResult(@NonNull BaseModel<Object> map) {
                        view.showBaseResult(map);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // A transport failure only shows a fixed message. Unlike the Steam loops,
                        // this call is not retried.
                        view.showMessage("通知PY服务端发送URL,网络请求失败");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showPayError(model.getMessage());
                    }
                });
    }


    //********************************************************
    //* 接收报价
    //********************************************************
    public void receiveOffer(SteamUserDetail steamUser, String tradeOfferId) {
        // Step 4: accepts the trade offer whose id came from the order status. The POST goes
        // through the proxy with the offer page as Referer, and up to five attempts are made. A
        // reply that holds result ends the loop, even when it carries a Steam error.
        logger.e("第4步，开始接收报价");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                final Map<String, String> headersMap = new HashMap<>();
                headersMap.put("Host", "steamcommunity.com");
                headersMap.put("Origin", "https://steamcommunity.com");
                headersMap.put("Referer", "https://steamcommunity.com/tradeoffer/" + tradeOfferId + "/");
                // A timezoneOffset cookie is placed before the community cookie, and the language
                // and trade-eligibility pairs after it.
                headersMap.put("Cookie", "timezoneOffset=28800,0;" + steamUser.getCommunityCookie() + "Steam_Language=schinese;webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636364263%7D; ");

                final Map<String, Object> params = new HashMap<>();
                params.put("sessionid", steamUser.getSessionid());
                // Form fields for the accept call: the session id, a fixed serverid of 1, and the
                // offer id, which also appears in the URL and Referer.
                params.put("serverid", "1");
                params.put("tradeofferid", tradeOfferId);

                final Map<String, Object> map = new HashMap<>();

                OkHttpVpnUtil.getInstance().post(steamBot.getAcceptOfferUrl(tradeOfferId), params, headersMap, proxyIp, proxyPort, proxyUser, proxyPass, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("开始接收报价 onFailure");
                        map.put("msg", "接收失败");
                        map.put("status", "203");
                        map.put("success", false);
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.e("开始接收报价 onResponse-" + response.toString());
                        String result = response.body().string();
                        logger.eb("开始接收报价 onResponse-" + result);
                        // A body that is empty or the literal text null counts as a failure and is
                        // retried.
                        if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
                            // A Steam error reply still gets a result key, so the loop stops and
                            // showAcceptOfferResult receives it. The view has to check success and
                            // msg (which holds strError) to tell it apart from an accepted offer.
                            // Such errors are therefore not retried.
                            if (result.contains("strError")) { // 接收报价返回错误信息
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                map.put("result", "未知错误");
                                map.put("msg", jsonObject.getString("strError"));
                                map.put("status", "203");
                                map.put("success", false);
                            } else {
                                map.put("msg", "接收成功");
                                map.put("status", "200");
                                map.put("result", result);
                                map.put("success", true);
                            }

                        } else {
                            map.put("msg", "接收失败");
                            map.put("status", "203");
                            map.put("success", false);
                        }
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }
                });
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
                    @Override
                    public Observable<Map<String, Object>> apply(Map<String, Object> result) throws Exception {
                        return checkReceiveResult(result);
                    }

                    // Same decision shape as the trade-URL loops. Success means any map with
                    // result, including the strError case above.
                    private Observable<Map<String, Object>> checkReceiveResult(Map<String, Object> map) {
                        logger.e("开始接收报价 flatMap-" + map);
                        retryCount++;
                        if (map.containsKey("result")) {
                            retryCount = 0;
                            view.showAcceptOfferResult(map);
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            if (TextUtils.isEmpty(proxyIp)) {
                                view.showEmpty();
                                retryCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }
                        return Observable.just(map);
                    }
                })
                .repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleReceiveResult((Map<String, Object>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.ea("开始接收报价 onError-" + e.getMessage());
                        if(e.getMessage().equals("停止轮询")){
                            return;
                        }
                        // Non-sentinel errors report failure only once five attempts have been
                        // counted.
                        if(retryCount >= 5){
                            retryCount = 0;
                            view.showMessage("接收道具失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    // After five counted failed attempts, the user sees that receiving failed.
                    // Sentinel stops return earlier without a message.
                    private void handleReceiveResult(@NonNull Map<String, Object> map) {
                        logger.ea("开始接收报价 onNext");
                        if(retryCount >= 5){
                            retryCount = 0;
                            view.showMessage("接收道具失败");
                        }
                    }
                });
    }
    //********************************************************
    //* 获取steam库存列表
    //********************************************************
    public void fetchUserInventory(String appid,String contextid,SteamUserDetail steamUser,String classIdList,String totalSendNum,String firstAssetId) {
        // Step 5: reads the account's inventory for one app and context, starting from
        // firstAssetId, and waits for items to appear. Replies are retried with pauses (4 s after
        // errors, 10 s after an empty inventory) for up to fifteen attempts. The inventory JSON
        // goes to showCheckResult.
        logger.e("第5步，开始获取用户库存");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                Map<String, String> headersMap = new HashMap<>();
                // This request sends the bare community cookie without the language pairs,
                // together with a desktop browser User-Agent and the inventory page as Referer.
                headersMap.put("Cookie", steamUser.getCommunityCookie());
                headersMap.put("Host", "steamcommunity.com");
                headersMap.put("Origin", "https://steamcommunity.com");
                headersMap.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                headersMap.put("Referer", "https://steamcommunity.com/profiles/" + steamUser.getSteamId() + "/inventory/");

                final Map<String, Object> map = new HashMap<>();
                OkHttpVpnUtil.getInstance().get(steamBot.getInventoryUrl(steamUser.getSteamId(), appid, contextid,firstAssetId), headersMap, proxyIp, proxyPort, proxyUser, proxyPass, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("开始获取用户库存 onFailure");
                        map.put("msg", "库存获取失败");
                        map.put("status", "203");
                        map.put("success", false);
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.e("开始获取用户库存 onResponse--" + response.toString());
                        String result = response.body().string();
                        // Only an empty body is a failure at this stage. The content is judged in
                        // the flatMap.
                        if (TextUtils.isEmpty(result)) {
                            map.put("msg", "库存获取失败");
                            map.put("status", "203");
                            map.put("success", false);
                        } else {
                            map.put("msg", "请求成功");
                            map.put("status", "200");
                            map.put("result", result);
                            map.put("success", true);
                        }
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }
                });
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
                    @Override
                    public Observable<Map<String, Object>> apply(Map<String, Object> result) throws Exception {
                        return checkInventoryResult(result);
                    }
                    // Classifies each reply and picks the pause before the next attempt. A delayed
                    // Observable.just completes after its pause, and repeat then sends a new
                    // request. The sentinel ends the loop once the inventory has been shown.
                    private Observable<Map<String, Object>> checkInventoryResult(Map<String, Object> map) {
                        logger.e("开始获取用户库存 flatMap--" + map);
                        retryCount++;
                        if (map.containsKey("result")) { // 已获取到库存结果
                            try {
                                JSONObject inventoryJson = JSONObject.parseObject(map.get("result").toString());
                                logger.e("getStockReCount=="+stockRetryCount);
                                JSONArray inventoryArr = new JSONArray();
                                // A Steam error object in the body does not count toward
                                // stockRetryCount. It only waits 4 s, so persistent errors run on
                                // until retryCount reaches 15.
                                if (inventoryJson.containsKey("error")) {
                                    return Observable.just(map).delay(4000, TimeUnit.MILLISECONDS);
                                } else if (inventoryJson.containsKey("assets")) {
                                    inventoryArr = inventoryJson.getJSONArray("assets");
                                    logger.e(inventoryArr.size());
                                    // Trace for an account that stays empty: attempt 1 sees 0
                                    // assets, stockRetryCount goes from 0 to 1, wait 10 s; attempt
                                    // 2 goes from 1 to 2, wait 10 s; attempt 3 sees 2 and shows
                                    // the empty inventory. An empty inventory is therefore
                                    // reported after three requests and about 20 s of pauses.
                                    if (inventoryArr.size()>0||stockRetryCount>=2){
                                        retryCount = 0;
                                        stockRetryCount=0;
                                        view.showCheckResult(inventoryJson);
                                        logger.e("assets=============1231231`2312312");
                                        return Observable.error(new Throwable("停止轮询"));
                                    }else {
                                        stockRetryCount++;
                                        return Observable.just(map).delay(10000, TimeUnit.MILLISECONDS);
                                    }

                                } else if (inventoryJson.containsKey("total_inventory_count")) {
                                    // Replies carrying only a count follow the same three-request
                                    // rule as the assets array.
                                    Integer totalNum = inventoryJson.getInteger("total_inventory_count");
                                    logger.e(totalNum+"");
                                    if (totalNum>0||stockRetryCount>=2) {
                                        retryCount = 0;
                                        stockRetryCount=0;
                                        view.showCheckResult(inventoryJson);
                                        logger.e("total_inventory_count=============1231231`2312312");
                                        return Observable.error(new Throwable("停止轮询"));
                                    }else {
                                        stockRetryCount++;
                                        return Observable.just(map).delay(10000, TimeUnit.MILLISECONDS);
                                    }
                                } else {
                                    // A reply with none of the three keys is passed to the view
                                    // unchanged and ends the loop.
                                    retryCount = 0;
                                    stockRetryCount=0;
                                    view.showCheckResult(inventoryJson);
                                    logger.e("1231231`2312312");
                                    return Observable.error(new Throwable("停止轮询"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An error while parsing the reply or reading the arrays waits 4 s
                                // and retries.
                                return Observable.just(map).delay(4000, TimeUnit.MILLISECONDS);
                            }
                        } else {
                            logger.e("开始获取用户库存 flatMap--继续发送");
                            // No result means the request itself failed. With no proxy configured
                            // the loop stops; otherwise the 4 s pause below applies.
                            if (TextUtils.isEmpty(proxyIp)) {
                                view.showEmpty();
                                retryCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }
                        // Failed requests wait 4 s before repeat sends the next one, so fifteen
                        // failures add up to about a minute of pauses plus request time.
                        return Observable.just(map).delay(4000, TimeUnit.MILLISECONDS);
                    }
                })
                .repeat(15)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleInventoryResult((Map<String, Object>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("开始获取用户库存 onError--" + e.getMessage());
                        if(e.getMessage().equals("停止轮询")){
                            return;
                        }

                        // Reached only by non-sentinel errors. Both counters are cleared before
                        // the failure message so the next inventory read starts fresh.
                        if(retryCount >= 15){
                            stockRetryCount=0;
                            retryCount = 0;
                            view.showMessage("获取库存失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Called after every delayed attempt that did not end the loop. Once fifteen
                    // attempts have been counted, it reports that the inventory could not be read
                    // and clears both counters.
                    private void handleInventoryResult(@NonNull Map<String, Object> map) {
                        logger.e("开始获取用户库存 onNext--"+ map);
                        if(retryCount >= 15){
                            retryCount = 0;
                            stockRetryCount=0;
                            view.showMessage("获取库存失败");
                        }
                    }
                });
    }

    //********************************************************
    //* 上架库存道具
    //********************************************************
    public void listInventoryItem(String steamId, String appid, String contextid, String assetid, String amount,BigDecimal itemPrice, String sessionId,String cookie) {
        // Puts one inventory asset up for sale on the Steam market through the proxy. Up to five
        // attempts are made. Unlike most loops this one counts no attempts, and five failures in a
        // row end in onComplete, which reports the failure.
        this.logger.e("开始上架库存道具 价格："+itemPrice);
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                final Map<String, String> headersMap = new HashMap<>();
                headersMap.put("Cookie", cookie);
                headersMap.put("Host", "steamcommunity.com");
                headersMap.put("Origin", "https://steamcommunity.com");
                headersMap.put("Referer", "https://steamcommunity.com/profiles/" + steamId + "/inventory/");

                final Map<String, Object> params = new HashMap<>();
                params.put("sessionid", sessionId);
                params.put("appid", appid);
                params.put("contextid", contextid);
                params.put("assetid", assetid);
                params.put("amount", amount);
                // toPlainString avoids exponent notation, so a BigDecimal written as 1.5E+3 is
                // sent as 1500.
                params.put("price", itemPrice.toPlainString());

                final Map<String, Object> map = new HashMap<>();
                // The sell endpoint is called with the language fixed in the query. The cookie and
                // session id come from the caller, not from a SteamUserDetail.
                OkHttpVpnUtil.getInstance().post("https://steamcommunity.com/market/sellitem/?l=schinese", params, headersMap, proxyIp, proxyPort, proxyUser, proxyPass, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.eb("开始上架库存道具 onFailure");
                        map.put("msg", "上架失败");
                        map.put("status", "203");
                        map.put("success", false);
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.eb("开始上架库存道具 onResponse-" + response.toString());
                        String result = response.body().string();
                        LogUtil.getInstance().eb(result);
                        // The order of checks matters. The pending-confirmation text is tested
                        // before the generic "message" test, so a reply saying a listing already
                        // awaits confirmation counts as listed even if it also contains "message".
                        if (TextUtils.isEmpty(result)) {
                            // 无响应
                            map.put("msg", "上架失败");
                            map.put("status", "203");
                            map.put("success", false);
                        }else if(result.contains("You already have a listing for this item pending confirmation. Please confirm or cancel the existing listing.")){
                            map.put("msg", "上架成功");
                            map.put("status", "200");
                            map.put("result", result);
                            map.put("success", true);
                        } else if(result.contains("message")){
                            // Any other reply mentioning "message" is taken as a Steam error and
                            // retried. A non-empty body without it is treated as a successful
                            // listing.
                            map.put("msg", "上架失败");
                            map.put("status", "203");
                            map.put("success", false);
                        }else{
                            map.put("msg", "上架成功");
                            map.put("status", "200");
                            map.put("result", result);
                            map.put("success", true);
                        }
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }
                });
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
                    @Override
                    public Observable<Map<String, Object>> apply(Map<String, Object> result) throws Exception {
                        return checkListResult(result);
                    }
                    // Success goes to showListItemResult and stops with the sentinel, and failures
                    // with a proxy set are sent again. retryCount is only cleared here, never
                    // incremented.
                    private Observable<Map<String, Object>> checkListResult(Map<String, Object> map) {
                        logger.eb("开始上架库存道具 flatMap-" + map);
                        if(map.containsKey("result")){ // 上架成功
                            view.showListItemResult(map);
                            return Observable.error(new Throwable("停止轮询"));
                        }else {
                            if(TextUtils.isEmpty(proxyIp)){
                                view.showEmpty();
                                retryCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }
                        return Observable.just(map);
                    }
                })
                .repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        logListResult((Map<String, Object>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("开始上架库存道具 onError-" + e.getMessage());
                        if(e.getMessage().equals("停止轮询")){
                            return;
                        }
                        // A non-sentinel error is reported straight away, since this loop keeps no
                        // attempt count.
                        view.showMessage("上架道具失败");
                    }

                    @Override
                    public void onComplete() {
                        // Reached only when all five attempts ended without result, because
                        // success and the empty-proxy stop both end in onError with the sentinel.
                        logger.e("开始上架库存道具 onComplete");
                        view.showMessage("上架道具失败");
                    }

                    private void logListResult(@NonNull Map<String, Object> map) {
                        logger.e("开始上架库存道具 onNext-" + map);
                    }
                });
    }
    //********************************************************
    //* 下架库存道具
    //********************************************************
    public void delistInventoryItem(String assetid, String sessionId, String cookie) {
        // Removes a market listing through the proxy. The id passed in is appended to the
        // removelisting path. It has the same five-attempt shape as listInventoryItem, with
        // failure reported from onComplete.
        this.logger.e("撤下道具id：" + assetid);
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                final Map<String, String> headersMap = new HashMap<>();
                headersMap.put("Cookie", cookie);
                headersMap.put("Host", "steamcommunity.com");
                headersMap.put("Origin", "https://steamcommunity.com");
                headersMap.put("Referer", "https://steamcommunity.com/market/");
                headersMap.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36");

                final Map<String, Object> params = new HashMap<>();
                params.put("sessionid", sessionId);

                final Map<String, Object> map = new HashMap<>();
                // The id travels only in the path; the form body carries just the session id.
                String url="https://steamcommunity.com/market/removelisting/"+assetid;

                OkHttpVpnUtil.getInstance().post(url, params, headersMap, proxyIp, proxyPort, proxyUser, proxyPass, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.eb("开始下架库存道具 onFailure");
                        map.put("msg", "下架失败");
                        map.put("status", "203");
                        map.put("success", false);
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.eb("开始下架库存道具 onResponse-" + response.toString());
                        String result = response.body().string();
                        LogUtil.getInstance().eb(result);
                        // Any non-empty body counts as removed and is passed on as result without
                        // inspection.
                        if (TextUtils.isEmpty(result)) {
                            // 无响应
                            map.put("msg", "下架失败");
                            map.put("status", "203");
                            map.put("success", false);
                        }else {
                            map.put("msg", "下架成功");
                            map.put("status", "200");
                            map.put("result", result);
                            map.put("success", true);
                        }
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }
                });
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
                    @Override
                    public Observable<Map<String, Object>> apply(Map<String, Object> result) throws Exception {
                        return checkDelistResult(result);
                    }
                    // showDelistResult receives the raw body in result and must judge the reply
                    // itself.
                    private Observable<Map<String, Object>> checkDelistResult(Map<String, Object> map) {
                        logger.eb("开始下架库存道具 flatMap-" + map);
                        if(map.containsKey("result")){ // 下架成功
                            view.showDelistResult(map);
                            return Observable.error(new Throwable("停止轮询"));
                        }else {
                            if(TextUtils.isEmpty(proxyIp)){
                                view.showEmpty();
                                retryCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }
                        return Observable.just(map);
                    }
                })
                .repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        logDelistResult((Map<String, Object>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("开始下架库存道具 onError-" + e.getMessage());
                        if(e.getMessage().equals("停止轮询")){
                            return;
                        }
                        view.showMessage("下架道具失败");
                    }

                    @Override
                    public void onComplete() {
                        logger.e("开始下架库存道具 onComplete");
                        // As with listing, onComplete means five attempts passed without any
                        // non-empty reply.
                        view.showMessage("下架道具失败");
                    }

                    private void logDelistResult(@NonNull Map<String, Object> map) {
                        logger.e("开始下架库存道具 onNext-" + map);
                    }
                });
    }

    //********************************************************
    //* 向py服务器通知上架
    //********************************************************
    public void notifyPyListing(String orderId, String assetId) {
        // Tells the PY server that the order's item assetId has been listed. The model goes to
        // showListingNotifyResult, and a network error shows the net_error string.
        logger.e("开始向py通知上架");
        apiService.notifyListing(orderId, assetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<Object> pyServerModel = (BaseModel<Object>) o;
                        handleListingResult(pyServerModel);
                    }

                    public void handleListingResult(@NonNull BaseModel<Object> map) {
                        view.showListingNotifyResult(map);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network errors show the shared net_error string from resources.
                        view.showPayError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Left empty, so whatever BaseObserver routes to onNetNext produces no message
                    // here, unlike in notifyPyServerSendUrl.
                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }

    //********************************************************
    //* 查看用户上架列表
    //********************************************************
    public void fetchUserListings(SteamUserDetail user, Integer start, Integer count) {
        // Reads one page of the user's market listings (start offset and page size) through the
        // proxy, and accepts the reply only when its JSON success flag is true. Up to five
        // attempts are made, and the raw body goes to showListingsResult.
        this.logger.e("开始查看用户上架列表");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                final Map<String, Object> map = new HashMap<>();
                Map<String, String> headersMap = new HashMap<>();
                // Example: start 0 and count 10 request the first ten listings.
                String urlStute = "https://steamcommunity.com/market/mylistings?l=schinese&start="+ String.valueOf(start) +"&count="+ String.valueOf(count);
                // Only the community cookie with a language pair is sent; there is no Host or
                // Referer header here.
                headersMap.put("Cookie", user.getCommunityCookie() + "Steam_Language=schinese;");

                OkHttpVpnUtil.getInstance().get(urlStute, headersMap, proxyIp, proxyPort, proxyUser, proxyPass, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("开始查看用户上架列表 onFailure");
                        map.put("msg", "获取上架列表异常!");
                        map.put("status", "203");
                        map.put("success", false);
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.e("开始查看用户上架列表 onResponse--" + response.toString());
                        String result = response.body().string();
                        LogUtil.getInstance().e(result);
                        if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
                            JSONObject resultJson = new JSONObject();
                            try {
                                // A body that is not JSON is reported as a failure straight away.
                                resultJson = JSONObject.parseObject(result);
                                LogUtil.getInstance().e(resultJson);
                            } catch (Exception e) {
                                map.put("msg", "获取上架列表异常!");
                                map.put("status", "203");
                                map.put("success", false);
                                observableEmitter.onNext(map);
                                observableEmitter.onComplete();
                                // The return is needed because otherwise the code after the catch
                                // would read success from the empty fallback object and emit a
                                // second map.
                                return;
                            }
                            // Valid JSON with success false is retried like a transport failure.
                            if (resultJson.getBoolean("success")) {
                                map.put("msg", "请求成功");
                                map.put("status", "200");
                                map.put("result", result);
                                map.put("success", true);
                            } else {
                                map.put("msg", "获取上架列表异常!");
                                map.put("status", "203");
                                map.put("success", false);
                            }
                        } else {
                            map.put("msg", "获取上架列表异常!");
                            map.put("status", "203");
                            map.put("success", false);
                        }
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }
                });


            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
                    @Override
                    public Observable<Map<String, Object>> apply(Map<String, Object> result) throws Exception {
                        return checkListingsResult(result);
                    }
                    // Counts the attempt and ends the loop on a result or a missing proxy, like
                    // the other counting loops.
                    private Observable<Map<String, Object>> checkListingsResult(Map<String, Object> map) {
                        logger.e("开始查看用户上架列表 flatMap--" + map);
                        retryCount++;
                        LogUtil.getInstance().e(retryCount);
                        LogUtil.getInstance().e(map.containsKey("result"));
                        if(map.containsKey("result")){ // 获取到上架列表结果
                            LogUtil.getInstance().e(map);
                            retryCount = 0;
                            view.showListingsResult(map);
                            return Observable.error(new Throwable("停止轮询"));
                        }else {
                            if(TextUtils.isEmpty(proxyIp)){
                                view.showEmpty();
                                retryCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }
                        return Observable.just(map);
                    }
                })
                .repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleListingsResult((Map<String, Object>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("开始查看用户上架列表 onError--" + e.getMessage());
                        // An error with an empty or missing message is reported immediately.
                        // Otherwise the sentinel stays silent, and other errors report only after
                        // five counted attempts.
                        if(TextUtils.isEmpty(e.getMessage())){
                            view.showMessage("获取上架列表失败");
                            return;
                        }
                        if("停止轮询".equals(e.getMessage())) {
                            return;
                        }

                        if (retryCount >= 5) {
                            retryCount = 0;
                            view.showMessage("获取上架列表失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleListingsResult(@NonNull Map<String, Object> map) {
                        logger.e("开始查看用户上架列表 onNext--" + map);
                        if(retryCount >= 5){
                            retryCount = 0;
                            view.showMessage("获取上架列表失败");
                        }
                    }
                });
    }

    //********************************************************
    //* 从steam商店添加物品到购物车
    //********************************************************
    public void addToCart(SteamUserDetail user, String snr, String bundleId, String itemType) {
        // First store-purchase call: adds a bundle or package to the store cart through the proxy
        // and takes the shoppingCartGID cookie from the reply as the cart handle. Up to five
        // attempts are made. This chain and the three checkout calls after it have no DESTROY
        // binding.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                final Map<String, Object> map = new HashMap<>();
                final Map<String, Object> headersMap = new HashMap<>();
                headersMap.put("Host", "store.steampowered.com");
                headersMap.put("Origin", "https://store.steampowered.com");
                // Store calls use the store cookie rather than the community cookie, with the
                // language pair appended.
                headersMap.put("Cookie", user.getStoreCookie() + "Steam_Language=schinese;");
                final Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("snr", snr);
                paramsMap.put("action", "add_to_cart");
                paramsMap.put("sessionid", user.getSessionid());
                // itemType "b" sends bundleid and "s" sends subid. Any other value sends neither,
                // and the cart request carries only snr, action and sessionid.
                if ("b".equals(itemType)) {
                    paramsMap.put("bundleid", bundleId);
                } else if ("s".equals(itemType)) {
                    paramsMap.put("subid", bundleId);
                }
                logger.e(bundleId);
                logger.e(snr);
                // 日志中不输出sessionid
                Map<String, Object> loggedParams = new HashMap<>(paramsMap);
                loggedParams.remove("sessionid");
                logger.e(loggedParams.toString());

                // 构建表单请求体
                MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                // Same multipart form building as the trade-token request; every value must be
                // non-null for toString().
                for (String key : paramsMap.keySet()) {
                    formBuilder.addFormDataPart(key, paramsMap.get(key).toString());
                }
                MultipartBody formBody = formBuilder.setType(MultipartBody.FORM).build();

                // 构建请求
                Request.Builder requestBuilder = new Request.Builder()
                        .url("https://store.steampowered.com/cart/")
                        .method("POST", formBody);

                // 添加请求头
                for (String key : headersMap.keySet()) {
                    requestBuilder.addHeader(key, (String) headersMap.get(key));
                }

                // 发送请求
                OkHttpVpnUtil.getInstance().send(requestBuilder.build(), proxyIp, proxyPort, proxyUser, proxyPass, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        map.put("msg", "添加购物车失败!");
                        map.put("status", "203");
                        map.put("success", false);
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.getInstance().e(response.toString());
                        // A reply with no Set-Cookie header gives an empty list, which is reported
                        // as a failure. A non-empty list without shoppingCartGID leaves the map
                        // with no keys at all, which the flatMap also treats as a failure.
                        List<String> cookies = response.headers("Set-Cookie");
                        LogUtil.getInstance().e(response.headers().toString());
                        String cookieValue;
                        int index;
                        if (cookies.size() > 0) {
                            for (String setCookie : cookies) {
                                index = setCookie.lastIndexOf("shoppingCartGID");
                                if (index < 0) {
                                    continue;
                                }
                                // Trace: for the cookie "shoppingCartGID=123; path=/", the
                                // substring runs from the name to the first ';' after it and gives
                                // "shoppingCartGID=123", name included. Only the first matching
                                // cookie is used.
                                cookieValue = setCookie.substring(index, setCookie.indexOf(";", index));
                                LogUtil.getInstance().e(cookieValue);
                                map.put("msg", "请求成功");
                                map.put("status", "200");
                                map.put("result", cookieValue);
                                map.put("success", true);
                                break;
                            }
                        } else {
                            map.put("msg", "添加购物车失败!");
                            map.put("status", "203");
                            map.put("success", false);
                        }
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }
                });
            }
        })

                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
                    @Override
                    public Observable<Map<String, Object>> apply(Map<String, Object> result) throws Exception {
                        return checkCartResult(result);
                    }

                    // Same decision as the other loops. A result ends the loop through
                    // showCartResult, an empty proxy through showEmpty, and anything else is sent
                    // again.
                    private Observable<Map<String, Object>> checkCartResult(Map<String, Object> map) {
                        LogUtil.getInstance().e(map);
                        retryCount++;
                        if (map.containsKey("result")) { // 添加购物车成功
                            retryCount = 0;
                            view.showCartResult(map);
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            LogUtil.getInstance().e("发送了》》map");
                            if (TextUtils.isEmpty(proxyIp)) {
                                view.showEmpty();
                                retryCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }
                        return Observable.just(map);
                    }
                })
                .repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleCartResult((Map<String, Object>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // There is no sentinel check here, but both sentinel paths set retryCount
                        // to 0 before the error, so the test below stays false for them.
                        if (retryCount >= 5) {
                            retryCount = 0;
                            view.showMessage("购买失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleCartResult(Map<String, Object> map) {
                        if (retryCount >= 5) {
                            retryCount = 0;
                            view.showMessage("购买失败");
                        }
                    }
                });
    }

    //********************************************************
    //* 初始化订单
    //********************************************************
    public void initCheckout(SteamUserDetail user, String cartCookie) {
        // Second store-purchase call: starts a transaction for the cart, paid from the Steam
        // wallet, and returns its transid. A Steam refusal is mapped from purchaseresultdetail to
        // a readable message. It still ends the loop, because the map then carries an empty result
        // together with error.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                final Map<String, Object> map = new HashMap<>();
                final Map<String, Object> headersMap = new HashMap<>();
                headersMap.put("Host", "store.steampowered.com");
                headersMap.put("Origin", "https://store.steampowered.com");
                // The cart id is sent twice, as a shoppingCartGID cookie and as the
                // gidShoppingCart form field, using cartCookie as given in both places.
                headersMap.put("Cookie", user.getStoreCookie() + "Steam_Language=schinese;shoppingCartGID=" + cartCookie + ";");
                headersMap.put("Referer", "https://store.steampowered.com/checkout/?purchasetype=self&snr=1_8_4__503");
                headersMap.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                final Map<String, Object> paramsMap = new HashMap<>();
                // The form has wallet payment, no card, no gift and country CN. Only the cart id
                // and the session id vary between calls.
                paramsMap.put("gidShoppingCart", cartCookie);
                paramsMap.put("gidReplayOfTransID", "-1");
                paramsMap.put("PaymentMethod", "steamaccount");
                paramsMap.put("abortPendingTransactions", "0");
                paramsMap.put("bHasCardInfo", "0");
                paramsMap.put("CardNumber", "");
                paramsMap.put("CardExpirationYear", "");
                paramsMap.put("FirstName", "");
                paramsMap.put("LastName", "");
                paramsMap.put("Address", "");
                paramsMap.put("AddressTwo", "");
                paramsMap.put("Country", "CN");
                paramsMap.put("City", "");
                paramsMap.put("State", "");
                paramsMap.put("PostalCode", "");
                paramsMap.put("Phone", "");
                paramsMap.put("ShippingFirstName", "");
                paramsMap.put("ShippingLastName", "");
                paramsMap.put("ShippingAddress", "");
                paramsMap.put("ShippingAddressTwo", "");
                paramsMap.put("ShippingCountry", "CN");
                paramsMap.put("ShippingCity", "");
                paramsMap.put("ShippingState", "");
                paramsMap.put("ShippingPostalCode", "");
                paramsMap.put("ShippingPhone", "");
                paramsMap.put("bIsGift", "0");
                paramsMap.put("GifteeAccountID", "0");
                paramsMap.put("GifteeEmail", "");
                paramsMap.put("GifteeName", "");
                paramsMap.put("GiftMessage", "");
                paramsMap.put("Sentiment", "");
                paramsMap.put("Signature", "");
                paramsMap.put("ScheduledSendOnDate", "0");
                paramsMap.put("BankAccount", "");
                paramsMap.put("BankCode", "");
                paramsMap.put("BankIBAN", "");
                paramsMap.put("TPBankID", "");
                paramsMap.put("bSaveBillingAddress", "1");
                paramsMap.put("gidPaymentID", "");
                paramsMap.put("bUseRemainingSteamAccount", "1");
                paramsMap.put("bPreAuthOnly", "0");
                paramsMap.put("sessionid", user.getSessionid());

                // 构建表单请求体
                MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                for (String key : paramsMap.keySet()) {
                    formBuilder.addFormDataPart(key, paramsMap.get(key).toString());
                }
                MultipartBody formBody = formBuilder.setType(MultipartBody.FORM).build();

                // 构建请求
                Request.Builder requestBuilder = new Request.Builder()
                        .url(steamBot.getInitTransactionUrl())
                        .method("POST", formBody);

                // 添加请求头
                for (String key : headersMap.keySet()) {
                    requestBuilder.addHeader(key, (String) headersMap.get(key));
                }

                // 发送请求
                OkHttpVpnUtil.getInstance().send(requestBuilder.build(), proxyIp, proxyPort, proxyUser, proxyPass, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        map.put("msg", "初始化订单失败!");
                        map.put("status", "203");
                        map.put("success", false);
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.getInstance().e(response.toString());
                        String result = response.body().string();
                        LogUtil.getInstance().e("result" + result);

                        if (TextUtils.isEmpty(result)) {
                            // 无响应
                            map.put("msg", "初始化订单失败!");
                            map.put("status", "203");
                            map.put("success", false);
                        } else {
                            JSONObject resultJson = JSONObject.parseObject(result);

                            // success is compared as text, so a numeric 1 in the JSON also matches
                            // "1" after toString().
                            String success = resultJson.get("success").toString();
                            if (!"1".equals(success)) {
                                // 初始化订单失败
                                String purchaseresultdetail = resultJson.getString("purchaseresultdetail");
                                int code = 0;
                                // The first switch turns the Steam detail number into an index
                                // into the message table below. Example: detail "2" gives code 1
                                // and the case-1 message; "1" leaves code at 0 and picks the
                                // case-0 message; an unlisted detail gives -1 and the default
                                // message.
                                switch (purchaseresultdetail) {
                                    case "1":
                                        break;
                                    case "2":
                                        code = 1;
                                        break;
                                    case "3":
                                        code = 2;
                                        break;
                                    case "6":
                                        code = 3;
                                        break;
                                    case "8":
                                        code = 21;
                                        break;
                                    case "9":
                                        code = 8;
                                        break;
                                    case "13":
                                        code = 26;
                                        break;
                                    case "23":
                                        code = 20;
                                        break;
                                    case "24":
                                        code = 7;
                                        break;
                                    case "31":
                                        code = 10;
                                        break;
                                    case "33":
                                        code = 6;
                                        break;
                                    case "35":
                                        code = 11;
                                        break;
                                    case "38":
                                        code = 14;
                                        break;
                                    case "39":
                                        code = 12;
                                        break;
                                    case "40":
                                        code = 13;
                                        break;
                                    case "44":
                                        code = 16;
                                        break;
                                    case "45":
                                        code = 17;
                                        break;
                                    case "46":
                                        code = 18;
                                        break;
                                    case "47":
                                        code = 19;
                                        break;
                                    case "52":
                                        code = 22;
                                        break;
                                    case "53":
                                        code = 25;
                                        break;
                                    case "55":
                                        code = 23;
                                        break;
                                    case "56":
                                        code = 24;
                                        break;
                                    case "57":
                                        code = 9;
                                        break;
                                    case "59":
                                        code = 15;
                                        break;
                                    case "69":
                                        code = 30;
                                        break;
                                    case "70":
                                        code = 27;
                                        break;
                                    case "71":
                                        code = 28;
                                        break;
                                    case "72":
                                        code = 29;
                                        break;
                                    case "74":
                                        code = 31;
                                        break;
                                    case "75":
                                        code = 32;
                                        break;
                                    case "78":
                                        code = 33;
                                        break;
                                    case "79":
                                        code = 34;
                                        break;
                                    case "81":
                                        code = 35;
                                        break;
                                    case "82":
                                        code = 4;
                                        break;
                                    case "83":
                                        code = 5;
                                        break;
                                    case "87":
                                        code = 36;
                                        break;
                                    case "96":
                                        code = 37;
                                        break;
                                    default:
                                        code = -1;
                                        break;
                                }
                                // The second switch picks the message text for the code. The
                                // default covers -1 and any code without its own case.
                                String errorMsg;
                                switch (code) {
                                    case 0:
                                        errorMsg = "\u60a8\u7684\u8d26\u5355\u4fe1\u606f\u663e\u793a\u5730\u5740\u9a8c\u8bc1\u5931\u8d25\u3002\u8bf7\u66f4\u6b63\u9519\u8bef\u6216\u8054\u7cfb\u5ba2\u670d\u90e8\u95e8\u5bfb\u6c42\u5e2e\u52a9\u3002";
                                        break;
                                    case 1:
                                        errorMsg = "\u60a8\u7684\u8d26\u5355\u4fe1\u606f\u663e\u793a\u8d44\u91d1\u4e0d\u8db3\u3002\u8bf7\u66f4\u6b63\u9519\u8bef\u6216\u8054\u7cfb\u5ba2\u670d\u90e8\u95e8\u5bfb\u6c42\u5e2e\u52a9\u3002";
                                        break;
                                    case 2:
                                        errorMsg = "\u521d\u59cb\u5316\u60a8\u7684\u4ea4\u6613\u65f6\u51fa\u73b0\u5185\u90e8\u9519\u8bef\u3002\u8bf7\u8054\u7cfb\u5ba2\u670d\u90e8\u95e8\u5bfb\u6c42\u5e2e\u52a9\u3002";
                                        break;
                                    case 3:
                                        errorMsg = "\u4f7f\u7528\u6240\u9009\u7684\u652f\u4ed8\u65b9\u5f0f\u8fdb\u884c\u8d2d\u4e70\u65f6\u51fa\u73b0\u95ee\u9898\u3002\u8bf7\u9009\u62e9\u5176\u4ed6\u652f\u4ed8\u65b9\u5f0f\u91cd\u65b0\u5b8c\u6210\u60a8\u7684\u8d2d\u4e70\u3002";
                                        break;
                                    case 4:
                                        errorMsg = "\u8fd9\u4e2a\u652f\u4ed8\u65b9\u5f0f\u76ee\u524d\u4e0d\u53ef\u7528\u3002\u6211\u4eec\u6b63\u5728\u52aa\u529b\u89e3\u51b3\u8fd9\u4e2a\u95ee\u9898\u3002\u8bf7\u9009\u62e9\u5176\u4ed6\u652f\u4ed8\u65b9\u5f0f\u91cd\u65b0\u5b8c\u6210\u60a8\u7684\u8d2d\u4e70\u3002";
                                        break;
                                    case 5:
                                        errorMsg = "\u60a8\u6b63\u5728\u8d2d\u4e70\u7684\u4ea7\u54c1\u4e0d\u652f\u6301\u6240\u9009\u7684\u652f\u4ed8\u65b9\u5f0f\u3002\u8bf7\u9009\u62e9\u5176\u4ed6\u652f\u4ed8\u65b9\u5f0f\u91cd\u65b0\u5b8c\u6210\u60a8\u7684\u8d2d\u4e70\u3002";
                                        break;
                                    case 6:
                                        errorMsg = "\u7531\u4e8e\u60a8\u7684\u4fe1\u7528\u5361\u5df2\u8fc7\u671f\uff0c\u60a8\u7684\u8d2d\u7269\u672a\u80fd\u5b8c\u6210\u3002\u8bf7\u8f93\u5165\u4e00\u5f20\u65b0\u7684\u4fe1\u7528\u5361\uff0c\u7136\u540e\u91cd\u8bd5\u3002";
                                        break;
                                    case 7:
                                        errorMsg = "\u60a8\u7684\u4ea4\u6613\u5931\u8d25\uff0c\u56e0\u4e3a\u8981\u8d2d\u4e70\u5f53\u524d\u8fd9\u6b3e\u6e38\u620f\uff0c\u60a8\u5fc5\u987b\u5148\u62e5\u6709\u53e6\u4e00\u6b3e\u6e38\u620f\u3002\u8bf7\u7ea0\u6b63\u9519\u8bef\u5e76\u518d\u8bd5\u4e00\u6b21\u3002";
                                        break;
                                    case 8:
                                        errorMsg = "\u60a8\u7684\u8d2d\u4e70\u65e0\u6cd5\u5b8c\u6210\uff0c\u56e0\u4e3a\u60a8\u4f3c\u4e4e\u5df2\u62e5\u6709\u60a8\u6b63\u5c1d\u8bd5\u8d2d\u4e70\u7684\u5176\u4e2d\u4e00\u6b3e\u6e38\u620f\u3002\u8bf7\u6838\u5bf9\u60a8\u7684\u5e10\u6237\u548c\u8d2d\u7269\u8f66\u4ee5\u9a8c\u8bc1\u60a8\u662f\u5426\u5728\u8d2d\u4e70\u4e00\u4ef6\u5c1a\u672a\u62e5\u6709\u7684\u7269\u54c1\u3002";
                                        break;
                                    case 9:
                                        errorMsg = "\u60a8\u7684\u8d2d\u4e70\u65e0\u6cd5\u5b8c\u6210\uff0c\u56e0\u4e3a\u60a8\u5df2\u5bf9\u76f8\u540c\u7684\u7269\u54c1\u8fdb\u884c\u8ba2\u9605\u3002";
                                        break;
                                    case 10:
                                        errorMsg = "\u60a8\u65e0\u6cd5\u5b8c\u6210\u8d2d\u4e70\uff0c\u60a8\u5728 Steam \u94b1\u5305\u4e2d\u7684\u8d27\u5e01\u4e0e\u672c\u6b21\u8d2d\u4e70\u6240\u4f7f\u7528\u7684\u8d27\u5e01\u4f3c\u4e4e\u4e0d\u76f8\u7b26\u3002";
                                        break;
                                    case 11:
                                        errorMsg = "\u60a8\u7684\u8d2d\u7269\u672a\u80fd\u5b8c\u6210\u3002<br>\u60a8\u4e3a Steam \u94b1\u5305\u7684\u5145\u503c\u7684\u91d1\u989d\u5df2\u7ecf\u8d85\u8fc7 Steam \u94b1\u5305\u4f59\u989d\u7684\u6700\u5927\u503c\u3002";
                                        break;
                                    case 12:
                                        errorMsg = "\u7531\u4e8e\u60a8\u7684\u8d2d\u7269\u8f66\u4e2d\u5b58\u5728\u65e0\u6cd5\u4f5c\u4e3a\u793c\u7269\u7684\u7269\u54c1\uff0c\u56e0\u6b64\u60a8\u7684\u8d2d\u4e70\u672a\u80fd\u5b8c\u6210\u3002";
                                        break;
                                    case 13:
                                        errorMsg = "\u7531\u4e8e\u60a8\u7684\u8d2d\u7269\u8f66\u4e2d\u5b58\u5728\u7f8e\u56fd\u9501\u533a\u7269\u54c1\uff0c\u56e0\u6b64\u60a8\u7684\u8d2d\u4e70\u672a\u80fd\u5b8c\u6210\u3002";
                                        break;
                                    case 14:
                                        errorMsg = "\u7531\u4e8e\u60a8\u6240\u8d2d\u4e70\u7684\u7269\u54c1\u4e2d\uff0c\u6709\u4e00\u4ef6\u6216\u591a\u4ef6\u7269\u54c1\u6b63\u7f3a\u8d27\uff0c\u56e0\u6b64\u60a8\u7684\u8ba2\u5355\u65e0\u6cd5\u5b8c\u6210\u3002\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002";
                                        break;
                                    case 15:
                                        errorMsg = "\u7531\u4e8e\u60a8\u6240\u8d2d\u4e70\u7684\u7269\u54c1\u4e2d\uff0c\u6709\u4e00\u4ef6\u6216\u591a\u4ef6\u7269\u54c1\u65e0\u6cd5\u914d\u9001\u5230\u60a8\u7684\u6536\u8d27\u5730\u5740\uff0c\u56e0\u6b64\u60a8\u7684\u8ba2\u5355\u65e0\u6cd5\u5b8c\u6210\u3002";
                                        break;
                                    case 16:
                                        errorMsg = "\u60a8\u7684\u8d2d\u4e70\u672a\u5b8c\u6210\u3002\u60a8\u7684\u5e10\u6237\u5f53\u524d\u6b63\u88ab\u7981\u6b62\u8d2d\u4e70\u3002\u8bf7\u8054\u7cfb Steam \u5ba2\u670d\u83b7\u53d6\u8be6\u60c5\u3002";
                                        break;
                                    case 17:
                                        errorMsg = "\u8b66\u544a\uff01<br><br>\u60a8\u6700\u540e\u5728 Steam \u4e0a\u7684\u8d2d\u4e70\u4ecd\u5f85\u5904\u7406\u3002\u60a8\u7684\u652f\u4ed8\u63d0\u4f9b\u5546\u5c1a\u672a\u544a\u77e5\u6211\u4eec\u662f\u5426\u6709\u6536\u53d6\u90a3\u7b14\u4ea4\u6613\u7684\u6b3e\u9879\u3002<br><br>\u5728\u60a8\u7ee7\u7eed\u6b64\u8d2d\u4e70\u524d\uff0c\u8bf7\u8054\u7cfb\u60a8\u7684\u652f\u4ed8\u63d0\u4f9b\u5546\uff0c\u5e76\u9a8c\u8bc1\u4e4b\u524d\u5c1a\u672a\u5b8c\u6210\u7684\u8d2d\u4e70\u3002\u5982\u679c\u4e0a\u4e00\u6b21\u8d2d\u4e70\u5c1a\u672a\u5b8c\u6210\uff0c\u800c\u60a8\u4ecd\u7136\u7ee7\u7eed\uff0c\u60a8\u5c06\u4f1a\u56e0\u518d\u6b21\u8d2d\u4e70\u4efb\u610f\u7269\u54c1\u800c\u88ab\u91cd\u590d\u6263\u6b3e\u3002";
                                        break;
                                    case 18:
                                        errorMsg = "\u4e3a\u4fdd\u62a4\u5e10\u6237\u6301\u6709\u8005\uff0c\u6b64\u6b21\u8d2d\u4e70\u5df2\u88ab\u7ec8\u6b62\u3002\u60a8\u5c06\u6682\u65f6\u65e0\u6cd5\u7ee7\u7eed\u6d88\u8d39\u3002\u8bf7\u8054\u7cfb Steam \u5ba2\u670d\u6765\u89e3\u51b3\u6b64\u95ee\u9898\u3002";
                                        break;
                                    case 19:
                                        errorMsg = "\u60a8\u65e0\u6cd5\u5b8c\u6210\u60a8\u7684\u4ea4\u6613\uff0c\u56e0\u4e3a\u60a8\u6b63\u5728\u5c1d\u8bd5\u8d2d\u4e70\u7684\u4e00\u4ef6\u7269\u54c1\u5df2\u7ecf\u5305\u542b\u5728\u60a8\u8d2d\u7269\u8f66\u4e2d\u7684\u4e00\u4e2a\u7269\u54c1\u5305\u5185\u3002\u8bf7\u68c0\u67e5\u60a8\u7684\u8d2d\u7269\u8f66\u4ee5\u9a8c\u8bc1\u60a8\u6ca1\u6709\u91cd\u590d\u8d2d\u4e70\u3002\u6700\u5e38\u89c1\u7684\u60c5\u51b5\u662f\u540c\u65f6\u8d2d\u4e70\u4e00\u4e2a DLC \u548c\u4e00\u4e2a\u5df2\u7ecf\u5305\u542b\u6709\u8be5 DLC \u7684\u8c6a\u534e\u7248\u4ea7\u54c1\u3002";
                                        break;
                                    case 20:
                                        errorMsg = "\u5f53\u524d\u652f\u4ed8\u65b9\u5f0f\u4e0e\u5546\u5e97\u7684\u56fd\u5bb6\u533a\u57df\u4e0d\u7b26\u3002\u8d2d\u7269\u8f66\u5df2\u6362\u7b97\uff0c\u65b0\u7684\u5408\u8ba1\u91d1\u989d\u5c06\u5728\u4e0b\u4e00\u9875\u663e\u793a\u3002 ";
                                        break;
                                    case 21:
                                        errorMsg = "\u7531\u4e8e\u60a8\u7684\u5e10\u6237\u6709\u53e6\u4e00\u4e2a\u5f85\u5b9a\u7684\u4ea4\u6613\uff0c\u60a8\u7684\u4ea4\u6613\u672a\u80fd\u5b8c\u6210\u3002";
                                        break;
                                    case 22:
                                        errorMsg = "\u7531\u4e8e\u60a8\u5728\u8d2d\u7269\u8f66\u4e2d\u6709\u53e6\u4e00\u4e2a\u5f85\u5b9a\u7684\u4ea4\u6613\uff0c\u6d89\u53ca\u4e00\u4e2a\u6216\u591a\u4e2a\u7269\u54c1\uff0c\u60a8\u7684\u4ea4\u6613\u672a\u80fd\u5b8c\u6210\u3002";
                                        break;
                                    case 23:
                                        errorMsg = "\u6b64\u5361\u53f7\u5bf9\u4e8e\u60a8\u6240\u9009\u62e9\u7684\u652f\u4ed8\u65b9\u5f0f\u65e0\u6548\u3002";
                                        break;
                                    case 24:
                                        errorMsg = "\u4eb2\u7231\u7684\u571f\u8c6a\uff0c\u53ef\u522b\u5fc3\u6025\uff01\u60a8\u8d2d\u7269\u8f66\u5185\u7684\u7269\u54c1\u603b\u6570\u8d85\u51fa\u4e86\u6211\u4eec\u5141\u8bb8\u7684\u6700\u5927\u8d2d\u4e70\u603b\u6570\u3002";
                                        break;
                                    case 25:
                                        errorMsg = "\u770b\u8d77\u6765\u60a8\u5728\u8fc7\u53bb\u51e0\u4e2a\u5c0f\u65f6\u5185\u5c1d\u8bd5\u4e86\u591a\u6b21\u8d2d\u4e70\u3002\u8bf7\u5728\u91cd\u8bd5\u524d\u7a0d\u7b49\u7247\u523b\u3002";
                                        break;
                                    case 26:
                                        errorMsg = "\u7531\u4e8e\u60a8\u7684\u8d2d\u7269\u8f66\u91cc\u5b58\u6709\u5728\u60a8\u7684\u56fd\u5bb6/\u5730\u533a\u53d7\u9650\u7684\u7269\u54c1\uff0c\u60a8\u7684\u8d2d\u4e70\u65e0\u6cd5\u5b8c\u6210\u3002";
                                        break;
                                    case 27:
                                        errorMsg = "\u60a8\u9009\u62e9\u7684\u63a5\u6536\u8be5\u793c\u7269\u7684\u597d\u53cb\u5df2\u62e5\u6709\u8be5\u4ea7\u54c1\u4e86\u3002";
                                        break;
                                    case 28:
                                        errorMsg = "\u60a8\u6b63\u5c1d\u8bd5\u8d2d\u4e70\u7684\u793c\u7269\u672a\u5728\u63a5\u6536\u4eba\u7684\u6240\u5728\u5730\u533a\u53d1\u884c\u3002";
                                        break;
                                    case 29:
                                        errorMsg = "\u7531\u4e8e\u5730\u533a\u5b9a\u4ef7\u5dee\u5f02\uff0c\u60a8\u6b63\u5c1d\u8bd5\u53d1\u9001\u7684\u793c\u7269\u65e0\u6cd5\u53d1\u9001\u5230\u63a5\u6536\u4eba\u7684\u6240\u5728\u5730\u533a\u3002";
                                        break;
                                    case 30:
                                        errorMsg = "\u7531\u4e8e\u60a8\u8d2d\u7269\u8f66\u4e2d\u5305\u542b\u4ec5\u4f9b\u5546\u7528\u7684\u7269\u54c1\uff0c\u56e0\u6b64\u60a8\u7684\u8ba2\u5355\u65e0\u6cd5\u5b8c\u6210\u3002";
                                        break;
                                    case 31:
                                        errorMsg = "\u7531\u4e8e\u60a8\u8d2d\u7269\u8f66\u4e2d\u5305\u542b\u4e0d\u5141\u8bb8\u7528\u4e8e\u5546\u7528\u5e10\u6237\u7684\u7269\u54c1\uff0c\u56e0\u6b64\u60a8\u7684\u8ba2\u5355\u65e0\u6cd5\u5b8c\u6210\u3002";
                                        break;
                                    case 32:
                                        errorMsg = "\u60a8\u5f53\u524d\u6240\u5728\u56fd\u5bb6/\u5730\u533a\u4e0e\u60a8\u7684\u4f01\u4e1a\u6240\u6ce8\u518c\u56fd\u5bb6/\u5730\u533a\u4e0d\u7b26\u3002";
                                        break;
                                    case 33:
                                        errorMsg = "\u60a8\u8f93\u5165\u7684\u5e10\u5355\u5730\u5740\u8fc7\u957f\u3002\u8bf7\u5c06\u5730\u5740\u7b80\u5316\u6216\u5206\u4e3a\u4e24\u884c\u586b\u5199\u3002";
                                        break;
                                    case 34:
                                        errorMsg = "\u60a8\u7684\u4fe1\u7528\u5361\u53f7\u65e0\u6548\u3002\u8bf7\u68c0\u67e5\u4fe1\u7528\u5361\u5e76\u91cd\u8bd5\u3002";
                                        break;
                                    case 35:
                                        errorMsg = "\u60a8\u7684\u8d26\u5355\u540d\u79f0\u4e3a\u7a7a\uff0c\u6216\u5305\u542b\u8fc7\u591a\u6570\u5b57\u5b57\u7b26\uff0c\u56e0\u6b64\u65e0\u6548\u3002";
                                        break;
                                    case 36:
                                        errorMsg = "\u56e0\u4e3a\u60a8\u7684\u8d2d\u7269\u8f66\u4e2d\u5305\u542b\u60a8\u5df2\u8d2d\u4e70\u5374\u53c8\u5df2\u4ece\u60a8\u5e10\u6237\u4e2d\u79fb\u9664\u7684\u9879\u76ee\uff0c\u6240\u4ee5\u60a8\u7684\u8ba2\u5355\u65e0\u6cd5\u5b8c\u6210\u3002";
                                        break;
                                    case 37:
                                        errorMsg = "\u60a8\u6bcf 3 \u4e2a\u6708\u66f4\u65b0\u81ea\u5df1 Steam \u5e10\u6237\u6240\u5728\u56fd\u5bb6/\u5730\u533a\u4e0d\u80fd\u8d85\u8fc7\u4e00\u6b21\u3002\u8bf7\u4f7f\u7528\u60a8\u5f53\u524d\u6240\u5728\u5730\u533a\u7684\u652f\u4ed8\u65b9\u5f0f\u5b8c\u6210\u6b64\u6b21\u8d2d\u4e70\u3002";
                                        break;
                                    default:
                                        errorMsg = "\u521d\u59cb\u5316\u6216\u66f4\u65b0\u60a8\u7684\u4ea4\u6613\u65f6\u4f3c\u4e4e\u51fa\u73b0\u9519\u8bef\u3002\u8bf7\u7a0d\u540e\u91cd\u8bd5\u6216\u8054\u7cfb\u5ba2\u670d\u90e8\u95e8\u5bfb\u6c42\u5e2e\u52a9\u3002";
                                        break;

                                }
                                // An empty result next to error makes the flatMap treat the
                                // refusal as a finished reply rather than retrying it. The view
                                // tells a refusal from a transid by the error key.
                                map.put("error", errorMsg);
                                map.put("result", "");
                                map.put("msg", "请求成功!");
                                map.put("status", "200");
                                map.put("success", true);
                            } else {
                                // 初始化订单成功，返回 transid
                                String transId = resultJson.get("transid").toString();
                                // On success, result holds the transid as text.
                                map.put("msg", "请求成功");
                                map.put("status", "200");
                                map.put("result", transId);
                                map.put("success", true);
                            }
                        }


                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }
                });
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
                    @Override
                    public Observable<Map<String, Object>> apply(Map<String, Object> result) throws Exception {
                        return checkCheckoutResult(result);
                    }

                    // Counts the attempt. A reply with result ends the loop through
                    // showInitCheckoutResult, and when error is present purchaseFailed is set to
                    // false first.
                    private Observable<Map<String, Object>> checkCheckoutResult(Map<String, Object> map) {
                        LogUtil.getInstance().e(map);
                        retryCount++;
                        if (map.containsKey("result")) { // 初始化订单已返回结果
                            retryCount = 0;
                            if (map.containsKey("error")) {
                                purchaseFailed = false;
                            }
                            view.showInitCheckoutResult(map);
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            if (TextUtils.isEmpty(proxyIp)) {
                                view.showEmpty();
                                retryCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }
                        return Observable.just(map);
                    }
                })
                .repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleCheckoutResult((Map<String, Object>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.getInstance().e(e.getMessage());
                        // There is no sentinel check here either. The reset to 0 before each
                        // sentinel keeps the purchase-failed message from appearing for them.
                        if (retryCount >= 5) {
                            retryCount = 0;
                            view.showMessage("购买失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleCheckoutResult(Map<String, Object> map) {
                        if (retryCount >= 5) {
                            retryCount = 0;
                            view.showMessage("购买失败");
                        }
                    }
                });
    }

    //********************************************************
    //* 创建订单
    //********************************************************
    public void createOrder(SteamUserDetail user,String transId,String cartCookie) {
        // Third store-purchase call: requests the final price for the transaction through the
        // proxy with a GET, and reports either the raw reply or a mapped refusal message. Up to
        // five attempts are made, and failures after the fifth show a pay error.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                final Map<String, Object> map = new HashMap<>();
                final Map<String, String> headersMap = new HashMap<>();
                headersMap.put("Host", "store.steampowered.com");
                headersMap.put("Origin", "https://store.steampowered.com");
                // The cart id goes in twice as cookies, as beginCheckoutCart and shoppingCartGID,
                // next to the store cookie and the language pair.
                headersMap.put("Cookie", user.getStoreCookie() + "Steam_Language=schinese;beginCheckoutCart="+cartCookie+";"+"shoppingCartGID="+cartCookie+";");
                headersMap.put("Referer", "https://store.steampowered.com/checkout/?purchasetype=self&snr=1_8_4__503");
                OkHttpVpnUtil.getInstance().get(steamBot.getFinalPriceUrl(transId,cartCookie), headersMap, proxyIp, proxyPort, proxyUser, proxyPass, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        map.put("msg", "创建订单失败!");
                        map.put("status", "203");
                        map.put("success", false);
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        LogUtil.getInstance().e("在steam页面创建订单：result="+result);
                        if (TextUtils.isEmpty(result)) {
                            map.put("msg", "创建订单失败!");
                            map.put("status", "203");
                            map.put("success", false);
                        } else {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            String success = jsonObject.getString("success");
                            // A reply without success counts as failed and is retried. A value
                            // that is present but is not "1" is a refusal.
                            if(TextUtils.isEmpty(success)){
                                map.put("msg", "创建订单失败!");
                                map.put("status", "203");
                                map.put("success", false);
                            }else if(!"1".equals(success)){
                                // 创建订单失败
                                String purchaseresultdetail = jsonObject.getString("purchaseresultdetail");
                                int code;
                                // Example: detail "51" maps to code 2 and its message, and "1"
                                // maps to code 3. Unlisted details give -1 and the generic
                                // message.
                                switch (purchaseresultdetail) {
                                    case "1":
                                        code = 3;
                                        break;
                                    case "51":
                                        code = 2;
                                        break;
                                    case "23":
                                        code = 1;
                                        break;
                                    case "17":
                                        code = 5;
                                        break;
                                    case "56":
                                        code = 4;
                                        break;
                                    default:
                                        code = -1;
                                        break;
                                }
                                String errorMsg;
                                switch (code) {
                                    case 1:
                                        errorMsg = "您的账单地址与您当前所在国家/地区不符。请联系客服部门寻求帮助或使用与当前地址绑定的支付方式。";
                                        break;
                                    case 2:
                                        errorMsg = "由于所选支付方式不允许支付此数目的款项，此次购买未能完成。请选择其他支付方式重新完成您的购买。";
                                        break;
                                    case 3:
                                        errorMsg = "您的账单信息显示地址验证失败。请更正错误或联系客服部门寻求帮助。";
                                        break;
                                    case 4:
                                        errorMsg = "亲爱的土豪，可别心急！您购物车内的物品总数超出了我们允许的最大购买总数。";
                                        break;
                                    case 5:
                                        errorMsg = "由于 GiroPay 网络不支持您的银行，此次购买未能完成。请选择其他支付方式重新完成您的购买。";
                                        break;
                                    default:
                                        errorMsg = "发生了意外错误。购买未完成。<br>请稍候几分钟，然后重试。";
                                        break;

                                }
                                // As in initCheckout, an empty result with error stops the loop
                                // and leaves the refusal to the view.
                                map.put("error", errorMsg);
                                map.put("result", "");
                                map.put("msg", "请求成功!");
                                map.put("status", "200");
                                map.put("success", true);

                            }else {
                                // On success, result carries the whole reply body, not a single
                                // field.
                                map.put("msg", "请求成功");
                                map.put("status", "200");
                                map.put("result", result);
                                map.put("success", true);
                            }

                        }
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }
                });
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
                    @Override
                    public Observable<Map<String, Object>> apply(Map<String, Object> result) throws Exception {
                        return checkCreateOrderResult(result);
                    }
                    private Observable<Map<String, Object>> checkCreateOrderResult(Map<String, Object> map) {
                        LogUtil.getInstance().e(map);
                        retryCount++;
                        if (map.containsKey("result")) { // 创建订单已返回结果
                            retryCount = 0;
                            if (map.containsKey("error")) {
                                purchaseFailed = false;
                            }
                            view.showCreateOrderResult(map);
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            if (TextUtils.isEmpty(proxyIp)) {
                                view.showEmpty();
                                retryCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }
                        return Observable.just(map);
                    }
                })
                .repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleCreateOrderResult((Map<String, Object>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.getInstance().e(e.getMessage());
                        // The sentinel stays silent; other errors report failure only after five
                        // counted attempts.
                        if(e.getMessage().equals("停止轮询")){
                            return;
                        }
                        if(retryCount >= 5){
                            retryCount = 0;
                            view.showPayError("初始化订单失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleCreateOrderResult(Map<String, Object> map) {
                        if(retryCount >= 5){
                            retryCount = 0;
                            view.showPayError("初始化订单失败");
                        }
                    }
                });
    }

    //********************************************************
    //* 支付订单
    //********************************************************
    public void payOrder(SteamUserDetail user, String transId) {

        // Final store-purchase call: completes the transaction through the proxy. The reply's
        // success and purchaseresultdetail decide between a completed purchase, a pending one, and
        // a failure. For a failure, the message comes from the server text or from one of two code
        // tables. Each decided outcome stops the loop with result set; replies missing those
        // fields are retried up to five times in all.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                final Map<String, Object> map = new HashMap<>();
                final Map<String, Object> headersMap = new HashMap<>();
                headersMap.put("Host", "store.steampowered.com");
                headersMap.put("Origin", "https://store.steampowered.com");
                // Same store cookie and language pair as the cart call; no cart cookie is needed
                // because the transid identifies the purchase.
                headersMap.put("Cookie", user.getStoreCookie() + "Steam_Language=schinese;");

                final Map<String, Object> paramsMap = new HashMap<>();
                // The form fields are the transid, an empty CVV and a browserInfo string.
                paramsMap.put("transid", transId);
                paramsMap.put("CardCVV2", "");
                Map<String, Object> browserInfo = new HashMap<>();
                browserInfo.put("language", "zh-CN");
                browserInfo.put("javaEnabled", "false");
                browserInfo.put("colorDepth", "24");
                browserInfo.put("screenHeight", "810");
                browserInfo.put("screenWidth", "1440");
                // browserInfo is sent as HashMap.toString(), which gives text such as
                // {language=zh-CN, ...} with no fixed key order.
                paramsMap.put("browserInfo", browserInfo.toString());

                // 构建表单请求体
                MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                for (String key : paramsMap.keySet()) {
                    formBuilder.addFormDataPart(key, paramsMap.get(key).toString());
                }
                MultipartBody formBody = formBuilder.setType(MultipartBody.FORM).build();

                // 构建请求
                Request.Builder requestBuilder = new Request.Builder()
                        .url(steamBot.getFinalizeTransactionUrl())
                        .method("POST", formBody);

                // 添加请求头
                for (String key : headersMap.keySet()) {
                    requestBuilder.addHeader(key, (String) headersMap.get(key));
                }

                // 发送请求
                OkHttpVpnUtil.getInstance().send(requestBuilder.build(), proxyIp, proxyPort, proxyUser, proxyPass, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        map.put("msg", "支付失败!");
                        map.put("status", "203");
                        map.put("success", false);
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.getInstance().e(response.toString());
                        String result = response.body().string();

                        if (TextUtils.isEmpty(result)) {
                            // 无响应
                            map.put("msg", "支付失败!");
                            map.put("status", "203");
                            map.put("success", false);
                        } else {
                            JSONObject resultJson = JSONObject.parseObject(result);

                            String success = resultJson.getString("success");
                            String purchaseResultDetail = resultJson.getString("purchaseresultdetail");

                            // A reply missing either field counts as failed and is retried.
                            if (TextUtils.isEmpty(success) || TextUtils.isEmpty(purchaseResultDetail)) {
                                map.put("msg", "支付失败!");
                                map.put("status", "203");
                                map.put("success", false);
                            } else {
                                // Flags for status 22 with detail 29, 66 or 86. The first branch
                                // accepts 22 with any other detail.
                                Boolean aBoolean1 = "22".equals(success) && "29".equals(purchaseResultDetail);
                                Boolean aBoolean2 = "22".equals(success) && "66".equals(purchaseResultDetail);
                                Boolean aBoolean3 = "22".equals(success) && "86".equals(purchaseResultDetail);

                                if ("22".equals(success) && !aBoolean1 && !aBoolean2 && !aBoolean3) {
                                    map.put("msg", "请求成功");
                                    map.put("status", "200");
                                    map.put("result", result);
                                    map.put("success", true);
                                } else if ("22".equals(success) && "86".equals(purchaseResultDetail)) {
                                    // 22 with 86 is accepted as well, so the only 22 replies that
                                    // reach the error path are those with detail 29 or 66.
                                    map.put("msg", "请求成功");
                                    map.put("status", "200");
                                    map.put("result", result);
                                    map.put("success", true);
                                } else if ("1".equals(success) && "29".equals(purchaseResultDetail)) {
                                    // 1 with 29 is a purchase still being processed. It is
                                    // reported as success with a waiting message in msg.
                                    map.put("msg", "您的购买正在等待处理，请稍候。购买完成后我们将立即通知您。");
                                    map.put("status", "200");
                                    map.put("result", result);
                                    map.put("success", true);
                                } else {
                                    // 支付失败
                                    String purchaseReceipt = "2";
                                    // The payment method defaults to "2" when there is no receipt,
                                    // and it decides which code table applies below.
                                    JSONObject purchaseReceiptJson = resultJson.getJSONObject("purchasereceipt");
                                    if (purchaseReceiptJson != null) {
                                        purchaseReceipt = purchaseReceiptJson.getString("paymentmethod");
                                    }

                                    // A missing flag counts as "0", which turns the BR-specific
                                    // card message off.
                                    String bShowBRSpecificCreditCardError = resultJson.getString("bShowBRSpecificCreditCardError");
                                    if (TextUtils.isEmpty(bShowBRSpecificCreditCardError)) {
                                        bShowBRSpecificCreditCardError = "0";
                                    }

                                    // A server-provided errorDescription is used unchanged. The
                                    // tables below only apply when it is missing.
                                    String errorDescription = resultJson.getString("errorDescription");
                                    if (TextUtils.isEmpty(errorDescription)) {
                                        // code starts at 15, and a detail with an empty case keeps
                                        // that value. "19" in the first table and "46" in the
                                        // second both end with the case-15 message.
                                        int code = 15;
                                        // Trace: payment method "5" with detail "3" gives code 1.
                                        // The message switch has no case 1, so the default message
                                        // is used.
                                        if (!purchaseReceipt.equals("2")) {
                                            switch (purchaseResultDetail) {
                                                case "0":
                                                    code = 9;
                                                    break;
                                                case "2":
                                                    code = 13;
                                                    break;
                                                case "3":
                                                    code = 1;
                                                    break;
                                                case "4":
                                                    code = 8;
                                                    break;
                                                case "7":
                                                    code = 4;
                                                    break;
                                                case "8":
                                                    code = 2;
                                                    break;
                                                case "9":
                                                    code = 3;
                                                    break;
                                                case "11":
                                                    code = 5;
                                                    break;
                                                case "13":
                                                    code = 7;
                                                    break;
                                                case "16":
                                                    code = 11;
                                                    break;
                                                case "17":
                                                    code = 12;
                                                    break;
                                                case "18":
                                                    code = 14;
                                                    break;
                                                case "19":
                                                    break;
                                                case "20":
                                                    code = 16;
                                                    break;
                                                case "21":
                                                    code = 17;
                                                    break;
                                                case "22":
                                                    code = 10;
                                                    break;
                                                case "35":
                                                    code = 18;
                                                    break;
                                                case "44":
                                                    code = 19;
                                                    break;
                                                case "46":
                                                    code = 20;
                                                    break;
                                                case "57":
                                                    code = 6;
                                                    break;
                                                default:
                                                    code = -1;
                                                    break;
                                            }
                                            switch (code) {
                                                case 7:
                                                    errorDescription = "\u62b1\u6b49\uff0c\u60a8\u5e0c\u671b\u8d2d\u4e70\u7684\u67d0\u4ef6\u7269\u54c1\u5728\u6b64\u56fd\u5bb6/\u5730\u533a\u4e0d\u63d0\u4f9b\u3002 \u60a8\u7684\u8d2d\u4e70\u64cd\u4f5c\u5df2\u88ab\u53d6\u6d88\u3002";
                                                    break;
                                                case 8:
                                                    errorDescription = "\u60a8\u7684\u8ba1\u7b97\u673a\u5f53\u524d\u65e0\u6cd5\u8bbf\u95ee Steam \u670d\u52a1\u5668\uff0c\u6216\u53ef\u80fd\u6682\u65f6\u65e0\u6cd5\u4f7f\u7528\u8be5\u670d\u52a1\u3002\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002";
                                                    break;
                                                case 9:
                                                case 10:
                                                    errorDescription = "\u8d2d\u4e70\u672a\u5b8c\u6210\u3002\u652f\u4ed8\u5904\u7406\u65b9\u62a5\u544a\u4e86\u6388\u6743\u5931\u8d25\u3002\u8bf7\u9009\u62e9\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u3002";
                                                    break;
                                                case 11:
                                                    errorDescription = "\u8d2d\u4e70\u672a\u5b8c\u6210\u3002\u652f\u4ed8\u5904\u7406\u65b9\u62a5\u544a\u4e86\u6388\u6743\u5931\u8d25\u3002\u8bf7\u9009\u62e9\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u3002";
                                                    break;
                                                case 12:
                                                case 13:
                                                    errorDescription = "\u8d2d\u4e70\u672a\u5b8c\u6210\u3002\u652f\u4ed8\u5904\u7406\u65b9\u62a5\u544a\u4e86\u4e0e\u60a8\u8d26\u6237\u76f8\u5173\u7684\u8d44\u91d1\u6e90\u95ee\u9898\u3002";
                                                    break;
                                                case 14:
                                                    errorDescription = "\u8d2d\u4e70\u672a\u5b8c\u6210\u3002\u652f\u4ed8\u5904\u7406\u65b9\u62a5\u544a\u4e86\u4e0e\u60a8\u8d26\u6237\u76f8\u5173\u7684\u5730\u5740\u95ee\u9898\u3002\u60a8\u53ef\u4ee5\u901a\u8fc7\u5904\u7406\u65b9\u66f4\u6b63\u6b64\u95ee\u9898\uff0c\u6216\u8005\u9009\u62e9\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u3002";
                                                    break;
                                                case 15:
                                                    errorDescription = "\u8d2d\u4e70\u672a\u5b8c\u6210\u3002\u60a8\u9009\u62e9\u7684\u652f\u4ed8\u65b9\u5f0f\u76ee\u524d\u4e0d\u9002\u7528\u4e8e\u60a8\u6240\u5728\u7684\u56fd\u5bb6/\u5730\u533a\u3002 \u8bf7\u9009\u62e9\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u3002";
                                                    break;
                                                case 16:
                                                    errorDescription = "\u8d2d\u4e70\u672a\u5b8c\u6210\u3002\u652f\u4ed8\u5904\u7406\u65b9\u62a5\u544a\u4e86\u60a8\u7684\u8d26\u6237\u5b58\u5728\u95ee\u9898\u3002\u8bf7\u8054\u7cfb\u652f\u4ed8\u5904\u7406\u65b9\u6216\u9009\u62e9\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u3002";
                                                    break;
                                                case 17:
                                                    errorDescription = "\u8d2d\u4e70\u672a\u5b8c\u6210\u3002\u652f\u4ed8\u5904\u7406\u65b9\u62a5\u544a\u60a8\u7684\u8d26\u6237\u9700\u8981\u9a8c\u8bc1\u6216\u6dfb\u52a0\u8d44\u91d1\u624d\u80fd\u5b8c\u6210\u8d2d\u4e70\u3002\u8bf7\u8054\u7cfb\u652f\u4ed8\u5904\u7406\u65b9\u6216\u9009\u62e9\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u3002";
                                                    break;
                                                case 18:
                                                    errorDescription = "\u60a8\u7684\u8d2d\u7269\u672a\u80fd\u5b8c\u6210\u3002\u60a8\u4e3a Steam \u94b1\u5305\u7684\u5145\u503c\u7684\u91d1\u989d\u5df2\u7ecf\u8d85\u8fc7 Steam \u94b1\u5305\u4f59\u989d\u7684\u6700\u5927\u503c\u3002";
                                                    break;
                                                case 19:
                                                    errorDescription = "\u60a8\u7684\u8d2d\u4e70\u672a\u5b8c\u6210\u3002\u60a8\u7684\u5e10\u6237\u5f53\u524d\u6b63\u88ab\u7981\u6b62\u8d2d\u4e70\u3002\u8bf7\u8054\u7cfb Steam \u5ba2\u670d\u83b7\u53d6\u8be6\u60c5\u3002";
                                                    break;
                                                case 20:
                                                    errorDescription = "\u4e3a\u4fdd\u62a4\u5e10\u6237\u6301\u6709\u8005\uff0c\u6b64\u6b21\u8d2d\u4e70\u5df2\u88ab\u7ec8\u6b62\u3002\u60a8\u5c06\u6682\u65f6\u65e0\u6cd5\u7ee7\u7eed\u6d88\u8d39\u3002\u8bf7\u8054\u7cfb Steam \u5ba2\u670d\u6765\u89e3\u51b3\u6b64\u95ee\u9898\u3002";
                                                    break;
                                                default:
                                                    errorDescription = "\u53d1\u751f\u4e86\u610f\u5916\u9519\u8bef\u3002\u8d2d\u4e70\u672a\u5b8c\u6210\u3002\u8bf7\u7a0d\u5019\u51e0\u5206\u949f\uff0c\u7136\u540e\u91cd\u8bd5\u3002";
                                                    break;
                                            }
                                        } else if (!"0".equals(bShowBRSpecificCreditCardError) && ("1".equals(purchaseResultDetail) || "4".equals(purchaseResultDetail) || "0".equals(purchaseResultDetail) || "2".equals(purchaseResultDetail) || "13".equals(purchaseResultDetail))) {
                                            // Used when the method is "2", the BR flag is set and
                                            // the detail is 0, 1, 2, 4 or 13. Otherwise the second
                                            // table decides.
                                            errorDescription = "\u60a8\u7684\u4fe1\u7528\u5361\u4ea4\u6613\u5df2\u88ab\u62d2\u7edd\u3002\u4e00\u4e9b\u5df4\u897f\u94f6\u884c\u53ef\u80fd\u4f1a\u62d2\u7edd\u56fd\u9645\u4fe1\u7528\u5361\u5411\u4ee5\u96f7\u4e9a\u5c14\u5b9a\u4ef7\u7684\u56fd\u5916\u5546\u5e97\u4ed8\u6b3e\u3002\u6211\u4eec\u5efa\u8bae\u60a8\u9009\u62e9\u4e00\u5f20\u56fd\u5185\u5361\uff0c\u6216\u4ece\u60a8\u7684\u504f\u597d\u8bbe\u7f6e\u4e2d\u9009\u62e9\u53e6\u4e00\u79cd\u652f\u4ed8\u65b9\u5f0f\u91cd\u8bd5\u4ea4\u6613\u3002";
                                        } else {
                                            // Trace: method "2", flag "0", detail "2" skips the
                                            // flag branch and lands here, giving code 11 and its
                                            // case-11 message.
                                            switch (purchaseResultDetail) {
                                                case "0":
                                                    code = 9;
                                                    break;
                                                case "1":
                                                    code = 7;
                                                    break;
                                                case "2":
                                                    code = 11;
                                                    break;
                                                case "3":
                                                    code = 1;
                                                    break;
                                                case "4":
                                                    code = 8;
                                                    break;
                                                case "7":
                                                    code = 4;
                                                    break;
                                                case "8":
                                                    code = 2;
                                                    break;
                                                case "9":
                                                    code = 3;
                                                    break;
                                                case "11":
                                                    code = 5;
                                                    break;
                                                case "13":
                                                    code = 12;
                                                    break;
                                                case "35":
                                                    code = 13;
                                                    break;
                                                case "44":
                                                    code = 14;
                                                    break;
                                                case "46":
                                                    break;
                                                case "57":
                                                    code = 6;
                                                    break;
                                                case "86":
                                                    code = 10;
                                                    break;
                                                default:
                                                    code = -1;
                                                    break;
                                            }
                                            switch (code) {
                                                case 7:
                                                    errorDescription = "\u8d2d\u4e70\u672a\u5b8c\u6210\u3002\u7531\u4e8e\u8f93\u5165\u4e86\u9519\u8bef\u7684\u5730\u5740\uff0c\u60a8\u7684\u4fe1\u7528\u5361\u4fe1\u606f\u5df2\u88ab\u4fe1\u7528\u5361\u516c\u53f8\u62d2\u7edd\u3002\u8bf7\u6ce8\u610f\uff0c\u5728\u67d0\u4e9b\u60c5\u51b5\u4e0b\uff0c\u4fe1\u7528\u5361\u516c\u53f8\u53ef\u80fd\u4f1a\u201c\u51bb\u7ed3\u201d\u60a8\u7684\u8d26\u6237\u8d44\u91d1\uff0c\u4f46\u662f\u4e0d\u4f1a\u5411\u60a8\u6536\u8d39\u3002\u5728\u66f4\u6b63\u4ee5\u4e0b\u4fe1\u606f\u540e\uff0c\u8bf7\u5c1d\u8bd5\u518d\u6b21\u8d2d\u4e70\u3002";
                                                    break;
                                                case 8:
                                                    errorDescription = "\u60a8\u7684\u8ba1\u7b97\u673a\u5f53\u524d\u65e0\u6cd5\u8bbf\u95ee Steam \u670d\u52a1\u5668\uff0c\u6216\u53ef\u80fd\u6682\u65f6\u65e0\u6cd5\u4f7f\u7528\u8be5\u670d\u52a1\u3002\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002";
                                                    break;
                                                case 9:
                                                case 10:
                                                    errorDescription = "\u8d2d\u4e70\u672a\u5b8c\u6210\u3002\u60a8\u7684\u4fe1\u7528\u5361\u4fe1\u606f\u5df2\u7ecf\u88ab\u60a8\u7684\u4fe1\u7528\u5361\u516c\u53f8\u62d2\u7edd\u3002";
                                                    break;
                                                case 11:
                                                    errorDescription = "\u60a8\u8d2d\u4e70\u7684\u6e38\u620f\u53ef\u80fd\u5df2\u88absteam\u4e0b\u67b6\u6216\u8005\u6253\u6298\u7ed3\u675f,\u8bf7\u524d\u5f80steam\u5185\u786e\u8ba4\uff0c\u5e76\u624b\u52a8\u8d2d\u4e70";
                                                    break;
                                                case 12:
                                                    errorDescription = "\u62b1\u6b49\uff0c\u60a8\u5e0c\u671b\u8d2d\u4e70\u7684\u67d0\u4ef6\u7269\u54c1\u5728\u6b64\u56fd\u5bb6/\u5730\u533a\u4e0d\u63d0\u4f9b\u3002 \u60a8\u7684\u8d2d\u4e70\u64cd\u4f5c\u5df2\u88ab\u53d6\u6d88\u3002";
                                                    break;
                                                case 13:
                                                    errorDescription = "\u60a8\u7684\u8d2d\u7269\u672a\u80fd\u5b8c\u6210\u3002\u60a8\u4e3a Steam \u94b1\u5305\u7684\u5145\u503c\u7684\u91d1\u989d\u5df2\u7ecf\u8d85\u8fc7 Steam \u94b1\u5305\u4f59\u989d\u7684\u6700\u5927\u503c\u3002";
                                                    break;
                                                case 14:
                                                    errorDescription = "\u60a8\u7684\u8d2d\u4e70\u672a\u5b8c\u6210\u3002\u60a8\u7684\u5e10\u6237\u5f53\u524d\u6b63\u88ab\u7981\u6b62\u8d2d\u4e70\u3002\u8bf7\u8054\u7cfb Steam \u5ba2\u670d\u83b7\u53d6\u8be6\u60c5\u3002";
                                                    break;
                                                case 15:
                                                    errorDescription = "\u4e3a\u4fdd\u62a4\u5e10\u6237\u6301\u6709\u8005\uff0c\u6b64\u6b21\u8d2d\u4e70\u5df2\u88ab\u7ec8\u6b62\u3002\u60a8\u5c06\u6682\u65f6\u65e0\u6cd5\u7ee7\u7eed\u6d88\u8d39\u3002\u8bf7\u8054\u7cfb Steam \u5ba2\u670d\u6765\u89e3\u51b3\u6b64\u95ee\u9898\u3002";
                                                    break;
                                                default:
                                                    errorDescription = "\u53d1\u751f\u4e86\u610f\u5916\u9519\u8bef\u3002\u8d2d\u4e70\u672a\u5b8c\u6210\u3002\u8bf7\u7a0d\u5019\u51e0\u5206\u949f\uff0c\u7136\u540e\u91cd\u8bd5\u3002";
                                                    break;
                                            }
                                        }
                                    }

                                    // Failures also carry result, so the loop stops and
                                    // showPayResult receives both the raw reply and error.
                                    map.put("error", errorDescription);
                                    map.put("msg", "请求成功");
                                    map.put("status", "200");
                                    map.put("result", result);
                                    map.put("success", true);
                                }
                            }
                        }
                        observableEmitter.onNext(map);
                        observableEmitter.onComplete();
                    }
                });
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
                    @Override
                    public Observable<Map<String, Object>> apply(Map<String, Object> result) throws Exception {
                        return checkPayResult(result);
                    }

                    // A reply with result ends the loop through showPayResult, whether it is a
                    // success, a pending purchase or a refusal. Other replies are retried when a
                    // proxy is set.
                    private Observable<Map<String, Object>> checkPayResult(Map<String, Object> map) {
                        LogUtil.getInstance().e(map);
                        retryCount++;

                        if (map.containsKey("result")) { // 支付请求已返回结果
                            retryCount = 0;
                            view.showPayResult(map);
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            LogUtil.getInstance().e("发送了》》map");
                            if (TextUtils.isEmpty(proxyIp)) {
                                view.showEmpty();
                                retryCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }

                        return Observable.just(map);
                    }
                })
                .repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handlePayResult((Map<String, Object>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.getInstance().e(e.getMessage());
                        if(e.getMessage().equals("停止轮询")){
                            return;
                        }

                        // After five counted failed attempts, the view shows a pay error.
                        if (retryCount >= 5) {
                            retryCount = 0;
                            view.showPayError("支付失败");
                        }
                    }


                    @Override
                    public void onComplete() {

                    }

                    private void handlePayResult(Map<String, Object> map) {
                        if (retryCount >= 5) {
                            retryCount = 0;
                            view.showPayError("支付失败");
                        }
                    }
                });
    }

    /**
     * Fetches tip info for the order from the second backend and passes the model to showTipInfo.
     * Network errors show net_error, and onNetNext does nothing.
     */
    public void loadTipInfo(String orderCode) {
        this.marketRepository.getTipInfo(orderCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(@NonNull Throwable e) {
                StringBuilder sb = new StringBuilder();
                sb.append(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                C2cTradePresenter.this.view.showPayError(sb.toString());
            }

            @Override
            public void onNext(@NonNull Object o) {
                handleTipInfo((BaseModel<TipInfoNetModel>) o);
            }

            public void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> baseModel) {
                C2cTradePresenter.this.view.showTipInfo(baseModel);
            }

            @Override
            public void onNetNext(BaseModel baseModel) {
            }
        });
    }

    /**
     * Requests the repo record for a trade offer and user name. A successful model is only logged,
     * while a network error or an onNetNext model message goes to showPayError.
     */
    public void loadRepoRecord(String tradeOfferId, String tradeOfferUserName) {
        this.marketRepository.getRepoRecord(tradeOfferId, tradeOfferUserName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(@NonNull Throwable e) {
                StringBuilder sb = new StringBuilder();
                sb.append(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                C2cTradePresenter.this.view.showPayError(sb.toString());
            }

            @Override
            public void onNext(@NonNull Object o) {
                handleRepoRecord((BaseModel<Object>) o);
            }

            public void handleRepoRecord(@NonNull BaseModel<Object> baseModel) {
                logger.e(baseModel.getResult());
            }

            @Override
            public void onNetNext(BaseModel baseModel) {
                C2cTradePresenter.this.view.showPayError(baseModel.getMessage());
            }
        });
    }

    /**
     * Posts a repo action of the given type for guid. A success produces nothing visible; network
     * errors and onNetNext messages go to showPayError.
     */
    public void submitRepoAction(String type, String guid) {
        this.marketRepository.postRepoAction(type, guid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(@NonNull Throwable e) {
                StringBuilder sb = new StringBuilder();
                sb.append(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                C2cTradePresenter.this.view.showPayError(sb.toString());
            }

            @Override
            public void onNext(@NonNull Object o) {
                handleRepoAction((BaseModel<Object>) o);
            }

            public void handleRepoAction(@NonNull BaseModel<Object> baseModel) {
            }

            @Override
            public void onNetNext(BaseModel baseModel) {
                C2cTradePresenter.this.view.showPayError(baseModel.getMessage());
            }
        });
    }

    /**
     * Reports a purchase (type, target shop id, price, order code) to the PY API and passes the
     * model to showReportResult. Network errors and onNetNext messages go to showPayError.
     */
    public void reportPurchaseResult(String type, String toLocalShopId, String purchasePrice, String SpreadOrderCode) {
        this.apiService.reportPurchase(type, toLocalShopId, purchasePrice, SpreadOrderCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(@NonNull Throwable e) {
                StringBuilder sb = new StringBuilder();
                sb.append(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                C2cTradePresenter.this.view.showPayError(sb.toString());
            }

            @Override
            public void onNext(@NonNull Object o) {
                handleReportResult((BaseModel<Object>) o);
            }

            public void handleReportResult(@NonNull BaseModel<Object> baseModel) {
                C2cTradePresenter.this.view.showReportResult(baseModel);
            }

            @Override
            public void onNetNext(BaseModel baseModel) {
                C2cTradePresenter.this.view.showPayError(baseModel.getMessage());
            }
        });
    }

    /**
     * Uploads a client log entry tagged with the platform "android" and the installed version name
     * read here. Errors are ignored and nothing is shown.
     */
    public void sendClientVersionInfo(String category, String content, String device, String orderId, String action, String remark) {
        String versionName = Util.getVersionName(BaseApplication.getInstance());
        this.apiService.uploadVersionInfo(category, content, device, "android", versionName, orderId, action, remark).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onNext(@NonNull Object o) {
                handleVersionInfo((BaseModel<Object>) o);
            }

            // Passes the model to BaseObserver's own onNext, so the reply is handled as the base
            // class does by default.
            public void handleVersionInfo(@NonNull BaseModel<Object> baseModel) {
                super.onNext(baseModel);
            }

            @Override
            public void onNetNext(BaseModel baseModel) {
            }
        });
    }
}
