/*
 * Drives a CDK redeem screen. It loads an order's roll list and single roll details through
 * ApiManager, fetches an encrypted CDK from the app backend, submits that key to the Steam store
 * registerkey endpoint with the user's cookie and session id, and reads the account's country from
 * the Steam account page. Each request is an Rx stream subscribed on the io scheduler, observed on
 * the main thread and bound to the activity's DESTROY event, and each pushes its outcome to the
 * CdkRedeemView passed in. The two Steam calls wrap an OkHttp Callback in Observable.create, emit
 * a status map, and repeat for up to five subscriptions until the map carries a "result" key. The
 * retryCount field is state shared between exchangeCdk's flatMap and its subscriber.
 */
package com.fentavio.app.activity.common.webview.py;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MhRollBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.net.steambot.OkHttpUtil;
import com.fentavio.app.net.steambot.OkHttpVpUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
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
import okhttp3.Response;

public class CdkRedeemPresenter extends RxLifecycleBase {
    private CdkRedeemView view;
    private ApiManager api;
    private SteamUrls steamBot;
    private LogUtil logger = LogUtil.getInstance();
    // 兑换CDK的轮询次数
    private int retryCount = 0;

    /**
     * The lifecycle provider goes to RxLifecycleBase. Each request below composes
     * getProvider().bindUntilEvent(ActivityEvent.DESTROY), so its stream is cut off when the
     * activity is destroyed and no view method runs after that.
     */
    public CdkRedeemPresenter(CdkRedeemView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        api = ApiManager.getInstance();
        steamBot = SteamUrls.getInstance();
    }

