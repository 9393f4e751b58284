package com.fentavio.app.steam.config.SteamConfig;

import com.fentavio.app.steam.entity.LoginHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The logged-on Steam clients of this process by account name (used by util.steam.SteamLogin).
 */
public class SteamConfig {

    private SteamConfig() {
    }

    public static final Map<String, LoginHelper> loginHelpers = new ConcurrentHashMap<>();
}
