package com.fentavio.app.activity.buy.balancebuy.order;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.callback.SteamLoginPresenter;
import com.fentavio.app.base.login.SteamLoginView;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Balance-purchase (market) orders of the user: the order list, refunds, paying an unpaid order,
 * and the Steam web login of the order's account (its stored refresh token, through the proxy the
 * server hands out unless the user runs an accelerator). The login steps are those of
 * SteamLoginPresenter; their results reach the BalanceBuyOrderView.
 */
public class BalanceBuyPresenter extends SteamLoginPresenter {

    private final BalanceBuyOrderView view;
    private final LifecycleProvider<ActivityEvent> provider;
    private final ApiManager api;
    private final SteamApi payApi;

    private LayoutDialog vpnDialog;
    private PopupDialog payTypePopup;
    private View payTypeAnchor;

    public BalanceBuyPresenter(final BalanceBuyOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(new SteamLoginView() {
            @Override
            public void showMessage(String communityCookie, String steamId, String refreshToken) {
                view.onLoginSecureReceived(communityCookie, steamId);
            }

            @Override
            public void showMessageWithTitle(String title, String subTitle, String msg, String posTxt) {
                // The retry is driven by onStepChanged: the screen reads the proxy again and asks
                // for the authorization once it is in use.
            }

            @Override
            public void onWarning(String msg) {
                view.onStepChanged(msg);
            }

            @Override
            public void showToast(String message) {
                view.onRequestFailed(message);
            }

            @Override
            public void onFinish(String storeCookie) {
                view.onLoginSecureAReceived(storeCookie);
            }

            @Override
            public void clear() {
                view.onLoginFailed();
            }

            @Override
            public void remove(String sessionId) {
                view.onSessionIdReceived(sessionId);
            }
        }, null);
        this.view = view;
        this.provider = provider;
        api = ApiManager.getInstance();
        payApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    private String netError() {
        return BaseApplication.getInstance().getResources().getString(R.string.net_error);
    }

    /** One page of the user's market orders. */
    public void loadMarketOrders(int page, String sortField, String sortOrder) {
        api.getMarketOrders(page, 10, sortField, sortOrder).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<BaseModel<MarketOrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<MarketOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<MarketOrderBean> model) {
                        view.onOrderListLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onRequestFailed(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.onRequestFailed(model.getMessage());
                    }
                });
    }

    /** Applies for the refund of the order. */
    public void queryOrderStatus(String orderId) {
        payApi.marketOrderRefundApply(orderId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> model) {
                        view.onCancelResultLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onRequestFailed(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.onRequestFailed(model.getMessage());
                    }
                });
    }

    /** The pay channels of the order type ("Mk" for market orders). */
    public void loadPayTypes(String orderType) {
        payApi.getPayTypeAll(orderType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<BaseModel<PayTypeAllBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayTypeAllBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayTypeAllBean> model) {
                        view.onPayTypesLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                    }
                });
    }

    /**
     * Builds the pay type popup shown over container; an option is offered when its flag is "S" or
     * "1" (Alipay alone when a flag is missing).
     */
    public void showPayTypeDialog(Activity activity, RelativeLayout container, String wxFlag, String aliFlag) {
        payTypeAnchor = container;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_pay_type, null);
        TextView titleView = contentView.findViewById(R.id.title);
        titleView.setText("选择支付方式");
        TextView aliPayView = contentView.findViewById(R.id.alipay);
        RelativeLayout wxPayLayout = contentView.findViewById(R.id.wxPayLayout);
        if (!TextUtils.isEmpty(wxFlag) && !TextUtils.isEmpty(aliFlag)) {
            aliPayView.setVisibility("S".equals(aliFlag) || "1".equals(aliFlag) ? View.VISIBLE : View.GONE);
            wxPayLayout.setVisibility("S".equals(wxFlag) || "1".equals(wxFlag) ? View.VISIBLE : View.GONE);
        } else {
            aliPayView.setVisibility(View.VISIBLE);
            wxPayLayout.setVisibility(View.GONE);
        }
        aliPayView.setOnClickListener(v -> {
            view.onPayTypeSelected(Constant.AliPAY_TYPE);
            payTypePopup.dismiss();
        });
        wxPayLayout.setOnClickListener(v -> {
            view.onPayTypeSelected(Constant.WeiXinPAY_TYPE);
            payTypePopup.dismiss();
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> payTypePopup.dismiss());
        payTypePopup = new PopupDialog.Builder(activity).setContentView(contentView)
                .setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(false)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        payTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                payTypePopup.dismiss();
            }
        });
    }

    /** Shows the pay type popup, once it is built and its anchor is attached. */
    public void showPayPopup() {
        if (payTypePopup != null && payTypeAnchor != null && payTypeAnchor.getWindowToken() != null) {
            payTypePopup.showWithAlpha(payTypeAnchor, .5f);
        }
    }

    /** Pays the unpaid order with the chosen pay type. */
    public void createPayOrder(String orderId, String payType) {
        api.payMarketOrder(orderId, payType, Config.EMPTY, Config.EMPTY,
                        Util.getVersionName(BaseApplication.getInstance()), Config.EMPTY,
                        String.valueOf(System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<BaseModel<PayOrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> model) {
                        view.onPayOrderLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onRequestFailed(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.onRequestFailed(model.getMessage());
                    }
                });
    }

    /**
     * The Steam steps need an accelerator (or the server's proxy); the notice is confirmed before
     * the login starts (prepareSteamLogin).
     */
    public void showVpnNotice(Activity activity) {
        if (vpnDialog == null) {
            vpnDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        }
        vpnDialog.setCanceledOnTouchOutside(false);
        vpnDialog.show();
        TextView title = vpnDialog.findViewById(R.id.title);
        title.setText("余额购登录提醒:  建议开启Steam加速器,进行以下所有操作,否则可能购买失败.");
        LinearLayout ok = vpnDialog.findViewById(R.id.ok);
        ok.setOnClickListener(v -> {
            if (Util.isFastDoubleClick()) {
                return;
            }
            vpnDialog.dismiss();
            view.prepareSteamLogin();
        });
    }

    /**
     * Logs in the stored account of steamId with its refresh token: directly with an accelerator,
     * otherwise once the server's proxy is read. No stored login, or an expired one, asks for a new
     * Steam login.
     */
    public void loadSteamLogin(String steamId, boolean vpnActive) {
        SteamLoginBean account = storedLogin(steamId);
        final String refreshToken = storedRefreshToken(account, SteamSessionHelper.aesKey);
        if (refreshToken == null) {
            view.onNeedSteamLogin();
            return;
        }
        Config.setLastSteamName(account.getAccountName());
        view.onLoadingStart();
        loginWithProxy(refreshToken, vpnActive);
    }

    /** Signs the account in to the Steam store and community with its refresh token. */
    public void requestAuthorization(String refreshToken) {
        loginWithToken(refreshToken);
    }

    /** Signs in again with the last refresh token (after the proxy changed). */
    public void retryAuthorization() {
        retryTokenLogin();
    }

    /** Reads the server's proxy for the Steam requests; it is reported with onProxyFetched. */
    public void fetchProxy() {
        fetchProxyInfo(new Runnable() {
            @Override
            public void run() {
                view.onProxyFetched(fetchedIp, fetchedPort, fetchedUser, fetchedPassword);
            }
        });
    }

    /** Puts the proxy read by fetchProxy in use. */
    public void applyFetchedProxy() {
        applyProxyConfig();
    }

    /** No proxy: the Steam requests go out directly (the user runs an accelerator). */
    public void clearProxy() {
        clearActiveCredentials();
    }
}
