package com.fentavio.app.net.api;

import com.fentavio.app.util.Config;

/**
 * Addresses of the app's own server that screens build URLs from.
 */
public class ApiConfig {

    private ApiConfig() {
    }

    /** Root of the main API (ends with a slash). */
    public static final String COMMON_URL = Config.PY_API_URL;
}
