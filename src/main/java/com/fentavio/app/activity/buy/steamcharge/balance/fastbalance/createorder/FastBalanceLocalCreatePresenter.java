package com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.createorder;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.fentavio.app.util.Util;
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
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Fast balance order of a fixed amount (balance.fastbalance FastBalanceLocalCreateActivity): the
 * order, coupon, balance, currency, pay notice and balance-pay permission requests of the fast
 * balance order presenter (fastbalance.createorder.CreateOrderPresenter), the proxy read from the
 * app's server, the Steam sign-in with the saved refresh token (base.callback.SteamLoginPresenter)
 * and the Steam account checks before paying (region, inventory privacy, market eligibility,
 * restrictions and hold), run by the other balance order presenter
 * (otherbalance.OtherBalancePresenter), reported to the FastBalanceView.
 */
public class FastBalanceLocalCreatePresenter extends BasePresenter {

    private static final String STEP_HOLD = "9";

    private final FastBalanceView view;
    private final CreateOrderPresenter requests;
    private final SteamApi payApi;
    private final LogUtil logger = LogUtil.getInstance();
    private final SteamSteps steps;

    private String orderArea = Config.EMPTY;
    private boolean openVpn;
    private String refreshToken;
    private String currentStep = Config.EMPTY;
    private String proxyIp = Config.EMPTY, proxyPort = Config.EMPTY, proxyUser = Config.EMPTY, proxyPass = Config.EMPTY;

    private PopupDialog payPopup;
    private View anchorLayout;

    public FastBalanceLocalCreatePresenter(final FastBalanceView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.payApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.requests = new CreateOrderPresenter(new OrderView() {
            @Override
            public void showOrder(BaseModel<PayOrderBean> bean) {
                view.onOrderCreated(bean);
            }

            @Override
            public void showMessage(String message) {
                view.onError(message);
            }

            @Override
            public void showOrderWithType(BaseModel bean, String bId) {
                view.onBalanceAuthChecked(bean, bId);
            }

            @Override
            public void showCoupons(BaseModel<PyOrderCouponUseBean> bean) {
                view.onCouponsLoaded(bean);
            }

            @Override
            public void showCurrencies(BaseModel<List<CurrencyBean>> bean) {
                view.onCurrencyRatesLoaded(bean);
            }

            @Override
            public void showError(String message) {
                view.onError(message);
            }

            @Override
            public void showBalance(BanlanceModel bean) {
                view.onBalanceLoaded(bean);
            }

            @Override
            public void showPayUrl(BaseModel<String> bean) {
                view.onPayTipLoaded(bean);
            }

            @Override
            public void showPayTypes(BaseModel<PayTypeAllBean> bean) {
            }
        }, provider);
        LifecycleProvider<Lifecycle.Event> lifecycle = provider instanceof LifecycleOwner
                ? AndroidLifecycle.createLifecycleProvider((LifecycleOwner) provider) : null;
        this.steps = new SteamSteps(new StepsView(), new LoginCallback(), lifecycle);
    }

    // ===================== app server requests =====================

        /** The payment notice text. */
    public void loadPayTip() {
        requests.loadPayMethods();
    }

    public void loadCoupons(String gameId, String tradeType, String arg3, String arg4, int page) {
        requests.loadCoupons(gameId, tradeType, arg3, arg4, page);
    }

    public void loadBalance() {
        requests.loadBalance();
    }

    public void loadCurrencyRates() {
        requests.loadCurrencies();
    }

    /** Whether the user may pay with the balance (identity check); the answer goes to onBalanceAuthChecked with type. */
    public void checkBalanceAuth(String type) {
        requests.loadOrderStatus(type);
    }

    /** Creates the order; useBalance is "useBalance" to pay with the balance; suspendDays the market hold, if any. */
    public void createOrder(String type, int amount, String payType, String couponCode, String area, String useBalance, String suspendDays) {
        requests.createOrder(type, amount, couponCode, area, payType, useBalance, suspendDays == null ? Config.EMPTY : suspendDays);
    }

    /** Order of an account whose market listings are held: the hold days go with it. */
    public void createHoldOrder(String type, int amount, String payType, String couponCode, String area, String suspendDays) {
        createOrder(type, amount, payType, couponCode, area, Config.EMPTY, suspendDays);
    }

    /**
     * A market hold of the account: the server declares no request to take such an order on, so
     * the hold stops the order and its message is shown (handler code 108).
     */
    public void checkHoldPolicy(String error) {
        view.onCheckMessage(error, "108");
    }

    /** Whether the server has the order as paid. */
    public void queryOrderResult(String orderId) {
        ApiManager.getInstance().getBalanceResult(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BalanceResultBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BalanceResultBean> result) {
                        view.onOrderResult(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onError(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.onError(result.getMessage());
                    }
                });
    }

