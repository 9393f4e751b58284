package com.fentavio.app.activity.buy.steamcharge.balance;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.fastbalance.createorder.CreateOrderPresenter;
import com.fentavio.app.activity.buy.steamcharge.fastbalance.createorder.OrderView;
import com.fentavio.app.activity.buy.steamcharge.otherbalance.OtherBalancePresenter;
import com.fentavio.app.activity.buy.steamcharge.otherbalance.OtherBalanceView;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.steambot.OkHttpUtil;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.steam.database.DaoUtilsStore;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * What the Steam balance order presenters share (custbalance CustBalancePresenter and
 * CustArsBalancePresenter, fastbalance FastBalanceLocalCreatePresenter and CreateOrderPresenter2):
 * the order requests to the app's server, the pay type popup, the choice of the saved Steam account
 * and its sign-in with the refresh token (base.callback.SteamLoginPresenter), the proxy read from
 * the app's server and the Steam account checks before paying (region, inventory privacy, market
 * eligibility, restrictions and hold), run by the other balance order presenter
 * (otherbalance.OtherBalancePresenter). Each subclass hands the results to its screen's view in the
 * on... methods.
 */
public abstract class SteamBalanceOrderPresenter extends BasePresenter {

    protected static final String STEP_REGION = "5", STEP_PRIVACY = "6", STEP_MARKET = "7", STEP_RESTRICTION = "8", STEP_HOLD = "9";

    private final ApiManager api;
    private final SteamApi payApi;
    protected final LogUtil logger = LogUtil.getInstance();
    protected final SteamSteps steps;

    /** Area of the order, compared with the Steam account's region. */
    protected String orderArea = Config.EMPTY;
    protected boolean openVpn;
    private String refreshToken;
    /** The check running now, so the results of the shared Steam requests go to the right step. */
    protected String currentStep = Config.EMPTY;
    /** Proxy read by readProxy; useProxyUnlessVpn hands it to the Steam requests. */
    private String proxyIp = Config.EMPTY, proxyPort = Config.EMPTY, proxyUser = Config.EMPTY, proxyPass = Config.EMPTY;

    private PopupDialog payPopup;
    private View anchorLayout;

    protected SteamBalanceOrderPresenter(LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.api = ApiManager.getInstance();
        this.payApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
        LifecycleProvider<Lifecycle.Event> lifecycle = provider instanceof LifecycleOwner
                ? AndroidLifecycle.createLifecycleProvider((LifecycleOwner) provider) : null;
        this.steps = new SteamSteps(new StepsView(), new LoginCallback(), lifecycle);
    }

    // ===================== what the subclass hands to its view =====================

    protected abstract void onError(String message);

    protected void onBalance(BanlanceModel model) {
    }

    protected void onCoupons(BaseModel<PyOrderCouponUseBean> model) {
    }

    protected void onCurrencies(BaseModel<List<CurrencyBean>> model) {
    }

    protected void onPayInfo(BaseModel<String> model) {
    }

    protected void onPayOrder(BaseModel<PayOrderBean> model) {
    }

    protected void onBalanceResult(BaseModel<BalanceResultBean> model) {
    }

    protected void onPayTypes(BaseModel<PayTypeAllBean> model) {
    }

    /** Answer of CreateOrderPresenter.loadOrderStatus: whether the balance may pay, for type. */
    protected void onBalanceAuth(BaseModel model, String type) {
    }

    /** "AA" for Alipay, "wa" for WeChat. */
    protected void onPayTypeSelected(String type) {
    }

    /** No saved refresh token, or Steam refused it: the user signs in again. */
    protected void onSteamLoginNeeded() {
    }

    /** The user has no saved Steam login with a refresh token. */
    protected void onNoSavedLogin(String area) {
        onSteamLoginNeeded();
    }

    /** The saved account is being signed in. */
    protected void onSignInStarted(Activity activity) {
    }

    /** Proxy read from the server: ip, port, user name and password. */
    protected void onProxy(String ip, String port, String user, String pass) {
    }

