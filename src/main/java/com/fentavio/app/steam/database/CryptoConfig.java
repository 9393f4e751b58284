package com.fentavio.app.steam.database;

/**
 * The key the stored Steam logins are encrypted with.
 */
public class CryptoConfig {

    private CryptoConfig() {
    }

    public static final String CRYPTO_KEY = SteamSessionHelper.aesKey;
}
