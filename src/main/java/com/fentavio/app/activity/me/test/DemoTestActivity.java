package com.fentavio.app.activity.me.test;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.base.SimpleMenuSupport;
import com.fentavio.app.util.Config;

/**
 * Test screen: the app's own sign-in tokens (login token, user id, chat ids) as stored now.
 */
public class DemoTestActivity extends BaseActivity {

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleMenuSupport.setUp(this, "Token");
        row("登录Token", Config.getLoginToken());
        row("用户ID", Config.getUserId());
        row("聊天用户ID", Config.getChatUserId());
        row("聊天Token", Config.getChatAuthToken());
        row("推送ClientId", Config.getGetuiClientId());
    }

    private void row(String name, String value) {
        SimpleMenuSupport.addRow(this, name + "：" + (TextUtils.isEmpty(value) ? "无" : value), (View.OnClickListener) null);
    }
}
