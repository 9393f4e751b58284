/*
 * Stores and reads a Steam login cookie string under the key "steam_login_secure_store" through
 * Conf, building a new Conf on the application context for each call.
 */
package com.fentavio.app.util.sharedpreference;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.util.Conf;

public class ConfigTwo {
    public static String getSteamLoginStoreCookie() {
        return new Conf(BaseApplication.getContext()).getConfigString("steam_login_secure_store");
    }

    public static void setSteamLoginStoreCookie(String steamLoginStoreCookie) {
        new Conf(BaseApplication.getContext()).createString("steam_login_secure_store", steamLoginStoreCookie);
    }
}
