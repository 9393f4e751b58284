package com.fentavio.app.activity.account.register.steamWeb;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fentavio.app.activity.common.webview.py.SteamWebActivity;

/**
 * Registration of a new Steam account for a paid account order (extras "orderId", "area",
 * "type"): Steam's own sign-up page in the app's web view.
 */
public class SteamRegisterActivity extends SteamWebActivity {

    private static final String STEAM_JOIN_URL = "https://store.steampowered.com/join/";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getIntent().getStringExtra("url") == null) {
            getIntent().putExtra("url", STEAM_JOIN_URL);
            getIntent().putExtra("title", "注册Steam账号");
        }
        super.onCreate(savedInstanceState);
    }
}