    /**
     * 加载订单列表
     */
    public void loadRollList(String orderId){
        // Fetches the rolls for orderId and hands the whole BaseModel wrapper, not just the list,
        // to view.showRolls on the main thread.
        api.getMhRollList(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The observer is raw-typed. Only the BaseModel part of this cast is
                        // checked at runtime; the List<MhRollBean> element type is not.
                        handleRolls((BaseModel<List<MhRollBean>>) o);
                    }

                    private void handleRolls(@NonNull BaseModel<List<MhRollBean>> o) {
                        view.showRolls(o);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport-level failures get the generic net_error string resource,
                        // while onNetNext below shows the message carried in the server's
                        // BaseModel.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel base) {
                        view.showError(base.getMessage());
                    }
                });

    }

    /**
     * 获取CDK
     * @param orderId 订单编号
     * @param rollId 未兑换商品编号
     * @param isSA sa标识
     */
    public void fetchOrderCdk(String orderId,String rollId,String isSA){
        // Builds a stream around an asynchronous OkHttp call. The emitter is completed from inside
        // the Callback, so each subscription emits one status map, from either onFailure or
        // onResponse.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> s) throws Exception {
                String url = PyApiService.apiUrl+"boxOrderDetail/getAppDoneKey";
                Map<String, Object> map = new ArrayMap<>();
                Map<String, String> headers = new ArrayMap<>();
                // The backend request carries a fixed User-Agent value and the login token from
                // Config as accessToken. orderId and rollId go in as body params.
                headers.put("User-Agent", "APPAPK");
                headers.put("accessToken",Config.getLoginToken());
                Map<String, Object> params = new ArrayMap<>();
                params.put("orderId",orderId);
                params.put("rollId",rollId);
                OkHttpUtil.getInstance().post(url, params, headers, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The failure map has no "result" key, and that absence makes handleResult
                        // show its msg instead of attempting decryption.
                        map.put("msg","获取CDK失败!");
                        map.put("status","203");
                        map.put("success",false);
                        s.onNext(map);
                        s.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Any HTTP response, whatever its status code, is stored as "result".
                        // Whether it holds a usable key is decided only after decryption in
                        // handleResult.
                        String result = response.body().string();
                        LogUtil.getInstance().e(result);
                        map.put("msg","获取成功!");
                        map.put("status","200");
                        map.put("success",true);
                        map.put("result",result);
                        s.onNext(map);
                        s.onComplete();
                    }
                });

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((Map) o );

                    }

                    private void handleResult(Map<String, Object> o) {
                        // Chooses between decrypting and showing the error message by whether
                        // "result" is present, not by "success" or "status".
                        if (o.containsKey("result")) {
                            String str = "";
                            try {
                                // The body is expected to be AES ciphertext under
                                // SteamSessionHelper.aesKey. If decryption throws, str stays empty
                                // and the branch below reports a failure instead of parsing.
                                str = AESUtils.aesDecrypt(o.get("result").toString(), SteamSessionHelper.aesKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if(TextUtils.isEmpty(str)){
                                view.showError("获取CDK失败");
                            }else{
                                LogUtil.getInstance().e(str);
                                JSONObject jsObj = JSONObject.parseObject(str);
                                // The decrypted JSON must have code "200" for its "result" to be
                                // shown as the CDK. Any other code, including a missing one
                                // (getString returns null, and "200".equals(null) is false), goes
                                // to showCdkUnavailable with the same rollId and isSA.
                                if ("200".equals(jsObj.getString("code"))) {
                                    view.showCdk(jsObj.get("result").toString(),rollId,isSA);
                                }else{
                                    view.showCdkUnavailable(rollId,isSA);
                                }
                            }

                        }else{
                            view.showError(o.get("msg").toString());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Stream errors are only logged here, so the view receives no message for
                        // them.
                        logger.e(t);
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 兑换CDK
     * @param user 当前登录用户
     * @param productKey CDK密钥
     * @param rollId 未兑换商品编号
     */
    public void exchangeCdk(SteamUserDetail user,String productKey,String rollId){
        // Submits productKey to the Steam store key registration endpoint as the signed-in user,
        // reusing the user's stored cookie and sessionid. The stream is repeated up to five times
        // until a non-empty response body comes back.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> s) throws Exception {
                Map<String, Object> map = new HashMap<>();
                Map<String, String> headers = new HashMap<>();
                // The user's cookie string is extended directly with a language cookie, so it must
                // already end with a separator for the two to stay distinct. Origin and Referer
                // point at the store's own key registration page.
                headers.put("Cookie", user.getCookie() + "Steam_Language=schinese;");
                headers.put("Origin","https://store.steampowered.com");
                headers.put("Referer","https://store.steampowered.com/account/registerkey");
                Map<String, Object> params = new HashMap<>();
                params.put("product_key",productKey);
                params.put("sessionid",user.getSessionid());
                // The form body is product_key plus the sessionid from the same session as the
                // cookie. The four Config.EMPTY arguments are passed through as they stand.
                OkHttpVpUtil.getInstance().postSecondary(
                        steamBot.getRegisterKeyUrl(),
                        params,
                        headers,
                        Config.EMPTY,
                        Config.EMPTY,
                        Config.EMPTY,
                        Config.EMPTY,
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                logger.e("开始兑换cdk onFailure");
                                map.put("msg","兑换异常");
                                map.put("status","203");
                                map.put("success",false);
                                s.onNext(map);
                                s.onComplete();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                logger.e("开始兑换cdk onResponse-"+response.toString());
                                String str = response.body().string();
                                LogUtil.getInstance().e(str);
                                // An empty body counts as a failure and leaves out "result". The
                                // flatMap below then passes this attempt through as an ordinary
                                // item, and the stream repeats.
                                if(TextUtils.isEmpty(str)){
                                    map.put("msg","兑换cdk失败");
                                    map.put("status","203");
                                    map.put("success",false);
                                }else{
                                    map.put("msg","兑换返回成功");
                                    map.put("status","200");
                                    map.put("result",str);
                                    map.put("success",true);
                                }
                                s.onNext(map);
                                s.onComplete();
                            }
                        });

            }
        }).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function() {
            // The observeOn placed just before this flatMap puts mapResponse, and so its view
            // call, on the main thread, even though the map comes from the network callback.
            @Override
            public Object apply(Object o) throws Exception {
                return mapResponse((Map<String, Object>) o);
            }

            // Decides per attempt whether to stop. A map with "result" is shown at once and turned
            // into an error, which ends repeat(5) because repeat resubscribes only after
            // completion. A map without "result" is passed on, and the source is subscribed again,
            // for at most five attempts.
            private Observable<Map<String, Object>> mapResponse(Map<String, Object> o) throws Exception{
                LogUtil.getInstance().e(o);
                // retryCount is a presenter field, counted here and read by the subscriber below.
                // For example, attempts 1 to 4 raise it to 4 without any view call, and attempt 5
                // reaches 5 and triggers the report.
                retryCount++;
                o.put("rollId",rollId);
                if (o.containsKey("result")) {
                    view.showExchangeResult(o,productKey);
                    // onError matches this sentinel message to tell the deliberate stop apart from
                    // real failures, so the two string literals must stay identical.
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    LogUtil.getInstance().e("发送了》》map");
                    return Observable.just(o);
                }

            }
        }).repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((Map) o);
                    }

                    private void handleResult(Map<String, Object> o) {
                        // Only the fifth passed-through map reaches the view, handed to
                        // showExchangeResult as a failure result. The counter is reset here.
                        if (retryCount >= 5) {
                            retryCount = 0;
                            view.showExchangeResult(o,productKey);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtil.getInstance().e(t.getMessage());
                        // The deliberate stop has already shown its result in mapResponse, so
                        // nothing more is reported.
                        if(t.getMessage().equals("停止轮询")){
                            return;
                        }
                        // Both branches show the same error. The first also clears retryCount when
                        // all five attempts were used.
                        if (retryCount >= 5) {
                            retryCount = 0;
                            view.showError("CDK兑换失败");
                        } else {
                            view.showError("CDK兑换失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }


    /**
     * 查询商品信息
     * @param rollId 商品编号
     * @param  isSA sa标识
     */
    public void queryRollInfo(String rollId,String isSA,String rollInfo){
        LogUtil.getInstance().e(rollId);
        // Looks up a single roll by rollId and forwards the BaseModel, with isSA and rollInfo
        // unchanged, to view.showRollInfo. Error handling matches loadRollList.
        api.getObjectSingle(rollId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleRollInfo((BaseModel<Object>) o);
                    }

                    private void handleRollInfo(@NonNull BaseModel<Object> o) {
                        view.showRollInfo(o,isSA,rollInfo);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel base) {
                        view.showError(base.getMessage());
                    }
                });
    }


    /**
     * 获取当前账号地区
     */
    public void queryAccountRegion(SteamUserDetail user) {
        LogUtil.getInstance().e("获取当前账号地区");
        // Reads the account's country from the Steam store account page, using the same create,
        // flatMap and repeat(5) shape as exchangeCdk. A found country stops the stream; otherwise
        // the page is fetched again, up to five times in all.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> s) throws Exception {
                Map<String, Object> map1 = new HashMap<>();
                Map<String, String> headers = new HashMap<>();
                // The user's cookie gets the language cookie and a fixed extra cookie value
                // appended as written. Host, Referer and a desktop browser User-Agent go with the
                // request.
                headers.put("Cookie", user.getCookie() + "Steam_Language=schinese;webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                headers.put("Host","store.steampowered.com");
                headers.put("Referer","https://store.steampowered.com/account/languagepreferences");
                headers.put("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                // The l=schinese query and the language cookie request the Chinese-language page,
                // which matters because mapResponse compares the country text to a Chinese region
                // name.
                OkHttpVpUtil.getInstance().get("https://store.steampowered.com/account/?l=schinese", headers,Config.EMPTY,Config.EMPTY,Config.EMPTY,Config.EMPTY, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.e("获取当前账号地区--onFailure");
                        map1.put("msg","获取地区异常!");
                        map1.put("status","203");
                        map1.put("success",false);
                        s.onNext(map1);
                        s.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.getInstance().e(response.toString());
                        String loadResultHtml = response.body().string();
                        logger.e("获取当前账号地区--onResponse--");
                        if (TextUtils.isEmpty(loadResultHtml)) {
                            map1.put("msg","获取地区异常!");
                            map1.put("status","203");
                            map1.put("success",false);
                        } else {
                            // The country is the text of span.account_data_field inside a p inside
                            // div.country_settings. These [class=...] selectors need the whole
                            // class attribute to equal the name, so an element with extra classes
                            // does not match and the text comes back empty.
                            String country = org.jsoup.Jsoup.parse(loadResultHtml).select("div[class=country_settings]").select("p").select("span[class=account_data_field]").text();
                            LogUtil.getInstance().e(country);
                            // An empty country, like an empty page, yields a map without "result",
                            // so that attempt is repeated.
                            if (!TextUtils.isEmpty(country)) {
                                map1.put("msg","请求成功");
                                map1.put("status","200");
                                map1.put("result",country);
                                map1.put("success",true);
                            }else{
                                map1.put("msg","获取地区异常!");
                                map1.put("status","203");
                                map1.put("success",false);
                            }
                        }

                        s.onNext(map1);
                        s.onComplete();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return mapResponse((Map<String, Object>) o);
            }

            private Observable<Map<String, Object>> mapResponse(Map<String, Object> o) throws Exception{
                logger.e("获取当前账号地区--flatMap--"+o);
                // A found country always ends the stream through the sentinel error, whether or
                // not the region is supported. Only the exact region string in the comparison
                // counts as supported; every other value gets showRegionUnsupported.
                if (o.containsKey("result")) {
                    String str = o.get("result").toString();
                    logger.e(str);
                    if(str.equals("中国")){
                        view.showRegionSupported();
                    }else{
                        view.showRegionUnsupported("当前肥皂盒登录仅仅支持国区");
                    }
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    LogUtil.getInstance().e("获取当前账号地区--flatMap--发送了》》map");
                    return Observable.just(o);
                }

            }
        }).repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((Map<String,Object>) o);
                    }

                    // Passed-through failure maps are only logged here; the view hears about them
                    // only when the repeats run out.
                    private void handleResult(@NonNull Map<String, Object> map) {
                        logger.e("获取当前账号地区--onNext--" + map);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("获取当前账号地区--onError--"+e.getMessage());
                        // The sentinel means a view method has already run in mapResponse, so no
                        // error is shown.
                        if(e.getMessage().equals("停止轮询")){
                            return;
                        }
                        view.showError("获取当前账号地区,网络失败");
                    }

                    // Completion is reached only when all five attempts produced no country,
                    // because a found country ends in onError. That case is reported as a network
                    // failure.
                    @Override
                    public void onComplete() {
                        logger.e("获取当前账号地区--onComplete--");
                        view.showError("获取当前账号地区,网络失败");
                    }
                });

    }


}
