/*
 * Presenter for the custom balance order screen: it sends backend requests for orders, pay info,
 * coupons, balance, currencies, pay types and logs, and it runs a chain of checks against the
 * user's Steam web session through a proxy. Every stream runs its work on the io scheduler,
 * delivers on the main thread and is bound to the activity's DESTROY event, and every result ends
 * up in the CustBalanceCallback. For the proxy, fetchProxy decrypts server-supplied credentials
 * into the proxy fields, and applyProxy copies them into the vpn fields that the region, privacy
 * and market checks send their requests through. Each check polls up to five times, shares
 * retryCount and lastError with the others, and ends early by emitting an error whose message is
 * "停止轮询"; its subscriber ignores that error. The payment popup must be built by showPayTypePopup
 * before showPopup can display it.
 */
package com.fentavio.app.activity.buy.steamcharge.custbalance;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.adapter.AreaAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.steambot.OkHttpUtil;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.steam.client.WebSessionRefresher;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog.CommonDialog;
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
import org.jsoup.select.Elements;

/**
 * getProvider(), inherited from RxLifecycleBase, supplies the lifecycle that every chain here
 * binds to with bindUntilEvent(DESTROY), so no result reaches the view after the activity is
 * destroyed.
 */
public class CustBalanceOrderPresenter extends RxLifecycleBase {

    /**
     * Backend client for order creation, pay info, coupon list, balance, balance result and
     * currency requests.
     */
    private ApiManager api;
    /**
     * Receives every result, notice and toast. All calls to it, including those inside the flatMap
     * steps of the check chains, come after observeOn(AndroidSchedulers.mainThread()), so they run
     * on the main thread.
     */
    private CustBalanceCallback view;
    /**
     * Created on the first showOpenVpnDialog call and reused afterwards.
     */
    private LayoutDialog noticeDialog;
    /**
     * Rebuilt on each showAreaDialog call. The dismiss handlers always act on the most recently
     * built dialog.
     */
    private CommonDialog.Builder bottomDialog;
    /**
     * Set by showPayTypePopup. While it is null, showPopup does nothing.
     */
    private LinearLayout anchorLayout;
    private PopupDialog popup;
    /**
     * Used here only to build the privacy-settings URL for a steamId.
     */
    private SteamUrls steamBotClient;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Attempt counter shared by all four check chains. Each flatMap step increments it once per
     * response and every stopping path resets it to 0, so it reaches 5 only after five unreadable
     * responses in a row. The onNext handlers then treat the check as exhausted.
     */
    private int retryCount = 0;
    /**
     * Message of the most recent IOException from the region, privacy or market check. It is
     * appended to uploaded logs and never cleared, so a log can carry the message of an earlier
     * failure.
     */
    private String lastError;
    /**
     * Proxy endpoint and credentials passed to every OkHttpVpnUtil request. Only applyProxy
     * assigns them, so they stay null until it runs. An empty vpnIp makes every check stop at its
     * first unreadable response instead of retrying.
     */
    private String vpnIp, vpnPort, vpnUsername, vpnPassword;
    /**
     * Assigned only in checkAccountRegion from its auto argument. uploadLog reads it to label the
     * log; the other checks only print it.
     */
    private boolean openVpn;
    /**
     * Filled by fetchProxy from the decrypted server reply. No request uses them until applyProxy
     * copies them into the vpn fields.
     */
    private String proxyPort, proxyIp, proxyUsername, proxyPassword;
    /**
     * Client bound to Config.PY_API_URL_TWO, used by uploadLog and loadPayTypes.
     */
    private SteamApi payApi;

