package com.fentavio.app.steam.client;

import android.text.TextUtils;

import com.fentavio.app.steam.callback.LogOnEvent;
import com.fentavio.app.steam.callback.LoggedOffEvent;
import com.fentavio.app.steam.callback.LoginKeyEvent;
import com.fentavio.app.steam.callback.NonceEvent;
import com.fentavio.app.steam.connect.ConnectedEvent;
import com.fentavio.app.steam.connect.DisconnectedEvent;
import com.fentavio.app.steam.connect.LogOnHandler;
import com.fentavio.app.steam.connect.SteamClient;
import com.fentavio.app.steam.entity.LogOnDetails;
import com.fentavio.app.steam.enums.EResult;
import com.fentavio.app.steam.utils.CallbackManager;
import com.fentavio.app.steam.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs one connect-and-log-on attempt to Steam on the calling thread. run blocks until a
 * disconnect or log-off clears running, so it needs a thread of its own.
 */
public class SteamLoginTask implements Runnable {
    private LogOnDetails account;
    private CallbackManager callbackManager;
    Logger logger = Logger.getInstance();
    private SteamClient steamClient;
    private LogOnHandler steamAuth;
    private boolean running;


    public SteamLoginTask(LogOnDetails details) {
        this.account = details;
    }

    @Override
    public void run() {

        // A fresh client and callback manager are made on each run, so the handlers below see only
        // this attempt's events.
        steamClient = new SteamClient();
        callbackManager = new CallbackManager(steamClient);
        steamAuth = steamClient.getHandler(LogOnHandler.class);

        // Handlers are registered before connect so that the connected event cannot be missed.
        callbackManager.register(ConnectedEvent.class, callback -> onConnected(callback));
        callbackManager.register(DisconnectedEvent.class, callback -> onDisconnected(callback));
        callbackManager.register(LogOnEvent.class, callback -> onLogOnResponse(callback));
        callbackManager.register(LoggedOffEvent.class, callback -> onLoggedOff(callback));
        callbackManager.register(LoginKeyEvent.class, callback -> onLoginKey(callback));
        callbackManager.register(NonceEvent.class, callback -> onNonce(callback));
        // This is set before connect. Only onDisconnected and onLoggedOff clear it.
        running = true;
        logger.log("连接到steam");
        // If connect throws, run returns at once and the callback loop never starts.
        try {
            steamClient.connect();
        } catch (Exception e) {

            return;
        }
        // Each pass waits up to 1000 ms for callbacks. The handlers run on this thread, and
        // running is rechecked after each wait.
        while (running) {
            callbackManager.runWaitCallbacks(1000L);

        }

    }

    private void onNonce(NonceEvent event) {
        logger.log("noce" + event.getNonce());
    }

    private void onLoginKey(LoginKeyEvent event) {
        logger.log("getUniqueID" + event.getUniqueId());
    }

    private void onConnected(ConnectedEvent callback) {
        logger.log("连接成功正在登录 " + account.getUsername() + "用户");
        // A fresh LogOnDetails is built instead of passing account through, so only the fields
        // chosen here reach logOn.
        LogOnDetails logOnDetails = new LogOnDetails();

        logOnDetails.setUsername(account.getUsername());
        // With a saved login key, the password and codes stay unset and only the key is sent. A
        // null or empty key falls back to password plus codes.
        if (TextUtils.isEmpty(account.getLoginKey())) {

            logOnDetails.setPassword(account.getPassword());
            logOnDetails.setTwoFactorCode(account.getTwoFactorCode());
            logOnDetails.setAuthCode(account.getAuthCode());
        }
        logOnDetails.setLoginKey(account.getLoginKey());
        logOnDetails.setShouldRememberPassword(true);

        steamAuth.logOn(logOnDetails);
    }

    private void onDisconnected(DisconnectedEvent callback) {
        running = false;

    }

    /**
     * Maps the numeric result to a status and message in tx. The map is only logged; nothing is
     * returned.
     */
    private void onLogOnResponse(LogOnEvent event) {
        int code = event.getResult().code();
        logger.log(code + "code");
        Map<String, String> tx = new HashMap<>();
        switch (code) {
            // On success this gathers the session cookies and account ids. The cookie string ends
            // each pair with a semicolon, e.g. "sessionid=a;steamLogin=b;steamLoginSecure=c;", and
            // a missing cookie shows as "null".
            case 1:
                Map<String, String> data = new HashMap<>();
                Map<String, String> cookies = steamClient.getCookies();
                data.put("sessionid", cookies.get("sessionid"));
                data.put("steamLoginSecure", cookies.get("steamLoginSecure"));
                data.put("steamLogin", cookies.get("steamLogin"));
                data.put("steamId", String.valueOf(steamClient.getUser().getSteamId()));
                data.put("accountId", String.valueOf(steamClient.getUser().getAccountId()));
                data.put("cookie", "sessionid=" + cookies.get("sessionid") + ";"
                        + "steamLogin=" + cookies.get("steamLogin") + ";"
                        + "steamLoginSecure=" + cookies.get("steamLoginSecure") + ";");
                data.put("username", account.getUsername());
                data.put("password", account.getPassword());
                data.put("txStatus", "0");
                tx.put("steamId", String.valueOf(steamClient.getUser().getSteamId()));
                tx.put("result", "登录成功");
                tx.put("txStatus", "20");
                data.put("secret", account.getSessionToken());
                logger.log("登录成功！");
                // credentials and cookies are kept out of the log
                logger.log("steamId=" + data.get("steamId") + ", accountId=" + data.get("accountId"));
                break;
            // These codes set no status and do not disconnect, so tx stays empty and the loop
            // keeps running.
            case 2:
            case 20:
            case 48:

                break;
            case 5:
                tx.put("result", "您输入的账号密码错误！请核实您的账号密码!");
                tx.put("txStatus", "04");
                logger.log("您输入的账号密码错误！请核实您的账号密码！");
                steamClient.disconnect();
                break;
            case 63:
            case 85:
            case 88:
                // The three codes are told apart by EResult. AccountLogonDenied alone gives the
                // email status 02, and both two-factor results give 01.
                boolean authMail = (event.getResult() == EResult.AccountLogonDenied);
                boolean authPhone = (event.getResult() == EResult.AccountLoginDeniedNeedTwoFactor);
                boolean authToken = (event.getResult() == EResult.TwoFactorCodeMismatch);
                if (authMail || authPhone || authToken) {

                    if (!authPhone && !authToken) {
                        if (authMail) {
                            tx.put("result", "您还没输入邮箱令牌!");
                            tx.put("txStatus", "02");
                        }
                    } else {
                        tx.put("result", "您还没输入手机令牌!");
                        tx.put("txStatus", "01");
                    }
                }
                steamClient.disconnect();
                break;
            case 65:
                tx.put("result", "您输入的令牌错误!");
                tx.put("txStatus", "03");
                steamClient.disconnect();
                break;
            // Unlike the other failures there is no disconnect here, and the same holds for
            // default, so the loop keeps running.
            case 84:
                tx.put("result", "因登录错误次数太多，导致被steam限制无法登录!");
                tx.put("txStatus", "06");
                break;
            default:
                tx.put("result", "无法登录steam！");
                tx.put("txStatus", "05");
                break;

        }
        // On success tx holds steamId, result and txStatus. For codes 2, 20 and 48 it logs as {}.
        logger.log(tx.toString());
    }

    /**
     * Log-off ends the loop in run just as a disconnect does.
     */
    private void onLoggedOff(LoggedOffEvent event) {
        logger.log("Logged off of Steam: " + event.getResult());
        running = false;
    }
}
