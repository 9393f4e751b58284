package com.fentavio.app.steam.config;

/**
 * Web session values of the last refreshed Steam session (community and store sites).
 */
public class WebAPI {

    private WebAPI() {
    }

    public static String cSharkSessionId = "";
    public static String cSharkSecure = "";
    public static String aSharkSessionId = "";
    public static String tokenASharkSecure = "";
}
