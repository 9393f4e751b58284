/*
 * Runs the push-notification settings page. On create it asks the presenter for the current
 * config, then wires three toggles whose taps send updates back through the same presenter.
 * Results come back on the main thread through the view callbacks, which set the toggle states and
 * show or hide the second toggle based on the bind flag. All toggles share one timestamp,
 * lastClickTime, as a debounce, so a tap on one can block a tap on another.
 */
package com.fentavio.app.activity.me.message.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.me.message.wechat.WechatBindActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MsgConfigBean;
import com.fentavio.app.widget.button.CustomToggleView;

/**
 * Push notification settings page.
 */
public class PushMsgActivity extends BaseActivity implements PushMsgView {

    private PushMsgPresenter presenter;
    /**
     * Shared by all three toggle handlers and reset by onSettingChanged; starting at zero lets the
     * first tap pass.
     */
    private long lastClickTime;
    private CustomToggleView appToggle;
    private CustomToggleView wechatToggle;
    private CustomToggleView cdkToggle;
    private TextView wechatBindText;
    private String wechatBindFlag;

    public PushMsgActivity() {
        this.lastClickTime = 0L;
    }

    /**
     * Gives the base class its own presenter from buildPresenter; the instance this page calls is
     * the one loadConfig stores.
     */
    @Override protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    protected PushMsgPresenter buildPresenter() {
        return new PushMsgPresenter(this, this);
    }

    @Override protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_push_setting);
        // Config is requested before the views are looked up. This order works because results are
        // delivered on the main thread, which cannot run them until onCreate returns and initViews
        // has filled the fields.
        loadConfig();
        initViews();
    }

    private void initViews() {
        appToggle = findViewById(R.id.onOffView);
        wechatToggle = findViewById(R.id.onOffViewTwo);
        wechatBindText = findViewById(R.id.tvWeiXin);
        cdkToggle = findViewById(R.id.cdkOnOffView);

        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        findViewById(R.id.wxLayout).setOnClickListener(
                v -> startActivity(new Intent(this, WechatBindActivity.class)));

        appToggle.setCheckBoxCall(check -> {
            long now = System.currentTimeMillis();
            // Uses an 800 ms window on the shared time, so a tap at 1000 followed by one at 1700
            // (a 700 ms gap) only shows the toast. A checked toggle sends "0", matching
            // onConfigLoaded, where "1" sets the toggle to default off.
            if (now - lastClickTime > 800L) {
                presenter.updateSetting("app", check ? "0" : "1");
                lastClickTime = now;
            } else {
                toastShow("请不要短时间连续点击");
            }
        });

        wechatToggle.setCheckBoxCall(check -> {
            // Only the exact value "0" skips the tap; a null flag before the config arrives does
            // not.
            if ("0".equals(wechatBindFlag))
                return;
            long now = System.currentTimeMillis();
            // Uses a longer 2000 ms window on the same shared time, so an app-toggle tap at 1000
            // blocks this toggle until after 3000.
            if (now - lastClickTime > 2000L) {
                presenter.updateSetting("wechat", check ? "0" : "1");
                lastClickTime = now;
            } else {
                toastShow("请不要短时间连续点击");
            }
        });

        cdkToggle.setCheckBoxCall(check -> {
            long now = System.currentTimeMillis();
            if (now - lastClickTime > 800L) {
                lastClickTime = now;
            } else {
                toastShow("请不要短时间连续点击");
            }
        });
    }

    private void loadConfig() {
        presenter = buildPresenter();
        presenter.fetchConfig();
    }

    @Override public void showMessage(final String message) {
        toastShow(message);
    }

    @Override public void onConfigLoaded(final BaseModel<MsgConfigBean> response) {
        // A failed call or a null result shows the server message and leaves every toggle in its
        // layout default state.
        if (!response.isSuccess() || response.getResult() == null) {
            toastShow(response.getMessage());
            return;
        }
        String appFlag = response.getResult().getAppFlag();
        wechatBindFlag = response.getResult().getWcBind();
        String wechatFlag = response.getResult().getWcFlag();
        // setDefOff gets true only for "1"; any other value, including null, passes false.
        appToggle.setDefOff("1".equals(appFlag));
        wechatToggle.setDefOff("1".equals(wechatFlag));
        // Anything but "1" hides the second toggle and shows the prompt text instead.
        if ("1".equals(wechatBindFlag)) {
            wechatBindText.setText("已绑定");
            wechatToggle.setVisibility(View.VISIBLE);
        } else {
            wechatBindText.setText("开启微信通知");
            wechatToggle.setVisibility(View.GONE);
        }
    }

    @Override public void onSettingChanged(final BaseModel<MsgConfigBean> response) {
        if (!response.isSuccess() || response.getResult() == null) {
            toastShow(response.getMessage());
            return;
        }
        // Restarts the debounce window from when the server answered, not from the tap.
        lastClickTime = System.currentTimeMillis();
        wechatBindFlag = response.getResult().getWcBind();
        if ("1".equals(wechatBindFlag)) {
            wechatBindText.setText("已绑定");
            wechatToggle.setVisibility(View.VISIBLE);
        } else {
            wechatBindText.setText("开启微信通知");
            wechatToggle.setVisibility(View.GONE);
        }
    }
}
