/*
 * Presenter for a Steam balance-purchase screen that does two kinds of work: calls to the app's
 * own services through ApiManager and SteamApi, whose models go straight to OtherBalanceView, and
 * scraping of Steam store and community pages with the signed-in account's stored cookies through
 * OkHttpVpnUtil. Each scraping check wraps one HTTP call in Observable.create and turns the
 * response into a map with msg, status, success and an optional result key. A flatMap then either
 * updates the view and stops the chain with an error, or passes the map on so that repeat runs the
 * call again. The retryCount field is shared by all those chains and reset whenever one stops, so
 * checks are meant to run one at a time. marketCookie, captured by checkMarketEligibility, is
 * appended to the cookies of checkMarketRestrictions and checkMarketInventory, so those two must
 * run after it.
 */
package com.fentavio.app.activity.buy.steamcharge.otherbalance;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.base.callback.SteamLoginPresenter;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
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
 * Extends SteamLoginPresenter, which receives the result callback and the lifecycle provider and
 * whose clearActiveCredentials and finalizeLogin this class calls.
 */
public class OtherBalancePresenter extends SteamLoginPresenter {

    /**
     * Same provider that the superclass gets. Every request here composes
     * bindUntilEvent(ON_DESTROY) from it, so subscriptions are disposed when the owner is
     * destroyed and late network callbacks never reach a destroyed view.
     */
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider4;
    private OtherBalanceView view;
    private SteamUrls steamBotClient;
    private LogUtil logger = LogUtil.getInstance();
    private ApiManager shopService;
    private SteamApi payApi;
    /**
     * Attempt counter shared by every scraping chain. Each flatMap increments it, each onNext
     * compares it with the repeat count (3, or 2 for the inventory check), and every branch that
     * stops a chain sets it back to 0. Two checks running at once would count each other's
     * attempts.
     */
    private int retryCount = 0;
    /**
     * These four values are passed with every OkHttpVpnUtil call, and inside this class only
     * clearActiveCredentials writes them. When an attempt fails and sessionToken is empty, the
     * chain stops with an onWarning code instead of retrying.
     */
    private String sessionToken;
    private String sessionId;
    private String proxyUser;
    private String proxyPassword4;

    private LayoutDialog noticeDialog;
    /**
     * Cookie pair in the form name=value, without its semicolon, taken from the eligibility
     * check's Set-Cookie header. It stays null until checkMarketEligibility succeeds, and string
     * concatenation would then put the text null into the later Cookie headers.
     */
    private String marketCookie;
    /**
     * Stored by prepareAccountTransaction; nothing else in this class reads it.
     */
    private String selectedValue;
    /**
     * Built by showPayTypeDialog. dimPopupBackground and the three click handlers use it, so they
     * assume that method has already run.
     */
    private PopupDialog payPopup;
    /**
     * Anchor for showing payPopup, saved by showPayTypeDialog and checked for null and for a
     * window token in dimPopupBackground.
     */
    private LinearLayout anchorLayout;

