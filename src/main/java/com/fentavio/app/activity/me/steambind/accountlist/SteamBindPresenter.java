/*
 * Presenter for the Steam account binding screen: it talks to Steam web pages through a proxied
 * HTTP client, to the app's own API and to the local database, and reports every outcome to an
 * AccountListView. Three polling flows (inventory privacy, account region, profile scrape) each
 * wrap one asynchronous OkHttp call in an Observable, judge the result in flatMap and resubscribe
 * with repeat; a judged final result ends the chain with an error carrying a fixed stop message,
 * which the subscriber ignores. Those flows share the retryCount field, the proxy fields filled by
 * applyProxyConfig, and steamId set by setSteamAccount, so both setters must run before them. The
 * rest are one-shot API calls, database writes and dialog helpers.
 */
package com.fentavio.app.activity.me.steambind.accountlist;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.base.callback.SteamLoginPresenter;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.userinfo.ChatPYAreaBean;
import com.fentavio.app.entity.userinfo.ChatPYInfoBean;
import com.fentavio.app.model.database.SteamAccountBuyerBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamAccountBuyerBeanDao;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.utils.LoginPrefs;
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

public class SteamBindPresenter extends SteamLoginPresenter {
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    private AccountListView accountView;
    private ApiManager apiManager;
    private LogUtil logUtil = LogUtil.getInstance();
    /**
     * Proxy host, port, user and password passed to every OkHttpVpnUtil call; they stay null until
     * applyProxyConfig copies them, and an empty ip makes the polling flows stop with a warning
     * instead of retrying.
     */
    private String ip;
    private String port;
    private String user;
    /**
     * Pass counter shared by openInventoryPrivacy, checkAccountArea and loadSteamProfile; each
     * flow raises it once per pass in flatMap and puts it back to 0 when it ends.
     */
    private int retryCount = 0;
    /**
     * Anchor for the bind-type popup, set by showBindTypeDialog; showPopupWithDim does nothing
     * while it is null or not attached to a window.
     */
    private RelativeLayout anchorLayout;
    /**
     * Short region code ("cn", "ars", "ru", "tl", or Config.EMPTY for any other area) written by
     * checkAccountArea and bindSteamArea; checkAccountArea's flatMap reads it to pick the expected
     * country name and the area stored on the login record.
     */
    private String areaCode;
    /**
     * Steam id of the account being bound, used to build the privacy and profile URLs and to find
     * the local login record; set by setSteamAccount.
     */
    private String steamId;
    private String userKey;
    private String password;
    private String pendingArea;
    private SteamApi steamApi;
    private SteamUrls steamUrls;
    private int index = 0;
    /**
     * Flag recorded by checkAccountArea; in the shown code it only appears in log lines.
     */
    private boolean open;
    /**
     * Bind-type popup built by showBindTypeDialog; the cancel and option handlers dismiss it.
     */
    private PopupDialog popupDialog;
    /**
     * Created on the first showVpnNotice call and reused afterwards; noticeDialog below follows
     * the same rule for showNotice.
     */
    private LayoutDialog vpnDialog;
    private LayoutDialog noticeDialog;

    private Map<String, Map<String, String>> requestHeaders = new HashMap<>();

    /**
     * Cancel button of the bind-type popup; only closes it.
     */
    private void onCancelClick(View view) {
        this.popupDialog.dismiss();
    }