    protected void onProxyFailed() {
    }

    /** steamLoginSecure of the community site. */
    protected void onCommunityCookie(String cookie) {
    }

    /** steamLoginSecure of the store site. */
    protected void onStoreCookie(String cookie) {
    }

    /** Last part of a sign-in (network thread). */
    protected void onSessionId(String sessionId) {
    }

    /** A Steam step failed on the network. */
    protected void onStepFailed(String step) {
    }

    /** Region matches the order: next is the inventory privacy step. */
    protected void onRegionMatched() {
    }

    /** what is the handler code of the screen: "102" to "104" are check errors. */
    protected void onCheckMessage(String message, String what) {
    }

    /** Inventory privacy open: next is the market eligibility step. */
    protected void onPrivacyOpened() {
    }

    /** Market not allowed: the restriction step tells why. */
    protected void onMarketRestricted() {
    }

    /** Market allowed: next is the hold step. */
    protected void onMarketAllowed() {
    }

    /** Market sell hint of the inventory page. */
    protected void onHoldHint(String hint) {
    }

    /** No hold hint on the inventory page: nothing holds the account. */
    protected void onHoldPassed() {
    }

    protected void onStepsProgress() {
    }

    /** A check gave up. */
    protected void onStepsEnded() {
    }

    /** A message of a check: empty in the hold step means nothing holds the account. */
    protected void onStepMessage(String message) {
        if (STEP_HOLD.equals(currentStep) && TextUtils.isEmpty(message)) {
            currentStep = Config.EMPTY;
            onHoldPassed();
            return;
        }
        if (TextUtils.isEmpty(currentStep)) {
            return;
        }
        onError(TextUtils.isEmpty(message) ? netError() : message);
    }

    // ===================== app server requests =====================

    /** The fast balance order presenter's requests, answered to the on... methods. */
    protected CreateOrderPresenter newOrderRequests(LifecycleProvider<ActivityEvent> provider) {
        return new CreateOrderPresenter(new OrderView() {
            @Override
            public void showOrder(BaseModel<PayOrderBean> bean) {
                onPayOrder(bean);
            }

            @Override
            public void showMessage(String message) {
                onError(message);
            }

            @Override
            public void showOrderWithType(BaseModel bean, String bId) {
                onBalanceAuth(bean, bId);
            }

            @Override
            public void showCoupons(BaseModel<PyOrderCouponUseBean> bean) {
                onCoupons(bean);
            }

            @Override
            public void showCurrencies(BaseModel<List<CurrencyBean>> bean) {
                onCurrencies(bean);
            }

            @Override
            public void showError(String message) {
                onError(message);
            }

            @Override
            public void showBalance(BanlanceModel bean) {
                onBalance(bean);
            }

            @Override
            public void showPayUrl(BaseModel<String> bean) {
                onPayInfo(bean);
            }

            @Override
            public void showPayTypes(BaseModel<PayTypeAllBean> bean) {
                onPayTypes(bean);
            }
        }, provider);
    }

