/*
 * Drives one Steam sign-in attempt and reports the outcome on the EventBus. An attempt uses either
 * a stored login key or a password plus an email or phone code. startLogin checks the input, loads
 * or creates the account's database row, starts the connection with this object as listener and
 * arms a 20-second timeout. onConnected then logs on and onLoggedOn sorts the result; on success
 * saveAccount stores encrypted credentials and cookies, registers the client in
 * SteamConfig.clientMap and inserts or updates the row. Login-key attempts report through
 * postCheck with "20" or "01", and other attempts post STEAM_USER_LOGIN MessageEvents. The current
 * attempt's state lives in instance fields, which each startLogin call overwrites.
 */
package com.fentavio.app.steam.client;

import android.text.TextUtils;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.model.event.BusEvent;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.steam.callback.LoggedOffEvent;
import com.fentavio.app.steam.callback.LogOnEvent;
import com.fentavio.app.steam.callback.LoginKeyEvent;
import com.fentavio.app.steam.callback.NonceEvent;
import com.fentavio.app.steam.config.SteamGlobal.SteamConfig;
import com.fentavio.app.steam.connect.ConnectedEvent;
import com.fentavio.app.steam.connect.DisconnectedEvent;
import com.fentavio.app.steam.connect.LogOnHandler;
import com.fentavio.app.steam.connect.SteamClient;
import com.fentavio.app.steam.connect.SteamClientService;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.database.SteamUserBean;
import com.fentavio.app.steam.database.SteamUserBeanDao;
import com.fentavio.app.steam.entity.LogOnDetails;
import com.fentavio.app.steam.entity.LoginHelper;
import com.fentavio.app.steam.enums.EResult;
import com.fentavio.app.steam.utils.SteamAuthUtils;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SteamLoginManager implements SteamClientService.SteamClientBuilder.Listener {
    // steam协议客户端
    private SteamClient steamClient;
    /**
     * Builder of the current attempt, replaced on each startLogin; the timeout thread compares
     * against it to tell whether its attempt is still the current one.
     */
    private SteamClientService.SteamClientBuilder connectClient;
    /**
     * Database row for the account being logged in: either the last matching stored row or a fresh
     * bean, with insertNew telling saveAccount which.
     */
    private SteamUserBean userBean = null;
    private String pendingText = "";
    // 登录session服务
    private LogOnHandler sessionService;
    // 登录信息
    private LogOnDetails loginInfo = null;

    private LogUtil logger = LogUtil.getInstance();
    /**
     * Set by every terminal branch of onLoggedOn and by the input rejection; volatile because the
     * timeout thread reads it.
     */
    private volatile boolean loginFinished = false;
    private boolean insertNew = false;
    /**
     * One instance per manager, filled in by saveAccount and put into SteamConfig.clientMap.
     */
    private LoginHelper clientInfo = new LoginHelper();
    /**
     * Holds the type passed to startLogin; the callbacks compare it with "loginKey" to choose
     * between postCheck and a STEAM_USER_LOGIN MessageEvent.
     */
    private String loginType;

    /**
     * Type "loginKey" logs in with loginKey alone. Any other type uses password and code: codeType
     * "email" sends code as an email auth code, and anything else sends it as a two-factor code.
     */
    public void startLogin(final String username, final String password, final String code, final String loginKey, final String type,final String codeType) {
        connectClient = new SteamClientService.SteamClientBuilder(BaseApplication.getContext());
        steamClient = connectClient.getClient();

        loginType = type;
        insertNew = false;

        loginInfo = new LogOnDetails();
        loginInfo.setUsername(username);
        loginInfo.setShouldRememberPassword(true);

        if("loginKey".equals(type)){//使用loginkey
            loginInfo.setLoginKey(loginKey);
        }

        if(!"loginKey".equals(type)){//重新登录
            loginInfo.setPassword(password); // 如果是重新登录，那么登录信息需要设置上密码
            if("email".equals(codeType)){//匹配邮箱令牌
                loginInfo.setAuthCode(code);
            }else{//匹配手机令牌
                loginInfo.setTwoFactorCode(code);
            }
        }

        logger.e("login username=" + loginInfo.getUsername() + ", type=" + type);

        // Rejects an empty username, or a login with neither a password nor a login key. Each type
        // sets only one of the two, so a "loginKey" attempt fails here on an empty key and any
        // other attempt fails on an empty password.
        if (TextUtils.isEmpty(loginInfo.getUsername()) || (TextUtils.isEmpty(loginInfo.getPassword()) && TextUtils.isEmpty(loginInfo.getLoginKey()))) {
            logger.e(TextUtils.isEmpty(loginInfo.getUsername()) || (TextUtils.isEmpty(loginInfo.getPassword()) && TextUtils.isEmpty(loginInfo.getLoginKey())));
            if("loginKey".equals(type)){//登录异常
                postCheck("01");
            }else {
                EventBus.getDefault().post(new MessageEvent("STEAM_USER_LOGIN", "网络波动,请重试", 2));
            }

            loginFinished = true;
            steamClient.disconnect();
            connectClient.stop().clearListener();
            return;
        }

        String encryptName = "";
        try {
            // Stored usernames are the AES encryption of the upper-cased name, so "alice" and
            // "ALICE" find the same row. saveAccount and WebSessionRefresher encrypt the same way.
            // If encryption throws, the query below runs with an empty name.
            encryptName =AESUtils.aesEncrypt(loginInfo.getUsername().toUpperCase(), SteamSessionHelper.aesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rows are matched on the current app user from Config.getUserId() as well as on the
        // account name.
        List<SteamUserBean> queryList = DaoQueryFactory.getInstance().getSteamUserBeanQueryBuilder().
                query(SteamUserBeanDao.Properties.FentaVioId.eq(Config.getUserId()),
                        SteamUserBeanDao.Properties.Username.eq(encryptName));

        if (queryList.isEmpty()) {
            insertNew = true;
            userBean = new SteamUserBean();
        } else {
            // When several rows match, the last one in the list is used.
            userBean = queryList.get(queryList.size() - 1);
        }

        loginFinished = false;

        if(steamClient.isConnected()){
            steamClient.disconnect();
        }
        // Starts the connection with this object as listener; onConnected continues the attempt.
        connectClient.setListener(this).doTask();
        // Captured so the timeout can tell whether a later startLogin has replaced connectClient.
        final SteamClientService.SteamClientBuilder attemptBuilder = connectClient;

        // After 20 s the watcher reports a network failure and tears down, but only if no terminal
        // branch has run and this attempt is still current. Example: a second startLogin at 10 s
        // replaces connectClient, so at 20 s the first watcher's comparison fails and it does
        // nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(20000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(!loginFinished && attemptBuilder == connectClient){
                    LogUtil.getInstance().e("=========timeout");
                    if("loginKey".equals(type)){//登录时间超时
                        postCheck("01");
                    }else {
                        EventBus.getDefault().post(new MessageEvent("STEAM_USER_LOGIN", "网络波动,请重试", 2));
                    }
                    steamClient.disconnect();
                    attemptBuilder.stop().clearListener();
                }

            }
        }).start();
    }


    @Override
    public void onConnected(ConnectedEvent connectedEvent) {
        logger.e("连接成功");
        // The handler is kept in sessionService so saveAccount can store it in clientInfo, where
        // WebSessionRefresher later requests nonces through it.
        sessionService = steamClient.getHandler(LogOnHandler.class);
        sessionService.logOn(loginInfo);
    }

    @Override
    public void onLoginKey(LoginKeyEvent loginKeyEvent) {

    }

    @Override
    public void onLoggedOn(LogOnEvent logOnEvent) {
        int responseCode;
        // A missing result is treated as 2, which falls into the network-retry branch.
        if (logOnEvent.getResult() == null) {
            responseCode = 2;
        } else {
            responseCode = logOnEvent.getResult().code();
        }
        logger.e("loggedOn code=" + responseCode);

        // Every branch except 1 ends the attempt by marking it finished, disconnecting and
        // stopping the builder. For login-key attempts each failure is reported as
        // postCheck("01").
        switch (responseCode) {
            // Reported with the too-many-failures message.
            case 84:

                if("loginKey".equals(loginType)){//登录失败
                    postCheck("01");
                }else {
                    EventBus.getDefault().post(new MessageEvent("STEAM_USER_LOGIN", "来自于您网络的登录失败次数过多，请稍后再试", responseCode));
                }
                loginFinished = true;
                steamClient.disconnect();
                connectClient.stop().clearListener();
                break;
            case 5: // 密码错误
                if("loginKey".equals(loginType)){//登录失败
                    postCheck("01");
                }else {
                    EventBus.getDefault().post(new MessageEvent("STEAM_USER_LOGIN", "您输入的帐户名称或密码错误。", responseCode));
                }
                loginFinished = true;
                steamClient.disconnect();
                connectClient.stop().clearListener();
                break;
            case 2:
            case 20:
            case 48:
                loginFinished = true;
                if("loginKey".equals(loginType)){//登录失败
                    postCheck("01");
                }else {
                    EventBus.getDefault().post(new MessageEvent("STEAM_USER_LOGIN", "网络波动,请重试", responseCode));
                }
                steamClient.disconnect();
                connectClient.stop().clearListener();
                break;
            case 85:
            case 63:
            case 88:
                boolean needsEmailCode = false ;
                boolean needsTwoFactorCode = false ;
                boolean twoFactorCodeMismatch = false ;
                // The three codes are matched against EResult constants. A two-factor need or
                // mismatch takes precedence over the email case. If the result equals none of the
                // three constants, nothing is posted, but the attempt is still ended below.
                needsEmailCode = logOnEvent.getResult()== EResult.AccountLogonDenied;

                needsTwoFactorCode = logOnEvent.getResult() == EResult.AccountLoginDeniedNeedTwoFactor;

                twoFactorCodeMismatch= logOnEvent.getResult()== EResult.TwoFactorCodeMismatch;

                String emailDomain = logOnEvent.getEmailDomain();

                if(needsEmailCode||needsTwoFactorCode||twoFactorCodeMismatch){
                    if(needsTwoFactorCode||twoFactorCodeMismatch){
                        if("loginKey".equals(loginType)){//登录失败
                            postCheck("01");
                        }else {
                            EventBus.getDefault().post(new MessageEvent("STEAM_USER_LOGIN", "您还没输入手机令牌或者您输入的令牌错误!", responseCode));
                        }

                    }else if(needsEmailCode){
                        if("loginKey".equals(loginType)){//登录失败
                            postCheck("01");
                        }else {
                            // The email domain from the event is sent along with the message.
                            EventBus.getDefault().post(new MessageEvent("STEAM_USER_LOGIN", "您还没有输入邮箱令牌或者你输入的邮箱令牌错误!", responseCode,emailDomain));
                        }

                    }
                }

                loginFinished = true;
                steamClient.disconnect();
                connectClient.stop().clearListener();
                break;
            case 65:
                if("loginKey".equals(loginType)){//登录失败
                    postCheck("01");
                }else {
                    EventBus.getDefault().post(new MessageEvent("STEAM_USER_LOGIN", "您输入的令牌错误", responseCode));
                }
                loginFinished = true;
                steamClient.disconnect();
                connectClient.stop().clearListener();

                break;
            case 1: // 登录成功

                logger.e("登录成功！");
                // Unlike the failure branches, this does not disconnect here; saveAccount keeps
                // the client for SteamConfig.clientMap and stops only the builder.
                loginFinished = true;
                logger.e(loginType);
                if("loginKey".equals(loginType)){//登录成功保存账号
                    // Only login-key attempts pass a key to store; password attempts pass "", so
                    // saveAccount leaves whatever key the row already has.
                    saveAccount(loginInfo.getLoginKey());
                }else{//登录成功保存账号
                    logger.e("Account");
                    saveAccount("");
                }
                break;
            default:
                if("loginKey".equals(loginType)){//登录失败
                    postCheck("01");
                }else {
                    EventBus.getDefault().post(new MessageEvent("STEAM_USER_LOGIN", "网络波动,请重试", responseCode));
                }
                loginFinished = true;
                steamClient.disconnect();
                connectClient.stop().clearListener();
                break;
        }
    }

    @Override
    public void onDisconnected(DisconnectedEvent disconnectedEvent) {
        logger.e("steam断开连接+++++");
    }

    @Override
    public void onLoggedOff(LoggedOffEvent loggedOffEvent) {
        logger.e("loggedOff+++++");
    }

    /**
     * Called when a web API nonce arrives. It exchanges the nonce through
     * SteamAuthUtils.authenticateUser for sessionid, steamLogin and steamLoginSecure, stores them
     * encrypted in userBean and updates that row.
     */
    @Override
    public void onWebToken(NonceEvent nonceEvent) { // 有webToken了，基于webToken去获取一些认证信息
        logger.e("onWebToken->" + nonceEvent.getResult());
        nonceEvent.getNonce();
        logger.e("steamClient.getSteamID()==null  " + (steamClient.getSteamId() == null));
        logger.e("TextUtils.isEmpty(userBean.getLoginKey())  " + TextUtils.isEmpty(userBean.getLoginKey()));

        // Without a Steam ID the nonce is not authenticated; this reports postCheck("01") whatever
        // the login type.
        if (steamClient.getSteamId() == null ) {
            connectClient.clearListener().stop();
            postCheck("01");
            return;
        }

        final Map<String, String> result = SteamAuthUtils.authenticateUser(SteamConfig.sessionKey, nonceEvent.getNonce(), steamClient.getSteamId());

        try {
            if (null != result) {
                // String.valueOf turns a missing key into the text "null", which is then encrypted
                // and stored.
                final String sessionId = String.valueOf(result.get("sessionid"));
                final String steamLogin = String.valueOf(result.get("steamLogin"));
                final String steamLoginSecure = String.valueOf(result.get("steamLoginSecure"));

                userBean.setSessionid(AESUtils.aesEncrypt(sessionId, SteamSessionHelper.aesKey));
                userBean.setSteamLogin(AESUtils.aesEncrypt(steamLogin, SteamSessionHelper.aesKey));
                userBean.setSteamLoginSecure(AESUtils.aesEncrypt(steamLoginSecure, SteamSessionHelper.aesKey));

            } else {
                if("loginKey".equals(loginType)){//登录失败
                    postCheck("01");
                }else {
                    EventBus.getDefault().post(new MessageEvent("STEAM_USER_LOGIN", "网络波动,请重试", 2));
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always an update; unlike saveAccount, this path never inserts a row. Exceptions above
        // are only printed, so the update still runs.
        DaoQueryFactory.getInstance().getSteamUserBeanQueryBuilder().update(userBean);

        if(!"loginKey".equals(loginType)){//重新登录
            EventBus.getDefault().post(new MessageEvent("STEAM_USER_LOGIN", loginInfo.getUsername(), 1));
        }else{
            postCheck("20", userBean.getUsername());
        }

        // Waits 3 s after posting the result, then clears the listener and stops the builder.
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        connectClient.clearListener().stop();
    }

    /**
     * 保存信息
     */
    private void saveAccount(final String loginKey) {
        Map<String, String> cookie = new HashMap<>();

        // A null cookie map reports failure and returns before anything is saved; an empty map
        // saves the row without cookie values.
        Map<String, String> result = steamClient.getCookies();

        try {
            logger.e("result:" + (result == null ? "null" : result.keySet()));
            if (null != result) {
                cookie = result;
            }else {
                if("loginKey".equals(loginType)){//登录失败
                    postCheck("01");
                }else {
                    EventBus.getDefault().post(new MessageEvent("STEAM_USER_LOGIN", "网络波动,请重试", 2));
                }
                return;
            }

            String encryptName =AESUtils.aesEncrypt(loginInfo.getUsername().toUpperCase(), SteamSessionHelper.aesKey);

            // Both Steam ID values come from the global SteamConfig.steamId, not from steamClient.
            userBean.setSteamId(String.valueOf(SteamConfig.steamId.toSteamId64()));
            userBean.setAccountId(String.valueOf(SteamConfig.steamId.getAccountId()));
            userBean.setUsername(encryptName);
            // Login-key attempts carry no password, so the stored one is left unchanged.
            if (loginInfo.getPassword() != null) {
                userBean.setPassword(AESUtils.aesEncrypt(String.valueOf(loginInfo.getPassword()), SteamSessionHelper.aesKey));
            }

            if(cookie.size() > 0){
                userBean.setSessionid(AESUtils.aesEncrypt(String.valueOf(cookie.get("sessionid")), SteamSessionHelper.aesKey));
                userBean.setSteamLogin(AESUtils.aesEncrypt(String.valueOf(cookie.get("steamLogin")), SteamSessionHelper.aesKey));
                userBean.setSteamLoginSecure(AESUtils.aesEncrypt(String.valueOf(cookie.get("steamLoginSecure")), SteamSessionHelper.aesKey));
            }
            if(!TextUtils.isEmpty(loginKey)){
                userBean.setLoginKey(loginKey);
            }
            userBean.setFentaVioId(Config.getUserId());
            // Status "20" matches the status postCheck reports for a signed-in account.
            userBean.setTxStatus("20");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception in the block above is only printed; the client is still registered and the
        // row still written with the fields set so far.
        clientInfo.setSteamClient(steamClient);
        clientInfo.setSteamUser(sessionService);
        clientInfo.setSteamID(SteamConfig.steamId);
        clientInfo.setSteamId64(String.valueOf(SteamConfig.steamId.toSteamId64()));

        // Keyed by the upper-cased username; WebSessionRefresher upper-cases it to find the entry.
        SteamConfig.clientMap.put(loginInfo.getUsername().toUpperCase(), clientInfo);
        logger.e("insertFlag="+insertNew);
        boolean checkResult;
        // insertNew was decided in startLogin, from whether a matching row existed.
        if(insertNew){
            checkResult = DaoQueryFactory.getInstance().getSteamUserBeanQueryBuilder().insert(userBean);
        }else{
            checkResult = DaoQueryFactory.getInstance().getSteamUserBeanQueryBuilder().update(userBean);
        }
        // Waits 3 s before reporting. The success event carries the plain username for password
        // attempts and the encrypted username for login-key ones.
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        logger.e("checkResult:"+checkResult);
        if(checkResult){
            if(!"loginKey".equals(loginType)){//重新登录
                EventBus.getDefault().post(new MessageEvent("STEAM_USER_LOGIN", loginInfo.getUsername(), 1));
            }else{
                postCheck("20", userBean.getUsername());
            }


        }else {
            if("loginKey".equals(loginType)){//登录失败
                postCheck("01");
            }else {
                EventBus.getDefault().post(new MessageEvent("STEAM_USER_LOGIN", "网络波动,请重试", 2));
            }
        }

        // The client stays connected; only the builder's listener is cleared and the builder is
        // stopped.
        connectClient.clearListener().stop();
    }

    /**
     * Posts the login check's answer ("20" signed in, with the account name; "01" not) as the
     * MessageEvent its readers take and as the BusEvent the 余额购 result screens read.
     */
    static void postCheck(String status, String... name) {
        // name is optional; without it the MessageEvent carries null.
        EventBus.getDefault().post(new MessageEvent("CHECK_STEAM_LOGIN", status, name.length > 0 ? name[0] : null));
        EventBus.getDefault().post(new BusEvent("CHECK_STEAM_LOGIN", status));
    }
}
