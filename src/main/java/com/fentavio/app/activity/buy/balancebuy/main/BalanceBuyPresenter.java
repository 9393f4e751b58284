/*
 * Drives the balance-purchase screen: it checks server feature switches to decide whether
 * purchasing is open for the chosen region, restores a stored Steam account, and loads game detail
 * and discount data. It then runs a series of Steam web checks: account region and currency,
 * inventory privacy, the market eligibility cookie, market restrictions, and market hold status.
 * Each check goes through OkHttpVpnUtil with the proxy fields copied in applyProxyConfig and
 * reports back through BalanceBuyMainView. The checks share the retryCount2 counter and one
 * pattern: a decisive result ends the stream with a "停止轮询" error that the subscriber ignores,
 * while a retryable failure emits the map so repeat subscribes again. checkMarketUnlock sets
 * cookieSuffix, which the restriction and hold-status checks append to their Cookie headers. Most
 * steps also send a diagnostic line to the backend through uploadLog.
 */
package com.fentavio.app.activity.buy.balancebuy.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.callback.SteamLoginPresenter;
import com.fentavio.app.base.login.SteamLoginView;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.entity.py.FunSettingBean;
import com.fentavio.app.entity.py.GameDiscountBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.common.api.PyApiService;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.net.steambot.SteamBotApi;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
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
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Presenter layered on SteamLoginPresenter. It keeps its own references to the lifecycle provider
 * and the proxy settings, and the anonymous callbacks and observers below read those fields
 * directly.
 */
public class BalanceBuyPresenter extends SteamLoginPresenter {

    /**
     * Client created for Config.PY_API_URL_TWO. It serves the version-control, buy-config,
     * trade-report and both log-upload endpoints.
     */
    private SteamApi pyApiService2;
    /**
     * Client for the feature-switch, game-detail, discount and tip endpoints.
     */
    private PyApiService apiService;
    /**
     * Only used here to build the privacy-settings URL in openInventoryPrivacy.
     */
    private SteamBotApi steamBotApi;
    /**
     * Receives every outcome. Calls made inside the flatMap functions run on the thread that
     * delivers the HTTP callback, not on the main thread, because observeOn only applies further
     * down each chain.
     */
    private BalanceBuyMainView view;
    /**
     * Purchase region code. queryAccountRegion compares it with "cn", "ars", "ru" and "tl". It is
     * written by setAccountInfo, loadAccountForArea and loginLocalAccount.
     */
    private String area;
    private LogUtil log = LogUtil.getInstance();
    /**
     * Steam id of the first stored account found by loadAccountForArea.
     */
    private String steamId2;
    /**
     * Sent as the birdCore argument of every uploadLog call in this class.
     */
    private String deviceId;
    /**
     * Proxy settings copied by applyProxyConfig and passed to every Steam request. An empty or
     * null proxyHost makes each check give up after its first retryable failure and call onWarning
     * instead of repeating.
     */
    private String proxyHost;
    private String proxyPort2;
    private String proxyUser;
    private String proxyPassword2;
    /**
     * Attempt counter shared by all five Steam polling chains. Each flatMap increments it once per
     * attempt, and every terminal branch sets it back to 0. Checks that overlap in time add to the
     * same count.
     */
    private int retryCount2 = 0;
    /**
     * A single "name=value" cookie taken from the market eligibility response in
     * checkMarketUnlock. checkMarketRestrictions and checkMarketHoldStatus append it to their
     * Cookie headers, so they depend on that check having stored it first.
     */
    private String cookieSuffix;
    /**
     * Only appears in uploaded log text, as ",vpn:" plus its value.
     */
    private boolean vpnEnabled;
    /**
     * Every request is composed with bindUntilEvent(ON_DESTROY), so its subscription is disposed
     * and no view callback fires once the screen is destroyed.
     */
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider2;
    /**
     * Created on the first call to showVpnConfirmDialog and reused after that.
     */
    private LayoutDialog vpnConfirmDialog;

    /**
     * Stores the values used in log uploads and the default region. This does not trigger any
     * request.
     */
    public void setAccountInfo(boolean vpnEnabled, String deviceId, String area) {
        this.vpnEnabled = vpnEnabled;
        this.deviceId = deviceId;
        this.area = area;
    }

