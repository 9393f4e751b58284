package com.fentavio.app.base.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.base.login.SteamLoginView;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.net.steambot.OkHttpUtil;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the presenters that sign a stored Steam account in to the Steam web with its refresh
 * token, through the proxy the app's server hands out.
 * <p>
 * finalizeLogin(refreshToken) turns the token into the store and community login cookies and
 * reports them to the SteamLoginView in three parts, on the network thread and in this order:
 * showMessage(community cookie, steam id, refresh token), onFinish(store cookie) and
 * remove(session id). A failed attempt calls onWarning("1") on the main thread, reads the proxy
 * info again, then calls showMessageWithTitle so the view can retry; after three failed attempts
 * in a row it gives up with showToast. A token Steam refuses calls clear().
 * <p>
 * The proxy fields are what every Steam request of the subclasses passes to OkHttpVpnUtil.
 * applyProxyConfig copies the last proxy info read from the server into them (subclasses copy
 * them on after calling it); clearActiveCredentials blanks them, for a direct connection.
 */
public class SteamLoginPresenter extends RxLifecycleBase {

    private static final String FINALIZE_LOGIN_URL = "https://login.steampowered.com/jwt/finalizelogin";
    private static final String COMMUNITY_HOME = "https://steamcommunity.com/login/home/?goto=";
    private static final int MAX_ATTEMPTS = 3;

    protected final SteamLoginView callback;
    protected final LogUtil log = LogUtil.getInstance();

    /** Steam id of the account last signed in by finalizeLogin. */
    protected String steamId;
    protected String proxyIp;
    protected String proxyPort;
    protected String proxyUsername;
    /**
     * Same value as proxyUsername.
     */
    protected String proxyUser;
    protected String proxyPassword;

    /**
     * The proxy info last read from the server; applyProxyConfig copies it into the fields above.
     */
    protected String fetchedIp = Config.EMPTY;
    protected String fetchedPort = Config.EMPTY;
    protected String fetchedUser = Config.EMPTY;
    protected String fetchedPassword = Config.EMPTY;

    /** Refresh token of the last loginWithToken, for retryTokenLogin. */
    private String lastRefreshToken;
    private int failedAttempts = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SteamLoginPresenter(SteamLoginView callback, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        super(lifecycleProvider, "SteamLogin");
        this.callback = callback;
    }

    /**
     * Copies the proxy info last read from the server into the proxy fields. Empty values mean a
     * direct connection.
     */
    public void applyProxyConfig() {
        proxyIp = fetchedIp;
        proxyPort = fetchedPort;
        proxyUsername = fetchedUser;
        proxyUser = fetchedUser;
        proxyPassword = fetchedPassword;
    }

    /**
     * Drops the proxy, both the fields in use and the info read from the server, so the next
     * requests go out directly (as when the user runs an accelerator).
     */
    public void clearActiveCredentials() {
        fetchedIp = Config.EMPTY;
        fetchedPort = Config.EMPTY;
        fetchedUser = Config.EMPTY;
        fetchedPassword = Config.EMPTY;
        applyProxyConfig();
    }

