/*
 * Shows a bind code fetched from the server, lets the user copy it to the clipboard, and opens the
 * messaging app's launcher activity directly by its component name. The code is requested once in
 * onCreate and stored in bindCode by onBindCodeLoaded; the copy button reads it later.
 */
package com.fentavio.app.activity.me.message.wechat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;

/**
 * WeChat bind page — shows the bind code, copies it and opens WeChat.
 */
public class WechatBindActivity extends BaseActivity implements WechatBindView {

    private WechatBindPresenter presenter;
    private long lastActionTime = 0L;
    private TextView bindCodeText;
    /**
     * Null until onBindCodeLoaded gets a successful, non-null result.
     */
    private String bindCode;

    @Override protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    @Override protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_wechat_setting);
        // The request starts before the views are looked up; the result is delivered on the main
        // thread after onCreate returns, so bindCodeText is already set.
        loadBindCode();
        initViews();
    }

    protected WechatBindPresenter buildPresenter() {
        return new WechatBindPresenter(this, this);
    }

    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        bindCodeText = findViewById(R.id.tvCode);

        findViewById(R.id.goCopy).setOnClickListener(view -> {
            final ClipboardManager cm =
                    (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies whatever bindCode holds at tap time, and the toast echoes the same value.
            cm.setPrimaryClip(ClipData.newPlainText(null, bindCode));
            toastShow("复制验证码成功:" + bindCode);
        });

        findViewById(R.id.goToWechat).setOnClickListener(view -> {
            // If no activity matches the component, startActivity throws, and the catch shows an
            // install prompt instead of letting the page crash.
            try {
                final Intent intent = new Intent("android.intent.action.MAIN");
                final ComponentName cmp = new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.LauncherUI");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.addFlags(268435456);
                intent.setComponent(cmp);
                startActivity(intent);
            } catch (Exception exp) {
                toastShow("检查到您手机没有安装微信，请安装后使用该功能");
            }
        });
    }

    private void loadBindCode() {
        presenter = buildPresenter();
        presenter.fetchBindCode("3");
    }

    @Override public void showMessage(final String message) {
        toastShow(message);
    }

    @Override public void onBindCodeLoaded(final BaseModel<String> response) {
        // A failed call or a null result leaves bindCode and the code text unchanged and shows the
        // server message.
        if (!response.isSuccess() || response.getResult() == null) {
            toastShow(response.getMessage());
            return;
        }
        bindCode = response.getResult();
        bindCodeText.setText(response.getResult());
    }
}
