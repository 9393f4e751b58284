package com.fentavio.app.activity.buy.balancebuy.order;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.base.callback.SteamLoginPresenter;
import com.fentavio.app.base.login.SteamLoginView;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.steambot.OkHttpUtil;
import com.fentavio.app.steam.database.AesKeys;
import com.fentavio.app.steam.database.DaoUtilsStore;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.IOException;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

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

        void useProxy(String ip, String port, String user, String password) {
            proxyIp = ip;
            proxyPort = port;
            proxyUsername = user;
            proxyUser = user;
            proxyPassword = password;
        }
    }

    private final PurchaseView view;
    private final LifecycleProvider<ActivityEvent> provider;
    private final WebLogin login;
    private final LogUtil log = LogUtil.getInstance();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String fetchedIp = Config.EMPTY;
    private String fetchedPort = Config.EMPTY;
    private String fetchedUser = Config.EMPTY;
    private String fetchedPassword = Config.EMPTY;
    private String lastRefreshToken;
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

    /** Reads the server's proxy for the Steam requests; it is reported with onStepsReceived. */
    public void loadLoginConfig() {
        readProxy(new Runnable() {
            @Override
            public void run() {
                view.onStepsReceived(fetchedIp, fetchedPort, fetchedUser, fetchedPassword);
            }
        });
    }

    /** Puts the proxy read by loadLoginConfig in use. */
    public void loadCurrentStep() {
        login.useProxy(fetchedIp, fetchedPort, fetchedUser, fetchedPassword);
    }

    /** An accelerator runs: the Steam requests go out directly. */
    public void checkVpnLogin() {
        fetchedIp = Config.EMPTY;
        fetchedPort = Config.EMPTY;
        fetchedUser = Config.EMPTY;
        fetchedPassword = Config.EMPTY;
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
        if (account == null || account.getExp() <= TimerUtil.getCurrentTime() / 1000) {
            view.onLoginExpired();
            return;
        }
        final String refreshToken;
        try {
            refreshToken = AESUtils.aesDecrypt(account.getRefreshToken(), AesKeys.KEY);
        } catch (Exception e) {
            view.onLoginExpired();
            return;
        }
        Config.setLastSteamName(account.getAccountName());
        view.showProgress();
        if (vpnEnabled) {
            checkVpnLogin();
            refreshLogin(refreshToken);
        } else {
            readProxy(new Runnable() {
                @Override
                public void run() {
                    loadCurrentStep();
                    refreshLogin(refreshToken);
                }
            });
        }
    }

    /** Signs in to the Steam store and community with the refresh token. */
    public void refreshLogin(String refreshToken) {
        lastRefreshToken = refreshToken;
        login.finalizeLogin(refreshToken);
    }

    /** Signs in again with the last refresh token (after the proxy changed). */
    public void restartLogin() {
        login.finalizeLogin(lastRefreshToken);
    }

    private void readProxy(final Runnable then) {
        OkHttpUtil.getInstance().get(PyApiService.apiUrl + "common/ip/info", null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(then);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body() != null ? response.body().string() : null;
                response.close();
                try {
                    String plain = AESUtils.aesDecrypt(result, SteamSessionHelper.aesKey);
                    JSONObject object = TextUtils.isEmpty(plain) ? null : JSONObject.parseObject(plain);
                    if (object != null && Boolean.TRUE.equals(object.getBoolean("success"))) {
                        JSONObject info = object.getJSONObject("result");
                        fetchedIp = info.getString("ip");
                        fetchedPort = info.getString("port");
                        fetchedUser = info.getString("username");
                        fetchedPassword = info.getString("pass");
                    }
                } catch (Exception e) {
                    log.e("proxy info: " + e.getMessage());
                }
                mainHandler.post(then);
            }
        });
    }
}
