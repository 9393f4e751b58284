package com.fentavio.app.steam.utils;

import android.webkit.CookieManager;

/**
 * Keeps the Steam web session cookies: in {@link LoginPrefs} for the app's own requests and in
 * the WebView cookie store for the Steam pages the app opens. A cookie text is "name=value;"
 * pairs.
 */
public class SteamCookieUtil {
    private static final String STORE = "https://store.steampowered.com";
    private static final String COMMUNITY = "https://steamcommunity.com";

    private SteamCookieUtil() {
    }

    /** Cookies of the store site. */
    public static void saveLoginCookie(String cookie) {
        LoginPrefs.setLoginSecureStore(cookie);
        setWebCookies(STORE, cookie);
    }

    public static void saveLoginSecureCookie(String cookie) {
        saveLoginCookie(cookie);
    }

    /** Cookies of the community site. */
    public static void saveBackupLoginCookie(String cookie) {
        LoginPrefs.setLoginSecureCommunity(cookie);
        setWebCookies(COMMUNITY, cookie);
    }

    public static void saveAltLoginCookie(String cookie) {
        saveBackupLoginCookie(cookie);
    }

    public static void saveTokenCookie(String cookie) {
        saveBackupLoginCookie(cookie);
    }

    public static void saveSessionId(String sessionId) {
        LoginPrefs.setSessionId(sessionId);
        setWebCookies(STORE, "sessionid=" + sessionId + ";");
        setWebCookies(COMMUNITY, "sessionid=" + sessionId + ";");
    }

    private static void setWebCookies(String url, String cookie) {
        if (cookie == null) {
            return;
        }
        try {
            CookieManager manager = CookieManager.getInstance();
            for (String pair : cookie.split(";")) {
                if (pair.trim().length() > 0) {
                    manager.setCookie(url, pair.trim());
                }
            }
            manager.flush();
        } catch (Exception e) {
            // no WebView on this device: the prefs still hold the cookies
            Logger.getInstance().log(e);
        }
    }
}
