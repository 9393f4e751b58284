/*
 * Rebuilds a SteamUserDetail for a Steam account from rows stored for the current app user, whom
 * Config.getUserId() identifies. querySessionInfo reads the user table, whose name and cookie
 * fields are AES-encrypted, decrypts them and assembles a cookie string. queryLoginSessionInfo
 * reads the login table and takes the session id and cookies from LoginPrefs. getSteamUser picks
 * an account name and passes it to queryLoginSessionInfo.
 */
package com.fentavio.app.steam.database;

import android.text.TextUtils;

import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;

import java.math.BigDecimal;
import java.util.List;

public class SteamSessionHelper {

    /**
     * Encrypts the account name for lookup and decrypts the stored fields, so it has to be the key
     * those rows were written with.
     */
    public static String aesKey = "YOUR_AES_KEY";
    public static String fixedValue = "5123";
    public static String secondaryKey = "YOUR_SECONDARY_KEY";

    /** The key the stored logins are encrypted with (the same as aesKey). */
    public static String key = aesKey;

    /** Stands for "the account marked default" where a Steam account name is expected. */
    public static final String defaultUserName = "DEFAULT";

    public static SteamUserDetail querySessionInfo(String accountName) {
        try {
            // An empty or null name returns null before any query runs.
            if (TextUtils.isEmpty(accountName)) {
                return null;
            }
            // Encrypting the upper-cased name lets the query compare ciphertexts, which matches
            // only if the same name and key always give the same ciphertext; if encryption throws,
            // the query runs with the name exactly as passed.
            accountName = AESUtils.aesEncrypt(accountName.toUpperCase(), aesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<SteamUserBean> users = DaoQueryFactory.getInstance().getSteamUserBeanQueryBuilder().query(
                SteamUserBeanDao.Properties.FentaVioId.eq(Config.getUserId()),
                SteamUserBeanDao.Properties.Username.eq(accountName));
        if (users.isEmpty()) {
            return null;
        }
        // When several rows match, the last one in the query result is used.
        String sessionid = users.get(users.size() - 1).getSessionid();
        String steamLogin = users.get(users.size() - 1).getSteamLogin();
        String steamLoginSecure = users.get(users.size() - 1).getSteamLoginSecure();
        String steamId = users.get(users.size() - 1).getSteamId();
        String username = users.get(users.size() - 1).getUsername();
        String accountId = users.get(users.size() - 1).getAccountId();
        try {
            // Each decryption runs only if the one before it did not throw, so after the first
            // failure the remaining fields stay as stored; steamId and accountId are never
            // decrypted.
            sessionid = AESUtils.aesDecrypt(sessionid, aesKey);
            steamLogin = AESUtils.aesDecrypt(steamLogin, aesKey);
            steamLoginSecure = AESUtils.aesDecrypt(steamLoginSecure, aesKey);
            username = AESUtils.aesDecrypt(username, aesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SteamUserDetail steamUserDetail = new SteamUserDetail();
        steamUserDetail.setSessionid(sessionid);
        steamUserDetail.setSteamId(steamId);
        steamUserDetail.setSteamLogin(steamLogin);
        steamUserDetail.setSteamLoginSecure(steamLoginSecure);
        steamUserDetail.setUsername(username);
        steamUserDetail.setPartner(accountId);
        // Example: sessionid abc, steamLogin x and steamLoginSecure y give
        // "sessionid=abc;steamLogin=x;steamLoginSecure=y;".
        steamUserDetail.setCookie("sessionid=" + sessionid + ";" + "steamLogin=" + steamLogin + ";" + "steamLoginSecure=" + steamLoginSecure + ";");
        return steamUserDetail;
    }

    /**
     * accountName must not be null, since it is upper-cased before the query; when no row matches,
     * the method returns an empty detail rather than null.
     */
    public static SteamUserDetail queryLoginSessionInfo(String accountName) {

        List<SteamLoginBean> users = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().query(
                SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()),
                SteamLoginBeanDao.Properties.AccountName.eq(accountName.toUpperCase()));
        if (users.isEmpty()) {
            return new SteamUserDetail();
        }

        String account = users.get(users.size() - 1).getSteamId();
        String username = users.get(users.size() - 1).getAccountName();
        SteamUserDetail steamUserDetail = new SteamUserDetail();
        // The LoginPrefs getters take no account argument, so every account asked for gets the
        // same session id and cookies.
        steamUserDetail.setSessionid(LoginPrefs.getSessionId());
        steamUserDetail.setSteamId(account);
        // Below, the Steam id must be a decimal string; for example 76561197960265729 gives
        // partner 1.
        steamUserDetail.setUsername(username);
        // 32-bit account id derived from the 64-bit Steam id
        steamUserDetail.setPartner(new BigDecimal(account).subtract(new BigDecimal("76561197960265728")).toPlainString());
        steamUserDetail.setStoreCookie(LoginPrefs.getLoginSecureStore());
        steamUserDetail.setCommunityCookie(LoginPrefs.getLoginSecureCommunity());
        return steamUserDetail;
    }

    /**
     * Session of the stored login of the account; for defaultUserName (or no name), of the login
     * marked default, else the last one stored. An empty detail when nothing is stored.
     */
    public static SteamUserDetail getSteamUser(String accountName) {
        if (TextUtils.isEmpty(accountName) || defaultUserName.equals(accountName)) {
            List<SteamLoginBean> users = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().query(
                    SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()));
            if (users.isEmpty()) {
                return new SteamUserDetail();
            }
            SteamLoginBean chosen = users.get(users.size() - 1);
            // If several rows are marked "1", the last of them wins; if none is, the last row
            // stays chosen.
            for (SteamLoginBean user : users) {
                if ("1".equals(user.getDefaultAccount())) {
                    chosen = user;
                }
            }
            // The chosen name goes back through queryLoginSessionInfo, which queries again, so a
            // row whose account name is null ends in an exception there.
            accountName = chosen.getAccountName();
        }
        return queryLoginSessionInfo(accountName);
    }
}