    public OtherBalancePresenter(OtherBalanceView view, ResultCallback resultCallback, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        super(resultCallback, lifecycleProvider);
        this.lifecycleProvider4 = lifecycleProvider;
        this.view = view;
        // Each client comes from its class's getInstance, so the same instances are shared with
        // other callers of those methods.
        this.steamBotClient = SteamUrls.getInstance();
        this.shopService = ApiManager.getInstance();
        // shopService serves the shop endpoints: currencies, coupons, pay orders and balance.
        // payApi is bound to Config.PY_API_URL_TWO and serves pay types, version control, fees,
        // prices, verification and logs.
        this.payApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    @Override
    public void clearActiveCredentials() {
        // The superclass clears its own credentials first. Then the proxy and session fields are
        // set to Config.EMPTY, so later checks send those values instead of the old ones.
        super.clearActiveCredentials();
        this.sessionToken = Config.EMPTY;
        this.sessionId = Config.EMPTY;
        this.proxyUser = Config.EMPTY;
        this.proxyPassword4 = Config.EMPTY;
    }

    public void loadPayTypes(String  param){
        // Errors and completion are both ignored, so on failure the view simply never receives pay
        // types.
        payApi.getPayTypeAll(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleModel((BaseModel<PayTypeAllBean>) o);
                    }

                    // The whole model, not just its payload, is handed to showPayTypes.
                    public void handleModel(@NonNull BaseModel<PayTypeAllBean> payTypeBean) {
                        view.showPayTypes(payTypeBean);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }

    /**
     * Builds the pay-method popup without showing it. dimPopupBackground shows it later against
     * mAnchorLayout, which is saved here for that purpose.
     */
    public void showPayTypeDialog(Activity mContext, LinearLayout mAnchorLayout,String wxPayStatus,String aliPayStatus){
        anchorLayout = mAnchorLayout;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pop_pay_common_type, null);
        TextView title = contentView.findViewById(R.id.title);
        // The title is fixed text meaning choose a payment method; it does not depend on the
        // statuses.
        title.setText("选择支付方式");

        RelativeLayout wxPayLayout = contentView.findViewById(R.id.wxPayLayout);
        TextView alipay = contentView.findViewById(R.id.alipay);
        // If either status is missing, only the alipay row is offered and the wx row is hidden.
        // Otherwise each row is shown when its status is 1 and hidden for any other value; for
        // example wx 0 and ali 1 leave only alipay.
        if (TextUtils.isEmpty(wxPayStatus) || TextUtils.isEmpty(aliPayStatus)){
            alipay.setVisibility(View.VISIBLE);
            wxPayLayout.setVisibility(View.GONE);
        }else {
            if("".equals(aliPayStatus) || "1".equals(aliPayStatus)){
                alipay.setVisibility(View.VISIBLE);
            }else {
                alipay.setVisibility(View.GONE);
            }
            if("".equals(wxPayStatus) || "1".equals(wxPayStatus)){
                wxPayLayout.setVisibility(View.VISIBLE);
            }else {
                wxPayLayout.setVisibility(View.GONE);
            }
        }


        // Each choice reports its own fixed code to view.showError and then closes the popup;
        // cancel only closes it.
        alipay.setOnClickListener(v -> onAlipayClick(v));
        wxPayLayout.setOnClickListener(v -> onWxClick(v));
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> onCancelClick(v));
        // Full width with content height. Outside touches are not set as a way to close it, and
        // R.style.pop_animation drives its enter and exit.
        payPopup = new PopupDialog.Builder(mContext)
                .setContentView(contentView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(false)
                .setAnimationStyle(R.style.pop_animation)
                .create();
        payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                payPopup.dismiss();
            }
        });
    }
    /**
     * Shared by the alipay row listener only. It needs payPopup to exist, which the listener
     * wiring guarantees since both are set in showPayTypeDialog.
     */
    private void onAlipayClick(View v) {
        view.showError("AA");
        payPopup.dismiss();
    }

    private void onWxClick(View v) {
        view.showError("HMwa");
        payPopup.dismiss();
    }

    private void onCancelClick(View v) {
        payPopup.dismiss();
    }

    /**
     * Shows the current user's most recently stamped Steam account. Rows for Config.getUserId()
     * are ordered by FlagTwo descending, and checkAccountRegion writes the current time into
     * FlagTwo, so the account whose region was checked last comes first.
     */
    public void loadCurrentAccount(){
        List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                .queryOrdered("desc", SteamLoginBeanDao.Properties.FlagTwo, SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()));
        // Logs how many accounts are stored for this user.
        LogUtil.getInstance().i(list.size());
        if (list.size() > 0){
            SteamLoginBean steamLoginBean = list.get(0);
            String area = steamLoginBean.getArea();
            String pic = null;
            if ("".equals(area)){
                pic = "";
            }else if ("".equals(area)){
                pic = "";
            }else if ("".equals(area)){
                pic = "";
            }else if ("".equals(area)){
                pic = "";
            }else if ("".equals(area)){
                pic = "";
            }
            // The stored area is passed through unchanged together with the account name and pic.
            view.showOrderInfo(steamLoginBean.getAccountName(),pic,area);
        }else {
            // With no stored account, all three fields go to the view as Config.EMPTY so it can
            // clear them.
            view.showOrderInfo(Config.EMPTY, Config.EMPTY, Config.EMPTY);
        }
    }
    //显示警告弹框
    public void showVpnDialog(Activity mContext, String item_value) {
        // The dialog is created once and reused on later calls. The click listener is set again on
        // every call, so the ok button always acts on the latest item_value.
        if (noticeDialog == null) {
            noticeDialog = new LayoutDialog(mContext, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        }
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
        LinearLayout btn = noticeDialog.findViewById(R.id.ok);
        btn.setOnClickListener(v -> onVpnConfirmClick(item_value,v));
    }

    /**
     * Ignores a rapid second tap, closes the dialog, then starts progress for goLoginSteam or, for
     * any other value, resets the view state and finishes the page.
     */
    private void onVpnConfirmClick(String item_value,View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        noticeDialog.dismiss();
        if (item_value.equals("goLoginSteam")) {
            view.showProgress();
        } else {
            view.resetState();
            view.finishPage();
        }
    }

    //检测用户所在区
    public void checkAccountRegion() {
        //检测获得所在地区
        Observable<Map<String, Object>> areaObservable = Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            // Runs once per subscription, so each repeat pass issues a fresh request. The request
            // carries the stored store cookie plus fixed extra cookies, a store Referer and a
            // desktop browser User-Agent.
            @Override
            public void subscribe(@NonNull ObservableEmitter<Map<String, Object>> e) throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("Cookie", LoginPrefs.getLoginSecureStore() +"webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                params.put("Host", "store.steampowered.com");
                params.put("Referer", "https://store.steampowered.com/account/languagepreferences");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                Map<String, Object> map = new HashMap<>();
                // ?l=schinese asks for the account page in simplified Chinese. The country text
                // read below arrives in that language and is what Util.getSteamAreaSimple
                // receives.
                OkHttpVpnUtil.getInstance().get("https://store.steampowered.com/account/?l=schinese", params,sessionToken,sessionId,proxyUser,proxyPassword4, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e12) {
                        logger.e("获取当前账号地区 onFailure=" + e12.getMessage());
                        map.put("msg", "获取地区异常!");
                        map.put("status", "203");
                        map.put("success", false);
                        e.onNext(map);
                        e.onComplete();
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        logger.e("获取当前账号地区 onResponse: " +response.code() +"/"+response.message());
                        // The body is read before the status checks because a response body can be
                        // consumed only once.
                        String result = response.body().string();
                        // 503 and 403 get their own status values so the flatMap can turn them
                        // into errors with those messages. onError then maps each message to its
                        // own text.
                        if (response.code() ==503) {//Service Unavailable
                            map.put("msg", "获取地区失败! Service Unavailable");
                            map.put("status", "503");
                            map.put("success", false);
                            e.onNext(map);
                            e.onComplete();
                            return;
                        }
                        if (response.code()  ==403) {//Forbidden
                            map.put("msg", "获取地区失败! Forbidden");
                            map.put("status", "403");
                            map.put("success", false);
                            e.onNext(map);
                            e.onComplete();
                            return;
                        }
                        // Only a 200 is parsed. Any other code falls through and emits the
                        // still-empty map, which the flatMap treats as a failed attempt.
                        if (response.code() ==200) {
                            if (!TextUtils.isEmpty(result)&&!"null".equals(result)){
                                Document doc = Jsoup.parse(result);
                                // The country is the text of the span whose class attribute is
                                // exactly account_data_field inside the div whose class is exactly
                                // country_settings. The price text comes from the div whose class
                                // attribute is exactly accountData price. Both are packed into one
                                // result as country---price.
                                Elements divElement = doc.select("div[class=country_settings]");
                                String country = divElement.select("span[class=account_data_field]").text();
                                String country_price = doc.select("div[class=accountData price]").text();
                                // A 200 page without that span counts as a failed attempt, the
                                // same as a network failure.
                                if (TextUtils.isEmpty(country)) {
                                    map.put("msg", "获取地区异常!");
                                    map.put("status", "203");
                                    map.put("success", false);
                                } else {
                                    map.put("msg", "");
                                    map.put("status", "200");
                                    map.put("result", country + "---" + country_price);
                                    map.put("success", true);
                                }
                            }else {
                                map.put("msg", "获取地区失败!");
                                map.put("status", "203");
                                map.put("success", false);
                            }
                        }
                        e.onNext(map);
                        e.onComplete();
                    }
                });
            }
        }).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return checkRegionResult((Map<String, Object>) o);
            }

            // Decides the fate of each attempt. A result updates the database and the view and
            // stops the chain with an empty-message error, which onError ignores. 503 and 403 stop
            // the chain with those messages, and an empty sessionToken stops it with warning 5.
            // Anything else is passed on so that repeat tries again.
            public Observable<Map<String, Object>> checkRegionResult(Map<String, Object> map) throws Exception {
                logger.e("获取当前账号地区--flatMap--" +map);
                retryCount++;
                if (map.containsKey("result")&&map.get("result")!=null){
                    //更新botDB
                    String areaAndPrice = (String) map.get("result");
                    // The limit of -1 keeps trailing empty pieces. A result of China--- therefore
                    // still yields split[1] as an empty price instead of an out-of-bounds read.
                    String[] split = areaAndPrice.split("---", -1);
                    String area = split[0];
                    String priceText = split[1];
                    // Only a country that Util.getSteamAreaSimple maps to a non-empty code is
                    // written back to the database.
                    String steamAreaSimple = Util.getSteamAreaSimple(area);
                    if (!TextUtils.isEmpty(steamAreaSimple)){
                        LogUtil.getInstance().e(steamAreaSimple);
                        // Updates the first row matching both the app user and the stored Steam
                        // id. FlagTwo gets the current time in milliseconds, which
                        // loadCurrentAccount sorts on to pick the account to show.
                        List<SteamLoginBean> list = DaoQueryFactory.getInstance()
                                .getSteamLoginBeanQueryBuilder()
                                .query(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId())
                                        , (SteamLoginBeanDao.Properties.SteamId).eq(LoginPrefs.getSteamId()));
                        if (list.size() > 0) {
                            SteamLoginBean steamLoginBean = list.get(0);
                            steamLoginBean.setArea(steamAreaSimple);
                            steamLoginBean.setFlagTwo(String.valueOf(System.currentTimeMillis()));
                            DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(steamLoginBean);
                            logger.e("更新地区数据成功");
                        }
                    }
                    if (!"".equals(area) && !"".equals(area) || priceText.contains("")) {
                        view.showNotice(steamAreaSimple);
                        retryCount =0;
                        return Observable.error(new Throwable(""));
                    }
                    view.showPaymentInfo("\n地区币种未切换，请切换后重新尝试", "106");
                    retryCount =0;
                    return Observable.error(new Throwable(""));
                }else if ("503".equals(map.get("status"))){
                    retryCount =0;
                    return Observable.error(new Throwable("503"));
                }else if("403".equals(map.get("status"))){
                    retryCount =0;
                    return Observable.error(new Throwable("403"));
                }else if (TextUtils.isEmpty(sessionToken)){
                    view.onWarning("5");
                    retryCount =0;
                    return Observable.error(new Throwable(""));
                }
                // Passing the map through lets this pass complete normally, and repeat(3) then
                // resubscribes for another request.
                return Observable.just(map);
            }
        });
        // repeat(3) allows at most three requests. With three failed passes the counter goes 1, 2,
        // 3; on the third onNext the failure toast shows, the counter resets and progress hides,
        // and onComplete then runs after that third pass.
        areaObservable.repeat(3).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).
                subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> map) {
                        logger.eb("获取当前账号地区--onNext--" + map);
                        // Only the pass that brings the counter to 3 reports; the first two failed
                        // passes stay silent.
                        if (retryCount >= 3){
                            retryCount = 0;
                            view.showToast("获取当前账号地区失败");
                            view.hideProgress();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("获取当前账号地区--onError--" + e.getMessage());
                        // An empty message means the flatMap has already updated the view, so it
                        // ends the chain silently. 503 and 403 get their own messages, and the 403
                        // case reports through showPaymentInfo with code 106 without hiding
                        // progress. Any other error, such as an exception thrown in the flatMap,
                        // shows the generic failure and resets the counter.
                        if ("503".equals(e.getMessage())) {
                            view.showToast("Steam服务器访问超时,请稍后重试.");
                            view.hideProgress();
                            return;
                        }
                        if("403".equals(e.getMessage())) {
                            view.showPaymentInfo("\n疑似您已开启Steam家长监护,导致无法获取您当前Steam所在区，请前往PC客户端关闭家长监护后再次尝试.", "106");
                            return;
                        }
                        if ("".equals(e.getMessage())){
                            return;
                        }
                        view.showToast("获取当前账号地区失败");
                        view.hideProgress();
                        retryCount =0;
                    }

                    @Override
                    public void onComplete() {
                        view.showToast("获取当前账号地区失败");
                        view.hideProgress();
                    }
                });
    }

    //开启库存隐私
    public void openInventoryPrivacy() {
        //开启访问者的个人物品选项
        Observable<Map<String, Object>> observable = Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Map<String, Object>> e) throws Exception {
                // Profile, inventory, owned games, playtime and friends list are set to 3 and
                // inventory gifts to 1. The map is serialized as JSON into the Privacy form field,
                // next to the stored sessionid and eCommentPermission 0.
                Map<String, String> privacyMap = new HashMap<>();
                privacyMap.put("PrivacyProfile", "3");
                privacyMap.put("PrivacyInventory", "3");
                privacyMap.put("PrivacyInventoryGifts", "1");
                privacyMap.put("PrivacyOwnedGames", "3");
                privacyMap.put("PrivacyPlaytime", "3");
                privacyMap.put("PrivacyFriendsList", "3");
                MultipartBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("sessionid", LoginPrefs.getSessionId())
                        .addFormDataPart("Privacy", JSON.toJSONString(privacyMap))
                        .addFormDataPart("eCommentPermission", "0")
                        .build();
                // Sent as a multipart POST to SteamUrls' privacy URL for the stored Steam id, with
                // the community login cookie followed by fixed extra cookies.
                Request request = new Request.Builder()
                        .url(steamBotClient.getPrivacyUrl(LoginPrefs.getSteamId()))
                        .method("POST", body)
                        .addHeader("Cookie", LoginPrefs.getLoginSecureCommunity()+"browserid=2482043159692135137; webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1638933900%7D")
                        .build();
                Map<String, Object> map = new HashMap<>();
                OkHttpVpnUtil.getInstance().send(request,sessionToken,sessionId,proxyUser,proxyPassword4, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e1) {
                        logger.e("开启库存隐私失败 onFailure:" + e1.getMessage());
                        map.put("msg", "开启库存隐私失败");
                        map.put("status", "202");
                        map.put("success", false);
                        e.onNext(map);
                        e.onComplete();
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        logger.e(""+ response.code() +"/"+response.message());
                        String result = response.body().string();
                        // 503 is the only status code checked; the flatMap turns it into an error
                        // with message 503.
                        if (response.code() == 503) {//Service Unavailable
                            map.put("msg", "获取开启隐私失败! Service Unavailable");
                            map.put("status", "503");
                            map.put("success", false);
                            e.onNext(map);
                            e.onComplete();
                            return;
                        }
                        // Any non-empty body other than the text null counts as success. Its
                        // content is not examined, and codes other than 503 are judged only by the
                        // body.
                        if (!TextUtils.isEmpty(result)&&!"null".equals(result)){
                            map.put("msg", "");
                            map.put("status", "200");
                            map.put("result", result);
                            map.put("success", true);
                        }else {
                            map.put("msg", "开启库存隐私失败");
                            map.put("status", "203");
                            map.put("success", false);
                        }
                        e.onNext(map);
                        e.onComplete();
                    }
                });
            }
        }).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return checkPrivacyResult((Map<String, Object>) o);
            }

            // A result closes the dialog through view.dismissDialog and stops the chain silently,
            // so no further check starts from here. Only a 503, an empty sessionToken (warning 6),
            // or three attempts without a result end any other way.
            public Observable<Map<String, Object>> checkPrivacyResult(Map<String, Object> map) throws Exception {
                logger.e("打开steam用户所有隐私 --- flatMap" + map);
                retryCount++;
                if (map.containsKey("result")) {
                    retryCount = 0;
                    view.dismissDialog();//关闭弹框
                    return Observable.error(new Throwable(""));
                }else if ("503".equals(map.get("status"))){
                    retryCount = 0;
                    return Observable.error(new Throwable("503"));
                }else if (TextUtils.isEmpty(sessionToken)){
                    view.onWarning("6");
                    retryCount=0;
                    return Observable.error(new Throwable(""));
                }
                return Observable.just(map);
            }
        });
        // Three passes at most, matching the retryCount >= 3 check in onNext.
        observable.repeat(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> map) {
                        logger.e("开启steam用户所有隐私 --onNext" + map);
                        // After the third failed attempt, onNext waits one second on the main
                        // thread and then moves on to checkMarketEligibility.
                        if (retryCount >= 3){
                            retryCount =0;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            checkMarketEligibility();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // 503 ends the flow with a timeout toast. An empty message ends it
                        // silently because the flatMap has already acted.
                        if ("503".equals(e.getMessage())) {
                            view.showToast("Steam服务器访问超时,请稍后重试.");
                            view.hideProgress();
                            return;
                        }
                        if ("".equals(e.getMessage())){
                            return;
                        }
                        // Any other error hands over to checkMarketEligibility after the same
                        // one-second wait as the retry path.
                        retryCount = 0;
                        try {Thread.sleep(1000); } catch (InterruptedException e1) {e.printStackTrace(); }
                        checkMarketEligibility();
                    }

                    // Nothing to do on completion: the third onNext has already handed over to the
                    // next check.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    //检测市场是否开通
    public void checkMarketEligibility() {
        // Requests the market eligibility check and keeps only its Set-Cookie header. The response
        // body is never read.
        Observable<Map<String, Object>> restrictionObservable = Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Map<String, Object>> e) throws Exception {
                Map<String, String> params = new HashMap<>();
                // Community login cookie preceded by a fixed browserid, plus a community Referer
                // and a desktop browser User-Agent.
                params.put("Cookie", "browserid=2379583640745918345;" + LoginPrefs.getLoginSecureCommunity());
                params.put("Host", "steamcommunity.com");
                params.put("Referer", "https://steamcommunity.com/?subsection=broadcasts");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                Map<String, Object> map = new HashMap<>();
                // The goto parameter carries an encoded market path with l=schinese, so the
                // request ends at the market in simplified Chinese.
                OkHttpVpnUtil.getInstance().getSecondary("https://steamcommunity.com/market/eligibilitycheck/?goto=%2Fmarket%2F%3Fl%3Dschineseeligibilitycheck%2F%3Fgoto%3D%252Fmarket%252F%26l%3Dschinese",
                        params,sessionToken,sessionId,proxyUser,proxyPassword4,
                        new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e1) {
                                logger.eb("获取市场检测是否开通 onFailure" + e1.getMessage());
                                map.put("msg", "获取当前用户市场异常!");
                                map.put("status", "203");
                                map.put("success", false);
                                e.onNext(map);
                                e.onComplete();
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                logger.e("获取市场检测是否开通 onResponse=" +response.code() +"/"+response.message());
                                // OkHttp's Headers.get returns the last Set-Cookie value when
                                // several are sent, and null when there is none. Both null and
                                // empty count as failure.
                                String setCookie = response.headers().get("Set-Cookie");
                                if (TextUtils.isEmpty(setCookie)){
                                    map.put("msg", "获取当前用户市场异常!");
                                    map.put("status", "203");
                                    map.put("success", false);
                                }else{
                                    // Keeps the first name=value pair including its semicolon; for
                                    // example x=%7B%22allowed%22%3A1%7D; path=/ becomes
                                    // x=%7B%22allowed%22%3A1%7D;.
                                    String targetCookie = setCookie.substring(0, setCookie.indexOf(";")+1);
                                    map.put("msg", "");
                                    map.put("status", "200");
                                    map.put("result", targetCookie);
                                    map.put("success", true);
                                }
                                e.onNext(map);
                                e.onComplete();
                            }
                        });
            }
        }).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return checkEligibilityResult((Map<String, Object>) o);
            }

            // The stored pair loses its semicolon and is URL-decoded, and the text after the first
            // = is parsed as JSON. Continuing the example, x={"allowed":1} gives {"allowed":1},
            // allowed is 1 and showBalanceEmpty runs, while allowed 0 leads to showEmptyState.
            public Observable<Map<String, Object>> checkEligibilityResult(Map<String, Object> map) throws Exception {
                logger.e("获取市场检测是否开通 --flatMap" + map);
                retryCount++;
                if (map.containsKey("result")) {
                    String setCookie = map.get("result").toString();
                    String substring = setCookie.substring(0, setCookie.indexOf(";"));
                    String decode = URLDecoder.decode(substring);
                    int oneIndex = decode.indexOf("=");
                    String jsonTargetStr = decode.substring(oneIndex + 1);
                    logger.e(jsonTargetStr);
                    JSONObject jsonObject = JSONObject.parseObject(jsonTargetStr);
                    // The still-encoded pair is kept because it goes back into a Cookie header in
                    // checkMarketRestrictions and checkMarketInventory.
                    marketCookie = substring;
                    String allowed = jsonObject.getString("allowed");
                    if ("0".equals(allowed)) {
                        view.showEmptyState();
                    } else {
                        view.showBalanceEmpty();
                    }
                    retryCount = 0;
                    // Either branch ends the chain silently after updating the view.
                    return Observable.error(new Throwable(""));
                } else if (TextUtils.isEmpty(sessionToken)) {
                    view.onWarning("7");
                    retryCount = 0;
                    return Observable.error(new Throwable(""));
                }
                return Observable.just(map);
            }
        });

        // At most three passes. The third pass without a Set-Cookie reports code 104 through
        // showPaymentInfo, and onComplete then toasts and hides progress.
        restrictionObservable.repeat(3).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).
                subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> map) {
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showPaymentInfo("", "104");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("获取市场检测是否开通--onError" + e.getMessage());
                        // Empty-message errors end quietly. Any other error also reports code 104
                        // and resets the counter.
                        if (e.getMessage().equals("")) return;
                        view.showPaymentInfo("", "104");
                        retryCount = 0;
                    }

                    @Override
                    public void onComplete() {
                        view.showToast("");
                        view.hideProgress();
                    }
                });
    }

    //检测市场有无限制
    public void checkMarketRestrictions() {
        // Loads the market page with the community cookie plus marketCookie, so
        // checkMarketEligibility must have stored that cookie first.
        Observable<Map<String, Object>> restrictionObservable = Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Map<String, Object>> e) throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("Cookie", "browserid=2379583640745918345;" + LoginPrefs.getLoginSecureCommunity() + marketCookie);
                params.put("Host", "steamcommunity.com");
                // The Referer names the trade-offer privacy page of the stored Steam id.
                params.put("Referer", "https://steamcommunity.com/profiles/" + LoginPrefs.getSteamId() + "/tradeoffers/privacy");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");

                Map<String, Object> map = new HashMap<>();
                OkHttpVpnUtil.getInstance().get("https://steamcommunity.com/market/?l=schinese",
                        params,sessionToken,sessionId,proxyUser,proxyPassword4,
                        new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e1) {
                                logger.e("" + e1.getMessage());
                                map.put("msg", "获取当前用户市场异常!");
                                map.put("status", "203");
                                map.put("success", false);
                                e.onNext(map);
                                e.onComplete();
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                logger.e("" + response.code() +"/"+response.message());
                                String result = response.body().string();
                                // An empty body is a failed attempt and gets repeated.
                                if (TextUtils.isEmpty(result)) {
                                    map.put("msg", "获取当前用户市场异常!");
                                    map.put("status", "203");
                                    map.put("success", false);
                                }else{
                                    Document doc = Jsoup.parse(result);
                                    // The HTML of the span whose class attribute is exactly
                                    // avatarIcon must be non-empty. A page without it counts as a
                                    // failed attempt and is retried.
                                    String trim = doc.select("span[class=avatarIcon]").html();
                                    if (TextUtils.isEmpty(trim)){
                                        map.put("msg", "获取当前用户市场异常!");
                                        map.put("status", "203");
                                        map.put("success", false);
                                    }else {
                                        Elements levels = doc.select("ul[class=market_restrictions]").select("");
                                        List<String> strings = new ArrayList<>();
                                        // Each matched element becomes one line of plain text, in
                                        // page order.
                                        for (int i = 0; i <levels.size(); i++) {
                                            strings.add(levels.get(i).text());
                                        }

                                        // Replaces the marker phrase inside a line with an opening
                                        // parenthesis and appends a closing one; for example
                                        // A要解除此限制…B becomes A(B).
                                        for(int i =0;i<strings.size();i++){
                                            String item = strings.get(i);
                                            if (item.contains("要解除此限制…")){
                                                strings.set(i,item.replace("要解除此限制…","(")+")");
                                            }
                                        }
                                        map.put("msg", "");
                                        map.put("status", "200");
                                        map.put("result", strings);
                                        map.put("success", true);
                                    }
                                }
                                e.onNext(map);
                                e.onComplete();

                            }
                        });
            }
        }).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return checkRestrictionResult((Map<String, Object>) o);
            }

            // Any result ends the chain. A non-empty list is joined and shown with code 104 after
            // a prefix saying the Steam market is not opened, and an empty list shows code 104
            // with no text. An empty sessionToken stops the chain with warning 8.
            public Observable<Map<String, Object>> checkRestrictionResult(Map<String, Object> map) throws Exception {
                logger.e("开通市场二次检测 --flatMap" + map);
                retryCount++;
                if (map.containsKey("result")) {
                    List<String> setCookie = (List<String>) map.get("result");
                    if (setCookie.size() > 0){
                        // Example: lines a and b become a, newline, b, newline; each line gets a
                        // trailing newline, the last one included.
                        String Str = "";
                        for (int i = 0; i < setCookie.size(); i++){
                            Str = Str + setCookie.get(i) + "\n";
                        }
                        view.showPaymentInfo("Steam市场未开通，"+Str, "104");
                    }else {
                        view.showPaymentInfo("", "104");
                    }
                    retryCount = 0;
                    return Observable.error(new Throwable(""));
                } else if (TextUtils.isEmpty(sessionToken)) {
                    view.onWarning("8");
                    retryCount = 0;
                    return Observable.error(new Throwable(""));
                }
                return Observable.just(map);
            }
        });

        restrictionObservable.repeat(3).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).
                subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(@NonNull Map<String, Object> map) {
                        logger.e("开通市场二次检测 --onNext" + map);
                        // The third failed pass shows an empty toast. onComplete then does the
                        // same and also hides progress.
                        if (retryCount >= 3) {
                            retryCount = 0;
                            view.showToast("");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e("开通市场二次检测 --onError" + e.getMessage());
                        // Empty-message errors mean the view has already been updated; any other
                        // error toasts and hides progress.
                        if (e.getMessage().equals("")) return;
                        view.showToast("");
                        view.hideProgress();
                    }

                    @Override
                    public void onComplete() {
                        view.showToast("");
                        view.hideProgress();
                    }
                });
    }

    /**
     * Reads the hint text from the inventory page's market-sell dialog and passes it to
     * view.showFailure. This check uses two passes instead of three.
     */
    public void checkMarketInventory() {
        //检测库存页的市场出售提示
        Observable<Map<String, Object>> inventoryObservable = Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Map<String, Object>> e) throws Exception {
                Map<String, String> params = new HashMap<>();
                // Includes marketCookie, so this check must also follow a successful
                // checkMarketEligibility.
                params.put("Cookie", "browserid=2853642038206239602;" + LoginPrefs.getLoginSecureCommunity() + marketCookie);
                params.put("Host", "steamcommunity.com");
                params.put("Referer", "https://steamcommunity.com/market/");
                Map<String, Object> inventoryMap = new HashMap<>();
                // Inventory page of the stored Steam id in simplified Chinese, with the modal and
                // market query flags set.
                String URL = "https://steamcommunity.com/profiles/" + LoginPrefs.getSteamId() + "/inventory?l=schinese&modal=1&market=1";
                OkHttpVpnUtil.getInstance().get(URL, params,sessionToken,sessionId,proxyUser,proxyPassword4, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e1) {
                        logger.e("" + e1.getMessage());
                        inventoryMap.put("msg", "");
                        inventoryMap.put("status", "203");
                        inventoryMap.put("success", false);
                        e.onNext(inventoryMap);
                        e.onComplete();
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        logger.e("" +response.code() +"/"+response.message());
                        String result1 = response.body().string();
                        // An empty body or the literal text null counts as a failed attempt.
                        if (TextUtils.isEmpty(result1)||"null".equals(result1)) {
                            inventoryMap.put("msg", "");
                            inventoryMap.put("status", "203");
                            inventoryMap.put("success", false);
                        } else {
                            Document documentInventory = Jsoup.parse(result1);
                            // Only the first element with that id is read. A missing element or
                            // one with empty text counts as a failed attempt.
                            Element elementInventory = documentInventory.select("div[id=market_sell_dialog_item_availability_hint]").first();
                            if (elementInventory == null||TextUtils.isEmpty(elementInventory.text())) {
                                inventoryMap.put("msg", "");
                                inventoryMap.put("status", "203");
                                inventoryMap.put("success", false);
                            } else {
                                String inventoryHint = elementInventory.text();
                                inventoryMap.put("msg", "");
                                inventoryMap.put("status", "200");
                                inventoryMap.put("result", inventoryHint);
                                inventoryMap.put("success", true);
                            }
                        }
                        e.onNext(inventoryMap);
                        e.onComplete();
                    }
                });
            }
        }).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return checkInventoryResult((Map<String, Object>) o);
            }

            // A hint ends the chain after showFailure. An empty sessionToken stops it with warning
            // 9, and anything else repeats.
            public Observable<Map<String, Object>> checkInventoryResult(Map<String, Object> map) throws Exception {
                logger.e("" + map);
                retryCount++;
                if (map.containsKey("result")) {
                    String  hintInventory = map.get("result").toString();
                    view.showFailure(hintInventory);
                    retryCount = 0;
                    return Observable.error(new Throwable(""));
                } else if (TextUtils.isEmpty(sessionToken)) {
                    view.onWarning("9");
                    retryCount = 0;
                    return Observable.error(new Throwable(""));
                }
                return Observable.just(map);
            }
        });

        // repeat(2) matches the retryCount >= 2 check below: the second failed pass toasts and
        // hides progress, and onComplete follows.
        inventoryObservable.repeat(2).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).
                subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((Map<String, Object>) o);
                    }

                    public void handleResult(Map<String, Object> map) {
                        logger.e("" + map);
                        if (retryCount >= 2) {
                            retryCount = 0;
                            view.showToast("");
                            view.hideProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.e("" + e.getMessage());
                        if (e.getMessage().equals("")) return;
                        view.showToast("");
                        view.hideProgress();
                    }

                    @Override
                    public void onComplete() {
                        view.showToast("");
                        view.hideProgress();
                    }
                });
    }

    /**
     * Sends the version name and a channel code chosen from Util.getPackSimpleName, then hands the
     * reply and the caller's source to showVersionControl.
     */
    public void checkAppVersion(String source){
        String appVersion = Util.getVersionName(BaseApplication.getInstance());
        String channelCode = Util.getPackSimpleName(BaseApplication.getInstance());
        LogUtil.getInstance().i(appVersion +"  "+channelCode);
        // The channel falls back to 00 when the package name matches neither branch above it.
        String channel = "";
        if ("".equals(channelCode)){
            channel = "01";
        }else if("".equals(channelCode)){
            channel = "02";
        }else {
            channel = "00";
        }
        payApi.getVersionController(appVersion,channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                        .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                            @Override
                            public void onNext(@NonNull Object o) {
                                handleModel((BaseModel<VersionControllerBean>) o);
                            }

                            public void handleModel(@NonNull BaseModel<VersionControllerBean> versionControllerBean) {
                                // BaseObserver's own onNext runs on the model first, and then the
                                // view receives it.
                                super.onNext(versionControllerBean);
                                view.showVersionControl(versionControllerBean,source);
                            }

                            // Any failure shows the shared net_error string; the view gets no
                            // version data.
                            @Override
                            public void onError(@NonNull Throwable e) {
                                view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onNetNext(BaseModel paramBaseModel) {

                            }
                        });
    }

    /**
     * Fetches the CDK order trade fee and passes the whole model to showOrderResult with the
     * caller's source. When BaseObserver calls onNetNext, the model's message is shown as a toast
     * instead.
     */
    public void loadServerConfig(String source) {
        payApi.getCDKOrderTradeFee()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleModel((BaseModel<Object>) o);
                    }

                    public void handleModel(BaseModel<Object> baseModel) {
                        view.showOrderResult(baseModel, source);
                    }

                    @Override
                    public void onNetNext(BaseModel paramBaseModel) {
                        view.showToast(paramBaseModel.getMessage());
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
     * Sends the sign, the total as an int and the two type and account pairs to
     * getCDKOrderTradePrice; the model goes to showSubmitResult.
     */
    public void submitSteamTransfer(String sign,int allMoney,String type_one,String type_two,String account_one,String account_two) {
        payApi.getCDKOrderTradePrice(sign,allMoney,type_one,type_two,account_one,account_two)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleModel((BaseModel<Object>) o);
                    }

                    public void handleModel(BaseModel<Object> baseModel) {
                        view.showSubmitResult(baseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel paramBaseModel) {
                        view.showToast(paramBaseModel.getMessage());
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
     * Every callback here is empty, so the caller learns nothing about success or failure.
     */
    public void submitVerification(String sign, String validateCode, String timestamp) {
        payApi.addUserInterLog(sign, validateCode, timestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleModel((BaseModel) o);
                    }

                    public void handleModel(@NonNull BaseModel baseModel) {

                    }

                    @Override
                    public void onNetNext(BaseModel paramBaseModel) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }

    /**
     * The currency list model goes to showCurrencies. A server-side message arrives through
     * onNetNext as a toast, and transport errors show net_error.
     */
    public void loadCurrencyList() {
        shopService.getCurrencyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleModel((BaseModel<List<CurrencyBean>>) o);
                    }

                    public void handleModel(BaseModel<List<CurrencyBean>> baseModel) {
                        view.showCurrencies(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel paramBaseModel) {
                        view.showToast(paramBaseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The string model from getStringList is passed as a whole to showOrderNo.
     */
    public void loadPaymentMethod() {
        shopService.getStringList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleModel((BaseModel<String>) o);
                    }

                    public void handleModel(BaseModel<String> baseModel) {
                        view.showOrderNo(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel paramBaseModel) {
                        view.showToast(paramBaseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks for one page of coupon usage for steam_id and type between start_time and end_time: 10
     * rows per page, newest createTime first, with pager selecting the page.
     */
    public void loadCouponList(String steam_id, String type,String start_time,String end_time,int pager){
        shopService.getPyOrderCoupon(steam_id,type,start_time,end_time,pager,10,"createTime","desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleModel((BaseModel<PyOrderCouponUseBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel paramBaseModel) {
                        view.showToast(paramBaseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleModel(BaseModel<PyOrderCouponUseBean> baseModel) {
                        view.showCouponUse(baseModel);
                    }
                });
    }

    /**
     * Shows the pay popup anchored to the saved layout, with the window behind dimmed to 0.5
     * alpha. It does nothing before showPayTypeDialog has saved an anchor, or while the anchor has
     * no window token, because a popup can only be shown on an attached window.
     */
    public void dimPopupBackground() {
        if (anchorLayout != null){
            if( anchorLayout.getWindowToken()!=null){
                payPopup.showWithBackgroundAlpha(anchorLayout,0.5f);
            }
        }

    }

    /**
     * The seventh argument to getPayOrderFull is always an empty string here. The resulting
     * pay-order model goes to showPayOrder.
     */
    public void createPayOrder(String steam_desc, int allMoney, String type_one, String type_two, String account_one, String account_two, String paymentMethod) {
        shopService.getPayOrderFull(steam_desc,allMoney,type_one,type_two,account_one,account_two,"",paymentMethod)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleModel((BaseModel<PayOrderBean>) o);
                    }

                    @Override
                    public void onNetNext(BaseModel paramBaseModel) {
                        view.showToast(paramBaseModel.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleModel(BaseModel<PayOrderBean> payOrderBeanBaseModel) {
                        view.showPayOrder(payOrderBeanBaseModel);
                    }
                });
    }

    /**
     * Looks up the chosen account by app user and account name. Nothing happens when no row
     * matches.
     */
    public void prepareAccountTransaction(String pay_acc,String str) {
        selectedValue = str;
        List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                .query(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.AccountName.eq(pay_acc));
        if (list.size() > 0) {
            // A steamType of 0 marks an account that cannot do balance trades. The toast tells the
            // user to bind the Steam mobile authenticator first.
            if ("0".equals(list.get(0).getSteamType())){
                view.showToast("当前账号为邮箱账号，无法进行余额/余额购交易。请先绑定Steam手机令牌，具体操作可以了解Steam市场道具交易相关。");
            }else {
                try {
                    // The stored refresh token is AES-decrypted with SteamSessionHelper.aesKey,
                    // and the plain token goes both to showPayUrl and to the superclass's
                    // finalizeLogin. If decryption throws, only the stack trace is printed and the
                    // view gets nothing.
                    String steamToken = AESUtils.aesDecrypt(list.get(0).getRefreshToken(), SteamSessionHelper.aesKey);
                    String steamId = list.get(0).getSteamId();
                    view.showPayUrl(steamId,steamToken);
                    finalizeLogin(steamToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Uses a plain DefaultObserver, so unlike the BaseObserver calls there is no onNetNext path.
     * Every emitted model goes to showBalanceResult, and any error toasts net_error.
     */
    public void loadBalance(String str) {
        shopService.getBalanceResult(str)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleModel((BaseModel<BalanceResultBean>) o);
                    }

                    public void handleModel(@NonNull BaseModel<BalanceResultBean> balanceResultBean) {
                        view.showBalanceResult(balanceResultBean);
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
     * Only the model's result string goes to showTipText. Errors are ignored, so the tip simply
     * stays as it was.
     */
    public void loadPayConfig(String type) {
        payApi.getCdkTokenSearch(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleModel((BaseModel<String>) o);
                    }

                    public void handleModel(@NonNull BaseModel<String> stringBaseModel) {
                        view.showTipText(stringBaseModel.getResult());
                    }

                    @Override
                    public void onNetNext(BaseModel paramBaseModel) {
                        view.showToast(paramBaseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }

    /**
     * Uploads one log line of the given type; a failed upload is dropped, so it never interrupts
     * the flow it reports.
     */
    public void submitLog(String type, String timestamp, String logs) {
        payApi.uploadLog(type, timestamp, logs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider4.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Success is only logged; the view is not told.
                        logger.e("上传日志成功");
                    }

                    @Override
                    public void onNetNext(BaseModel paramBaseModel) {
                        view.showToast(paramBaseModel.getMessage());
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