    /**
     * Hands the login callback and lifecycle provider to SteamLoginPresenter, then picks up the
     * singleton clients. Config.PY_API_URL_TWO selects the base URL for pyApiService2.
     */
    public BalanceBuyPresenter(BalanceBuyMainView view, SteamLoginView callback, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        super(callback, lifecycleProvider);
        this.lifecycleProvider2 = lifecycleProvider;
        this.view = view;
        this.steamBotApi = SteamBotApi.getInstance();
        this.apiService = PyApiService.getInstance();
        this.pyApiService2 = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Lets the view load only when both the global switch allMk and the switch for the requested
     * region equal "1". For example, allMk "1" with area CHINA_AREA and cnMk "0" leads to
     * showError with the closed-region message. An area that matches none of the four Config
     * constants gets no callback at all.
     */
    public void checkBalanceBuyEnabled(String area) {
        apiService.getFunSetting()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider2.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    // Left empty; responses are handled in onNext instead.
                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // Unchecked cast. It relies on getFunSetting emitting
                        // BaseModel<FunSettingBean>.
                        handleFunSetting((BaseModel<FunSettingBean>) o);
                    }

                    private void handleFunSetting(@NonNull BaseModel<FunSettingBean> baseModel) {
                        // A failed or empty response shows the generic network-error toast, not
                        // the closed-region message.
                        if(baseModel.isSuccess() && baseModel.getResult() != null) {
                            String allMk = baseModel.getResult().getAllMk();
                            String cnMk = baseModel.getResult().getCnMk();
                            String arsMk = baseModel.getResult().getArsMk();
                            String ruMk = baseModel.getResult().getRuMk();
                            String tlMk = baseModel.getResult().getTlMk();
                            if("1".equals(allMk)) {
                                // Compares the method argument area, which shadows the field; the
                                // field itself is not updated here.
                                if(Config.CHINA_AREA.equals(area)) {
                                    if("1".equals(cnMk)) {
                                        view.onFunSettingLoaded(baseModel);
                                    } else {
                                        view.showError("当前区余额购暂时关闭，待开放");
                                    }
                                } else if(Config.ARS_AREA.equals(area)) {
                                    if("1".equals(arsMk)) {
                                        view.onFunSettingLoaded(baseModel);
                                    } else {
                                        view.showError("当前区余额购暂时关闭，待开放");
                                    }
                                } else if(Config.RU_AREA.equals(area)) {
                                    if("1".equals(ruMk)) {
                                        view.onFunSettingLoaded(baseModel);
                                    } else {
                                        view.showError("当前区余额购暂时关闭，待开放");
                                    }
                                } else if(Config.TL_AREA.equals(area)) {
                                    if("1".equals(tlMk)) {
                                        view.onFunSettingLoaded(baseModel);
                                    } else {
                                        view.showError("当前区余额购暂时关闭，待开放");
                                    }
                                }
                            } else {
                                // When the global switch is off, every region is reported closed,
                                // whatever its own flag says.
                                view.showError("当前区余额购暂时关闭，待开放");
                            }
                        } else {
                            view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport or parsing errors show the same network-error string as an
                        // unsuccessful response.
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shows the confirmation dialog that the first call created. The OK listener is replaced on
     * every call, so the notice from the most recent call decides what a tap does.
     */
    public void showVpnConfirmDialog(Activity activity, String vpnTypeNotice) {
        if(vpnConfirmDialog == null) {
            vpnConfirmDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        }
        vpnConfirmDialog.setCanceledOnTouchOutside(false);
        vpnConfirmDialog.show();
        // The OK button is looked up after show(), and its listener captures this call's
        // vpnTypeNotice.
        LinearLayout ok = vpnConfirmDialog.findViewById(R.id.ok);
        ok.setOnClickListener((view)->{
            onVpnConfirmClick(vpnTypeNotice, view);
        });
    }

    /**
     * Drops taps that Util.isFastDoubleClick reports as too quick. "goLoginSteam" leads to
     * onRetry; any other notice leads to onLoginNeeded followed by onLoadStart. A null notice
     * would throw at equals.
     */
    private void onVpnConfirmClick(String vpnTypeNotice, View view) {
        // Returns before dismiss, so an ignored tap leaves the dialog open.
        if(Util.isFastDoubleClick()) return;
        vpnConfirmDialog.dismiss();
        if(vpnTypeNotice.equals("goLoginSteam")) {
            this.view.onRetry();
        } else {
            this.view.onLoginNeeded();
            this.view.onLoadStart();
        }
    }

    /**
     * Picks the current user's stored account, with rows requested in descending FlagTwo order.
     * queryAccountRegion writes FlagTwo as the current milliseconds when a region is confirmed, so
     * the most recently confirmed account is read first.
     */
    public void loadAccountForArea(String area) {
        this.area = area;
        // Only rows whose PyId equals the logged-in user's id are considered.
        List<SteamLoginBean> mData = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().queryOrdered("desc", SteamLoginBeanDao.Properties.FlagTwo, SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()));
        log.i("购买地区：" + area + "  默认列表：" + mData.size());
        if(mData.size() > 0) {
            String name = mData.get(0).getAccountName();
            steamId2 = mData.get(0).getSteamId();
            // Only the first row is used, and its Steam id is kept in steamId2.
            view.onPairResult(name, steamId2);
        } else {
            // With no stored account, the view shows the not-logged-in state.
            view.showNotLoggedIn();
        }
    }

    /**
     * Resumes a stored session for the named account. Email-type accounts ("0") get an explanatory
     * toast. Otherwise the refresh token is decrypted and used only while exp is in the future.
     * With no matching row nothing happens.
     */
    public void loginLocalAccount(String name, String area) {
        this.area = area;
        List<SteamLoginBean> mData = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().queryWhere(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.AccountName.eq(name));
        if(mData.size() > 0) {
            // steamType "0" blocks this flow with a toast and does not fall through to the token
            // path.
            if("0".equals(mData.get(0).getSteamType())) {
                view.showToast("当前为邮箱账号，无法进行余额/余额购交易。请先绑定Steam手机令牌，具体操作可以了解Steam市场道具交易相关。");
            } else {
                try {
                    String refreshToken = mData.get(0).getRefreshToken();
                    // Stored tokens are AES-encrypted with SteamSessionHelper.aesKey. If
                    // decryption throws, the exception is only printed at the catch below, and the
                    // view gets no callback.
                    refreshToken = AESUtils.aesDecrypt(refreshToken, SteamSessionHelper.aesKey);
                    // A local variable that shadows the steamId2 field, which stays unchanged.
                    String steamId2 = mData.get(0).getSteamId();
                    long mExp = mData.get(0).getExp();
                    // The current time divided by 1000, i.e. in seconds, for comparison with exp.
                    long mTempTime = TimerUtil.getCurrentTime() / 1000;
                    // Strictly greater than: exp 1000 against now 999 resumes the session, while
                    // exp 1000 against now 1000 goes to onRetry.
                    if(mExp > mTempTime) {
                        // The name is saved first, then the view receives the id and token, then
                        // the inherited finalizeLogin runs with the same token.
                        Config.setLastSteamName(mData.get(0).getAccountName());
                        view.onAccountSelected(steamId2, refreshToken);
                        finalizeLogin(refreshToken);
                        uploadLog("00000", "00", deviceId, area, "本地保活登录,vpn:" + vpnEnabled + " mExp:" + mExp, "mTempTime:" + mTempTime);
                    } else {
                        view.onRetry();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Waits for both game detail and discount. zip emits once, when each source has produced a
     * value. A response whose flag is unsuccessful or whose result is null falls back to an empty
     * bean, so one bad payload still shows. A network error on either side ends in onError and the
     * toast.
     */
    public void loadGameDiscount(String id, String token, String area) {
        Observable.zip(apiService.getGameDetail(id, area).subscribeOn(io.reactivex.schedulers.Schedulers.io()), apiService.getGameDiscount(token).subscribeOn(io.reactivex.schedulers.Schedulers.io()), new BiFunction<BaseModel<GameDetailBean>, BaseModel<GameDiscountBean>, GameDiscountBean>() {
            @Override
            public GameDiscountBean apply(BaseModel<GameDetailBean> gameDetailNetModel, BaseModel<GameDiscountBean> baseResponse) throws Exception {
                GameDetailBean gameDetailBean;
                if(gameDetailNetModel.isSuccess() && gameDetailNetModel.getResult() != null) {
                    gameDetailBean = gameDetailNetModel.getResult();
                } else {
                    gameDetailBean = new GameDetailBean();
                }
                GameDiscountBean discountBean;
                if(baseResponse.isSuccess() && baseResponse.getResult() != null) {
                    discountBean = baseResponse.getResult();
                } else {
                    discountBean = new GameDiscountBean();
                }
                // The detail is attached to the discount bean, so the view receives both in one
                // object.
                discountBean.setGameDetailBean(gameDetailBean);
                return discountBean;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.newThread()).doOnNext(new Consumer<GameDiscountBean>() {
            @Override
            public void accept(GameDiscountBean gameDiscountNetModel) throws Exception {
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider2.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<GameDiscountBean>() {
            @Override
            public void onNext(@NonNull GameDiscountBean gameDiscountNetModel) {
                showDiscount(gameDiscountNetModel);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Shown for an error from either request or from the combining function.
                view.showToast("网络请求异常");
            }

            private void showDiscount(@NonNull GameDiscountBean gameDiscountBean) {
                view.onDiscountLoaded(gameDiscountBean);
            }
        });
    }

    /**
     * Copies the proxy values that the base class prepared into this class's own fields. It must
     * run before any Steam check; until it does, proxyHost is null, TextUtils.isEmpty treats it as
     * empty, and each check stops after one failure with a warning.
     */
    @Override
    public void applyProxyConfig() {
        super.applyProxyConfig();
        this.proxyHost = proxyIp;
        this.proxyPort2 = proxyPort;
        this.proxyUser = proxyUsername;
        this.proxyPassword2 = proxyPassword;
    }

    /* 查询当前用户steam地区 */
    public void queryAccountRegion() {
        // Fetches the store account page through the proxy, parses country and wallet text, and
        // turns every outcome into a status map. 503 and 403 end with matching errors. A decisive
        // parse result ends with "停止轮询". Other failures are repeated for up to three attempts in
        // total.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // Login cookie from LoginPrefs followed by one fixed cookie string that is sent
                // unchanged.
                headers.put("Cookie", LoginPrefs.getLoginSecureStore() + "webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                headers.put("Host", "store.steampowered.com");
                headers.put("Referer", "https://store.steampowered.com/account/languagepreferences");
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                Map<String, Object> result = new HashMap<>();
                // The page is requested with l=schinese, so the country names parsed below come
                // back in Chinese and can be compared with the names in the flatMap.
                OkHttpVpnUtil.getInstance().get("https://store.steampowered.com/account/?l=schinese", headers, proxyHost, proxyPort2, proxyUser, proxyPassword2, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        log.e("获取当前账号地区 onFailure=" + e.getMessage());
                        result.put("msg", "获取地区异常!");
                        result.put("status", "203");
                        result.put("success", false);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        log.e("获取当前账号地区 onResponse: " + response.code() + "/" + response.message());
                        // The body is read once, before any status check.
                        String html = response.body().string();
                        int code = response.code();
                        /// Steam服务器访问超时
                        if(code == 503) {
                            // 503 and 403 get their own statuses, so the flatMap ends polling with
                            // an error of the same text instead of repeating.
                            result.put("msg", "获取地区失败! Service Unavailable");
                            result.put("status", "503");
                            result.put("success", false);
                            emitter.onNext(result);
                            emitter.onComplete();
                            return;
                        }
                        if(code == 403) {
                            result.put("msg", "获取地区失败! Forbidden");
                            result.put("status", "403");
                            result.put("success", false);
                            emitter.onNext(result);
                            emitter.onComplete();
                            return;
                        }

                        // Any other status, for example 302 or 500, leaves the map empty: there is
                        // no "result" and no status, so the flatMap treats it as retryable.
                        if(code == 200) {
                            if(!TextUtils.isEmpty(html) && !"null".equals(html)) {
                                Document document = Jsoup.parse(html);
                                // Country text from the account_data_field spans in the
                                // country_settings block; currency text from the "accountData
                                // price" block. An empty country counts as a failure, while an
                                // empty currency does not.
                                String cn = document.select("div[class=country_settings]").select("p").select("span[class=account_data_field]").text();
                                String str_currency = document.select("div[class=accountData price]").text();
                                if(TextUtils.isEmpty(cn)) {
                                    result.put("msg", "获取地区异常!");
                                    result.put("status", "203");
                                    result.put("success", false);

                                } else {
                                    result.put("msg", "请求成功");
                                    result.put("status", "200");
                                    // Country and currency are joined with "---" and split apart
                                    // again in the flatMap.
                                    result.put("result", cn + "---" + str_currency);
                                    result.put("success", true);
                                }
                            } else {
                                result.put("msg", "获取地区失败!");
                                result.put("status", "203");
                                result.put("success", false);
                            }
                        }
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                log.e("获取当前账号地区--flatMap--" + map);
                // Counts this attempt; handleRegionResult reports a failure when the count reaches
                // 3.
                retryCount2++;
                if(map.containsKey("result") && map.get("result") != null) {
                    //已获取到地区数据
                    String[] split = ((String) map.get("result")).split("---", -1);
                    String cn = split[0];
                    String str_currency = split[1];
                    // Accepted region pairs: cn with 中国, ars with 阿根廷, ru with 俄罗斯 or 俄罗斯联邦, and
                    // tl with 土耳其.
                    if(("cn".equals(area) && "中国".equals(cn)) ||
                            ("ars".equals(area) && "阿根廷".equals(cn)) ||
                            ("ru".equals(area) && "俄罗斯".equals(cn)) ||
                            ("ru".equals(area) && "俄罗斯联邦".equals(cn)) ||
                            ("tl".equals(area) && "土耳其".equals(cn))) {
                        //账号地区与购买地区一致
                        List<SteamLoginBean> mData = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().queryWhere(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.SteamId.eq(LoginPrefs.getSteamId()));
                        if(mData.size() > 0) {
                            mData.get(0).setArea(area);
                            mData.get(0).setFlagTwo(String.valueOf(System.currentTimeMillis()));  //修改了Steam地区
                            DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(mData.get(0));
                            log.i("更新地区数据成功");
                        }

                        //地区与购买地区一致最后还要判断币种
                        if(("ars".equals(area) && "阿根廷".equals(cn) || "tl".equals(area) && "土耳其".equals(cn)) && !str_currency.contains("USD")) {
                            view.onDualResult("\n地区币种未切换，请切换后重新尝试", "106");
                            retryCount2 = 0;
                            return Observable.error(new Throwable("停止轮询"));
                        } else {
                            // onEmpty signals that region and currency both matched.
                            view.onEmpty();
                        }
                    } else {
                        // A region mismatch gives result 102, with the Steam country and the
                        // purchase region's display name in the message.
                        String loginArea = Util.getSteamAreaName(area);
                        view.onDualResult("\n当前steam账号为" + cn + "区,与您购买订单" + loginArea + "区不相符", "102");
                    }
                    uploadLog("00000", "00", deviceId, area, "查询Steam账号地区", "flatMap-map" + map + ",vpn:" + vpnEnabled);
                    retryCount2 = 0;
                    return Observable.error(new Throwable("停止轮询"));
                } else if("503".equals(map.get("status"))) {
                    retryCount2 = 0;
                    return Observable.error(new Throwable("503"));
                } else if("403".equals(map.get("status"))) {
                    retryCount2 = 0;
                    return Observable.error(new Throwable("403"));
                } else {
                    // Without a proxy there is no retry: warning "5" is sent and polling stops.
                    // With a proxy, the map is emitted, the inner stream completes, and repeat
                    // subscribes again.
                    if(TextUtils.isEmpty(proxyHost)) {
                        view.onWarning("5");
                        retryCount2 = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    }
                    return Observable.just(map);
                }
            }
        }).repeat(3L).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider2.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
            // Set when the third failed attempt has already been reported, so onComplete does not
            // show the same toast a second time. Trace: attempts raise retryCount2 to 1, 2 and 3;
            // on the third, onNext shows the toast and sets this flag, then repeat finishes and
            // onComplete finds the flag set.
            private boolean failureReported;

            @Override
            public void onNext(@NonNull Map<String, Object> map) {
                handleRegionResult(map);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Every error is uploaded. "503" shows a timeout toast, "403" sends a result 106
                // message about parental controls, "停止轮询" does nothing because the flatMap already
                // informed the view, and anything else shows a failure toast.
                log.e("获取当前账号地区--onError--" + e.getMessage());
                uploadLog("00000", "00", deviceId, area, "查询Steam账号地区", "onError-" + e.getMessage() + ",vpn:" + vpnEnabled);
                if("503".equals(e.getMessage())) {
                    view.showToast("Steam服务器访问超时,请稍后重试.");
                    view.onFinish();
                } else if("403".equals(e.getMessage())) {
                    view.onDualResult("\n疑似您已开启Steam家长监护,导致无法获取您当前Steam所在区，请前往PC客户端关闭家长监护后再次尝试.", "106");
                } else if("停止轮询".equals(e.getMessage())) {

                } else {
                    view.showToast("获取当前账号地区失败");
                    view.onFinish();
                    retryCount2 = 0;
                }
            }

            @Override
            public void onComplete() {
                // Reached only when all three attempts completed without an error.
                if(!failureReported) {
                    view.showToast("获取当前账号地区失败");
                    view.onFinish();
                }
            }

            private void handleRegionResult(@NonNull Map<String, Object> map) {
                log.eb("获取当前账号地区--onNext--" + map);
                // Failure is reported only once the shared count reaches 3. Earlier retryable
                // attempts pass through silently.
                if(retryCount2 >= 3) {
                    retryCount2 = 0;
                    view.showToast("获取当前账号地区失败");
                    view.onFinish();
                    failureReported = true;

                    uploadLog("00000", "00", deviceId, area, "查询Steam账号地区", "onNext-apiCount>=3,vpn:" + vpnEnabled);
                }
            }
        });
    }

    /**
     * Posts the profile privacy form for the current SteamId with the session id and a fixed set
     * of privacy levels, serialized as JSON in the Privacy field. If it cannot be confirmed, the
     * subscriber schedules checkMarketUnlock one second later.
     */
    public void openInventoryPrivacy() {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, Object> postParams = new HashMap<>();
                postParams.put("PrivacyProfile", "3");
                postParams.put("PrivacyInventory", "3");
                postParams.put("PrivacyInventoryGifts", "1");
                postParams.put("PrivacyOwnedGames", "3");
                postParams.put("PrivacyPlaytime", "3");
                postParams.put("PrivacyFriendsList", "3");
                // Multipart form with three fields: sessionid from LoginPrefs, Privacy as a JSON
                // string, and eCommentPermission.
                MultipartBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("sessionid", LoginPrefs.getSessionId())
                        .addFormDataPart("Privacy", JSON.toJSONString(postParams))
                        .addFormDataPart("eCommentPermission", "0")
                        .build();
                // The URL comes from steamBotApi for the SteamId in LoginPrefs. The Cookie header
                // is the community login cookie followed by a fixed cookie string sent unchanged.
                Request request = new Request.Builder()
                        .url(steamBotApi.getPrivacyUrl(LoginPrefs.getSteamId()))
                        .method("POST", body)
                        .addHeader("Cookie", LoginPrefs.getLoginSecureCommunity() + "browserid=2482043159692135137; webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1638933900%7D")
                        .build();

                Map<String, Object> result = new HashMap<>();
                OkHttpVpnUtil.getInstance().send(request, proxyHost, proxyPort2, proxyUser, proxyPassword2, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        log.e("开启库存隐私失败 onFailure:" + e.getMessage());
                        result.put("msg", "开启库存隐私失败");
                        result.put("status", "202");
                        result.put("success", false);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        log.e("开启隐私 onResponse:" + response.code() + "/" + response.message());
                        // The body is read before the 503 check.
                        String html = response.body().string();
                        if(response.code() == 503) {
                            result.put("msg", "获取开启隐私失败! Service Unavailable");
                            result.put("status", "503");
                            result.put("success", false);
                            emitter.onNext(result);
                            emitter.onComplete();
                            return;
                        }
                        // Apart from 503, the status code is not checked, so any non-empty body
                        // other than the literal "null", for example a 500 page, counts as
                        // success.
                        if(!TextUtils.isEmpty(html) && !"null".equals(html)) {
                            result.put("msg", "请求成功");
                            result.put("status", "200");
                            result.put("result", html);
                            result.put("success", true);
                        } else {
                            result.put("msg", "开启库存隐私失败");
                            result.put("status", "203");
                            result.put("success", false);
                        }
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                log.e("打开steam用户所有隐私 --- flatMap" + map);
                retryCount2++;
                // Map text longer than 250 characters is cut to its first 180 characters before
                // upload.
                uploadLog("00000", "00", deviceId, area, "开启隐私,vpn:" + vpnEnabled, "flatMap" + (map.toString().length() > 250 ? map.toString().substring(0, 180) : map.toString()));
                // Success tells the view to refresh and stops polling.
                if(map.containsKey("result")) {
                    retryCount2 = 0;
                    view.onRefreshed();
                    return Observable.error(new Throwable("停止轮询"));
                } else if("503".equals(map.get("status"))) {
                    retryCount2 = 0;
                    return Observable.error(new Throwable("503"));
                } else {
                    // Without a proxy, warning "6" is sent and polling stops after the first
                    // failure.
                    if(TextUtils.isEmpty(proxyHost)) {
                        view.onWarning("6");
                        retryCount2 = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    }
                    return Observable.just(map);
                }
            }
        }).repeat(3L).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider2.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
            @Override
            public void onNext(Map<String, Object> map) {
                handlePrivacyNext(map);
            }

            @Override
            public void onError(Throwable e) {
                // "503" ends the flow with a timeout toast. "停止轮询" needs no action. Any other
                // error moves on to the market check after one second.
                if("503".equals(e.getMessage())) {
                    view.showToast("Steam服务器访问超时,请稍后重试.");
                    view.onFinish();
                } else if("停止轮询".equals(e.getMessage())) {

                } else {
                    retryCount2 = 0;
                    // Runs on the main-thread scheduler after 1000 ms. This happens outside the
                    // lifecycle binding, so it is not cancelled with the screen.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> checkMarketUnlock(), 1000, TimeUnit.MILLISECONDS);  //查询下市场是否开通
                }
            }

            @Override
            public void onComplete() {

            }

            private void handlePrivacyNext(Map<String, Object> map) {
                log.e("开启steam用户所有隐私 --onNext" + map);
                // The third failed attempt also moves on to checkMarketUnlock after one second,
                // without showing an error.
                if(retryCount2 >= 3) {
                    retryCount2 = 0;
                    AndroidSchedulers.mainThread().scheduleDirect(() -> checkMarketUnlock(), 1000, TimeUnit.MILLISECONDS);  //查询下市场是否开通
                }
            }
        });
    }

    /**
     * Requests the market eligibility check and reads the Set-Cookie header of its response. The
     * cookie's JSON value decides between onPageReset (allowed "0") and onSwitchTab. The cookie
     * pair is saved in cookieSuffix for the two later market checks.
     */
    public void checkMarketUnlock() {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // Fixed browserid cookie followed by the community login cookie.
                headers.put("Cookie", "browserid=2379583640745918345;" + LoginPrefs.getLoginSecureCommunity());
                headers.put("Host", "steamcommunity.com");
                headers.put("Referer", "https://steamcommunity.com/?subsection=broadcasts");
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                Map<String, Object> result = new HashMap<>();
                // Uses getSecondary rather than get, with the same proxy arguments as the other
                // checks.
                OkHttpVpnUtil.getInstance().getSecondary("https://steamcommunity.com/market/eligibilitycheck/?goto=%2Fmarket%2F%3Fl%3Dschineseeligibilitycheck%2F%3Fgoto%3D%252Fmarket%252F%26l%3Dschinese", headers, proxyHost, proxyPort2, proxyUser, proxyPassword2, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        log.eb("获取市场检测是否开通 onFailure" + e.getMessage());
                        result.put("msg", "获取当前用户市场异常!");
                        result.put("status", "203");
                        result.put("success", false);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        log.e("获取市场检测是否开通 onResponse=" + response.code() + "/" + response.message());
                        // Only the header value is used; the body is never read.
                        String cookieStr = response.headers().get("Set-Cookie");
                        if(TextUtils.isEmpty(cookieStr)) {
                            result.put("msg", "获取当前用户市场异常!");
                            result.put("status", "203");
                            result.put("success", false);
                        } else {
                            // Keeps the text up to and including the first ';'. For example,
                            // "name=value; path=/" becomes "name=value;". A value with no ';'
                            // gives indexOf -1, plus 1 is 0, so an empty string is stored.
                            cookieStr = cookieStr.substring(0, (cookieStr.indexOf(";") + 1));
                            result.put("msg", "请求成功");
                            result.put("status", "200");
                            result.put("result", cookieStr);
                            result.put("success", true);
                        }
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                log.e("获取市场检测是否开通 --flatMap" + map);
                retryCount2++;
                uploadLog("00000", "00", deviceId, area, "获取市场检测是否开通,vpn:" + vpnEnabled, "flatMap" + (map.toString().length() > 250 ? map.toString().substring(0, 180) : map.toString()));
                if(map.containsKey("result")) {
                    // Trace for "name=value;": cookieStart is "name=value". After URL decoding,
                    // the part after the first '=' is parsed as a JSON object. With an empty
                    // stored result, the substring call throws, and the chain ends in onError with
                    // result 104.
                    String result = map.get("result").toString();
                    String cookieStart = result.substring(0, result.indexOf(";"));
                    String cookieEnd = URLDecoder.decode(cookieStart);
                    cookieEnd = cookieEnd.substring(cookieEnd.indexOf("=") + 1);
                    log.e(cookieEnd);
                    JSONObject object = JSONObject.parseObject(cookieEnd);
                    // Saved without the trailing ';'; later Cookie headers append it directly
                    // after the community login cookie.
                    cookieSuffix = cookieStart;
                    // allowed "0" means the market is not enabled, which leads to onPageReset; any
                    // other value, including a missing key, leads to onSwitchTab.
                    if("0".equals(object.getString("allowed"))) {  //allowed=0为没有开通
                        view.onPageReset();
                    } else {
                        view.onSwitchTab();
                    }
                    retryCount2 = 0;
                    return Observable.error(new Throwable("停止轮询"));
                } else if(TextUtils.isEmpty(proxyHost)) {
                    view.onWarning("7");
                    retryCount2 = 0;
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    return Observable.just(map);
                }
            }
        }).repeat(3L).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider2.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
            @Override
            public void onNext(Map<String, Object> map) {
                handleMarketUnlockNext(map);
            }

            @Override
            public void onError(Throwable e) {
                log.e("获取市场检测是否开通--onError" + e.getMessage());
                // Any error other than "停止轮询", including an exception thrown while parsing the
                // cookie, gives result 104.
                if(e.getMessage().equals("停止轮询")) {

                } else {
                    view.onDualResult("\n获取市场检测开通失败", "104");
                    retryCount2 = 0;
                }

            }

            @Override
            public void onComplete() {
                // Reached after three retryable attempts. By then handleMarketUnlockNext has
                // already sent result 104, so the view gets both that result and this toast.
                view.showToast("检测开通市场,网络失败");
                view.onFinish();
            }

            private void handleMarketUnlockNext(Map<String, Object> map) {
                // At the third attempt the view gets result 104. This is separate from the toast
                // in onComplete.
                if(retryCount2 >= 3) {
                    retryCount2 = 0;
                    view.onDualResult("\n获取市场检测开通失败", "104");
                }
            }
        });
    }