    protected void requestBalance() {
        api.getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BanlanceModel>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BanlanceModel result) {
                        onBalance(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        SteamBalanceOrderPresenter.this.onError(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        SteamBalanceOrderPresenter.this.onError(result.getMessage());
                    }
                });
    }

    /** Coupons usable for this order: page size 10, newest first. */
    protected void requestCoupons(String price, String tradeType, String area, String gameId, int page) {
        api.getCouponUseList(price, tradeType, area, gameId, page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCouponUseBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCouponUseBean> result) {
                        onCoupons(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        SteamBalanceOrderPresenter.this.onError(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        SteamBalanceOrderPresenter.this.onError(result.getMessage());
                    }
                });
    }

    protected void requestCurrencies() {
        api.getCurrencies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<List<CurrencyBean>>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<List<CurrencyBean>> result) {
                        onCurrencies(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        SteamBalanceOrderPresenter.this.onError(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        SteamBalanceOrderPresenter.this.onError(result.getMessage());
                    }
                });
    }

    protected void requestPayInfo() {
        api.getPayInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> result) {
                        onPayInfo(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        SteamBalanceOrderPresenter.this.onError(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        SteamBalanceOrderPresenter.this.onError(result.getMessage());
                    }
                });
    }

    /**
     * Creates the order; the screen then starts the chosen payment. useBalance is "useBalance" to
     * pay with the app balance first, or empty.
     */
    protected void requestOrder(String type, int amount, String payType, String couponId, String area, String useBalance) {
        api.createOrder(type, amount, payType, couponId, area, useBalance, "v3", Config.EMPTY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> result) {
                        onPayOrder(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        SteamBalanceOrderPresenter.this.onError(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        SteamBalanceOrderPresenter.this.onError(result.getMessage());
                    }
                });
    }

    /** Whether the server has the order as paid. */
    protected void requestOrderResult(String orderId) {
        api.getBalanceResult(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BalanceResultBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BalanceResultBean> result) {
                        onBalanceResult(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        SteamBalanceOrderPresenter.this.onError(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        SteamBalanceOrderPresenter.this.onError(result.getMessage());
                    }
                });
    }

    /** Uploads a line of the check log, tagged with the route used. */
    protected void uploadCheckLog(String type, String timestamp, String logs) {
        payApi.uploadLog(type, timestamp, logs + (openVpn ? "走加速器" : "走代理"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> result) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logger.e(e);
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        logger.e(result.getMessage());
                    }
                });
    }

    // ===================== pay type popup =====================

    /** Builds the pay type popup shown above rootLayout (openPayTypePopup opens it); returns its content. */
    protected View buildPayTypePopup(Activity activity, View rootLayout) {
        anchorLayout = rootLayout;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_photo_gallery, null);
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> payPopup.dismiss());
        TextView title = contentView.findViewById(R.id.title);
        title.setText("选择支付方式");
        TextView wechat = contentView.findViewById(R.id.photo);
        TextView alipay = contentView.findViewById(R.id.gallery);
        wechat.setText("微信");
        alipay.setText("支付宝");
        alipay.setOnClickListener(v -> {
            onPayTypeSelected("AA");
            payPopup.dismiss();
        });
        wechat.setOnClickListener(v -> {
            onPayTypeSelected("wa");
            payPopup.dismiss();
        });
        payPopup = new PopupDialog.Builder(activity)
                .setView(contentView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setAnimationStyle(R.style.pop_animation)
                .create();
        return contentView;
    }

    protected void openPayTypePopup() {
        if (payPopup != null && anchorLayout != null && anchorLayout.getWindowToken() != null) {
            payPopup.showWithAlpha(anchorLayout, 0.5f);
        }
    }

    // ===================== Steam account =====================

    /**
     * Signs in the Steam account last used (or the newest saved one) of this user with its saved
     * refresh token; without one the Steam login opens. Accounts with an e-mail guard can't trade
     * on the market and are refused.
     */
    protected void signInSavedAccount(String area, Activity activity) {
        orderArea = area;
        List<SteamLoginBean> accounts = DaoUtilsStore.getInstance().getSteamLoginDaoUtils()
                .queryByConditions(SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId()));
        SteamLoginBean account = null;
        for (SteamLoginBean bean : accounts) {
            if (!TextUtils.isEmpty(bean.getAccountName()) && bean.getAccountName().equalsIgnoreCase(Config.getLastSteamName())) {
                account = bean;
                break;
            }
            if (account == null || compareFlag(bean.getFlagTwo(), account.getFlagTwo()) > 0) {
                account = bean;
            }
        }
        String token = null;
        if (account != null && !TextUtils.isEmpty(account.getRefreshToken())) {
            try {
                token = AESUtils.aesDecrypt(account.getRefreshToken(), SteamSessionHelper.aesKey);
            } catch (Exception e) {
                logger.e(e);
            }
        }
        if (TextUtils.isEmpty(token)) {
            onNoSavedLogin(area);
            return;
        }
        if ("0".equals(account.getSteamType())) {
            onError("余额购不支持邮箱令牌账号，请绑定手机令牌再来购买");
            return;
        }
        onSignInStarted(activity);
        Config.setLastSteamName(account.getAccountName().toUpperCase());
        signIn(token);
    }

    private static int compareFlag(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (Exception e) {
            return TextUtils.isEmpty(b) ? 1 : 0;
        }
    }

    /** Signs in to the Steam web with refreshToken; the cookies come back to the on... methods. */
    protected void signIn(String refreshToken) {
        this.refreshToken = refreshToken;
        steps.finalizeLogin(refreshToken);
    }

    /** Signs in again with the last refresh token, after a failed attempt. */
    protected void signInAgain() {
        if (TextUtils.isEmpty(refreshToken)) {
            onSteamLoginNeeded();
            return;
        }
        steps.finalizeLogin(refreshToken);
    }

    /** Reads a proxy from the app's server (AES-encrypted JSON); it goes to onProxy. */
    protected Disposable readProxy() {
        return Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, Object> map = new ArrayMap<>();
                OkHttpUtil.getInstance().get(PyApiService.apiUrl + "common/ip/info", null, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        map.put("msg", "获取代理异常!");
                        emitter.onNext(map);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        map.put("result", response.body().string());
                        emitter.onNext(map);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeWith(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> map) {
                        if (!map.containsKey("result")) {
                            SteamBalanceOrderPresenter.this.onError(String.valueOf(map.get("msg")));
                            return;
                        }
                        try {
                            String result = AESUtils.aesDecrypt(map.get("result").toString(), SteamSessionHelper.aesKey);
                            JSONObject json = TextUtils.isEmpty(result) ? null : JSONObject.parseObject(result);
                            if (json == null || !Boolean.TRUE.equals(json.getBoolean("success"))) {
                                SteamBalanceOrderPresenter.this.onError("获取代理异常");
                                return;
                            }
                            JSONObject info = json.getJSONObject("result");
                            proxyUser = info.getString("username");
                            proxyPass = info.getString("pass");
                            proxyIp = info.getString("ip");
                            proxyPort = info.getString("port");
                            onProxy(proxyIp, proxyPort, proxyUser, proxyPass);
                        } catch (Exception e) {
                            logger.e(e);
                            SteamBalanceOrderPresenter.this.onError("获取代理异常");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.e(e);
                        onProxyFailed();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Hands the proxy read by readProxy to the Steam requests, or none while the accelerator is on. */
    protected void useProxyUnlessVpn(boolean vpn) {
        if (vpn) {
            steps.clearActiveCredentials();
        } else {
            steps.useProxy(proxyIp, proxyPort, proxyUser, proxyPass);
        }
    }

    /** Step 5: the Steam account's region must be the order's area. */
    protected void checkRegionStep(String area, boolean vpnOpen) {
        orderArea = area;
        openVpn = vpnOpen;
        if (vpnOpen) {
            steps.clearActiveCredentials();
        }
        currentStep = STEP_REGION;
        steps.checkAccountRegion();
    }

    /** Step 6: opens the inventory privacy of the account. */
    protected void privacyStep() {
        currentStep = STEP_PRIVACY;
        steps.openInventoryPrivacy();
    }

    /** Step 7: whether the account may use the Steam market. */
    protected void marketStep() {
        currentStep = STEP_MARKET;
        steps.checkMarketEligibility();
    }

    /** Step 8: why the Steam market is restricted. */
    protected void restrictionStep() {
        currentStep = STEP_RESTRICTION;
        steps.checkMarketRestrictions();
    }

    /** Step 9: whether the market holds the account's listings. */
    protected void holdStep() {
        currentStep = STEP_HOLD;
        steps.checkMarketInventory();
    }

    protected static String netError() {
        return BaseApplication.getInstance().getResources().getString(R.string.net_error);
    }

    /** The other balance order presenter's Steam requests, with the proxy set from here. */
    protected static class SteamSteps extends OtherBalancePresenter {
        SteamSteps(OtherBalanceView view, ResultCallback callback, LifecycleProvider<Lifecycle.Event> lifecycle) {
            super(view, callback, lifecycle);
        }

        public void useProxy(String ip, String port, String user, String password) {
            proxyIp = ip;
            proxyPort = port;
            proxyUsername = user;
            proxyPassword = password;
        }
    }

    /** Steam sign-in results (see SteamLoginView) turned into the on... methods. */
    private class LoginCallback implements ResultCallback {
        @Override
        public void showMessage(String communityCookie, String steamId, String token) {
            LoginPrefs.setSteamId(steamId);
            onCommunityCookie(communityCookie);
        }

        @Override
        public void showMessageWithTitle(String title, String subTitle, String msg, String posTxt) {
        }

        @Override
        public void onWarning(String step) {
            onStepFailed(step);
        }

        @Override
        public void showToast(String message) {
            onError(message);
        }

        @Override
        public void onFinish(String storeCookie) {
            onStoreCookie(storeCookie);
        }

        @Override
        public void clear() {
            onSteamLoginNeeded();
        }

        @Override
        public void remove(String sessionId) {
            onSessionId(sessionId);
        }
    }

    /** Results of the Steam account checks turned into the on... methods. */
    private class StepsView implements OtherBalanceView {
        /** Region of the account: it must be the order's area. */
        @Override
        public void showNotice(String areaCode) {
            if (!TextUtils.isEmpty(areaCode) && areaCode.equalsIgnoreCase(orderArea)) {
                onRegionMatched();
            } else {
                onCheckMessage("\n当前steam账号地区与订单地区不相符", "102");
            }
        }

        @Override
        public void showPaymentInfo(String message, String code) {
            // "106" is the region's currency not switched yet: shown with the region errors.
            onCheckMessage(message, "106".equals(code) ? "102" : code);
        }

        @Override
        public void dismissDialog() {
            onPrivacyOpened();
        }

        @Override
        public void showEmptyState() {
            onMarketRestricted();
        }

        @Override
        public void showBalanceEmpty() {
            onMarketAllowed();
        }

        @Override
        public void showFailure(String hint) {
            onHoldHint(hint);
        }

        @Override
        public void onWarning(String step) {
            onStepFailed(step);
        }

        @Override
        public void showToast(String message) {
            onStepMessage(message);
        }

        @Override
        public void showError(String message) {
            onError(message);
        }

        @Override
        public void showProgress() {
            onStepsProgress();
        }

        @Override
        public void hideProgress() {
            onStepsEnded();
        }

        @Override
        public void showPayTypes(BaseModel<PayTypeAllBean> model) {
            onPayTypes(model);
        }

        @Override
        public void showVersionControl(BaseModel<VersionControllerBean> model, String type) {
        }

        @Override
        public void showOrderInfo(String steamName, String areaName, String areaCode) {
        }

        @Override
        public void showCurrencies(BaseModel<List<CurrencyBean>> model) {
            onCurrencies(model);
        }

        @Override
        public void showPayUrl(String account, String refreshToken) {
        }

        @Override
        public void showCouponUse(BaseModel<PyOrderCouponUseBean> model) {
            onCoupons(model);
        }

        @Override
        public void showPayOrder(BaseModel<PayOrderBean> model) {
            onPayOrder(model);
        }

        @Override
        public void showBalanceResult(BaseModel<BalanceResultBean> model) {
            onBalanceResult(model);
        }

        @Override
        public void showOrderResult(BaseModel<Object> model, String type) {
        }

        @Override
        public void showOrderNo(BaseModel<String> model) {
        }

        @Override
        public void showSubmitResult(BaseModel<Object> model) {
        }

        @Override
        public void showTipText(String areaCode) {
        }

        @Override
        public void resetState() {
        }

        @Override
        public void finishPage() {
        }
    }
}
