/*
 * Presents the steps of a Steam balance order to a CustBalanceResultView. It polls the order
 * status from the app's server and, as the status moves forward, asks the view to start payment or
 * order submission. The other methods make Steam Community requests for the user through a proxy:
 * fetching the trade offer URL, accepting or declining offers, reading the inventory, and listing
 * or delisting market items. Each Steam request wraps an OkHttp callback in Observable.create and
 * moves to the main thread; a flatMap then either hands the result to the view or lets the request
 * repeat, and a shared stop error ends the chain. All chains share the mutable retryCount and
 * stockRetryCount fields and the four proxy fields, so two retry chains running at once count into
 * the same counter. loadProxyInfo or setProxyAddress should fill the proxy first, because with an
 * empty proxyIp a failed attempt stops the chain with showLoading instead of retrying.
 */
package com.fentavio.app.activity.buy.steamcharge.custbalanceresult;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.net.steambot.OkHttpUtil;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.LogUtil;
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
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
 * Extends RxLifecycleBase, whose getProvider() supplies the LifecycleProvider that ends most
 * chains when the activity is destroyed. Each chain that touches the view observes on
 * AndroidSchedulers.mainThread() before calling it.
 */
public class BalanceResultPresenter extends RxLifecycleBase {

    /**
     * Receives every result and message for the presenter's lifetime, always from the main thread.
     */
    private CustBalanceResultView view;

    private LogUtil logger = LogUtil.getInstance();
    private boolean pollingEnabled = false;
    /**
     * Number of consecutive successful poll responses with the same txStatus. pollOrderStatus sets
     * it to 1 when the status changes and stops polling once it exceeds 15.
     */
    private int queryCount = 0;
    /**
     * txStatus of the previous successful poll response, compared with the next one to detect a
     * change; it starts as "0".
     */
    private String lastTxStatus = "0";
    /**
     * Time in milliseconds of the first poll response with status 03 that this presenter saw; 0
     * means none has been seen.
     */
    private long pollStartTime = 0;

    /**
     * Progress of the order as tracked by handleOrderStatus. It starts at "1" and becomes "2"
     * after status 02, "3" after 31 or "4" after 04. It only moves forward, so a status repeated
     * on later polls does not repeat its view action.
     */
    private String orderStep = "1";
    /**
     * Attempt counter shared by every retrying Steam chain. Each flatMap increments it per
     * response and resets it on success or stop, and the subscriber reports failure once it
     * reaches that chain's repeat count: 3, or 15 for the inventory. Because there is only one
     * field, chains that run together count into each other.
     */
    private int retryCount = 0;
    /**
     * Counts inventory fetches in loadUserInventory that came back empty. Once it reaches 2, the
     * next empty result is accepted instead of retried.
     */
    private int stockRetryCount = 0;

    /**
     * Client for the app's own server API, used by the status, tip, notice and order calls.
     */
    private ApiManager steamApi;
    /**
     * Builds the Steam Community URLs for the new-trade, accept, decline, inventory and
     * trade-privacy requests.
     */
    private SteamUrls steamBotApi;
    /**
     * Proxy settings passed to every OkHttpVpnUtil request and read at the moment each request is
     * built, filled by loadProxyInfo or setProxyAddress. An empty proxyIp makes any failed Steam
     * attempt stop with showLoading instead of retrying.
     */
    private String proxyIp;
    private String proxyPort;
    private String proxyUsername;
    private String proxyPassword;

    /**
     * Keeps the view, passes the lifecycle provider to the base class for binding chains to the
     * activity, and takes the shared ApiManager and SteamUrls instances.
     */
    public BalanceResultPresenter(CustBalanceResultView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        steamApi = ApiManager.getInstance();
        steamBotApi = SteamUrls.getInstance();
    }