    /** Uploads a line of the check log, tagged with the route used. */
    public void reportCheckLog(String type, String timestamp, String logs) {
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

    // ===================== dialogs =====================

    /** Builds the pay type popup over anchorView; selectPayType shows it. */
    public void showTips(Activity activity, LinearLayout anchorView) {
        anchorLayout = anchorView;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_photo_gallery, null);
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> payPopup.dismiss());
        TextView title = contentView.findViewById(R.id.title);
        title.setText("选择支付方式");
        TextView wechat = contentView.findViewById(R.id.photo);
        TextView alipay = contentView.findViewById(R.id.gallery);
        wechat.setText("微信");
        alipay.setText("支付宝");
        alipay.setOnClickListener(v -> {
            view.onPayTypeSelected("AA");
            payPopup.dismiss();
        });
        wechat.setOnClickListener(v -> {
            view.onPayTypeSelected("wa");
            payPopup.dismiss();
        });
        payPopup = new PopupDialog.Builder(activity)
                .setView(contentView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setAnimationStyle(R.style.pop_animation)
                .create();
    }

    public void selectPayType() {
        if (payPopup != null && anchorLayout != null && anchorLayout.getWindowToken() != null) {
            payPopup.showWithAlpha(anchorLayout, 0.5f);
        }
    }

    /**
     * Before paying, the order needs a signed-in Steam account: type "getSteamAccount" takes the
     * saved one, any other type opens the Steam login.
     */
    public void checkSteamLogin(Activity activity, String area, String type) {
        orderArea = area;
        view.onSteamLoginChecked(area, type);
    }

    // ===================== Steam account =====================

