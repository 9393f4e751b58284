/*
 * Reads and writes four login strings in app configuration through Conf, each under its own fixed
 * key; every call builds a fresh Conf on the application instance, so this class holds no state of
 * its own.
 */
package com.fentavio.app.steam.utils;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.util.Conf;

public class LoginPrefs {
    /**
     * Each getter reads the same key its setter writes; a mismatch or rename would leave
     * previously stored values unreachable.
     */
    public static String getLoginSecureStore(){
        Conf conf = new Conf(BaseApplication.getInstance());
        return conf.getConfigString("steam_login_secure_store");
    }
    public static void setLoginSecureStore(String securestore){
        Conf conf = new Conf(BaseApplication.getInstance());
        conf.createString("steam_login_secure_store",securestore);
    }
    public static String getLoginSecureCommunity(){
        Conf conf = new Conf(BaseApplication.getInstance());
        return conf.getConfigString("steam_login_secure_steamcommunity");
    }
    public static void setLoginSecureCommunity(String secureCommunity){
        Conf conf = new Conf(BaseApplication.getInstance());
        conf.createString("steam_login_secure_steamcommunity",secureCommunity);
    }
    /**
     * Session and steam ids are kept as strings, so callers parse them themselves.
     */
    public static String getSessionId(){
        Conf conf = new Conf(BaseApplication.getInstance());
        return conf.getConfigString("steam_login_session_id");
    }
    public static void setSessionId(String sessionid){
        Conf conf = new Conf(BaseApplication.getInstance());
        conf.createString("steam_login_session_id",sessionid);
    }
    public static String getSteamId(){
        Conf conf = new Conf(BaseApplication.getInstance());
        return conf.getConfigString("steam_login_steam_id");
    }
    public static void setSteamId(String steamid){
        Conf conf = new Conf(BaseApplication.getInstance());
        conf.createString("steam_login_steam_id",steamid);
    }
}