    /* 检查市场开通限制 */
    public void checkMarketRestrictions() {
        // Loads the market page in Chinese with the eligibility cookie and collects the listed
        // market restrictions. Restrictions are only read when the avatar icon is present on the
        // page; otherwise the attempt counts as a failure.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // Depends on cookieSuffix from checkMarketUnlock; before that has run, the field
                // is null and string concatenation adds the text "null".
                headers.put("Cookie", "browserid=2379583640745918345;" + LoginPrefs.getLoginSecureCommunity() + cookieSuffix);
                headers.put("Host", "steamcommunity.com");
                headers.put("Referer", "https://steamcommunity.com/profiles/" + LoginPrefs.getSteamId() + "/tradeoffers/privacy");
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                Map<String, Object> result = new HashMap<>();
                OkHttpVpnUtil.getInstance().get("https://steamcommunity.com/market/?l=schinese", headers, proxyHost, proxyPort2, proxyUser, proxyPassword2, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        log.e("开通市场二次检测失败原因 onFailure:" + e.getMessage());
                        result.put("msg", "获取当前用户市场异常!");
                        result.put("status", "203");
                        result.put("success", false);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        log.e("开通市场二次检测失败原因 onResponse " + response.code() + "/" + response.message());
                        String html = response.body().string();
                        if(TextUtils.isEmpty(html)) {
                            result.put("msg", "获取当前用户市场异常!");
                            result.put("status", "203");
                            result.put("success", false);
                        } else {
                            Document document = Jsoup.parse(html);
                            Elements avatar = document.select("span[class=avatarIcon]");
                            // An empty avatarIcon span counts as failure (203), the same as an
                            // empty body.
                            if(TextUtils.isEmpty(avatar.html())) {
                                result.put("msg", "获取当前用户市场异常!");
                                result.put("status", "203");
                                result.put("success", false);
                            } else {
                                // Every li under the market_restrictions list becomes one entry,
                                // in page order.
                                Elements elementNone = document.select("ul[class=market_restrictions]").select("li");
                                List<String> restrictions = new ArrayList<>();
                                for (int i = 0; i < elementNone.size(); i++) {
                                    Element element = elementNone.get(i);
                                    restrictions.add(element.text());
                                }
                                for (int i = 0; i < restrictions.size(); i++) {
                                    // Entries with the hint phrase are rewritten to show the
                                    // following text in parentheses. For example, "A要解除此限制…B"
                                    // becomes "A(B)".
                                    if(restrictions.get(i).contains("要解除此限制…")) {
                                        restrictions.set(i, restrictions.get(i).replace("要解除此限制…", "(") + ")");
                                    }
                                }
                                result.put("msg", "请求成功");
                                result.put("status", "200");
                                result.put("result", restrictions);
                                result.put("success", true);
                            }
                        }
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                log.e("开通市场二次检测 --flatMap" + map);
                retryCount2++;
                uploadLog("00000", "00", deviceId, area, "获取未开通原因,vpn:" + vpnEnabled, "flatMap-map" + map);
                // Any parsed page gives result 104, even with an empty list. Each restriction is
                // followed by a newline, so the entries "A" and "B" produce "Steam市场未开通，A\nB\n".
                if(map.containsKey("result")) {
                    List<String> result = (List<String>) map.get("result");
                    if(result.size() > 0) {
                        String rest = "";
                        for (int i = 0; i < result.size(); i++) {
                            rest += result.get(i) + "\n";
                        }
                        view.onDualResult("Steam市场未开通，" + rest, "104");
                    } else {
                        view.onDualResult("Steam市场未开通", "104");
                    }
                    retryCount2 = 0;
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    // Without a proxy, warning "8" is sent and polling stops.
                    if(TextUtils.isEmpty(proxyHost)) {
                        view.onWarning("8");
                        retryCount2 = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    }
                    return Observable.just(map);
                }
            }
        }).repeat(3L).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider2.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
            @Override
            public void onNext(Map<String, Object> map) {
                handleRestrictionsNext(map);
            }

            @Override
            public void onError(Throwable e) {
                log.e("开通市场二次检测 --onError" + e.getMessage());
                // Errors other than "停止轮询" end the flow with a network-failure toast and onFinish.
                if(e.getMessage().equals("停止轮询")) {

                } else {
                    view.showToast("二次检测开通市场,网络失败");
                    view.onFinish();
                }

            }

            @Override
            public void onComplete() {
                // Reached after three retryable attempts. handleRestrictionsNext has already shown
                // the same toast at the third attempt, and this adds onFinish.
                view.showToast("二次检测开通市场,网络失败");
                view.onFinish();
            }

            private void handleRestrictionsNext(Map<String, Object> map) {
                log.e("开通市场二次检测 --onNext" + map);
                // The toast alone is shown here; onFinish comes from onComplete right afterwards.
                if(retryCount2 >= 3) {
                    retryCount2 = 0;
                    view.showToast("二次检测开通市场,网络失败");
                }
            }
        });
    }

    /**
     * Opens the inventory sell modal page for the current SteamId and reads the text of the
     * item-availability hint. Any non-empty hint is passed to the view. This chain repeats for two
     * attempts in total, not three.
     */
    public void checkMarketHoldStatus() {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // Fixed browserid cookie, the community login cookie, and the cookieSuffix pair
                // from checkMarketUnlock.
                headers.put("Cookie", "browserid=2853642038206239602;" + LoginPrefs.getLoginSecureCommunity() + cookieSuffix);
                headers.put("Host", "steamcommunity.com");
                headers.put("Referer", "https://steamcommunity.com/market/");

                Map<String, Object> result = new HashMap<>();
                String url = "https://steamcommunity.com/profiles/" + LoginPrefs.getSteamId() + "/inventory?l=schinese&modal=1&market=1";
                OkHttpVpnUtil.getInstance().get(url, headers, proxyHost, proxyPort2, proxyUser, proxyPassword2, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        log.e("检测市场账号，暂挂状态 onFailure=" + e.getMessage());
                        result.put("msg", "检测市场账号暂挂状态异常!");
                        result.put("status", "203");
                        result.put("success", false);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        log.e("检测市场账号暂挂状态 onResponse " + response.code() + "/" + response.message());
                        String html = response.body().string();
                        if(!TextUtils.isEmpty(html) && !"null".equals(html)) {
                            Document document = Jsoup.parse(html);
                            Element areaEle = document.select("div[id=market_sell_dialog_item_availability_hint]").first();
                            // A missing hint element and an empty hint both count as failure
                            // (203).
                            if(areaEle == null || TextUtils.isEmpty(areaEle.text())) {
                                result.put("msg", "检测市场账号暂挂状态异常!");
                                result.put("status", "203");
                                result.put("success", false);
                            } else {
                                result.put("msg", "检测市场账号暂挂状态请求成功");
                                result.put("status", "200");
                                result.put("result", areaEle.text());
                                result.put("success", true);
                            }
                        } else {
                            result.put("msg", "检测市场账号暂挂状态异常!");
                            result.put("status", "203");
                            result.put("success", false);
                        }
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> map) throws Exception {
                log.e("检测市场账号暂挂状态 flatMap" + map);
                retryCount2++;
                uploadLog("00000", "00", deviceId, area, "检测市场账号暂挂状态,vpn:" + vpnEnabled, "flatMap" + (map.toString().length() > 250 ? map.toString().substring(0, 180) : map.toString()));
                if(map.containsKey("result")) {
                    String hint = map.get("result").toString();
                    // Posted to the main thread because the flatMap runs on the HTTP callback's
                    // thread.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> view.onStatusChanged(hint));
                    retryCount2 = 0;
                    return Observable.error(new Throwable("停止轮询"));
                } else {
                    if(TextUtils.isEmpty(proxyHost)) {
                        // Without a proxy, warning "9" is sent and polling stops.
                        view.onWarning("9");
                        retryCount2 = 0;
                        return Observable.error(new Throwable("停止轮询"));
                    }
                    return Observable.just(map);
                }
            }
        }).repeat(2L).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider2.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
            @Override
            public void onNext(Map<String, Object> map) {
                handleHoldStatusNext(map);
            }

            @Override
            public void onError(Throwable e) {
                log.e("检测市场账号暂挂状态 --onError" + e.getMessage());
                // Errors other than "停止轮询" show a toast, call onFinish, and record the event in
                // Bugly.
                if(e.getMessage().equals("停止轮询")) {

                } else {
                    view.showToast("检测市场账号暂挂状态,网络失败");
                    view.onFinish();
                    try {
                        LogUtil.getInstance().e("检测市场账号暂挂状态,网络失败");
                        // CrashReport.testJavaCrash throws a test exception. The catch passes it
                        // to postCatchedException, so the failure is recorded without the app
                        // crashing.
                        CrashReport.testJavaCrash();
                    } catch (Throwable ex) {
                        CrashReport.postCatchedException(ex);
                    }
                }
            }

            @Override
            public void onComplete() {
            }

            private void handleHoldStatusNext(Map<String, Object> map) {
                log.e("检测市场账号暂挂状态 --onNext" + map);
                // Compared with 2 to match repeat(2). The second failed attempt shows the toast,
                // calls onFinish and records the same Bugly report as onError.
                if(retryCount2 >= 2) {
                    retryCount2 = 0;
                    view.showToast("检测市场账号暂挂状态,网络失败了");
                    view.onFinish();
                    try {
                        LogUtil.getInstance().e("检测市场账号暂挂状态,网络失败了");
                        CrashReport.testJavaCrash();
                    } catch (Throwable ex) {
                        CrashReport.postCatchedException(ex);
                    }
                }
            }
        });
    }

    /**
     * Asks the version-control endpoint about the running version. The channel name picks the type
     * sent with it: "hu" gives "01", "xi" gives "02", anything else "00". The from value is passed
     * back to the view unchanged.
     */
    public void checkVersion(String from) {
        String versionName = Util.getVersionName(BaseApplication.getInstance());
        String channel = Util.getPackSimpleName(BaseApplication.getInstance());
        log.i(versionName + "  " + channel);
        String type = "00";
        if("hu".equals(channel)) {
            type = "01";
        } else if("xi".equals(channel)) {
            type = "02";
        }

        pyApiService2.getVersionController(versionName, type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider2.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNetNext(BaseModel model) {
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleVersion((BaseModel<VersionControllerBean>) o);
                    }

                    protected void handleVersion(@NonNull BaseModel<VersionControllerBean> baseModel) {
                        // BaseObserver's own onNext handling runs before the view receives the
                        // model.
                        super.onNext(baseModel);
                        view.onVersionLoaded(baseModel, from);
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
     * Fetches the purchase configuration. The payType argument is handed back with the result so
     * the view knows which payment the response belongs to.
     */
    public void loadBuyConfig(final String payType) {
        pyApiService2.getBuyConfig()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider2.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNetNext(BaseModel model) {
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleBuyConfig((BaseModel<Object>) o);
                    }

                    protected void handleBuyConfig(@NonNull BaseModel<Object> baseModel) {
                        view.onPayCallback(baseModel, payType);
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
     * Sends the order id, app id and Steam order to the backend. Every callback is empty, so
     * success and failure are both silent.
     */
    public void reportTrade(String orderId, String appId, String steamOrder) {
        pyApiService2.addUserInterLog(orderId, appId, steamOrder)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider2.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleTradeResult((BaseModel<Object>) o);
                    }

                    protected void handleTradeResult(@NonNull BaseModel<Object> baseModel) {
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }

    /**
     * Loads tip text of the given type; the type is returned with the result.
     */
    public void loadTipInfo(String type) {
        apiService.getTipInfo(type).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider2.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleTipInfo((BaseModel<TipInfoNetModel>) o);
                    }

                    protected void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> baseModel) {
                        view.onTipLoaded(baseModel, type);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // When BaseObserver calls onNetNext, the model's server message is shown
                        // as a toast.
                        view.showToast(model.getMessage());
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
     * Adds the platform "android" and the app version to the caller's fields and sends the log.
     * Every callback ignores the outcome, and a pending upload is dropped when the screen is
     * destroyed.
     */
    @Override
    public void uploadLog(String pyIdx, String state, String birdCore, String area, String remark, String result) {
        String currentVersion = Util.getVersionName(BaseApplication.getInstance());
        pyApiService2.uploadLog(pyIdx, state, birdCore, "android", currentVersion, area, remark, result).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider2.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onNext(@NonNull Object o) {
                handleUploadResult((BaseModel<Object>) o);
            }

            protected void handleUploadResult(@NonNull BaseModel<Object> baseModel) {
                // Only BaseObserver's default handling runs; nothing reaches the view.
                super.onNext(baseModel);
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNetNext(BaseModel model) {

            }

        });
    }

    /**
     * Uploads one log line of the given type; a failed upload is dropped, so it never interrupts
     * the flow it reports.
     */
    public void reportError(String type, String timestamp, String logs) {
        // Uses the three-argument upload endpoint; unlike uploadLog, it adds no platform or
        // version.
        pyApiService2.uploadLog(type, timestamp, logs).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider2.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onNext(@NonNull Object o) {
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNetNext(BaseModel model) {

            }

        });
    }
}
