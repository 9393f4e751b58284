package com.fentavio.app.steam.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.steam.utils.SteamCookieUtil;

import java.net.URLDecoder;

/**
 * Steam sign-in on Steam's own web page ("steam" login method). When the page has signed the
 * user in (the community site sets steamLoginSecure), the web session is kept for the app and
 * the screen returns RESULT_OK with the Steam id ("steamId").
 */
public class FentaVioNewActivity extends BaseActivity {
    private static final String COMMUNITY = "https://steamcommunity.com";
    private static final String LOGIN_PAGE = COMMUNITY + "/login/home/?goto=";

    private SteamWebView webView;
    private boolean finished;

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new SteamWebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                checkSignedIn();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                checkSignedIn();
            }
        });
        webView.loadUrl(com.fentavio.app.net.steambot.SteamHosts.url(LOGIN_PAGE));
    }

    /** Finishes once the community site holds a signed-in session. */
    private void checkSignedIn() {
        if (finished) {
            return;
        }
        String cookies = CookieManager.getInstance().getCookie(COMMUNITY);
        String secure = cookieValue(cookies, "steamLoginSecure");
        if (TextUtils.isEmpty(secure)) {
            return;
        }
        finished = true;
        String sessionId = cookieValue(cookies, "sessionid");
        String steamId = secure;
        try {
            String decoded = URLDecoder.decode(secure, "UTF-8");
            int cut = decoded.indexOf("||");
            steamId = cut > 0 ? decoded.substring(0, cut) : decoded;
        } catch (Exception ignored) {
            // keep the raw value
        }
        LoginPrefs.setSteamId(steamId);
        SteamCookieUtil.saveBackupLoginCookie("steamLoginSecure=" + secure + ";sessionid=" + sessionId + ";");
        if (!TextUtils.isEmpty(sessionId)) {
            LoginPrefs.setSessionId(sessionId);
        }
        Intent data = new Intent();
        data.putExtra("steamId", steamId);
        setResult(RESULT_OK, data);
        finish();
    }

    private static String cookieValue(String cookies, String name) {
        if (cookies == null) {
            return null;
        }
        for (String pair : cookies.split(";")) {
            String[] parts = pair.trim().split("=", 2);
            if (parts.length == 2 && parts[0].equals(name)) {
                return parts[1];
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