    /**
     * Stores the callback and takes the singleton clients. The provider goes to the base class,
     * which uses it to bind each subscription to the activity lifecycle.
     */
    public CustBalanceOrderPresenter(CustBalanceCallback callback, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = callback;
        api = ApiManager.getInstance();
        steamBotClient = SteamUrls.getInstance();
        payApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * 创建订单
     */
    public void createPayOrder(String productNumber, int rate, String area, String billNumber, String type, String orderFlag) {
        // Passes "v3" and Config.EMPTY as the last two arguments. The order goes to showPayOrder,
        // messages that BaseObserver routes to onNetNext become a toast, and any stream error
        // shows the net_error string.
        api.createOrder(productNumber, rate, area, billNumber, type, orderFlag, "v3",Config.EMPTY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> result) {
                        view.showPayOrder(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showToast(result.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void fetchPayInfo() {
        // The payload is a BaseModel<String>, handed unchanged to showText. Errors are handled the
        // same way as in createPayOrder.
        api.getPayInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> result) {
                        view.showText(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showToast(result.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadCouponUseList(String price, String tradeType, String area, String gameId, int page) {
        // The page size is fixed at 10 and the list is sorted by createTime in descending order;
        // only the page number comes from the caller.
        api.getCouponUseList(price, tradeType, area, gameId, page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCouponUseBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCouponUseBean> result) {
                        view.showCouponUse(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showToast(result.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 游戏区服弹框
     */
    String area = "other";

    /**
     * Shows a bottom sheet of region names. Tapping one stores a region code in the area field,
     * which starts as "other", and sends that code to view.showArea. The dialog cannot be
     * cancelled by touching outside it.
     */
    public void showAreaDialog(CustBalanceOrderActivity activity, String type) {
        String[] mItems = new String[]{"阿根廷区", "俄罗斯区", "中国区", "土耳其区", "其他"};
        // Types starting with "AG" or "FG" get only four choices; the fifth choice, "其他", is
        // dropped.
        if (type.startsWith("AG") || type.startsWith("FG"))
            mItems = new String[]{"阿根廷区", "俄罗斯区", "中国区", "土耳其区"};
        bottomDialog = new CommonDialog.Builder(activity)
                .setFullWidth()
                .setBottomStyle()
                .setContentView(R.layout.dialog_switch_area_bottom);
        // The delete_dialog button only closes the sheet. The area field keeps its previous value.
        bottomDialog.setClickListener(R.id.delete_dialog, view -> onDialogClick(view));
        bottomDialog.setCancelable(false);
        bottomDialog.create().show();
        // The RecyclerView is taken from the dialog after create().show() has built it.
        RecyclerView recyclerView = (RecyclerView) bottomDialog.findView(R.id.recycleViewBottom);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        AreaAdapter adapter = new AreaAdapter(BaseApplication.getInstance());
        adapter.setAreaNames(mItems);
        recyclerView.setAdapter(adapter);
        // mItems is reassigned when the list is shortened, so it is not effectively final and
        // cannot be used inside the anonymous listener. This final copy can.
        final String[] areaNames = mItems;
        adapter.setListener(new AreaAdapter.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(int position) {
                // Both branches map positions 0 to 3 to "ars", "ru", "cn" and "tl". The only
                // difference is position 4 of the five-item list ("其他"), which becomes "cn". For
                // example, tapping the last row of the full list stores "cn", not "other".
                if (areaNames.length == 4) {
                    if (position == 0) {
                        area = "ars";
                    } else if (position == 1) {
                        area = "ru";
                    } else if (position == 2) {
                        area = "cn";
                    } else if (position == 3) {
                        area = "tl";
                    }
                } else {
                    if (position == 0) {
                        area = "ars";
                    } else if (position == 1) {
                        area = "ru";
                    } else if (position == 2) {
                        area = "cn";
                    } else if (position == 3) {
                        area = "tl";
                    } else {
                        area = "cn";
                    }
                }
                // The code goes to the view before the sheet closes. The field keeps the last
                // choice for later reads.
                view.showArea(area);
                bottomDialog.dismiss();
            }
        });
        // The ok button also only dismisses; a region is taken only when a list row is tapped.
        bottomDialog.setClickListener(R.id.ok, view -> onConfirmClick(view));
    }

    private void onDialogClick(View view) {
        bottomDialog.dismiss();
    }

    private void onConfirmClick(View view) {
        bottomDialog.dismiss();
    }


    /**
     * Uses a plain DisposableObserver, so there is no onNetNext path. Whatever model arrives goes
     * straight to showBalance, and any error shows net_error.
     */
    public void loadBalance() {
        api.getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel result) {
                        view.showBalance(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadBalanceResult(String custOrderId) {
        // Looks up the outcome for one custOrderId. Every model that arrives is passed on
        // unchanged to showBalanceResult.
        api.getBalanceResult(custOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseModel<BalanceResultBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<BalanceResultBean> result) {
                        view.showBalanceResult(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 加速器提示
     */
    public void showOpenVpnDialog(Activity activity,String tip) {
        // The dialog is built with the activity from the first call and stays tied to that
        // activity for the life of this presenter.
        if (noticeDialog == null) {
            noticeDialog = new LayoutDialog(activity, R.style.customDialog,
                    R.layout.dialog_notice_open_vpn_confirm);
        }
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
        // The click listener is replaced on every call, so confirming uses the tip from the latest
        // call.
        noticeDialog.findViewById(R.id.ok)
                .setOnClickListener(v -> onOpenVpnConfirm(tip,v));
    }

    /**
     * 确定按钮点击
     */
    private void onOpenVpnConfirm(String tip, View v) {
        try {
            // A fast repeated tap is ignored and the dialog stays open.
            if (Util.isFastDoubleClick()) {
                return;
            }
            // Closes the dialog before the tip is shown as an error.
            noticeDialog.dismiss();
            view.showError(tip);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void loadCurrencies() {
        // The currency list goes to showCurrencies. Errors are handled the same way as in
        // createPayOrder.
        api.getCurrencies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<List<CurrencyBean>>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<List<CurrencyBean>> result) {
                        view.showCurrencies(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showToast(result.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 检查账号区(需要vpn)----是否使用vpn auto=true 使用-false代理
     */
    public void checkAccountRegion(SteamUserDetail user, String area, boolean auto) {
        // Reads the account's region from the store account page and compares it with the order
        // region. The area parameter shadows the field set by showAreaDialog, and the comparisons
        // below use the parameter.
        openVpn = auto;
        logger.e("自动市场余额--获取当前账号地区, openVpn =" + openVpn+" ip="+vpnIp);
        // Each subscription makes one request and emits exactly one result map, then completes. A
        // failed or unreadable response is a map without a "result" key. repeat(5) further down
        // resubscribes to send a fresh request.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", user.getCookie() + "webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                headers.put("Host", "store.steampowered.com");
                headers.put("Referer", "https://store.steampowered.com/account/languagepreferences");
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                Map<String, Object> map = new HashMap<>();
                // Asks for the Chinese-language page (l=schinese), so the region names parsed
                // below arrive in Chinese and can be compared with the Chinese literals in the
                // flatMap step.
                OkHttpVpnUtil.getInstance().get("https://store.steampowered.com/account/?l=schinese", headers, vpnIp, vpnPort, vpnUsername, vpnPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Kept so that uploaded logs show why the request failed.
                        lastError = e.getMessage();
                        logger.e("获取当前账号地区--onFailure=" + e.getMessage());
                        map.put("msg", "获取地区异常!");
                        map.put("status", "203");
                        map.put("success", false);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.e("获取当前账号地区--onResponse--response=" + response.message() + " " + response.isSuccessful());
                        // The HTTP status is not checked; only the body content decides success.
                        String result = response.body().string();
                        if (TextUtils.isEmpty(result)) {
                            map.put("msg", "获取地区异常!");
                            map.put("status", "203");
                            map.put("success", false);
                        } else {
                            Document document = Jsoup.parse(result);
                            // Jsoup [class=...] selectors match the whole class attribute exactly,
                            // so an element with extra classes would not match. An empty region
                            // text counts as unreadable and leads to a retry.
                            String account = document.select("div[class=country_settings]").select("p").select("span[class=account_data_field]").text();
                            String price = document.select("div[class=accountData price]").text();
                            logger.e("account=" + account);
                            if (TextUtils.isEmpty(account)) {
                                map.put("msg", "获取地区异常!");
                                map.put("status", "203");
                                map.put("success", false);
                            } else {
                                map.put("msg", "请求成功");
                                map.put("status", "200");
                                // Region and price are joined with "---" so that the flatMap step
                                // can split them apart again.
                                map.put("result", account + "---" + price);
                                map.put("success", true);
                            }
                        }
                        emitter.onNext(map);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Object, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Object o) throws Exception {
                Map<String, Object> map = (Map<String, Object>) o;
                logger.e("获取当前账号地区--flatMap--" + map);
                // Counted before any decision; a readable page resets it to 0 in every branch.
                retryCount++;
                if (map.containsKey("result")) {
                    // The -1 limit keeps trailing empty parts, so index 1 still exists when the
                    // price text is empty. For example, "中国---" splits into ["中国", ""].
                    String localArea = map.get("result").toString().split("---", -1)[0];
                    String price = map.get("result").toString().split("---", -1)[1];
                    // Matches pairs only: "cn" with 中国, "ars" with 阿根廷, "ru" with 俄罗斯 or 俄罗斯联邦,
                    // and "tl" with 土耳其. Any other combination, including an order area of
                    // "other", falls to notice "102".
                    if (("cn".equals(area) && "中国".equals(localArea))
                            || ("ars".equals(area) && "阿根廷".equals(localArea))
                            || ("ru".equals(area) && "俄罗斯".equals(localArea))
                            || ("ru".equals(area) && "俄罗斯联邦".equals(localArea))
                            || ("tl".equals(area) && "土耳其".equals(localArea))) {
                        // Only for the Argentine and Turkish regions, the price text must also
                        // contain "USD". For example, area "tl" with region 土耳其 and a price text
                        // without "USD" gives notice "110" and stops; "cn" and "ru" skip this
                        // test.
                        if ((("ars".equals(area) && "阿根廷".equals(localArea)) || ("tl".equals(area) && "土耳其".equals(localArea))) && !price.contains("USD")) {
                            view.showNotice("\n地区币种未切换，请切换后重新尝试", "110");
                            retryCount = 0;
                            // The counter is reset before stopping so that the next check starts
                            // from 0.
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            view.onRegionMatched();
                        }
                    } else {
                        view.showNotice("\n当前steam账号地区与订单地区不相符", "102");
                    }
                    retryCount = 0;
                    // Any readable region ends the polling, whether it matched (onRegionMatched) or
                    // not (notice "102"). Only unreadable pages are retried.
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    // With no proxy applied there is no retry: the input is cleared and polling
                    // stops at the first unreadable page.
                    if (TextUtils.isEmpty(vpnIp)) {
                        view.clearInput();
                        retryCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        // Passes the failure map on to onNext for counting. The source then
                        // completes, which lets repeat send the next request.
                        return Observable.just(map);
                    }
                }
            }
        }).repeat(5).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> map) {
                        // On the fifth unreadable attempt the counter equals 5 here. The counter
                        // is reset and a log is uploaded with the app version, lastError and
                        // vpnIp, and then onComplete follows.
                        if (retryCount >= 5) {
                            retryCount = 0;
                            uploadLog("grand", Config.EMPTY, "获取当前账号地区异常1---版本:" + Util.getVersionName(BaseApplication.getInstance()) + lastError+vpnIp);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("获取当前账号地区--onError--" + e.getMessage());
                        // The stop message marks an end that has already updated the UI. Any other
                        // error, such as an exception thrown in the flatMap step, is reported as a
                        // network failure and logged.
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        view.showToast("获取当前账号地区,网络失败");
                        view.onCheckFailed();
                        retryCount = 0;
                        uploadLog("grand", Config.EMPTY, "获取当前账号地区异常2---版本:" + Util.getVersionName(BaseApplication.getInstance()) + lastError+vpnIp);
                    }

                    @Override
                    public void onComplete() {
                        logger.e("获取当前账号地区--onComplete--");
                        view.showToast("获取当前账号地区,网络失败");
                        view.onCheckFailed();
                    }
                });
    }

    /**
     * 打开库存隐私权限
     */
    public void openSteamPrivacy(SteamUserDetail user) {
        // Submits the account's privacy settings through the proxy and reports success with
        // onPrivacyOpened. It uses the same one-request-per-subscription and repeat(5) polling as
        // the region check.
        logger.e("自动市场余额--打开steam用户所有隐私 , openVpn =" + openVpn);
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", user.getCookie() + " browserid=2482043159692135137; webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1638933900%7D");
                // The six settings are serialised with fastjson into the "Privacy" form field,
                // sent next to sessionid and eCommentPermission "0".
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("PrivacyProfile", "3");
                hashMap.put("PrivacyInventory", "3");
                hashMap.put("PrivacyInventoryGifts", "1");
                hashMap.put("PrivacyOwnedGames", "3");
                hashMap.put("PrivacyPlaytime", "3");
                hashMap.put("PrivacyFriendsList", "3");
                MultipartBody formBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("sessionid", user.getSessionid())
                        .addFormDataPart("Privacy", JSON.toJSONString(hashMap))
                        .addFormDataPart("eCommentPermission", "0")
                        .build();
                // A POST to the privacy URL built from the account's steamId. The cookie goes on
                // as a request header.
                Request request = new Request.Builder()
                        .url(steamBotClient.getPrivacyUrl(user.getSteamId()))
                        .method("POST", formBody)
                        .addHeader("Cookie", user.getCookie() + "browserid=2482043159692135137; webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1638933900%7D")
                        .build();
                Map<String, Object> map = new HashMap<>();
                // Sent through the proxy fields, so it depends on applyProxy having run.
                OkHttpVpnUtil.getInstance().execute(request, vpnIp, vpnPort, vpnUsername, vpnPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        lastError = e.getMessage();
                        logger.e("开启库存隐私失败 onFailure=" + e.getMessage());
                        map.put("msg", "开启库存隐私失败");
                        map.put("status", "203");
                        map.put("success", false);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        logger.e("开启库存隐私 onResponse content=" + result);
                        // Any non-empty body counts as success; its content is not inspected.
                        if (TextUtils.isEmpty(result)) {
                            map.put("msg", "开启库存隐私失败");
                            map.put("status", "203");
                            map.put("success", false);
                        } else {
                            map.put("msg", "请求成功");
                            map.put("status", "200");
                            map.put("result", result);
                            map.put("success", true);
                        }
                        emitter.onNext(map);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Object, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Object o) throws Exception {
                Map<String, Object> map = (Map<String, Object>) o;
                logger.e("打开steam用户所有隐私 --- flatMap" + map);
                retryCount++;
                // Success stops polling immediately after onPrivacyOpened.
                if (map.containsKey("result")) {
                    retryCount = 0;
                    view.onPrivacyOpened();
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    if (TextUtils.isEmpty(vpnIp)) {
                        view.clearInput();
                        retryCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        return Observable.just(map);
                    }
                }
            }
        }).repeat(5).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> map) {
                        // Exhaustion shows notice "103" and uploads a log. Because onComplete is
                        // empty, this notice is the only feedback in that case.
                        if (retryCount >= 5) {
                            retryCount = 0;
                            view.showNotice("\n库存隐私权限检测异常", "103");
                            uploadLog("grand", Config.EMPTY, "开启用户隐私失败1---版本:" + Util.getVersionName(BaseApplication.getInstance()) + lastError+vpnIp);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        retryCount = 0;
                        // Unexpected errors get the same "103" notice and a log, but no toast.
                        view.showNotice("\n库存隐私权限检测异常", "103");
                        uploadLog("grand", Config.EMPTY, "开启用户隐私失败2---版本:" + Util.getVersionName(BaseApplication.getInstance()) + lastError+vpnIp);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 检测市场是否开启
     */
    public void checkMarketAccess(SteamUserDetail user) {
        // Asks the market eligibility URL for a cookie, adds that cookie to the user and reads its
        // allowed flag to decide between showSteamItem and refresh.
        LogUtil.getInstance().e("自动市场余额--市场检测 , openVpn =" + openVpn);
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", "browserid=2379583640745918345;" + user.getCookie());
                headers.put("Host", "steamcommunity.com");
                headers.put("Referer", "https://steamcommunity.com/?subsection=broadcasts");
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                Map<String, Object> map = new HashMap<>();
                // Only the Set-Cookie header of this response is used. The body is never read, and
                // the response is closed right after the header is taken.
                OkHttpVpnUtil.getInstance().getNoRedirect("https://steamcommunity.com/market/eligibilitycheck/?goto=%2Fmarket%2F%3Fl%3Dschineseeligibilitycheck%2F%3Fgoto%3D%252Fmarket%252F%26l%3Dschinese", headers, vpnIp, vpnPort, vpnUsername, vpnPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        lastError = e.getMessage();
                        logger.e("获取市场检测是否开通 --onFailure=" + e.getMessage());
                        map.put("msg", "获取当前用户市场异常!");
                        map.put("status", "203");
                        map.put("success", false);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.e("获取市场检测是否开通 --onResponse");
                        // OkHttp's Headers.get returns the last Set-Cookie value when several are
                        // present.
                        String cookies = response.headers().get("Set-Cookie");
                        response.close();
                        if (TextUtils.isEmpty(cookies)) {
                            map.put("msg", "获取当前用户市场异常!");
                            map.put("status", "203");
                            map.put("success", false);
                        } else {
                            // Keeps everything up to and including the first ';' and drops the
                            // cookie attributes. For example, "k=v; Path=/" becomes "k=v;".
                            String cook = cookies.substring(0, cookies.indexOf(";") + 1);
                            map.put("msg", "请求成功");
                            map.put("status", "200");
                            map.put("result", cook);
                            map.put("success", true);
                        }
                        emitter.onNext(map);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Object, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Object o) throws Exception {
                Map<String, Object> map = (Map<String, Object>) o;
                logger.e("获取市场检测是否开通 --flatMap" + map);
                retryCount++;
                if (map.containsKey("result")) {
                    // The cookie is appended to the user object itself, so later requests that use
                    // this user send it too.
                    String cookie = user.getCookie();
                    user.setCookie(cookie + map.get("result"));
                    String cook = map.get("result").toString();
                    // URL-decodes the name=value pair and parses the text after the first '=' as
                    // JSON. For example, "c=%7B%22allowed%22%3A0%7D;" decodes to c={"allowed":0},
                    // and allowed reads as "0".
                    String substring = URLDecoder.decode(cook.substring(0, cook.indexOf(";")));
                    LogUtil.getInstance().e(substring);
                    String curlyBraces = substring.substring(substring.indexOf("=") + 1);
                    LogUtil.getInstance().e(curlyBraces);
                    JSONObject jsonObject = JSONObject.parseObject(curlyBraces);
                    String allowed = jsonObject.getString("allowed");
                    // Only "0" leads to showSteamItem with the updated user. Any other value,
                    // including a missing key (null), leads to refresh().
                    if ("0".equals(allowed)) {
                        view.showSteamItem(user);
                    } else {
                        view.refresh();
                    }
                    retryCount = 0;
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    if (TextUtils.isEmpty(vpnIp)) {
                        view.clearInput();
                        retryCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        return Observable.just(map);
                    }
                }
            }
        }).repeat(5).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> map) {
                        logger.e("获取市场检测是否开通 --onNext" + map);
                        // Exhaustion shows notice "104" and uploads a log. onComplete then also
                        // shows the failure toast.
                        if (retryCount >= 5) {
                            retryCount = 0;
                            view.showNotice("\n获取市场检测开通失败", "104");
                            uploadLog("grand", Config.EMPTY, "获取市场检测开通失败1---版本:" + Util.getVersionName(BaseApplication.getInstance()) + lastError+vpnIp);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.e("获取市场检测是否开通--onError" + e.getMessage());
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        // Non-stop errors, for example a cookie value that is not JSON, are
                        // reported as network failures and logged.
                        view.showToast("检测开通市场,网络失败");
                        view.onCheckFailed();
                        retryCount = 0;
                        uploadLog("grand", Config.EMPTY, "获取市场检测开通失败2---版本:" + Util.getVersionName(BaseApplication.getInstance()) + lastError+vpnIp);
                    }

                    @Override
                    public void onComplete() {
                        view.showToast("检测开通市场,网络失败");
                        view.onCheckFailed();
                    }
                });
    }


    /**
     * 重新检测市场状态(需要VPN)
     */
    public void recheckMarketAccess(SteamUserDetail user) {
        // Loads the Chinese market page through the proxy and turns any listed market restrictions
        // into a notice. If none are listed, it calls refresh().
        LogUtil.getInstance().e("自动市场余额--开通市场二次检测 , openVpn =" + openVpn);
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // The stored cookie is followed by one more cookie and its attributes, all in a
                // single Cookie header.
                headers.put("Cookie", "browserid=2379583640745918345;" + user.getCookie() + "webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1637056380%7D; Path=/; Domain=steamcommunity.com; HttpOnly;");
                headers.put("Host", "steamcommunity.com");
                headers.put("Referer", "https://steamcommunity.com/profiles/" + user.getSteamId() + "/tradeoffers/privacy");
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                Map<String, Object> map = new HashMap<>();
                // The Chinese-language page is needed because the restriction marker matched below
                // is a Chinese string.
                OkHttpVpnUtil.getInstance().get("https://steamcommunity.com/market/?l=schinese", headers, vpnIp, vpnPort, vpnUsername, vpnPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Unlike the other checks, a failure here does not update lastError.
                        logger.e("开通市场二次检测 --onFailure =" + e.getMessage());
                        map.put("msg", "获取当前用户市场异常!");
                        map.put("status", "203");
                        map.put("success", false);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String respon = response.body().string();
                        logger.e("开通市场二次检测 --onResponse");
                        if (TextUtils.isEmpty(respon)) {
                            map.put("msg", "获取当前用户市场异常!");
                            map.put("status", "203");
                            map.put("success", false);
                        } else {
                            Document document = Jsoup.parse(respon);
                            // An empty span.avatarIcon is treated like a failed request, so the
                            // attempt is retried.
                            String html = document.select("span[class=avatarIcon]").html();
                            logger.e(html);
                            if (TextUtils.isEmpty(html)) {
                                map.put("msg", "获取当前用户市场异常!");
                                map.put("status", "203");
                                map.put("success", false);
                            } else {
                                // Collects the text of each li under the element whose class is
                                // exactly market_restrictions. The list may be empty.
                                Elements select = document.select("ul[class=market_restrictions]").select("li");
                                logger.e(select.size());
                                logger.e(select.toString());
                                List<String> datas = new ArrayList<>();
                                for (int i = 0; i < select.size(); i++) {
                                    logger.e(select.get(i).text());
                                    datas.add(select.get(i).text());
                                }
                                for (int i = 0; i < datas.size(); i++) {
                                    // Rewrites the marker into brackets. For example, "A要解除此限制…B"
                                    // becomes "A(B)".
                                    if (datas.get(i).contains("要解除此限制…")) {
                                        datas.set(i, datas.get(i).replace("要解除此限制…", "(") + ")");
                                    }
                                }
                                map.put("msg", "请求成功");
                                map.put("status", "200");
                                map.put("result", datas);
                                map.put("success", true);
                            }
                        }
                        emitter.onNext(map);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Object, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Object o) throws Exception {
                Map<String, Object> map = (Map<String, Object>) o;
                logger.e("开通市场二次检测 --flatMap" + map);
                retryCount++;
                if (map.containsKey("result")) {
                    List<String> result = (List<String>) map.get("result");
                    LogUtil.getInstance().e(result.size());
                    // With restrictions, each entry is followed by a newline and the whole text is
                    // shown as notice "104". With none, the view refreshes.
                    if (result.size() > 0) {
                        String notice = "";
                        for (int i = 0; i < result.size(); i++) {
                            notice = notice + result.get(i) + "\n";
                        }
                        view.showNotice(notice, "104");
                    } else {
                        view.refresh();
                    }
                    retryCount = 0;
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    if (TextUtils.isEmpty(vpnIp)) {
                        view.clearInput();
                        retryCount = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        return Observable.just(map);
                    }
                }
            }
        }).repeat(5).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> map) {
                        logger.e("开通市场二次检测 --onNext" + map);
                        // Exhaustion only resets the counter; no notice or log is produced, and
                        // onComplete shows the toast.
                        if (retryCount >= 5) {
                            retryCount = 0;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.e("开通市场二次检测--onError" + e.getMessage());
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        // No log is uploaded here, unlike the other checks.
                        view.showToast("检测开通市场,网络失败");
                        view.onCheckFailed();
                        retryCount = 0;
                    }

                    @Override
                    public void onComplete() {
                        logger.e("开通市场二次检测 --onComplete");
                        view.showToast("二次检测开通市场,网络失败");
                        view.onCheckFailed();
                    }
                });
    }

    /**
     * 上传日志---type-相关日志(grand)
     */
    public void uploadLog(String type, String timestamp, String logs) {
        // Adds "走加速器" when openVpn is true and "走代理" otherwise, including before any region check
        // has run. Upload errors are ignored.
        payApi.uploadLog(type, timestamp, logs + (openVpn ? "走加速器" : "走代理"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> result) {
                        logger.e("上传日志成功");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showToast(result.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取代理服务
     */
    public void fetchProxy() {
        // Requests proxy credentials once, directly and without the proxy, with no retry. The
        // result is stored and shown, but it is not used until applyProxy.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                String url = PyApiService.apiUrl + "common/ip/info";
                Map<String, Object> map = new ArrayMap<>();
                OkHttpUtil.getInstance().get(url, null, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        map.put("msg", "获取代理异常!");
                        map.put("status", "203");
                        map.put("success", false);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is taken whatever the HTTP status; a bad body surfaces later,
                        // when decryption or parsing fails.
                        String result = response.body().string();
                        map.put("msg", "获取成功!");
                        map.put("status", "200");
                        map.put("success", true);
                        map.put("result", result);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> map) {
                        if (map.containsKey("result")) {
                            try {
                                // Decrypts with SteamSessionHelper.aesKey. The plaintext must be
                                // JSON with a boolean success and a result object holding
                                // username, pass, ip and port.
                                String result = AESUtils.aesDecrypt(map.get("result").toString(), SteamSessionHelper.aesKey);
                                if (TextUtils.isEmpty(result)) {
                                    view.showToast("获取代理异常");
                                } else {
                                    JSONObject jsonObject = JSONObject.parseObject(result);
                                    // getBoolean returns a Boolean, so a missing "success" key
                                    // unboxes to null, throws, and ends in the catch below.
                                    boolean success = jsonObject.getBoolean("success");
                                    if (success) {
                                        proxyUsername = jsonObject.getJSONObject("result").getString("username");
                                        proxyPassword = jsonObject.getJSONObject("result").getString("pass");
                                        proxyIp = jsonObject.getJSONObject("result").getString("ip");
                                        proxyPort = jsonObject.getJSONObject("result").getString("port");
                                        logger.e(proxyIp + "  " + proxyPort);
                                        // Credentials are only stored and shown here. The checks
                                        // start using them only after applyProxy.
                                        view.showDialog(proxyIp,proxyPort,proxyUsername,proxyPassword);
                                    } else {
                                        view.showToast("获取代理异常");
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                view.showToast("获取代理异常");
                            }
                        } else {
                            // Only a failed request reaches this branch, and it shows the msg from
                            // the failure map.
                            view.showToast(map.get("msg").toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void applyProxy() {
        // Copies the last fetched proxy into the fields the checks use. Called before a successful
        // fetchProxy, it copies nulls, so vpnIp is empty and each check stops at its first
        // unreadable response.
        vpnIp = proxyIp;
        vpnPort = proxyPort;
        vpnUsername = proxyUsername;
        vpnPassword = proxyPassword;
    }

    /**
     * Builds the payment-choice popup without showing it; showPopup displays it later.
     */
    public void showPayTypePopup(Activity activity, LinearLayout anchorView, String wechatType, String alipayType, String gaType, String burseType) {
        // 为PopWindow添加布局
        this.anchorLayout = anchorView;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_photo_gallery, null);
        contentView.findViewById(R.id.cancel).setOnClickListener(view -> onCancelClick(view));
        TextView title = contentView.findViewById(R.id.title);
        title.setText("选择支付方式");
        TextView wechatTv = contentView.findViewById(R.id.photo);
        TextView alipayTv = contentView.findViewById(R.id.gallery);
        // If either type is empty, only alipayTv is shown, whatever the other value.
        if (TextUtils.isEmpty(alipayType) || TextUtils.isEmpty(wechatType)) {
            alipayTv.setVisibility(View.VISIBLE);
            wechatTv.setVisibility(View.GONE);
            alipayTv.setText("支付宝");
            wechatTv.setText("微信");
        } else {
            // An option is shown only when its type is "S" or "1". If both are hidden, only the
            // cancel button remains.
            if ("S".equals(alipayType) || "1".equals(alipayType)) {
                alipayTv.setVisibility(View.VISIBLE);
                alipayTv.setText("支付宝");
            } else {
                alipayTv.setVisibility(View.GONE);
            }
            if ("S".equals(wechatType) || "1".equals(wechatType)) {
                wechatTv.setVisibility(View.VISIBLE);
                wechatTv.setText("微信");
            } else {
                wechatTv.setVisibility(View.GONE);
            }
        }

        alipayTv.setOnClickListener(v -> onAlipayClick(v));
        wechatTv.setOnClickListener(v -> onWechatClick(v));
        // The popup cannot be cancelled, so it closes only through cancel or a choice.
        popup = new PopupDialog.Builder(activity)
                .setView(contentView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setAnimationStyle(R.style.pop_animation)
                .create();
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.dismiss();
            }
        });
    }

    private void onCancelClick(View view) {
        popup.dismiss();
    }

    private void onAlipayClick(View view) {
        // Reports "AA" as the chosen pay type, then closes the popup.
        this.view.onPayTypeSelected("AA");
        popup.dismiss();
    }

    private void onWechatClick(View view) {
        // Reports "wa" as the chosen pay type, then closes the popup.
        this.view.onPayTypeSelected("wa");
        popup.dismiss();
    }

    /**
     * 支付提示框
     */
    public void showPopup() {
        // Does nothing until showPayTypePopup has set an anchor and that anchor is attached to a
        // window, meaning its window token is not null.
        if (anchorLayout != null && anchorLayout.getWindowToken() != null) {
            popup.showWithAlpha(anchorLayout, 0.5f);
        }
    }

    /**
     * 重新获取cookie
     */
    public void refreshCookie(SteamUserDetail user, String steamLoginSecure, String steamLogin, String bal, String browser) {
        logger.e("重新获取cookie......");
        // Refreshes the web session on the io thread. Any exception from refreshWebSession falls
        // back to the unchanged user, so showSteamEntry is still called.
        Observable.create(new ObservableOnSubscribe<SteamUserDetail>() {
            @Override
            public void subscribe(ObservableEmitter<SteamUserDetail> emitter) throws Exception {
                SteamUserDetail refreshed;
                try {
                    refreshed = WebSessionRefresher.refreshWebSession(user, steamLoginSecure, steamLogin, bal, browser);
                } catch (Exception e) {
                    refreshed = user;
                }
                emitter.onNext(refreshed);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<SteamUserDetail>() {
                    @Override
                    public void onNext(@NonNull SteamUserDetail user) {
                        view.showSteamEntry(user);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取支付列表
     *
     * @param payType
     */
    public void loadPayTypes(String payType) {
        // A failed request shows the generic net_error text.
        payApi.getPayTypes(payType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseModel<PayTypeAllBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayTypeAllBean> data) {
                        // No onNetNext branch exists here, so every model that arrives goes to
                        // showPayTypes unchanged.
                        view.showPayTypes(data);
                    }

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
