package com.fentavio.app.net.steambot;

/**
 * The Steam web addresses of {@link SteamUrls}, under the name some presenters use.
 */
public class SteamBotApi extends SteamUrls {
    private static volatile SteamBotApi instance;

    public static SteamBotApi getInstance() {
        if (instance == null) {
            synchronized (SteamBotApi.class) {
                if (instance == null) {
                    instance = new SteamBotApi();
                }
            }
        }
        return instance;
    }
}
