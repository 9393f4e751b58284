package com.fentavio.app.steam.config;

import com.fentavio.app.steam.entity.LoginHelper;
import com.fentavio.app.steam.entity.SteamID;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import in.dragonbra.javasteam.util.crypto.CryptoHelper;

/**
 * Process-wide Steam state.
 */
public class SteamGlobal {

    private SteamGlobal() {
    }

    /**
     * The session of the Steam logons of this process: the key that encrypts the web API nonce,
     * the last account's Steam id, and the logged-on clients by upper-case account name. The web
     * API root comes from the setting "fentavio.steam.api" (env FENTAVIO_STEAM_API).
     */
    public static class SteamConfig {
        public static final String WEB_API_URL = setting("fentavio.steam.api", "FENTAVIO_STEAM_API",
                "https://api.steampowered.com/");

        /** Random 32-byte key made once per process. */
        public static byte[] sessionKey = CryptoHelper.generateRandomBlock(32);

        public static SteamID steamId;

        public static final Map<String, LoginHelper> clientMap = new ConcurrentHashMap<>();

        private static String setting(String property, String env, String def) {
            String value = System.getProperty(property);
            if (value == null || value.isEmpty()) {
                value = System.getenv(env);
            }
            if (value == null || value.isEmpty()) {
                return def;
            }
            return value.endsWith("/") ? value : value + "/";
        }
    }
}
