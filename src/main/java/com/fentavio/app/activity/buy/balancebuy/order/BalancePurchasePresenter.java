package com.fentavio.app.activity.buy.balancebuy.order;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.base.callback.SteamLoginPresenter;
import com.fentavio.app.base.login.SteamLoginView;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.steam.database.AesKeys;
import com.fentavio.app.steam.database.DaoUtilsStore;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Balance-purchase orders of the user and the Steam web login of an order's account with its stored
 * refresh token (through the server's proxy unless the user runs an accelerator). The login steps
 * are those of SteamLoginPresenter; their results reach the PurchaseView.
 */
public class BalancePurchasePresenter extends BasePresenter {

    /** The Steam web login, with the proxy this presenter puts in use. */
    private static class WebLogin extends SteamLoginPresenter {
        WebLogin(SteamLoginView callback) {
            super(callback, null);
        }

        /** Reads the server's proxy, then reports it to view. */
        void reportProxy(final PurchaseView view) {
            fetchProxyInfo(new Runnable() {
                @Override
                public void run() {
                    view.onProxyFetched(fetchedIp, fetchedPort, fetchedUser, fetchedPassword);
                }
            });
        }
    }

    private final PurchaseView view;
    private final LifecycleProvider<ActivityEvent> provider;
    private final WebLogin login;
    private final LogUtil log = LogUtil.getInstance();
    private LayoutDialog vpnDialog;

    public BalancePurchasePresenter(final PurchaseView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        login = new WebLogin(new SteamLoginView() {
            @Override
            public void showMessage(String communityCookie, String steamId, String refreshToken) {
                view.onLoginTokenReceived(communityCookie, Config.getLastSteamName());
            }

            @Override
            public void showMessageWithTitle(String title, String subTitle, String msg, String posTxt) {
                // The retry is driven by onCurrentStepReceived: the screen reads the proxy again
                // and signs in again once it is in use.
            }

            @Override
            public void onWarning(String msg) {
                view.onCurrentStepReceived(msg);
            }

            @Override
            public void showToast(String message) {
                view.showError(message);
            }

            @Override
            public void onFinish(String storeCookie) {
                view.onLoginSecureReceived(storeCookie);
            }

            @Override
            public void clear() {
                view.onLoginExpired();
            }

            @Override
            public void remove(String sessionId) {
                view.onSessionIdReceived(sessionId);
            }
        });
        this.view = view;
        this.provider = provider;
    }

    /** One page of the user's market orders. */
    public void getOrderList(int page, String sortField, String sortOrder) {
        ApiManager.getInstance().getMarketOrders(page, 10, sortField, sortOrder).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<BaseModel<MarketOrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<MarketOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<MarketOrderBean> model) {
                        view.onOrderListLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    /** Reads the server's proxy for the Steam requests; it is reported with onProxyFetched. */
    public void loadLoginConfig() {
        login.reportProxy(view);
    }

    /** Puts the proxy read by loadLoginConfig in use. */
    public void loadCurrentStep() {
        login.applyProxyConfig();
    }

    /** An accelerator runs: the Steam requests go out directly. */
    public void checkVpnLogin() {
        login.clearActiveCredentials();
    }

    /** The Steam steps need an accelerator (or the server's proxy); the notice comes first. */
    public void checkSteamLogin(Activity activity) {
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
            view.startPurchase();
        });
    }

    /**
     * Signs the stored account accountName in to the Steam web: directly with an accelerator,
     * otherwise once the server's proxy is read. A missing or expired login asks for a new one.
     */
    public void loginSteam(String accountName, boolean vpnEnabled) {
        SteamLoginBean account = null;
        try {
            if (!TextUtils.isEmpty(accountName)) {
                List<SteamLoginBean> accounts = DaoUtilsStore.getInstance().getSteamLoginDaoUtils().query(
                        SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId()),
                        SteamLoginBeanDao.Properties.SteamName.eq(accountName.toUpperCase()));
                if (accounts.size() > 0) {
                    account = accounts.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String refreshToken = SteamLoginPresenter.storedRefreshToken(account, AesKeys.KEY);
        if (refreshToken == null) {
            view.onLoginExpired();
            return;
        }
        Config.setLastSteamName(account.getAccountName());
        view.showProgress();
        login.loginWithProxy(refreshToken, vpnEnabled);
    }

    /** Signs in to the Steam store and community with the refresh token. */
    public void refreshLogin(String refreshToken) {
        login.loginWithToken(refreshToken);
    }

    /** Signs in again with the last refresh token (after the proxy changed). */
    public void restartLogin() {
        login.retryTokenLogin();
    }
}
