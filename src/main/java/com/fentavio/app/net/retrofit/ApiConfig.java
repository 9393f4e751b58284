package com.fentavio.app.net.retrofit;

import com.fentavio.app.util.Config;

/**
 * Addresses of the app's web pages.
 */
public class ApiConfig {

    private ApiConfig() {
    }

    /** Root of the web site (no trailing slash); pages are appended as "/name". */
    public static final String baseUrl = Config.PY_NET_URL;
}