    /**
     * Fetches tip information for an order and hands the whole response model to the view; any
     * error shows the generic network-error string resource.
     */
    public void loadTipInfo(final String orderNo) {
        steamApi.getTipInfo(orderNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleModel((BaseModel) o);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    public void handleModel(@NonNull BaseModel<TipInfoNetModel> resp) {
                        // The model goes to the view as received, whatever its success flag.
                        view.showTipInfo(resp);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks the app's server for proxy settings and decrypts the reply with AES. When the decrypted
     * JSON reports success, it stores the four proxy fields and shows them in a dialog. Unlike the
     * other chains, this one is not bound to the activity lifecycle.
     */
    public void loadProxyInfo() {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                        // Every outcome is reported as a map with msg, status "203" or "200", and
                        // success. A result entry is added only when a response arrived, and the
                        // subscriber branches on whether result is present.
                        Map<String, Object> reMap = new ArrayMap<>();
                        String mUrl = PyApiService.apiUrl + "common/ip/info";
                        OkHttpUtil.getInstance().get(mUrl, null, new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                reMap.put("msg", "获取代理异常!" + e.getMessage());
                                reMap.put("status", "203");
                                reMap.put("success", false);
                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                // The body is read whole and passed on still encrypted. The HTTP
                                // status code is not checked, so any response body reaches the
                                // decryption step.
                                String content = response.body().string();
                                reMap.put("msg", "获取成功!");
                                reMap.put("status", "200");
                                reMap.put("success", true);
                                reMap.put("result", content);
                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> resp) {
                        // A result key exists only when the request got a response; otherwise msg
                        // holds the failure text built in onFailure, including the exception
                        // message.
                        if (resp.containsKey("result")) {
                            String proxyResult = "";
                            try {
                                // A decryption failure is only printed, which leaves proxyResult
                                // empty, and the next check turns that into an error message.
                                proxyResult = AESUtils.aesDecrypt(resp.get("result").toString(), SteamSessionHelper.aesKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.isEmpty(proxyResult)) {
                                view.showMessage("发生异常");
                            } else {
                                JSONObject jsonOb = JSONObject.parseObject(proxyResult);
                                // The decrypted JSON must carry success true and a result object
                                // holding username, pass, ip and port. A missing field or object
                                // is caught below and shown as a proxy error.
                                if (jsonOb.getBoolean("success")) {
                                    try {
                                        proxyUsername = jsonOb.getJSONObject("result").getString("username");
                                        proxyPassword = jsonOb.getJSONObject("result").getString("pass");
                                        proxyIp = jsonOb.getJSONObject("result").getString("ip");
                                        proxyPort = jsonOb.getJSONObject("result").getString("port");
                                        // Shows the proxy that later Steam requests will use,
                                        // after all four fields have been stored.
                                        view.showDialog(proxyIp, proxyPort, proxyUsername, proxyPassword);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        view.showMessage("获取代理异常！");
                                    }
                                } else {
                                    view.showMessage("获取代理异常！");
                                }
                            }
                        } else {
                            view.showMessage(resp.get("msg").toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged and the view is not told.
                        logger.e(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Points later Steam requests at the given host and port and sets the username and password to
     * the fixed literals below, replacing any credentials stored by loadProxyInfo.
     */
    public void setProxyAddress(String proxyIp, String proxyPort) {
        this.proxyIp = proxyIp;
        this.proxyPort = proxyPort;
        this.proxyUsername = "YOUR_PROXY_USERNAME";
        this.proxyPassword = "YOUR_PROXY_PASSWORD";
        logger.e("自定义余额流程走代理：" + proxyIp);
    }

    /**
     * Polls the order's balance status about every 20 seconds: a 10 second delay after each
     * response, plus a 10 second delay before resubscribing. It stops on a final status, on status
     * 03 lasting over two minutes, or on the sixteenth response with an unchanged status. The
     * flatMap decides whether to stop and refreshes the view, and handleOrderStatus acts on status
     * transitions. Responses that fail or carry no result are passed on after the delay, and
     * polling continues.
     */
    public void pollOrderStatus(final String orderNo) {
        logger.e("开始查询余额-订单状态");
        steamApi.getBalanceResult(orderNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<BaseModel<BalanceResultBean>, ObservableSource<BaseModel<BalanceResultBean>>>() {
                    @Override
                    public ObservableSource<BaseModel<BalanceResultBean>> apply(BaseModel<BalanceResultBean> result) throws Exception {
                        // Only a successful model with a result counts toward queryCount; anything
                        // else skips to the delayed re-emit at the bottom.
                        if (result.isSuccess() && null != result.getResult()) {
                            queryCount++;
                            // Type GRAN, or status 33 or 20, is final: the result is shown once
                            // more, and the returned error ends the repeatWhen loop instead of
                            // passing the item on.
                            if (result.getResult().getType().equals("GRAN") || result.getResult().getTxStatus().equals("33")
                                    || result.getResult().getTxStatus().equals("20")) {
                                logger.e("查询订单状态,满足条件，停止轮询");
                                view.showBalanceResult(result);
                                // Every chain in this class stops itself with this same message,
                                // and the subscribers' onError compares against it and returns
                                // without showing an error.
                                return Observable.error(new Throwable("停止轮询"));
                            } else if (result.getResult().getTxStatus().equals("03")) {
                                logger.e("查询订单状态-03- 服务器发送道具，2分钟如果未修改成31或者Grand，发送失败，转人工,并停止轮询");
                                if (pollStartTime == 0) {
                                    pollStartTime = System.currentTimeMillis();
                                } else if (System.currentTimeMillis() - pollStartTime > 2 * 60 * 1000) {
                                    view.showMessage("机器人发送道具失败,请稍后重新点击重试 （03）");
                                    return Observable.error(new Throwable("停止轮询"));
                                }
                            }
                            String txStatus = result.getResult().getTxStatus();
                            // restart the counter whenever the status changes
                            if (!lastTxStatus.equals(txStatus)) {
                                // Overrides the increment above, so the first response with a new
                                // status counts as 1.
                                queryCount = 1;
                            }
                            lastTxStatus = txStatus;
                            // With an unchanging status the responses count 1 to 16, and the
                            // sixteenth stops the poll. That is 15 cycles of about 20 seconds,
                            // some five minutes after the status first appeared.
                            if (queryCount > 15) {
                                // The toast receives the raw status string that stayed unchanged.
                                view.showToast(txStatus);
                                return Observable.error(new Throwable("停止轮询"));
                            }
                            // The view is refreshed with every non-final successful response
                            // before the item goes on to handleOrderStatus.
                            view.showBalanceResult(result);
                            // delay emits on RxJava's computation scheduler; the observeOn further
                            // down brings the item back to the main thread for the subscriber.
                            return Observable.just(result).delay(10000, TimeUnit.MILLISECONDS);
                        }
                        logger.e("查询订单状态, 不满足条件，继续轮询");
                        return Observable.just(result).delay(10000, TimeUnit.MILLISECONDS);
                    }
                }).repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectFlowable) throws Exception {
                        logger.e("查询订单状态, 延迟执行--" + 10000);
                        // repeatWhen resubscribes after each completion of the upstream, and so
                        // re-sends getBalanceResult, after this further 10 second delay.
                        return objectFlowable.delay(10000, TimeUnit.MILLISECONDS);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleOrderStatus((BaseModel<BalanceResultBean>) o);
                    }

                    // Turns status transitions into view actions guarded by orderStep, so each
                    // action fires at most once even though the same status arrives on every poll.
                    public void handleOrderStatus(@NonNull BaseModel<BalanceResultBean> result) {
                        if (result.isSuccess() && null != result.getResult()) {
                            final String txStatus = result.getResult().getTxStatus();
                            // On 02, seen for the first time at step 1, the loading indicator is
                            // hidden and the order moves to step 2; retryCount is cleared for the
                            // steps that follow.
                            if ("02".equals(txStatus)) {
                                if (orderStep.equals("1")) {
                                    orderStep = "2";
                                    retryCount = 0;
                                    view.hideLoading();
                                }
                            } else if ("31".equals(txStatus)) {
                                // On 31, from step 1 or 2, the result's trade offer id, app,
                                // context, class, price, item name, type and hold time start
                                // payment, and the order moves to step 3. A later 31 does nothing.
                                if ((orderStep.equals("1") || orderStep.equals("2"))) {
                                    orderStep = "3";
                                    String tradeOfferId = result.getResult().getTradeOfferId();
                                    String appId = result.getResult().getAppId();
                                    String contextId = result.getResult().getContextId();
                                    String classId = result.getResult().getClassId();
                                    BigDecimal price = result.getResult().getRealTarget();
                                    String marketName = result.getResult().getItemName();
                                    String holdTime = result.getResult().getHoldTime();
                                    retryCount = 0;
                                    view.submitPayment(tradeOfferId, appId, contextId, classId, price, marketName, result.getResult().getType(), holdTime);
                                }
                            } else if ("04".equals(txStatus)) {
                                // 04 is acted on only from step 1, so an order that has already
                                // reached step 2 or 3 never submits an order.
                                if (orderStep.equals("1")) {
                                    orderStep = "4";
                                    String appId = result.getResult().getAppId();
                                    String contextId = result.getResult().getContextId();
                                    String classId = result.getResult().getClassId();
                                    String assetId = result.getResult().getAssetId();
                                    String marketName = result.getResult().getItemName();
                                    BigDecimal price = result.getResult().getRealTarget();
                                    String invUrl = result.getResult().getInvUrl();
                                    String holdTime = result.getResult().getHoldTime();
                                    // A missing store listing number is sent to submitOrder as an
                                    // empty string; otherwise it is passed as the listing id.
                                    if (null == result.getResult().getStoreListNo()) {
                                        view.submitOrder(appId, contextId, classId, assetId, "", marketName, price, invUrl, result.getResult().getType(), holdTime);
                                    } else {
                                        String listingId = result.getResult().getStoreListNo();
                                        view.submitOrder(appId, contextId, classId, assetId, listingId, marketName, price, invUrl, result.getResult().getType(), holdTime);
                                    }
                                }
                            } else if ("20".equals(txStatus)) {
                                view.finishPage();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.e("查询订单状态--onError--" + e.getMessage());
                        // The stop message ends polling quietly. Any other error shows a network
                        // message, and because an error terminates repeatWhen, polling ends there
                        // as well.
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        view.showMessage("查询订单状态,网络失败");
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Step 1 of the trade flow: asks Steam for the user's trade offer token and builds the trade
     * offer URL from it, making up to three attempts through the proxy, and hands the URL to
     * view.showParams. If all three attempts fail, or the chain ends in an error other than the
     * stop message, it falls back to scrapeTradeOfferUrl. With no proxy set, a failure only shows
     * loading.
     */
    public void requestTradeOfferUrl(SteamUserDetail userDetail) {
        logger.e("第1步，开始获取发送交易报价url");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                        Map<String, String> headerMap = new HashMap<>();
                        // The session cookie is followed by a language cookie and a fixed
                        // webTradeEligibility cookie, and the Host header names the Steam
                        // Community site.
                        headerMap.put("Cookie", userDetail.getCommunityCookie()
                                + "Steam_Language=schinese;webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                        headerMap.put("Host", "steamcommunity.com");
                        Map<String, Object> pramas = new HashMap<>();
                        pramas.put("sessionid", userDetail.getSessionid());
                        Map<String, Object> reMap = new HashMap<>();
                        // The single field, sessionid, is sent in a multipart form body.
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        for (String key : pramas.keySet()) {
                            builder.addFormDataPart(key, pramas.get(key).toString());
                        }
                        MultipartBody formBody = builder.setType(MultipartBody.FORM).build();
                        // The request is assembled by hand because the body is multipart;
                        // getNewTradeUrl builds the address from the user's Steam ID.
                        Request.Builder requestBuilder = new Request.Builder().url(SteamUrls.getInstance().getNewTradeUrl(userDetail.getSteamId())).method("POST", formBody);
                        for (String key : headerMap.keySet()) {
                            requestBuilder.addHeader(key, headerMap.get(key));
                        }
                        // The proxy fields are read each time this subscribe body runs, so a
                        // repeated attempt uses whatever proxy is stored at that moment.
                        OkHttpVpnUtil.getInstance().send(requestBuilder.build(), proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                logger.e("获取发送交易报价url onFailure " + e.getMessage());
                                reMap.put("msg", "获取发送交易报价失败！");
                                reMap.put("status", "203");
                                reMap.put("success", false);
                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                logger.e("获取发送交易报价url onResponse--" + response.toString());
                                // The HTTP status is not checked; only the body's length decides
                                // success.
                                String content = response.body().string();
                                if (!TextUtils.isEmpty(content)) {
                                    // A body under 8 characters counts as failure, which also
                                    // keeps the substring below from running on a body too short
                                    // to trim.
                                    if (content.length() < 8) {
                                        reMap.put("msg", "获取发送交易报价失败！");
                                        reMap.put("status", "203");
                                        reMap.put("success", false);
                                    } else {
                                        reMap.put("msg", "请求成功");
                                        reMap.put("status", "200");
                                        // the response is the quoted token
                                        String trade_offer_access_url = "https://steamcommunity.com/tradeoffer/new/?partner=" + userDetail.getPartner() + "&token=" + content.substring(1, content.length() - 1);
                                        reMap.put("result", trade_offer_access_url);
                                        reMap.put("success", true);
                                    }
                                } else {
                                    reMap.put("msg", "获取发送交易报价失败！");
                                    reMap.put("status", "203");
                                    reMap.put("success", false);
                                }
                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, ObservableSource<Map<String, Object>>>() {
                    @Override
                    public ObservableSource<Map<String, Object>> apply(Map<String, Object> resp) throws Exception {
                        logger.e("获取发送交易报价url flatMap--" + resp);
                        // Counts this attempt in the shared retryCount. A map with a result goes
                        // to showParams, and the stop error ends the chain. Without a result the
                        // failed map is passed on, and repeat(3) then resubscribes, which sends
                        // the request again. After the third failure retryCount is 3 and the
                        // repeat completes.
                        retryCount++;
                        if (resp.containsKey("result")) {
                            retryCount = 0;
                            view.showParams(resp);
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            // With no proxy configured a failure is not retried: the view shows
                            // loading, the chain stops, and no scraping fallback runs.
                            if (TextUtils.isEmpty(proxyIp)) {
                                view.showLoading();
                                retryCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            } else {
                                return Observable.just(resp);
                            }
                        }
                    }
                }).repeat(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> resp) {
                        logger.e("获取发送交易报价url onNext--" + resp);
                        // The first two failed attempts arrive here with retryCount 1 and 2 and
                        // are ignored; the third triggers the page-scraping fallback.
                        if (retryCount >= 3) {
                            retryCount = 0;
                            // fall back to reading the url from the privacy page
                            scrapeTradeOfferUrl(userDetail);
                            return;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("获取发送交易报价url onError--" + e.getMessage());
                        // The stop message means the URL was delivered or loading was shown. Any
                        // other error also clears retryCount and falls back to scraping.
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        retryCount = 0;
                        scrapeTradeOfferUrl(userDetail);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the order, asset, user and fund code to getObjectResult and shows the response model.
     * A model routed to onNetNext shows its message instead.
     */
    public void submitTradeRequest(String orderNo, String assetId, String userId, String fundCode) {
        steamApi.getObjectResult(orderNo, assetId, userId, fundCode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleModel((BaseModel) o);
                    }

                    public void handleModel(@NonNull BaseModel<Object> models) {
                        view.showObjectResult(models);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel models) {
                        view.showMessage(models.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Step 4 of the trade flow: accepts the given trade offer on Steam through the proxy, with up
     * to three attempts, and hands the outcome to view.showMapResult.
     */
    public void receiveTradeOffer(SteamUserDetail userDetail, String tradeofferid) {
        logger.e("第4步，接收交易报价 tradeofferid =" + tradeofferid + "  " + userDetail.toString());
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                        Map<String, String> headerMap = new HashMap<>();
                        headerMap.put("Host", "steamcommunity.com");
                        headerMap.put("Origin", "https://steamcommunity.com");
                        // Referer points at the offer's own page, and the cookie puts a timezone
                        // offset and the fixed eligibility cookie around the session cookie.
                        headerMap.put("Referer", "https://steamcommunity.com/tradeoffer/" + tradeofferid + "/");
                        headerMap.put("Cookie", "timezoneOffset=28800,0;" + userDetail.getCommunityCookie() + "webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636364263%7D; ");


                        Map<String, Object> pramas = new HashMap<>();
                        pramas.put("sessionid", userDetail.getSessionid());
                        // Form fields are the session id, a fixed serverid of 1 and the offer id.
                        pramas.put("serverid", "1");
                        pramas.put("tradeofferid", tradeofferid);

                        Map<String, Object> reMap = new HashMap<>();
                        OkHttpVpnUtil.getInstance().post(steamBotApi.getAcceptOfferUrl(tradeofferid), pramas, headerMap, proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                logger.e("接收交易报价 onFailure = " + e.getMessage());
                                reMap.put("msg", "接收失败");
                                reMap.put("status", "203");
                                reMap.put("success", false);
                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                logger.e("接收交易报价！onResponse:" + response.code() + "/" + response.message());
                                String content = response.body().string();
                                logger.e("接收报价content:" + content);
                                // An empty body or the literal text null counts as failure and is
                                // retried.
                                if (TextUtils.isEmpty(content) || "null".equals(content)) {
                                    reMap.put("msg", "接收失败");
                                    reMap.put("status", "203");
                                    reMap.put("success", false);
                                } else {
                                    // A body containing strError is parsed for that message and
                                    // still gets a result key. The flatMap therefore treats it as
                                    // final and passes it to showMapResult with success false
                                    // instead of retrying.
                                    if (content.contains("strError")) {
                                        JSONObject jsonOb = JSONObject.parseObject(content);
                                        reMap.put("result", "未知错误");
                                        reMap.put("msg", jsonOb.getString("strError"));
                                        reMap.put("status", "203");
                                        reMap.put("success", false);
                                    } else {
                                        // Any other non-empty body is taken as acceptance and
                                        // passed on whole.
                                        reMap.put("msg", "接收交易报价成功");
                                        reMap.put("status", "200");
                                        reMap.put("result", content);
                                        reMap.put("success", true);
                                    }

                                }
                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, ObservableSource<Map<String, Object>>>() {
                    @Override
                    public ObservableSource<Map<String, Object>> apply(Map<String, Object> resp) throws Exception {
                        logger.e("开始接收报价 flatMap-" + resp);
                        // Same retry rule as requestTradeOfferUrl: a result stops the chain
                        // through showMapResult, an empty proxyIp stops it with showLoading, and
                        // otherwise repeat(3) sends the accept request again.
                        retryCount++;
                        if (resp.containsKey("result")) {
                            retryCount = 0;
                            view.showMapResult(resp);
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            if (TextUtils.isEmpty(proxyIp)) {
                                view.showLoading();
                                retryCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            } else {
                                return Observable.just(resp);
                            }
                        }
                    }
                }).repeat(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> resp) {
                        logger.e("开始接收报价 onNext");
                        // After the third failed attempt the user is told that receiving the item
                        // failed; this chain has no fallback.
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showMessage("接收道具失败");
                            return;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("开始接收报价 onError-" + e.getMessage());
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        retryCount = 0;
                        view.showMessage("接收道具失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Step 5: fetches the user's inventory from a URL built from the Steam ID, app, context and
     * bodyMarketHashName. It repeats the fetch while Steam reports an error or the inventory is
     * empty, up to 15 attempts in all, and hands the parsed JSON to view.showJson.
     */
    public void loadUserInventory(String appId, String contextId, SteamUserDetail userDetail, String marketHashName, String cost, String bodyMarketHashName) {
        logger.e("第5步，开始获取用户库存");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                        Map<String, String> headerMap = new HashMap<>();
                        headerMap.put("Cookie", userDetail.getCommunityCookie());
                        headerMap.put("Host", "steamcommunity.com");
                        headerMap.put("Origin", "https://steamcommunity.com");
                        // A desktop browser User-Agent and an inventory-page Referer accompany the
                        // session cookie.
                        headerMap.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                        headerMap.put("Referer", "https://steamcommunity.com/profiles/" + userDetail.getSteamId() + "/inventory/");
                        Map<String, Object> reMap = new HashMap<>();
                        OkHttpVpnUtil.getInstance().get(steamBotApi.getInventoryUrl(userDetail.getSteamId(), appId, contextId, bodyMarketHashName), headerMap, proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                logger.e("开始获取用户库存 onFailure " + e.getMessage());
                                reMap.put("msg", "库存获取失败");
                                reMap.put("status", "203");
                                reMap.put("success", false);
                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                logger.e("开始获取用户库存 onResponse--" + response.code() + " " + response.message());
                                String content = response.body().string();
                                logger.e("开始获取用户库存 content=" + content);
                                // Only an empty body is a failure here; what the content says is
                                // judged in the flatMap.
                                if (TextUtils.isEmpty(content)) {
                                    reMap.put("msg", "库存获取失败");
                                    reMap.put("status", "203");
                                    reMap.put("success", false);

                                } else {
                                    reMap.put("msg", "请求成功");
                                    reMap.put("status", "200");
                                    reMap.put("result", content);
                                    reMap.put("success", true);
                                }
                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<Map<String, Object>> apply(@NonNull Map<String, Object> resp) throws Exception {
                        logger.e("开始获取用户库存 flatMap--" + resp);
                        // Every response counts toward the 15 attempts of repeat(15), including
                        // the ones retried after a delay.
                        retryCount++;
                        if (resp.containsKey("result")) {
                            // Parsing happens before the try block, so a body that is not JSON
                            // throws out of apply and ends the chain through onError rather than
                            // being retried.
                            JSONObject jsonObject = JSONObject.parseObject(resp.get("result").toString());
                            try {
                                logger.e("getStockReCount==" + stockRetryCount);
                                JSONArray assets = new JSONArray();
                                // An error key from Steam is retried after 4 seconds without
                                // touching stockRetryCount.
                                if (jsonObject.containsKey("error")) {
                                    return Observable.just(resp).delay(4000, TimeUnit.MILLISECONDS);
                                } else if (jsonObject.containsKey("assets")) {
                                    assets = jsonObject.getJSONArray("assets");
                                    logger.e("assets size = " + assets.size());
                                    // an empty inventory is retried at most twice
                                    if (assets.size() > 0 || stockRetryCount >= 2) {
                                        logger.e("assets 获取到, 开始执行下一步");
                                        retryCount = 0;
                                        stockRetryCount = 0;
                                        view.showJson(jsonObject);
                                        return Observable.error(new Throwable("停止轮询"));
                                    } else {
                                        // Trace for an empty inventory: the first fetch raises
                                        // stockRetryCount from 0 to 1 and waits 10 s, and the
                                        // second raises it to 2 and waits 10 s. The third sees 2
                                        // and shows the empty result, so there are three fetches
                                        // in all.
                                        stockRetryCount++;
                                        return Observable.just(resp).delay(10000, TimeUnit.MILLISECONDS);
                                    }
                                } else if (jsonObject.containsKey("total_inventory_count")) {
                                    // Some responses report only total_inventory_count; the same
                                    // empty-inventory rule applies to that count.
                                    Integer stockCount = jsonObject.getInteger("total_inventory_count");
                                    logger.e("total_inventory_count=" + stockCount);
                                    if (stockCount > 0 || stockRetryCount >= 2) {
                                        logger.e("total_inventory_count 获取到，开始执行下一步");
                                        retryCount = 0;
                                        stockRetryCount = 0;
                                        view.showJson(jsonObject);
                                        return Observable.error(new Throwable("停止轮询"));
                                    } else {
                                        stockRetryCount++;
                                        return Observable.just(resp).delay(10000, TimeUnit.MILLISECONDS);
                                    }

                                } else {
                                    // A JSON body with none of the known keys is shown as it is,
                                    // and the chain stops.
                                    logger.e(" 默认获取库存走--------");
                                    retryCount = 0;
                                    stockRetryCount = 0;
                                    view.showJson(jsonObject);
                                    return Observable.error(new Throwable("停止轮询"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An exception while reading the keys is retried after 4 seconds.
                                return Observable.just(resp).delay(4000, TimeUnit.MILLISECONDS);
                            }
                        } else {
                            // A missing result means the request failed. Without a proxy the chain
                            // stops with showLoading; otherwise it retries after 4 seconds.
                            if (TextUtils.isEmpty(proxyIp)) {
                                view.showLoading();
                                retryCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            } else {
                                return Observable.just(resp).delay(4000, TimeUnit.MILLISECONDS);
                            }

                        }


                    }
                }).repeat(15)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> resp) {
                        logger.e("开始获取用户库存 onNext--" + resp);
                        // Reached only when all 15 attempts ended without showJson, counting
                        // delayed retries for errors as attempts.
                        if (retryCount >= 15) {
                            retryCount = 0;
                            stockRetryCount = 0;
                            view.showMessage("获取库存失败");
                            return;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("开始获取用户库存 onError--" + e.getMessage());
                        // A parse failure also lands here and shows the inventory failure message.
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        retryCount = 0;
                        stockRetryCount = 0;
                        view.showMessage("获取库存失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Lists one inventory item on the Steam Community Market at the given price, with up to three
     * attempts, and passes success to view.showMapData. It takes the session id and cookie from
     * the caller rather than from a SteamUserDetail.
     */
    public void listItemOnMarket(String steamId, String appId, String contextId, String assetId, String amount, BigDecimal plainPrice, String sessionId, String cookie) {
        logger.e("开始上架库存道具 价格：" + plainPrice);
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                        Map<String, String> headerMap = new HashMap<>();
                        headerMap.put("Cookie", cookie);
                        headerMap.put("Host", "steamcommunity.com");
                        headerMap.put("Origin", "https://steamcommunity.com");
                        headerMap.put("Referer", "https://steamcommunity.com/profiles/" + steamId + "/inventory/");

                        Map<String, Object> pramas = new HashMap<>();
                        pramas.put("sessionid", sessionId);
                        pramas.put("appid", appId);
                        pramas.put("contextid", contextId);
                        pramas.put("assetid", assetId);
                        pramas.put("amount", amount);
                        // toPlainString keeps the price out of exponent notation: a BigDecimal
                        // written as 1E+3 is sent as 1000.
                        pramas.put("price", plainPrice.toPlainString());
                        Map<String, Object> reMap = new HashMap<>();
                        String url = "https://steamcommunity.com/market/sellitem/?l=schinese";
                        OkHttpVpnUtil.getInstance().post(url, pramas, headerMap, proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                logger.e("上架失败 onFailure:" + e.getMessage());
                                reMap.put("msg", "上架失败");
                                reMap.put("status", "203");
                                reMap.put("success", false);
                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                logger.e("上架库存道具 --onResponse=" + response.code() + " " + response.message());
                                String content = response.body().string();
                                if (TextUtils.isEmpty(content)) {
                                    reMap.put("msg", "上架失败");
                                    reMap.put("status", "203");
                                    reMap.put("success", false);
                                } else {
                                    // a listing already pending confirmation counts as success
                                    if (!content.contains("You already have a listing for this item pending confirmation. Please confirm or cancel the existing listing.")
                                            && content.contains("message")) {
                                        reMap.put("msg", "上架失败");
                                        reMap.put("status", "203");
                                        reMap.put("success", false);

                                    } else {
                                        reMap.put("msg", "上架成功");
                                        reMap.put("status", "200");
                                        reMap.put("result", content);
                                        reMap.put("success", true);

                                    }

                                }
                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, ObservableSource<Map<String, Object>>>() {
                    @Override
                    public ObservableSource<Map<String, Object>> apply(Map<String, Object> resp) throws Exception {
                        logger.e("开始上架库存道具 flatMap-" + resp);
                        // Same retry rule as the other Steam chains: a result goes to showMapData
                        // and stops the chain, an empty proxyIp stops it with showLoading, and
                        // otherwise repeat(3) posts the listing again.
                        retryCount++;
                        if (resp.containsKey("result")) {
                            retryCount = 0;
                            view.showMapData(resp);
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            if (TextUtils.isEmpty(proxyIp)) {
                                retryCount = 0;
                                view.showLoading();
                                return Observable.error(new Throwable("停止轮询"));

                            } else {
                                return Observable.just(resp);
                            }

                        }
                    }
                }).repeat(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> resp) {
                        logger.e("开始上架库存道具 onNext-" + resp);
                        // After the third failed attempt the user is told that listing the item
                        // failed.
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showMessage("上架道具失败");
                            return;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("开始上架库存道具 onError-" + e.getMessage());
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        retryCount = 0;
                        view.showMessage("上架道具失败");

                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Removes a market listing by its id, using the caller's session id and cookie, with up to
     * three attempts, and passes the response to view.showSubmitMap.
     */
    public void delistItem(String listingId, String sessionId, String cookie) {
        logger.e("撤下道具id：" + listingId);
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                        Map<String, String> headerMap = new HashMap<>();
                        headerMap.put("Cookie", cookie);
                        headerMap.put("Host", "steamcommunity.com");
                        headerMap.put("Origin", "https://steamcommunity.com");
                        headerMap.put("Referer", "https://steamcommunity.com/market/");
                        headerMap.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36");
                        Map<String, Object> params = new HashMap<>();
                        params.put("sessionid", sessionId);
                        Map<String, Object> reMap = new HashMap<>();
                        String url = "https://steamcommunity.com/market/removelisting/" + listingId;
                        OkHttpVpnUtil.getInstance().post(url, params, headerMap, proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                logger.e("下架失败 onFailure:" + e.getMessage());
                                reMap.put("msg", "下架失败");
                                reMap.put("status", "203");
                                reMap.put("success", false);
                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                logger.e("下架失败 --onResponse=" + response.code() + " " + response.message());
                                String content = response.body().string();
                                // Any non-empty body counts as success; its content is not
                                // inspected.
                                if (TextUtils.isEmpty(content)) {
                                    reMap.put("msg", "下架失败");
                                    reMap.put("status", "203");
                                    reMap.put("success", false);
                                } else {
                                    reMap.put("msg", "下架成功");
                                    reMap.put("status", "200");
                                    reMap.put("result", content);
                                    reMap.put("success", true);

                                }
                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, ObservableSource<Map<String, Object>>>() {
                    @Override
                    public ObservableSource<Map<String, Object>> apply(Map<String, Object> resp) throws Exception {
                        logger.e("开始下架库存道具 flatMap-" + resp);
                        // Same retry rule as the other Steam chains; a result ends the chain in
                        // showSubmitMap.
                        retryCount++;
                        if (resp.containsKey("result")) {
                            retryCount = 0;
                            view.showSubmitMap(resp);
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            if (TextUtils.isEmpty(proxyIp)) {
                                retryCount = 0;
                                view.showLoading();
                                return Observable.error(new Throwable("停止轮询"));

                            } else {
                                return Observable.just(resp);
                            }

                        }
                    }
                }).repeat(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> resp) {
                        logger.e("开始下架库存道具 onNext-" + resp);
                        // After the third failed attempt the user is told that delisting failed.
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showMessage("下架道具失败");
                            return;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("开始下架库存道具 onError-" + e.getMessage());
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        retryCount = 0;
                        view.showMessage("下架道具失败");

                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Queries getObjectResultCn for the order and user and shows the model through
     * showObjectStatus. A model routed to onNetNext shows its message.
     */
    public void queryTradeRecord(String orderNo, String userId) {
        steamApi.getObjectResultCn(orderNo, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleModel((BaseModel) o);
                    }

                    public void handleModel(@NonNull BaseModel<Object> model) {
                        view.showObjectStatus(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the order, asset, user and fund code to getObjectResultRu and shows the model through
     * showSubmitResult. A model routed to onNetNext shows its message.
     */
    public void requestDelivery(String orderNo, String assetId, String userId, String fundCode) {
        steamApi.getObjectResultRu(orderNo, assetId, userId, fundCode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleModel((BaseModel) o);
                    }

                    public void handleModel(@NonNull BaseModel<Object> model) {
                        view.showSubmitResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Fetches one page of the user's market listings, with start as the offset and count as the
     * page size, and makes up to three attempts. A body that parses as JSON with success true goes
     * to view.showMapStatus.
     */
    public void loadMarketListings(SteamUserDetail userData, Integer start, Integer count) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                        Map<String, Object> reMap = new HashMap<>();
                        Map<String, String> headerMap = new HashMap<>();
                        headerMap.put("Cookie", userData.getCommunityCookie());
                        // For example, start 0 and count 10 end the URL with start=0&count=10.
                        String url = "https://steamcommunity.com/market/mylistings?l=schinese&start=" + start + "&count=" + count;
                        OkHttpVpnUtil.getInstance().get(url, headerMap, proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                logger.e("开始查看用户上架列表 onFailure " + e.getMessage());
                                reMap.put("msg", "获取上架列表异常!");
                                reMap.put("status", "203");
                                reMap.put("success", false);
                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                logger.e("开始查看用户上架列表 onResponse:" + response.code() + "/" + response.message());
                                String content = response.body().string();
                                if (TextUtils.isEmpty(content)) {
                                    reMap.put("msg", "获取上架列表异常!");
                                    reMap.put("status", "203");
                                    reMap.put("success", false);

                                } else {
                                    JSONObject jsonOb = new JSONObject();
                                    try {
                                        // A body that is not JSON is reported as failure at once,
                                        // and the early return keeps the emitter from being
                                        // signalled a second time below.
                                        jsonOb = JSONObject.parseObject(content);
                                    } catch (Exception e) {
                                        reMap.put("msg", "获取上架列表异常!");
                                        reMap.put("status", "203");
                                        reMap.put("success", false);
                                        emitter.onNext(reMap);
                                        emitter.onComplete();
                                        return;
                                    }
                                    // Only a success flag of true counts, and then the whole body
                                    // is passed on as result.
                                    if (jsonOb != null && jsonOb.getBoolean("success")) {
                                        reMap.put("msg", "请求成功");
                                        reMap.put("status", "200");
                                        reMap.put("result", content);
                                        reMap.put("success", true);

                                    } else {
                                        reMap.put("msg", "获取上架列表异常!");
                                        reMap.put("status", "203");
                                        reMap.put("success", false);

                                    }

                                }

                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, ObservableSource<Map<String, Object>>>() {
                    @Override
                    public ObservableSource<Map<String, Object>> apply(Map<String, Object> resp) throws Exception {
                        logger.e("开始查看用户上架列表 flatMap:" + resp);
                        // Same retry rule as the other Steam chains; a result ends the chain in
                        // showMapStatus.
                        retryCount++;
                        if (resp.containsKey("result")) {
                            retryCount = 0;
                            view.showMapStatus(resp);
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            if (TextUtils.isEmpty(proxyIp)) {
                                retryCount = 0;
                                view.showLoading();
                                return Observable.error(new Throwable("停止轮询"));

                            } else {
                                return Observable.just(resp);
                            }

                        }
                    }
                }).repeat(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> resp) {
                        logger.e("开始查看用户上架列表 onNext--" + resp);
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showMessage("获取上架列表失败");
                            return;
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("开始查看用户上架列表 onError--" + e.getMessage());
                        // A null or empty error message is handled as failure before the stop
                        // message is compared, so this handler never calls a method on a missing
                        // message.
                        if (TextUtils.isEmpty(e.getMessage())) {
                            retryCount = 0;
                            view.showMessage("获取上架列表失败");
                            return;
                        }
                        if ("停止轮询".equals(e.getMessage())) {
                            return;
                        }
                        retryCount = 0;
                        view.showMessage("获取上架列表失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    /**
     * Declines a trade offer on Steam through the proxy in a single attempt with no retry. The
     * outcome map, including any strError text, is only logged, and the view is not told.
     */
    public void declineTradeOffer(SteamUserDetail userData, String offerId) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {

                        Map<String, String> headerMap = new HashMap<>();
                        headerMap.put("Host", "steamcommunity.com");
                        headerMap.put("Origin", "https://steamcommunity.com");
                        headerMap.put("Referer", "https://steamcommunity.com/profiles/" + userData.getSteamId() + "/tradeoffers/");
                        headerMap.put("Cookie", "timezoneOffset=28800,0;" + userData.getCommunityCookie() + "webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636364263%7D; ");

                        Map<String, Object> pramas = new HashMap<>();
                        pramas.put("sessionid", userData.getSessionid());
                        Map<String, Object> reMap = new HashMap<>();
                        OkHttpVpnUtil.getInstance().post(steamBotApi.getDeclineOfferUrl(offerId), pramas, headerMap, proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {

                                logger.e("拒绝报价 onFailure:" + e.getMessage());
                                reMap.put("msg", "取消失败");
                                reMap.put("status", "203");
                                reMap.put("success", false);
                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                logger.e("拒绝报价 --onResponse=" + response.code() + " " + response.message());
                                String content = response.body().string();

                                if (TextUtils.isEmpty(content)) {
                                    reMap.put("msg", "取消失败");
                                    reMap.put("status", "203");
                                    reMap.put("success", false);
                                } else {
                                    // strError responses become failures carrying Steam's message.
                                    // Unlike in receiveTradeOffer, no result key is added here.
                                    if (content.contains("strError")) {
                                        JSONObject jsonOb = JSONObject.parseObject(content);
                                        reMap.put("msg", jsonOb.getString("strError"));
                                        reMap.put("status", "203");
                                        reMap.put("success", false);

                                    } else {
                                        reMap.put("msg", "取消成功");
                                        reMap.put("status", "200");
                                        reMap.put("result", content);
                                        reMap.put("success", true);
                                    }

                                }
                                emitter.onNext(reMap);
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
                    public void onNext(@NonNull Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> resp) {
                        logger.e(resp);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Fallback for step 1: loads the user's trade offer privacy page and reads the trade offer URL
     * from it, with up to three attempts. The URL goes to view.showParams as in
     * requestTradeOfferUrl; three failures show an error instead of falling back again.
     */
    public void scrapeTradeOfferUrl(SteamUserDetail userDetail) {
        logger.e("第1-1步，开始获取发送交易报价url，爬取页面");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {

                        Map<String, String> headerMap = new HashMap<>();
                        headerMap.put("Cookie", userDetail.getCommunityCookie() + "webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                        headerMap.put("Host", "steamcommunity.com");


                        Map<String, Object> reMap = new HashMap<>();
                        OkHttpVpnUtil.getInstance().get(steamBotApi.getTradeOfferPrivacyUrl(userDetail.getSteamId()), headerMap, proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                logger.e("获取发送交易报价失败！ onFailure = " + e.getMessage());
                                reMap.put("msg", "获取发送交易报价失败！");
                                reMap.put("status", "203");
                                reMap.put("success", false);
                                emitter.onNext(reMap);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                                logger.e("获取发送交易报价！ onResponse = " + response.code() + " " + response.message());
                                String content = response.body().string();

                                // read the access url from the input field of the page
                                Document doc = Jsoup.parse(content);
                                // The div match requires the class attribute to equal this exact
                                // string, so a change in class order or an added class makes the
                                // select find nothing.
                                Elements ele = doc.select("div[class=gray_bevel for_text_input fullwidth]");
                                Elements elements = ele.select("input[id=trade_offer_access_url]");
                                // attr on Elements returns the value from the first element that
                                // has the attribute, or an empty string when nothing matched,
                                // which the next check treats as failure.
                                String params_new = elements.attr("value");
                                if (!TextUtils.isEmpty(params_new)) {
                                    reMap.put("msg", "请求成功");
                                    reMap.put("status", "200");
                                    reMap.put("result", params_new);
                                    reMap.put("success", true);
                                } else {
                                    reMap.put("msg", "获取发送交易报价失败！");
                                    reMap.put("status", "203");
                                    reMap.put("success", false);
                                }
                                emitter.onNext(reMap);
                                emitter.onComplete();


                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Map<String, Object>, ObservableSource<Map<String, Object>>>() {
                    @Override
                    public ObservableSource<Map<String, Object>> apply(Map<String, Object> resp) throws Exception {
                        logger.e("获取发送交易报价url，flatMap--" + resp);
                        // Same retry rule as requestTradeOfferUrl, except that three failures end
                        // with a message and no further fallback.
                        retryCount++;
                        if (resp.containsKey("result")) {
                            retryCount = 0;
                            view.showParams(resp);
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            if (TextUtils.isEmpty(proxyIp)) {
                                retryCount = 0;
                                view.showLoading();
                                return Observable.error(new Throwable("停止轮询"));

                            } else {
                                return Observable.just(resp);
                            }

                        }
                    }
                }).repeat(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> resp) {
                        logger.e("获取发送交易报价url，onNext--" + resp);
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showMessage("获取发送道具url失败");
                            return;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("获取发送交易报价url，onError--" + e.getMessage());
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        retryCount = 0;
                        view.showMessage("获取发送道具url失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Loads a notice of the given type and passes the type back, so the view can tell which notice
     * arrived.
     */
    public void loadNotice(String type) {
        steamApi.getNoticeType(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleModel((BaseModel) o);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // A model routed here and any error both show the same fixed network-error
                        // text.
                        view.showMessage("网络错误");
                    }

                    public void handleModel(@NonNull BaseModel<NoticeType> response) {
                        view.showNoticeResult(response, type);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络错误");
                    }


                    @Override
                    public void onComplete() {
                    }
                });
    }


}
