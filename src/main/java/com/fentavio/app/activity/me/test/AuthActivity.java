package com.fentavio.app.activity.me.test;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import androidx.annotation.Nullable;

import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.base.SimpleMenuSupport;
import com.fentavio.app.steam.utils.LoginPrefs;

/**
 * Test screen: the Steam sign-in state the app holds, that is the web view's cookies of the Steam
 * community and store and the stored login cookies and session id. A row copies nothing; it only
 * shows the value.
 */
public class AuthActivity extends BaseActivity {

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleMenuSupport.setUp(this, "Steam授权信息");
        CookieManager cookies = CookieManager.getInstance();
        row("社区Cookie", cookies.getCookie("https://steamcommunity.com/login/home"));
        row("商店Cookie", cookies.getCookie("https://store.steampowered.com"));
        row("SteamId", LoginPrefs.getSteamId());
        row("SessionId", LoginPrefs.getSessionId());
        row("社区登录", LoginPrefs.getLoginSecureCommunity());
        row("商店登录", LoginPrefs.getLoginSecureStore());
    }

    private void row(String name, String value) {
        SimpleMenuSupport.addRow(this, name + "：" + (TextUtils.isEmpty(value) ? "无" : value), (View.OnClickListener) null);
    }
}
