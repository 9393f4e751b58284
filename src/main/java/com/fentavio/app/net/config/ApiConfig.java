package com.fentavio.app.net.config;

import com.fentavio.app.util.Config;

/**
 * Addresses of the app's web pages.
 */
public class ApiConfig {

    private ApiConfig() {
    }

    /** Root of the web site (no trailing slash); pages are appended as "/name". */
    public static final String BASE_URL = Config.PY_NET_URL;
}
