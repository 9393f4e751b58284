package com.fentavio.app.steam.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView the Steam sign-in pages run in: JavaScript and DOM storage on, and Steam's cookies
 * (third-party ones too) kept.
 */
public class SteamWebView extends WebView {

    public SteamWebView(Context context) {
        super(context);
        setup();
    }

    public SteamWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public SteamWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setup() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(this, true);
    }
}