    /**
     * Signs in the Steam account last used (or the newest saved one) of this user with its saved
     * refresh token; without one the Steam login opens. Accounts with an e-mail guard can't trade
     * on the market and are refused.
     */
    public void loadSteamAccount(String area, Activity activity) {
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
            view.onSteamNotLoggedIn();
            return;
        }
        if ("0".equals(account.getSteamType())) {
            view.onError("余额购不支持邮箱令牌账号，请绑定手机令牌再来购买");
            return;
        }
        view.onShowLoading();
        Config.setLastSteamName(account.getAccountName().toUpperCase());
        loginWithRefreshToken(token);
    }

    private static int compareFlag(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (Exception e) {
            return TextUtils.isEmpty(b) ? 1 : 0;
        }
    }

    /** Signs in to the Steam web with refreshToken; the cookies come back to the view. */
    public void loginWithRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        steps.finalizeLogin(refreshToken);
    }

    /** Signs in again with the last refresh token, after a failed attempt. */
    public void reloginSteam() {
        if (TextUtils.isEmpty(refreshToken)) {
            view.onSteamNotLoggedIn();
            return;
        }
        steps.finalizeLogin(refreshToken);
    }

    /** Reads a proxy from the app's server (AES-encrypted JSON); it goes to onProxyReady. */
    public void requestProxy() {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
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
                .subscribe(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> map) {
                        if (!map.containsKey("result")) {
                            view.onError(String.valueOf(map.get("msg")));
                            return;
                        }
                        try {
                            String result = AESUtils.aesDecrypt(map.get("result").toString(), SteamSessionHelper.aesKey);
                            JSONObject json = TextUtils.isEmpty(result) ? null : JSONObject.parseObject(result);
                            if (json == null || !Boolean.TRUE.equals(json.getBoolean("success"))) {
                                view.onError("获取代理异常");
                                return;
                            }
                            JSONObject info = json.getJSONObject("result");
                            proxyUser = info.getString("username");
                            proxyPass = info.getString("pass");
                            proxyIp = info.getString("ip");
                            proxyPort = info.getString("port");
                            view.onProxyReady(proxyIp, proxyPort, proxyUser, proxyPass);
                        } catch (Exception e) {
                            logger.e(e);
                            view.onError("获取代理异常");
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

    /** Hands the proxy read by requestProxy to the Steam requests (none while the accelerator is on). */
    public void applyProxy() {
        if (openVpn || Util.checkVpn()) {
            steps.clearActiveCredentials();
        } else {
            steps.useProxy(proxyIp, proxyPort, proxyUser, proxyPass);
        }
    }

    /** Step 5: the Steam account's region must be the order's area. */
    public void startSteamCheck(String area, boolean vpnOpen) {
        orderArea = area;
        openVpn = vpnOpen;
        if (vpnOpen) {
            steps.clearActiveCredentials();
        }
        currentStep = "5";
        steps.checkAccountRegion();
    }

    /** Step 6: opens the inventory privacy of the account. */
    public void checkMarketStatus() {
        currentStep = "6";
        steps.openInventoryPrivacy();
    }

    /** Step 7: whether the account may use the Steam market. */
    public void checkWalletStatus() {
        currentStep = "7";
        steps.checkMarketEligibility();
    }

    /** Step 8: why the Steam market is restricted. */
    public void checkListingStatus() {
        currentStep = "8";
        steps.checkMarketRestrictions();
    }

    /** Step 9: whether the market holds the account's listings. */
    public void checkHoldStatus() {
        currentStep = STEP_HOLD;
        steps.checkMarketInventory();
    }

    private static String netError() {
        return BaseApplication.getInstance().getResources().getString(R.string.net_error);
    }

    /** The other balance order presenter's Steam requests, with the proxy set from here. */
    private static class SteamSteps extends OtherBalancePresenter {
        SteamSteps(OtherBalanceView view, ResultCallback callback, LifecycleProvider<Lifecycle.Event> lifecycle) {
            super(view, callback, lifecycle);
        }

        void useProxy(String ip, String port, String user, String password) {
            proxyIp = ip;
            proxyPort = port;
            proxyUsername = user;
            proxyPassword = password;
        }
    }

    /** Steam sign-in results (see SteamLoginView) turned into the screen's callbacks. */
    private class LoginCallback implements ResultCallback {
        @Override
        public void showMessage(String communityCookie, String steamId, String token) {
            LoginPrefs.setSteamId(steamId);
            view.onAltCookieLoaded(communityCookie);
        }

        @Override
        public void showMessageWithTitle(String title, String subTitle, String msg, String posTxt) {
        }

        @Override
        public void onWarning(String step) {
            view.onProxyRetry(step);
        }

        @Override
        public void showToast(String message) {
            view.onError(message);
        }

        @Override
        public void onFinish(String storeCookie) {
            view.onSteamLoginSecureLoaded(storeCookie);
        }

        @Override
        public void clear() {
            view.onSteamNotLoggedIn();
        }

        @Override
        public void remove(String sessionId) {
            view.onSessionIdLoaded(sessionId);
        }
    }

    /** Results of the Steam account checks turned into the screen's steps. */
    private class StepsView implements OtherBalanceView {
        /** Region of the account: it must be the order's area. */
        @Override
        public void showNotice(String areaCode) {
            if (!TextUtils.isEmpty(areaCode) && areaCode.equalsIgnoreCase(orderArea)) {
                view.onSteamCheckPassed();
            } else {
                view.onCheckMessage("\n当前steam账号地区与订单地区不相符", "102");
            }
        }

        @Override
        public void showPaymentInfo(String message, String code) {
            // "106" is the region's currency not switched yet: shown with the region errors.
            view.onCheckMessage(message, "106".equals(code) ? "102" : code);
        }

        /** Inventory privacy open: next is the market eligibility. */
        @Override
        public void dismissDialog() {
            view.onMarketStatusChecked();
        }

        /** Market not allowed: the restriction step tells why. */
        @Override
        public void showEmptyState() {
            view.onWalletStatusChecked();
        }

        /** Market allowed: next is the hold step. */
        @Override
        public void showBalanceEmpty() {
            view.onListingStatusChecked();
        }

        /** Market sell hint of the inventory page, which names a hold. */
        @Override
        public void showFailure(String hint) {
            currentStep = Config.EMPTY;
            view.onTradeHold(hint);
        }

        @Override
        public void onWarning(String step) {
            view.onProxyRetry(step);
        }

        @Override
        public void showToast(String message) {
            if (STEP_HOLD.equals(currentStep) && TextUtils.isEmpty(message)) {
                // No hold hint on the inventory page: nothing holds the account.
                currentStep = Config.EMPTY;
                view.onHoldStatusChecked();
                return;
            }
            if (TextUtils.isEmpty(currentStep)) {
                return;
            }
            view.onError(TextUtils.isEmpty(message) ? netError() : message);
        }

        @Override
        public void showError(String message) {
            view.onError(message);
        }

        @Override
        public void showProgress() {
        }

        /** A check gave up: the check dialog closes. */
        @Override
        public void hideProgress() {
            view.onDismissCheckDialog();
        }

        @Override
        public void showPayTypes(BaseModel<PayTypeAllBean> model) {
        }

        @Override
        public void showVersionControl(BaseModel<VersionControllerBean> model, String type) {
        }

        @Override
        public void showOrderInfo(String steamName, String areaName, String areaCode) {
        }

        @Override
        public void showCurrencies(BaseModel<List<CurrencyBean>> model) {
            view.onCurrencyRatesLoaded(model);
        }

        @Override
        public void showPayUrl(String account, String refreshToken) {
        }

        @Override
        public void showCouponUse(BaseModel<PyOrderCouponUseBean> model) {
            view.onCouponsLoaded(model);
        }

        @Override
        public void showPayOrder(BaseModel<PayOrderBean> model) {
            view.onOrderCreated(model);
        }

        @Override
        public void showBalanceResult(BaseModel<BalanceResultBean> model) {
            view.onOrderResult(model);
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