    /** This user's stored login of steamId, or null. */
    public static SteamLoginBean storedLogin(String steamId) {
        try {
            List<SteamLoginBean> accounts = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                    .queryList(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()),
                            SteamLoginBeanDao.Properties.SteamId.eq(steamId));
            if (accounts.size() > 0) {
                return accounts.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The refresh token of a stored login, decrypted with key; null when there is none or it has expired. */
    public static String storedRefreshToken(SteamLoginBean account, String key) {
        if (account == null || account.getExp() <= TimerUtil.getCurrentTime() / 1000) {
            return null;
        }
        try {
            return AESUtils.aesDecrypt(account.getRefreshToken(), key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Signs in with refreshToken: directly with an accelerator (vpn), otherwise once the server's
     * proxy is read and put in use.
     */
    public void loginWithProxy(final String refreshToken, boolean vpn) {
        if (vpn) {
            clearActiveCredentials();
            loginWithToken(refreshToken);
        } else {
            fetchProxyInfo(new Runnable() {
                @Override
                public void run() {
                    applyProxyConfig();
                    loginWithToken(refreshToken);
                }
            });
        }
    }

    /** finalizeLogin, keeping the token for retryTokenLogin. */
    public void loginWithToken(String refreshToken) {
        lastRefreshToken = refreshToken;
        finalizeLogin(refreshToken);
    }

    /** Signs in again with the last refresh token (after the proxy changed). */
    public void retryTokenLogin() {
        finalizeLogin(lastRefreshToken);
    }

    /**
     * Reports one step of the flow as six text fields; each screen's presenter uploads them to
     * its own log service, the base sends nothing.
     */
    public void uploadLog(String first, String second, String third, String fourth, String fifth, String sixth) {
    }

    /**
     * Signs in to the Steam store and community with refreshToken; see the class comment for the
     * callbacks. The proxy in use is the one in the proxy fields when this is called.
     */
    public void finalizeLogin(final String refreshToken) {
        if (TextUtils.isEmpty(refreshToken)) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.clear();
                }
            });
            return;
        }
        final String sessionId = newSessionId();
        final String host = proxyIp, port = proxyPort, user = proxyUsername, password = proxyPassword;
        final OkHttpClient client = OkHttpVpnUtil.getInstance().getClient(host, port, user, password, "");
        Request request = new Request.Builder()
                .url(FINALIZE_LOGIN_URL)
                .header("Origin", "https://steamcommunity.com")
                .header("Referer", "https://steamcommunity.com/")
                .post(new FormBody.Builder()
                        .add("nonce", refreshToken)
                        .add("sessionid", sessionId)
                        .add("redirect_uri", COMMUNITY_HOME)
                        .build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log.e("finalizelogin: " + e.getMessage());
                loginFailed("1");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : null;
                response.close();
                JSONObject json;
                try {
                    json = JSONObject.parseObject(body);
                } catch (Exception e) {
                    json = null;
                }
                if (json == null) {
                    loginFailed("1");
                    return;
                }
                JSONArray transfers = json.getJSONArray("transfer_info");
                String steamId = json.getString("steamID");
                SteamLoginPresenter.this.steamId = steamId;
                if (transfers == null || transfers.isEmpty() || TextUtils.isEmpty(steamId)) {
                    // Steam answers an expired or revoked token with an error and no transfers.
                    failedAttempts = 0;
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.clear();
                        }
                    });
                    return;
                }
                String storeCookie = null, communityCookie = null;
                for (int i = 0; i < transfers.size(); i++) {
                    JSONObject transfer = transfers.getJSONObject(i);
                    String url = transfer.getString("url");
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    String cookie = transfer(client, url, transfer.getJSONObject("params"), steamId);
                    if (url.contains("store.steampowered.com")) {
                        storeCookie = cookie;
                    } else if (url.contains("steamcommunity.com")) {
                        communityCookie = cookie;
                    }
                }
                if (TextUtils.isEmpty(storeCookie) || TextUtils.isEmpty(communityCookie)) {
                    loginFailed("1");
                    return;
                }
                failedAttempts = 0;
                callback.showMessage(communityCookie, steamId, refreshToken);
                callback.onFinish(storeCookie);
                callback.remove(sessionId);
            }
        });
    }

    /**
     * Posts one transfer of the login to its site and returns the steamLoginSecure cookie it sets,
     * or null.
     */
    private String transfer(OkHttpClient client, String url, JSONObject params, String steamId) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        form.add("steamID", steamId);
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            List<String> cookies = response.headers("Set-Cookie");
            for (String cookie : cookies) {
                if (cookie.startsWith("steamLoginSecure=")) {
                    int end = cookie.indexOf(';');
                    String value = cookie.substring("steamLoginSecure=".length(), end < 0 ? cookie.length() : end);
                    if (!TextUtils.isEmpty(value) && !"deleted".equals(value)) {
                        return value;
                    }
                }
            }
        } catch (IOException e) {
            log.e("transfer " + url + ": " + e.getMessage());
        }
        return null;
    }

    private void loginFailed(final String step) {
        failedAttempts++;
        if (failedAttempts >= MAX_ATTEMPTS) {
            failedAttempts = 0;
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.showToast("Steam登录失败，请稍后重试");
                }
            });
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onWarning(step);
            }
        });
        fetchProxyInfo(new Runnable() {
            @Override
            public void run() {
                callback.showMessageWithTitle("Steam登录", "正在重试", "网络不稳定，正在重新连接Steam", step);
            }
        });
    }

    /**
     * Reads the proxy info from the app's server (AES-encrypted JSON with result.ip, port,
     * username and pass) into the fetched fields, then runs then on the main thread, whether or not
     * the read succeeded.
     */
    protected void fetchProxyInfo(final Runnable then) {
        OkHttpUtil.getInstance().get(PyApiService.apiUrl + "common/ip/info", null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postToMain(then);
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
                postToMain(then);
            }
        });
    }

    private void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static String newSessionId() {
        byte[] bytes = new byte[12];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
