package com.fentavio.app.activity.buy.balancepurchase.me.accountmanage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.callback.SteamLoginPresenter;
import com.fentavio.app.base.login.SteamLoginView;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.jsoup.Jsoup;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Steam account of the balance purchase: unbinding the area's buyer account, and reading the
 * account's trade offer URL from its Steam privacy page after a web login with the stored refresh
 * token (through the server's proxy unless the user runs an accelerator). The login steps are those
 * of SteamLoginPresenter; their results reach the AccountManageView.
 */
public class AccountManagePresenter extends SteamLoginPresenter {

    private final AccountManageView view;
    private final LifecycleProvider<ActivityEvent> provider;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Failed reads of the trade offer page in a row; the third one gives up. */
    private int tradeUrlFailures = 0;
    private static final int MAX_TRADE_URL_FAILURES = 3;
    private LayoutDialog vpnDialog;
    private LayoutDialog cancelDialog;

    public AccountManagePresenter(final AccountManageView view, LifecycleProvider<ActivityEvent> provider) {
        super(new SteamLoginView() {
            @Override
            public void showMessage(String communityCookie, String steamId, String refreshToken) {
                view.onLoginSecureReceived(communityCookie, steamId);
            }

            @Override
            public void showMessageWithTitle(String title, String subTitle, String msg, String posTxt) {
                // The retry is driven by onStepUpdated: the screen reads the proxy again and asks
                // for the authorization once it is in use.
            }

            @Override
            public void onWarning(String msg) {
                view.onStepUpdated(msg);
            }

            @Override
            public void showToast(String message) {
                view.toastShow(message);
            }

            @Override
            public void onFinish(String storeCookie) {
                view.onSecureCookie(storeCookie);
            }

            @Override
            public void clear() {
                view.onKeepAliveRequested();
            }

            @Override
            public void remove(String sessionId) {
                view.onSessionId(sessionId);
            }
        }, null);
        this.view = view;
        this.provider = provider;
    }

    /** Reads the server's proxy for the Steam requests; it is reported with onProxyFetched. */
    public void fetchProxyInfo() {
        fetchProxyInfo(new Runnable() {
            @Override
            public void run() {
                view.onProxyFetched(fetchedIp, fetchedPort, fetchedUser, fetchedPassword);
            }
        });
    }

    /** Puts the proxy read by fetchProxyInfo in use. */
    public void copyProxyConfig() {
        applyProxyConfig();
    }

    public void showVpnDialog(Activity activity, String message) {
        if (vpnDialog == null) {
            vpnDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        }
        vpnDialog.setCanceledOnTouchOutside(false);
        vpnDialog.show();
        TextView title = vpnDialog.findViewById(R.id.title);
        title.setText(message);
        LinearLayout ok = vpnDialog.findViewById(R.id.ok);
        ok.setOnClickListener(v -> vpnDialog.dismiss());
    }

    /** Asks to confirm unbinding the area's buyer account, then unbinds it. */
    public void showCancelDialog(Activity activity, final String area) {
        if (cancelDialog == null) {
            cancelDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_unbind_confirm_info);
        }
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        TextView ok = cancelDialog.findViewById(R.id.ok);
        TextView cancel = cancelDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(v -> {
            if (Util.isFastDoubleClick()) {
                return;
            }
            cancelDialog.dismiss();
            unbind(area);
        });
        cancel.setOnClickListener(v -> cancelDialog.dismiss());
    }

    private void unbind(String area) {
        String code = "";
        if (Config.CHINA_AREA.equals(area)) {
            code = "cn";
        } else if (Config.ARS_AREA.equals(area)) {
            code = "ars";
        } else if (Config.RU_AREA.equals(area)) {
            code = "ru";
        } else if (Config.TL_AREA.equals(area)) {
            code = "tl";
        }
        ApiManager.getInstance().getBuyerUserRu(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<BaseModel<SteanBuyerUserBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BaseModel<SteanBuyerUserBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<SteanBuyerUserBean> model) {
                        if (model.isSuccess()) {
                            view.onBindSuccess();
                        } else {
                            view.showMessage(model.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("解绑Steam账号网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Signs the stored account of steamId in to the Steam web; the trade offer URL is read once
     * the login is complete. No stored login, or an expired one, asks for a new Steam login.
     */
    public void fetchTradeOfferUrl(String steamId) {
        SteamLoginBean account = storedLogin(steamId);
        String refreshToken = storedRefreshToken(account, SteamSessionHelper.aesKey);
        if (refreshToken == null) {
            view.goToKeepAlive();
            return;
        }
        Config.setLastSteamName(account.getAccountName());
        tradeUrlFailures = 0;
        loginWithToken(refreshToken);
    }

    /** Signs in again with the last refresh token (after the proxy changed). */
    public void retryAuthorization() {
        retryTokenLogin();
    }

    /**
     * Reads the trade offer URL from the account's trade offer privacy page with the saved
     * community login. A failed read reports step "2", which reads the proxy and tries again; after
     * three failures in a row the result comes back without a URL.
     */
    public void loadTradeOfferUrl(String steamId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", LoginPrefs.getLoginSecureCommunity() + "Steam_Language=schinese;");
        headers.put("Host", "steamcommunity.com");
        OkHttpVpnUtil.getInstance().get(SteamUrls.getInstance().getTradeOfferPrivacyUrl(steamId), headers,
                proxyIp, proxyPort, proxyUsername, proxyPassword, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        log.e("trade offer url: " + e.getMessage());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tradeUrlFailed();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body = response.body() != null ? response.body().string() : "";
                        response.close();
                        final String url = Jsoup.parse(body).select("input[id=trade_offer_access_url]").attr("value");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(url)) {
                                    tradeUrlFailed();
                                    return;
                                }
                                tradeUrlFailures = 0;
                                Map<String, Object> result = new HashMap<>();
                                result.put("result", url);
                                view.onTradeLinkResult(result);
                            }
                        });
                    }
                });
    }

    private void tradeUrlFailed() {
        tradeUrlFailures++;
        if (tradeUrlFailures >= MAX_TRADE_URL_FAILURES) {
            tradeUrlFailures = 0;
            view.showMessage("获取交易链接失败,请稍后重试");
            view.onTradeLinkResult(new HashMap<String, Object>());
            return;
        }
        view.onStepUpdated("2");
    }
}