    /**
     * Posts the user's privacy settings to the Steam community privacy URL for steamId over the
     * proxy. A non-empty reply refreshes the view; with no proxy ip the view gets warning "6"; if
     * three passes all fail, a notice with code "103" is shown.
     */
    public void openInventoryPrivacy() {
        logUtil.e("\u6253\u5f00steam\u7528\u6237\u6240\u6709\u9690\u79c1 , open =" + this.open + " ip=" + this.ip);
        // The emitter is called from the OkHttp callback, so each subscription yields exactly one
        // map, either a failure map or a success map with a "result" key.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> cookies = new HashMap<>();
                cookies.put("Cookie", LoginPrefs.getLoginSecureCommunity() + "browserid=2482043159692135137; webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1638933900%7D");
                Map<String, String> privacy = new HashMap<>();
                // The six privacy values go into the form as one JSON string under the "Privacy"
                // field.
                privacy.put("PrivacyProfile", "3");
                privacy.put("PrivacyInventory", "3");
                privacy.put("PrivacyInventoryGifts", "1");
                privacy.put("PrivacyOwnedGames", "3");
                privacy.put("PrivacyPlaytime", "3");
                privacy.put("PrivacyFriendsList", "3");
                // Multipart form with the stored session id, the privacy JSON and a
                // comment-permission value; the session id must match the cookie below for the
                // post to be accepted.
                MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("sessionid", LoginPrefs.getSessionId()).addFormDataPart("Privacy", JSON.toJSONString(privacy)).addFormDataPart("eCommentPermission", "0").build();
                final Map<String, Object> result = new HashMap<>();
                // Cookie header is the stored community login cookie prefix followed by fixed
                // cookie text.
                Request request = new Request.Builder().url(steamUrls.getPrivacyUrl(steamId)).method("POST", body).addHeader("Cookie", LoginPrefs.getLoginSecureCommunity() + "browserid=2482043159692135137; webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1638933900%7D").build();
                // Request goes through the proxy with the four fields set by applyProxyConfig;
                // both callbacks always complete the emitter.
                OkHttpVpnUtil.getInstance().execute(request, ip, port, user, password, new Callback() {
                    public void onFailure(Call call, IOException e) {
                        logUtil.e("\u5f00\u542f\u5e93\u5b58\u9690\u79c1\u5931\u8d25 onFailure=" + e.getMessage());
                        result.put("msg", "\u5f00\u542f\u5e93\u5b58\u9690\u79c1\u5931\u8d25");
                        result.put("status", "203");
                        result.put("success", false);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        String string = response.body().string();
                        logUtil.e("\u5f00\u542f\u5e93\u5b58\u9690\u79c1 onResponse content=" + string);
                        // Only a body that is neither empty nor the literal text "null" counts as
                        // success and carries "result".
                        if (!TextUtils.isEmpty(string) && !"null".equals(string)) {
                            result.put("msg", "\u8bf7\u6c42\u6210\u529f");
                            result.put("status", "200");
                            result.put("result", string);
                            result.put("success", true);
                        } else {
                            result.put("msg", "\u5f00\u542f\u5e93\u5b58\u9690\u79c1\u5931\u8d25");
                            result.put("status", "203");
                            result.put("success", false);
                        }
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            // repeat(3) resubscribes to create plus this step, so this runs at most three times.
            // Example: no proxy reply on passes 1 to 3 with ip set raises retryCount to 1, 2, 3
            // and forwards each failure map to onNext.
            public Observable<Map<String, Object>> apply(Map<String, Object> result) throws Exception {
                logUtil.e("\u6253\u5f00steam\u7528\u6237\u6240\u6709\u9690\u79c1 --- flatMap" + result);
                retryCount++;
                // An error with this message ends the repeat once a final result has been handled
                if (result.containsKey("result")) {
                    retryCount = 0;
                    accountView.onRefresh();
                    return Observable.error(new Throwable("\u505c\u6b62\u8f6e\u8be2"));
                }
                // With a proxy configured, a failure is forwarded so repeat can try again.
                if (!TextUtils.isEmpty(ip)) {
                    return Observable.just(result);
                }
                // Without a proxy ip a retry cannot help, so the view is warned and the chain
                // stops.
                accountView.onWarning("6");
                retryCount = 0;
                return Observable.error(new Throwable("\u505c\u6b62\u8f6e\u8be2"));
            }
        }).repeat(3).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
            public void onNext(Map<String, Object> result) {
                // Failures on passes 1 and 2 are ignored; only the third, when retryCount has
                // reached 3, resets the counter and shows the notice.
                if (retryCount < 3) {
                    return;
                }
                retryCount = 0;
                accountView.showNotice("\n\u5e93\u5b58\u9690\u79c1\u6743\u9650\u68c0\u6d4b\u5f02\u5e38", "103");
            }

            // The stop error means the flow already finished; any other error resets the counter
            // and shows the same notice as three failures.
            public void onError(Throwable th) {
                if (th.getMessage().equals("\u505c\u6b62\u8f6e\u8be2")) {
                    return;
                }
                retryCount = 0;
                accountView.showNotice("\n\u5e93\u5b58\u9690\u79c1\u6743\u9650\u68c0\u6d4b\u5f02\u5e38", "103");
            }

            public void onComplete() {
            }
        });
    }

    public void setPendingArea(String area) {
        this.pendingArea = area;
    }

    /**
     * Reads the account's country from the Steam store account page and checks it against the
     * order area. On a match it stores the area on the local login record and calls onRetry; on a
     * mismatch it shows notice "102"; after three passes without a country it shows the timeout
     * notice, a toast and onComplete.
     */
    public void checkAccountArea(final String area, final boolean open) {
        // Unknown areas map to Config.EMPTY, which no country matches, so such an area always ends
        // in the mismatch notice once a country is read.
        String code = Config.EMPTY;
        if (Config.CHINA_AREA.equals(area)) {
            code = "cn";
        } else if (Config.ARS_AREA.equals(area)) {
            code = "ars";
        } else if (Config.RU_AREA.equals(area)) {
            code = "ru";
        } else if (Config.TL_AREA.equals(area)) {
            code = "tl";
        }
        this.areaCode = code;
        this.open = open;
        logUtil.e("\u83b7\u53d6\u5f53\u524d\u8d26\u53f7\u5730\u533a, open =" + this.open + " ip=" + this.ip);
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // The store page needs the store login cookie, not the community one, plus
                // browser-like Host, Referer and User-Agent headers.
                headers.put("Cookie", LoginPrefs.getLoginSecureStore() + "webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                headers.put("Host", "store.steampowered.com");
                headers.put("Referer", "https://store.steampowered.com/account/languagepreferences");
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                final Map<String, Object> result = new HashMap<>();
                // The l=schinese parameter asks for the Chinese page, which the country names
                // compared in flatMap are written in.
                OkHttpVpnUtil.getInstance().get("https://store.steampowered.com/account/?l=schinese", headers, ip, port, user, password, new Callback() {
                    public void onFailure(Call call, IOException e) {
                        logUtil.e("\u83b7\u53d6\u5f53\u524d\u8d26\u53f7\u5730\u533a--onFailure=" + e.getMessage());
                        result.put("msg", "\u83b7\u53d6\u5730\u533a\u5f02\u5e38!");
                        result.put("status", "203");
                        result.put("success", false);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        logUtil.e("\u83b7\u53d6\u5f53\u524d\u8d26\u53f7\u5730\u533a--onResponse--code=" + response.code() + "  message=" + response.message());
                        String string = response.body().string();
                        if (TextUtils.isEmpty(string)) {
                            result.put("msg", "\u83b7\u53d6\u5730\u533a\u5f02\u5e38!");
                            result.put("status", "203");
                            result.put("success", false);
                        } else {
                            // Country text is the account_data_field span inside a paragraph of
                            // the country_settings div; a page without it gives an empty string,
                            // treated as failure.
                            String text = Jsoup.parse(string).select("div[class=country_settings]").select("p").select("span[class=account_data_field]").text();
                            logUtil.e("account=" + text);
                            if (TextUtils.isEmpty(text)) {
                                result.put("msg", "\u83b7\u53d6\u5730\u533a\u5f02\u5e38!");
                                result.put("status", "203");
                                result.put("success", false);
                            } else {
                                result.put("msg", "\u8bf7\u6c42\u6210\u529f");
                                result.put("status", "200");
                                result.put("result", text);
                                result.put("success", true);
                            }
                        }
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            // Runs at most three times because of repeat(3); a pass with a country always ends the
            // chain, whatever the comparison gives.
            public Observable<Map<String, Object>> apply(Map<String, Object> result) throws Exception {
                logUtil.e("\u83b7\u53d6\u5f53\u524d\u8d26\u53f7\u5730\u533a--flatMap--" + result);
                retryCount++;
                // No country read: retry if a proxy is set, otherwise warn the view with "5" and
                // stop.
                if (!result.containsKey("result") || result.get("result") == null) {
                    if (!TextUtils.isEmpty(ip)) {
                        return Observable.just(result);
                    }
                    accountView.onWarning("5");
                    retryCount = 0;
                    return Observable.error(new Throwable("\u505c\u6b62\u8f6e\u8be2"));
                }
                String country = (String) result.get("result");
                // A match needs the expected name for areaCode; "ru" accepts either of two names,
                // and every other pair counts as a mismatch.
                if (!("cn".equals(areaCode) && "\u4e2d\u56fd".equals(country)) && !(("ars".equals(areaCode) && "\u963f\u6839\u5ef7".equals(country)) || (("ru".equals(areaCode) && "\u4fc4\u7f57\u65af".equals(country)) || (("ru".equals(areaCode) && "\u4fc4\u7f57\u65af\u8054\u90a6".equals(country)) || ("tl".equals(areaCode) && "\u571f\u8033\u5176".equals(country)))))) {
                    accountView.showNotice("\n\u5f53\u524dsteam\u8d26\u53f7\u5730\u533a\u4e0e\u8ba2\u5355\u5730\u533a\u4e0d\u76f8\u7b26", "102");
                } else {
                    // Both queries are scoped to the current app user; the area query runs before
                    // the update below, so it counts only records already in that area.
                    List<SteamLoginBean> areaAccounts = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().query(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.Area.eq(areaCode));
                    List<SteamLoginBean> steamAccounts = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().query(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.SteamId.eq(steamId));
                    // If no login record exists for steamId nothing is saved, but onRetry still
                    // runs. Example: the first "ru" account has no "ru" records yet, so it is also
                    // made the default for "ru".
                    if (steamAccounts.size() > 0) {
                        SteamLoginBean steamLoginBean = steamAccounts.get(0);
                        steamLoginBean.setArea(areaCode);
                        // The first account of an area becomes its default account
                        if (areaAccounts.size() == 0) {
                            steamLoginBean.setDefaultAccount(areaCode);
                        }
                        DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(steamLoginBean);
                        logUtil.e("\u6570\u636e\u66f4\u65b0\u6210\u529f");
                    }
                    accountView.onRetry();
                }
                // Match or mismatch, the counter resets and the stop error keeps repeat from
                // running another pass.
                retryCount = 0;
                return Observable.error(new Throwable("\u505c\u6b62\u8f6e\u8be2"));
            }
        }).repeat(3).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
            // Only the third failed pass gets past the check; it also sets timedOut so onComplete
            // knows the passes ran out.
            public void onNext(Map<String, Object> result) {
                if (retryCount < 3) {
                    return;
                }
                retryCount = 0;
                timedOut = true;
                accountView.showNotice("\n\u83b7\u53d6\u5f53\u524d\u8d26\u53f7\u5730\u533a,\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6,\u53ef\u4ee5\u91cd\u65b0\u767b\u5f55Steam\u5c1d\u8bd5", "102");
            }

            // Only a real error, not the stop message, ends the flow here with the network-failure
            // toast and onComplete.
            public void onError(Throwable th) {
                logUtil.e("\u83b7\u53d6\u5f53\u524d\u8d26\u53f7\u5730\u533a--onError--" + th.getMessage());
                if (th.getMessage().equals("\u505c\u6b62\u8f6e\u8be2")) {
                    return;
                }
                accountView.showToast("\u83b7\u53d6\u5f53\u524d\u8d26\u53f7\u5730\u533a,\u7f51\u7edc\u5931\u8d25");
                accountView.onComplete();
                retryCount = 0;
            }

            private boolean timedOut;

            // Acts only after three passes all came back without a country, right after the
            // timeout notice from onNext.
            public void onComplete() {
                if (!timedOut) {
                    return;
                }
                accountView.showToast("\u83b7\u53d6\u5f53\u524d\u8d26\u53f7\u5730\u533a,\u7f51\u7edc\u5931\u8d25");
                accountView.onComplete();
            }
        });
    }

    /**
     * Shows a confirm dialog telling the user to turn on an accelerator before binding; confirming
     * starts the sync in the view.
     */
    public void showVpnNotice(Activity activity) {
        // The dialog keeps the first Activity it was created with; later calls only set the title
        // and listener again and show it.
        if (this.vpnDialog == null) {
            this.vpnDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        }
        this.vpnDialog.setCanceledOnTouchOutside(false);
        this.vpnDialog.show();
        ((TextView) this.vpnDialog.findViewById(R.id.title)).setText("绑定提醒:  必须开启Steam UU加速器,进行以下所有操作,否则绑定失败.");
        ((LinearLayout) this.vpnDialog.findViewById(R.id.ok)).setOnClickListener(v -> onVpnNoticeConfirm(v));
    }

    /**
     * Confirm handler of the VPN notice; dismisses it and calls onSyncStarted.
     */
    private void onVpnNoticeConfirm(View view) {
        try {
            // A second tap in quick succession is dropped so onSyncStarted is not called twice.
            if (Util.isFastDoubleClick()) {
                return;
            }
            this.vpnDialog.dismiss();
            this.accountView.onSyncStarted();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Asks the app API whether the Steam account can be bound for the area, then on success writes
     * the profile data in map into the local buyer record through updateSteamBinding.
     */
    public void queryPyBinding(final String accountName, final String userKey, final String area, final Map<String, Object> map) {
        // The area is compared with equals on the argument, so it must not be null; unknown areas
        // send an empty code.
        String code = "";
        if (area.equals(Config.CHINA_AREA)) {
            code = "cn";
        } else if (area.equals(Config.ARS_AREA)) {
            code = "ars";
        } else if (area.equals(Config.RU_AREA)) {
            code = "ru";
        } else if (area.equals(Config.TL_AREA)) {
            code = "tl";
        }
        this.apiManager.getSteanBuyerUser(code, accountName, userKey, "unknown").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new BaseObserver<BaseModel<SteanBuyerUserBean>>(BaseApplication.getInstance()) {
            public void onNext(@NonNull BaseModel<SteanBuyerUserBean> baseModel) {
                super.onNext(baseModel);
                if (baseModel.isSuccess()) {
                    // userKey is passed as the steamId argument, and the raw area, not the short
                    // code, is passed as area.
                    updateSteamBinding(map, userKey, area, accountName);
                } else {
                    accountView.showToast(baseModel.getMessage());
                }
            }

            public void onError(@NonNull Throwable th) {
                accountView.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
            }

            // Hook of BaseObserver for responses it routes here; the server message is shown as a
            // toast.
            public void onNetNext(BaseModel baseModel) {
                accountView.showToast(baseModel.getMessage());
            }

            public void onComplete() {
            }
        });
    }

    /**
     * Writes the bound Steam id, profile URL, app user id, account name and, when present, the
     * scraped nickname and avatar into the first local buyer record of the area. Hides the dialog
     * if the update succeeds, otherwise shows a toast.
     */
    public void updateSteamBinding(Map<String, Object> result, String steamId, String area, String accountName) {
        // Only records with pyType "1" whose stored area equals the area argument are considered.
        List accounts = DaoQueryFactory.getInstance().getSteamAccountBuyerBeanQueryBuilder().query(SteamAccountBuyerBeanDao.Properties.pyType.eq("1"), SteamAccountBuyerBeanDao.Properties.area.eq(area));
        // With no such record the method returns without a write or any message to the view.
        if (accounts.size() > 0) {
            SteamAccountBuyerBean steamAccountBuyerBean = (SteamAccountBuyerBean) accounts.get(0);
            steamAccountBuyerBean.setSteamId(steamId);
            steamAccountBuyerBean.setSteamUrl("https://steamcommunity.com/profiles/" + steamId);
            steamAccountBuyerBean.setPyType("1");
            steamAccountBuyerBean.setFentaVioId(Config.getUserId());
            steamAccountBuyerBean.setAccountName(accountName);
            // The "result" entry is the profile map from loadSteamProfile, whose "name" and "head"
            // keys are always set when it exists.
            Map map = (Map) result.get("result");
            if (map != null) {
                steamAccountBuyerBean.setSteamNickName(map.get("name").toString());
                steamAccountBuyerBean.setAvatarUrl(map.get("head").toString());
            }
            // The query builder's update reports success as a boolean, which picks hideDialog or
            // the failure toast.
            if (DaoQueryFactory.getInstance().getSteamAccountBuyerBeanQueryBuilder().update(steamAccountBuyerBean)) {
                this.accountView.hideDialog();
            } else {
                this.accountView.showToast("\u63d2\u5165\u6570\u636e\u5e93\u6570\u636e\u5931\u8d25");
            }
        }
    }

    /**
     * Scrapes the community profile page of steamId for level, nickname and avatar, then hands the
     * result map to showSubmitParams. A parsed page is passed on at once; after two failed passes
     * the last failure map is passed; any other error passes an empty map.
     */
    public void loadSteamProfile() {
        logUtil.e("\u5f00\u59cb\u83b7\u53d6steam\u4fe1\u606f");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // Only the community login cookie is sent; no other headers.
                headers.put("Cookie", LoginPrefs.getLoginSecureCommunity());
                final Map<String, Object> result = new HashMap<>();
                String url = "https://steamcommunity.com/profiles/" + steamId + "/?l=schinese";
                OkHttpVpnUtil.getInstance().get(url, headers, ip, port, user, password, new Callback() {
                    public void onFailure(Call call, IOException e) {
                        logUtil.e("\u83b7\u53d6Steam\u7528\u6237\u4fe1\u606f --onFailure:" + e.getMessage());
                        result.put("msg", "\u83b7\u53d6steam\u4fe1\u606f\u5f02\u5e38");
                        result.put("status", "203");
                        result.put("success", false);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        logUtil.e("\u83b7\u53d6Steam\u7528\u6237\u4fe1\u606f --onResponseresponse=" + response.code() + " " + response.message());
                        String string = response.body().string();
                        // An empty body completes the emitter early with a failure map and no
                        // "result".
                        if (TextUtils.isEmpty(string)) {
                            result.put("msg", "\u83b7\u53d6steam\u4fe1\u606f\u5f02\u5e38!");
                            result.put("status", "203");
                            result.put("success", false);
                            emitter.onNext(result);
                            emitter.onComplete();
                            return;
                        }
                        Document document = Jsoup.parse(string);
                        Map profile = new HashMap();
                        // jsoup's select returns an empty Elements rather than null, so level is
                        // the matched text, an empty string when no span matches.
                        Elements levelElements = document.select("span[class=friendPlayerLevelNum]");
                        if (levelElements != null) {
                            profile.put("level", levelElements.text());
                        } else {
                            profile.put("level", "0");
                        }
                        // When no nickname span exists, a fixed fallback nickname is used so
                        // "name" is never missing.
                        Element first = document.select("span[class=actual_persona_name]").first();
                        if (first != null) {
                            profile.put("name", first.text());
                        } else {
                            profile.put("name", "\u9ed8\u8ba4\u6635\u79f0");
                        }
                        // Avatar is the src of the last img in the avatar block, or
                        // Config.DEFAULT_AVATAR when there is none.
                        Elements avatarElements = document.select("div[class=playerAvatarAutoSizeInner]");
                        if (avatarElements != null) {
                            Element last = avatarElements.select("img").last();
                            String defaultAvatar = Config.DEFAULT_AVATAR;
                            profile.put("head", last != null ? last.attr("src") : defaultAvatar);
                        } else {
                            profile.put("head", Config.DEFAULT_AVATAR);
                        }
                        result.put("msg", "\u8bf7\u6c42\u6210\u529f");
                        result.put("status", "200");
                        result.put("result", profile);
                        result.put("success", true);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            // Because the parser sets "name" and "head" on every parsed page, any response with a
            // body ends the chain here; only failure maps are forwarded for another pass.
            public Observable<Map<String, Object>> apply(Map<String, Object> result) throws Exception {
                logUtil.e("\u83b7\u53d6Steam\u7528\u6237\u4fe1\u606f  --flatMap" + result);
                retryCount++;
                if (!result.containsKey("result")) {
                    return Observable.just(result);
                }
                Map profile = (Map) result.get("result");
                if (profile == null || profile.get("head") == null || profile.get("name") == null) {
                    return Observable.just(result);
                }
                // The view gets the success map directly from flatMap, before the stop error is
                // sent.
                accountView.showSubmitParams(result);
                retryCount = 0;
                return Observable.error(new Throwable("\u505c\u6b62\u8f6e\u8be2"));
            }
        }).repeat(2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
            // repeat(2) allows two passes; after the second failure retryCount is 2 and the
            // failure map goes to showSubmitParams, so the view is called even when scraping
            // failed.
            public void onNext(Map<String, Object> map) {
                if (retryCount >= 2) {
                    retryCount = 0;
                    logUtil.e("\u83b7\u53d6steam\u7528\u6237\u4fe1\u606f\u5f02\u5e38");
                    accountView.showSubmitParams(map);
                }
            }

            // For any error other than the stop message the view still gets a call, with an empty
            // map.
            public void onError(Throwable th) {
                logUtil.e("\u83b7\u53d6Steam\u7528\u6237\u4fe1\u606f--onError" + th.getMessage());
                if (th.getMessage().equals("\u505c\u6b62\u8f6e\u8be2")) {
                    return;
                }
                retryCount = 0;
                HashMap hashMap = new HashMap();
                accountView.showSubmitParams(hashMap);
            }

            public void onComplete() {
            }
        });
    }

    /**
     * Keeps the lifecycle provider so every subscription ends on ON_DESTROY, and takes the API,
     * URL and Steam API singletons; the Steam API uses Config.PY_API_URL_TWO.
     */
    public SteamBindPresenter(AccountListView view, ResultCallback resultCallback, LifecycleProvider<Lifecycle.Event> provider) {
        super(resultCallback, provider);
        this.lifecycleProvider = provider;
        this.accountView = view;
        this.apiManager = ApiManager.getInstance();
        this.steamUrls = SteamUrls.getInstance();
        this.steamApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Lets the parent resolve its proxy settings, then copies them into this class's fields. It
     * must run before the network flows, because with a null ip they warn the view instead of
     * retrying.
     */
    @Override
    public void applyProxyConfig() {
        super.applyProxyConfig();
        this.ip = this.proxyIp;
        this.port = this.proxyPort;
        this.user = this.proxyUser;
        this.password = this.proxyPassword;
    }

    /**
     * Loads every local buyer account with pyType "1" off the main thread and passes the list to
     * showAccountList on the main thread.
     */
    public void loadLocalAccounts() {
        Observable.create(new ObservableOnSubscribe<List<SteamAccountBuyerBean>>() {
            public void subscribe(ObservableEmitter<List<SteamAccountBuyerBean>> emitter) throws Exception {
                List accounts = DaoQueryFactory.getInstance().getSteamAccountBuyerBeanQueryBuilder().query(SteamAccountBuyerBeanDao.Properties.pyType.eq("1"));
                emitter.onNext(accounts);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<List<SteamAccountBuyerBean>>() {
            public void onNext(List<SteamAccountBuyerBean> list) {
                handleAccounts(list);
            }

            private void handleAccounts(List<SteamAccountBuyerBean> list) {
                accountView.showAccountList(list);
            }

            // A query failure is only printed; the view gets no list and no message.
            public void onError(Throwable th) {
                th.printStackTrace();
            }

            public void onComplete() {

            }
        });
    }

    /**
     * Asks the app API for the buyer account bound in the area and sends the view to one of three
     * outcomes by the reply.
     */
    public void bindSteamArea(final String area) {
        String code = Config.EMPTY;
        if (Config.CHINA_AREA.equals(area)) {
            code = "cn";
        } else if (Config.ARS_AREA.equals(area)) {
            code = "ars";
        } else if (Config.RU_AREA.equals(area)) {
            code = "ru";
        } else if (Config.TL_AREA.equals(area)) {
            code = "tl";
        }
        // The code is stored in the shared areaCode field, so a later checkAccountArea run
        // overwrites it, and the reverse.
        this.areaCode = code;
        this.apiManager.getBuyerUser(this.areaCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<SteanBuyerUserBean>>() {
            public void onNext(@NonNull BaseModel<SteanBuyerUserBean> baseModel) {
                handleBinding(baseModel);
            }

            // A success with a result shows the bound user; otherwise the message text decides
            // what the view does.
            private void handleBinding(@NonNull BaseModel<SteanBuyerUserBean> baseModel) {
                if (baseModel.isSuccess() && baseModel.getResult() != null) {
                    accountView.showBuyerUser(baseModel);
                    return;
                }
                // A message saying Steam data is still syncing is shown as an error.
                if (baseModel.getMessage().contains("Steam账号信息同步中")) {
                    accountView.showError(baseModel.getMessage());
                    return;
                }
                // A message saying the account has no bound Steam account is passed with the area
                // so the view can offer binding for it.
                if (baseModel.getMessage().contains("该账号未绑定STEAM")) {
                    accountView.showResult(baseModel.getMessage(), area);
                    return;
                }
                // Any other failure message is shown with a null area.
                accountView.showResult(baseModel.getMessage(), null);
            }

            public void onError(@NonNull Throwable th) {
                accountView.showToast("查询steam绑定数据异常");
            }

            public void onComplete() {

            }
        });
    }

    /**
     * Copies the server's bound-user data into a local buyer record for the area and hands the
     * saved record to onAccountPicked.
     */
    public void saveBuyerAccount(final SteanBuyerUserBean steanBuyerUserBean, final String area, final List<SteamAccountBuyerBean> list) {
        Observable.create(new ObservableOnSubscribe<SteamAccountBuyerBean>() {
            public void subscribe(ObservableEmitter<SteamAccountBuyerBean> emitter) throws Exception {
                // The first element of list is updated in place; an empty list means a new record
                // is inserted.
                SteamAccountBuyerBean steamAccountBuyerBean = list.size() > 0 ? list.get(0) : new SteamAccountBuyerBean();
                steamAccountBuyerBean.setArea(area);
                steamAccountBuyerBean.setAccountName(steanBuyerUserBean.getSteamAccount());
                // Without player data the avatar falls back to Config.DEFAULT_AVATAR and the
                // nickname to a fixed placeholder.
                if (steanBuyerUserBean.getSteamUserPlayer() != null) {
                    steamAccountBuyerBean.setAvatarUrl(steanBuyerUserBean.getSteamUserPlayer().getAvatarFull());
                    steamAccountBuyerBean.setSteamNickName(steanBuyerUserBean.getSteamUserPlayer().getPersonaName());
                } else {
                    steamAccountBuyerBean.setAvatarUrl(Config.DEFAULT_AVATAR);
                    steamAccountBuyerBean.setSteamNickName("未知");
                }
                steamAccountBuyerBean.setSteamId(steanBuyerUserBean.getSteamId());
                steamAccountBuyerBean.setSteamUrl(steanBuyerUserBean.getSteamUrl());
                steamAccountBuyerBean.setPyType("1");
                steamAccountBuyerBean.setFentaVioId(Config.getUserId());
                // list.size() chooses update or insert, so the caller must pass the area's
                // existing record, or an empty list, to avoid a second record.
                if (list.size() > 0) {
                    DaoQueryFactory.getInstance().getSteamAccountBuyerBeanQueryBuilder().update(steamAccountBuyerBean);
                    logUtil.e("更新数据成功");
                } else {
                    DaoQueryFactory.getInstance().getSteamAccountBuyerBeanQueryBuilder().insert(steamAccountBuyerBean);
                    logUtil.e("插入数据成功");
                }
                // One item is emitted, which delivers the record to the view on the main thread.
                emitter.onNext(steamAccountBuyerBean);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<SteamAccountBuyerBean>() {
            public void onNext(@NonNull SteamAccountBuyerBean steamAccountBuyerBean) {
                handleSaved(steamAccountBuyerBean);
            }

            private void handleSaved(@NonNull SteamAccountBuyerBean steamAccountBuyerBean) {
                accountView.onAccountPicked(steamAccountBuyerBean, area);
            }

            // A database error shows a toast naming the area.
            public void onError(@NonNull Throwable th) {
                th.printStackTrace();
                accountView.showToast("插入" + area + "数据失败");
            }

            public void onComplete() {

            }
        });
    }

    /**
     * Must be called before the polling flows; steamId feeds the Steam URLs and the login record
     * lookup.
     */
    public void setSteamAccount(String steamId, String userKey) {
        this.steamId = steamId;
        this.userKey = userKey;
    }

    /**
     * Builds the bind-type popup anchored to relativeLayout without showing it; showPopupWithDim
     * shows it.
     */
    public void showBindTypeDialog(Activity activity, RelativeLayout relativeLayout) {
        this.anchorLayout = relativeLayout;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_photo_gallery, null);
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> onCancelClick(v));
        ((TextView) contentView.findViewById(R.id.title)).setText("选择绑定方式");
        TextView serverBindOption = (TextView) contentView.findViewById(R.id.photo);
        // The server-login option is hidden, so only the local-network option can be picked,
        // though both have handlers.
        serverBindOption.setVisibility(View.GONE);
        serverBindOption.setText("py服务器登录绑定");
        serverBindOption.setOnClickListener(v -> onServerBindClick(v));
        TextView localBindOption = (TextView) contentView.findViewById(R.id.gallery);
        localBindOption.setVisibility(View.VISIBLE);
        localBindOption.setText("本地网络登录绑定（需加速器/推荐）");
        localBindOption.setOnClickListener(v -> onLocalBindClick(v));
        // setSize(-1, -2) uses the LayoutParams values MATCH_PARENT and WRAP_CONTENT: full width,
        // content height.
        this.popupDialog = new PopupDialog.Builder(activity).setContentView(contentView).setSize(-1, -2).setOutsideTouchable(false).setAnimationStyle(R.style.pop_animation).build();
        this.popupDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                popupDialog.dismiss();
            }
        });
    }

    /**
     * Server option: shows the view's loading state and closes the popup.
     */
    private void onServerBindClick(View view) {
        this.accountView.showLoading();
        this.popupDialog.dismiss();
    }

    /**
     * Local option: hides the view's loading state and closes the popup.
     */
    private void onLocalBindClick(View view) {
        this.accountView.hideLoading();
        this.popupDialog.dismiss();
    }

    /**
     * anchorLayout is only set by showBindTypeDialog, which also builds popupDialog, so a non-null
     * anchor means the popup exists. A null window token means the anchor is not yet attached, and
     * the popup is not shown then.
     */
    public void showPopupWithDim() {
        if (this.anchorLayout != null && this.anchorLayout.getWindowToken() != null) {
            this.popupDialog.showWithDim(this.anchorLayout, 0.5f);
        }
    }

    /**
     * Same layout as the VPN notice but its own dialog instance; the text is replaced on every
     * call.
     */
    public void showNotice(Activity activity, String message) {
        if (this.noticeDialog == null) {
            this.noticeDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        }
        this.noticeDialog.setCanceledOnTouchOutside(false);
        this.noticeDialog.show();
        ((TextView) this.noticeDialog.findViewById(R.id.title)).setText(message);
        ((LinearLayout) this.noticeDialog.findViewById(R.id.ok)).setOnClickListener(v -> onNoticeConfirm(v));
    }
    /**
     * OK handler of the notice dialog: only dismisses it, dropping fast repeat taps.
     */
    private void onNoticeConfirm(View view) {
        try {
            if (Util.isFastDoubleClick()) {
                return;
            }
            this.noticeDialog.dismiss();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Loads the list of areas from the app API and shows it; an unsuccessful reply or an error
     * shows the same network toast.
     */
    public void loadChatAreas() {
        this.apiManager.getChatPyAreas().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new BaseObserver<BaseModel<List<ChatPYAreaBean>>>(BaseApplication.getInstance()) {
            public void onNext(@NonNull BaseModel<List<ChatPYAreaBean>> baseModel) {
                super.onNext(baseModel);
                if (baseModel.isSuccess()) {
                    accountView.showAreaList(baseModel);
                } else {
                    accountView.showToast("社区用户绑定steam区,网络异常");
                }
            }

            public void onError(@NonNull Throwable th) {
                th.printStackTrace();
                accountView.showToast("社区用户绑定steam区,网络异常");
            }

            public void onNetNext(BaseModel t) {
                accountView.showToast(t.getMessage());
            }

            public void onComplete() {

            }
        });
    }

    /**
     * Loads the Steam binding info for id and shows it; code 204 shows the server message with a
     * hint to wait until syncing ends, and other failures show a network toast.
     */
    public void fetchSteamBindInfo(String id) {
        this.apiManager.getChatPyInfoById(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new BaseObserver<BaseModel<ChatPYInfoBean>>(BaseApplication.getInstance()) {
            public void onNext(@NonNull BaseModel<ChatPYInfoBean> baseModel) {
                super.onNext(baseModel);
                if (baseModel.isSuccess()) {
                    accountView.showChatInfo(baseModel);
                } else if (baseModel.getCode() == 204) {
                    accountView.showToast(baseModel.getMessage() + ",请同步结束再试");
                } else {
                    accountView.showToast("获取Steam绑定信息，网络异常");
                }
            }

            public void onError(@NonNull Throwable th) {
                accountView.showToast("获取Steam绑定信息，网络异常");
            }

            public void onNetNext(BaseModel t) {
                accountView.showToast(t.getMessage());
            }

            public void onComplete() {

            }
        });
    }
}
