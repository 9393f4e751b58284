package com.fentavio.app.steam.database;

import android.text.TextUtils;

import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.steam.entity.SteamAccount;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;

import java.util.List;

/**
 * The key the stored Steam logins are encrypted with, and the stored Steam login of an account
 * (the one marked default when asked for {@link #defaultUserName}) as a {@link SteamAccount} with
 * its web session cookies.
 */
public class AesKeys {

    private AesKeys() {
    }

    public static final String KEY = SteamSessionHelper.aesKey;

    public static final String key = SteamSessionHelper.aesKey;

    /** Stands for "the account marked default" where a Steam account name is expected. */
    public static final String defaultUserName = SteamSessionHelper.defaultUserName;

    /** The stored login of the account, or null when none is stored. */
    public static SteamAccount findAccount(String accountName) {
        SteamLoginBean bean = findLogin(accountName);
        return bean == null ? null : toAccount(bean);
    }

    /** The stored login of the account; an empty account when none is stored. */
    public static SteamAccount getAccount(String accountName) {
        SteamAccount account = findAccount(accountName);
        return account == null ? new SteamAccount() : account;
    }

    public static SteamAccount getSteamAccount(String accountName) {
        return getAccount(accountName);
    }

    private static SteamLoginBean findLogin(String accountName) {
        List<SteamLoginBean> logins = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                .query(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()));
        if (logins.isEmpty()) {
            return null;
        }
        boolean wantDefault = TextUtils.isEmpty(accountName) || defaultUserName.equals(accountName);
        SteamLoginBean found = wantDefault ? logins.get(logins.size() - 1) : null;
        for (SteamLoginBean login : logins) {
            if (wantDefault ? "1".equals(login.getDefaultAccount())
                    : accountName.equalsIgnoreCase(login.getAccountName())) {
                found = login;
            }
        }
        return found;
    }

    private static String decrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        String plain;
        try {
            plain = AESUtils.aesDecrypt(value, KEY);
        } catch (Exception e) {
            plain = null;
        }
        return TextUtils.isEmpty(plain) ? value : plain;
    }

    private static SteamAccount toAccount(SteamLoginBean bean) {
        SteamAccount account = new SteamAccount();
        String accessToken = decrypt(bean.getAccessToken());
        String sessionId = LoginPrefs.getSessionId();
        account.setSteamId(bean.getSteamId());
        account.setAccountName(bean.getAccountName());
        account.setAccessToken(accessToken);
        account.setToken(decrypt(bean.getRefreshToken()));
        account.setSessionId(sessionId);
        account.setLoginCookie(LoginPrefs.getLoginSecureStore());
        account.setCookies(LoginPrefs.getLoginSecureCommunity());
        account.setCookie("steamLoginSecure=" + bean.getSteamId() + "%7C%7C" + accessToken + ";sessionid=" + sessionId + ";");
        return account;
    }
}
