package com.fentavio.app.steam.database;

import com.fentavio.app.steam.entity.SteamAccount;

/**
 * {@link AesKeys} under the names some screens use.
 */
public class DatabaseKeys {

    private DatabaseKeys() {
    }

    public static final String AES_KEY = AesKeys.KEY;

    public static final String key = AesKeys.KEY;

    public static final String defaultUserName = AesKeys.defaultUserName;

    public static SteamAccount getAccount(String accountName) {
        return AesKeys.getAccount(accountName);
    }

    public static SteamAccount findAccount(String accountName) {
        return AesKeys.findAccount(accountName);
    }
}
