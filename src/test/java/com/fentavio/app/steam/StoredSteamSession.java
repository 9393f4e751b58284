package com.fentavio.app.steam;

import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.database.SteamUserBean;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.google.gson.JsonObject;

import standin.StandInServer;
import standin.SteamStandIn;

/**
 * A Steam session stored the way the app stores one after a sign-in (Steam's sign-in itself always refuses in the
 * stand-in): {@link #store} as the seller balance screen does (login row, LoginPrefs' cookies and session id),
 * {@link #storeClientLogin} as SteamLoginManager does after a client login (AES-encrypted row).
 */
public final class StoredSteamSession {
    private StoredSteamSession() {
    }

    /** Stores the stand-in's Steam account as the signed-in one of the app user; returns that account's record. */
    public static JsonObject store(String userId) throws Exception {
        StandInServer.start();
        JsonObject account = SteamStandIn.record().getAsJsonObject("account");
        String steamId = account.get("steamid").getAsString();
        Config.setUserId(userId);
        SteamLoginBean login = new SteamLoginBean();
        login.setPyId(userId);
        login.setAccountName(account.get("accountName").getAsString());
        login.setSteamId(steamId);
        // as the app's own bind stores it (SteamBindPresenter): the account's region, and the first account of a region is its default
        login.setArea("cn");
        login.setDefaultAccount("cn");
        // the tokens as the app keeps them after a login: AES-encrypted, with the refresh token's expiry
        login.setRefreshToken(AESUtils.aesEncrypt(account.get("refreshToken").getAsString(), SteamSessionHelper.aesKey));
        login.setAccessToken(AESUtils.aesEncrypt("ey.access", SteamSessionHelper.aesKey));
        login.setExp(System.currentTimeMillis() / 1000 + 86400);
        DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().insert(login);
        LoginPrefs.setSteamId(steamId);
        LoginPrefs.setSessionId("5e55101d");
        LoginPrefs.setLoginSecureStore("steamLoginSecure=" + steamId + "%7C%7Cey.store;sessionid=5e55101d;");
        LoginPrefs.setLoginSecureCommunity("steamLoginSecure=" + steamId + "%7C%7Cey.community;sessionid=5e55101d;");
        Config.setLastSteamName(login.getAccountName());
        return account;
    }

    /** Also stores the row SteamLoginManager saves after a client login: name and web cookies AES-encrypted. */
    public static void storeClientLogin(JsonObject account) throws Exception {
        String name = account.get("accountName").getAsString();
        String steamId = account.get("steamid").getAsString();
        SteamUserBean user = new SteamUserBean();
        user.setFentaVioId(Config.getUserId());
        user.setUsername(AESUtils.aesEncrypt(name.toUpperCase(), SteamSessionHelper.aesKey));
        user.setSteamId(steamId);
        user.setSessionid(AESUtils.aesEncrypt("c11e47", SteamSessionHelper.aesKey));
        user.setSteamLogin(AESUtils.aesEncrypt(steamId + "||ey.client", SteamSessionHelper.aesKey));
        user.setSteamLoginSecure(AESUtils.aesEncrypt(steamId + "||ey.client", SteamSessionHelper.aesKey));
        DaoQueryFactory.getInstance().getSteamUserBeanQueryBuilder().insert(user);
    }
}
