/*
 * Shows the signed-in user's profile summary, a version label and a list of settings entries, and
 * routes each tap to another screen, a web page, a version check or a logout. Login state and
 * version data live in static Config values, which refreshUserInfo reads to redraw the header and
 * version label. Download-progress broadcasts and login-state events do not touch the views
 * directly; both are turned into messages for a Handler, which calls back into the activity on the
 * thread that created it. The broadcast receiver, EventBus subscription and Handler are set up in
 * initViews and released in onDestroy.
 */
package com.fentavio.app.activity.me.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.common.login.LoginActivity;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.activity.me.about.AboutActivity;
import com.fentavio.app.activity.me.account.main.AccountMinActivity;
import com.fentavio.app.activity.me.contactus.ContactUsActivity;
import com.fentavio.app.activity.me.message.push.PushMsgActivity;
import com.fentavio.app.activity.me.picnode.PicNodeChooseActivity;
import com.fentavio.app.activity.me.user.info.UserInfoActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.VersionBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingActivity extends BaseActivity implements View.OnClickListener, VersionUpdateCallback {

    private SimpleDraweeView avatarView;
    private TextView nameView, userIdView;
    private Button exitButton;
    /**
     * Instance used for version checks, update dialogs and download progress; it is the one
     * created in initViews, not the one returned to the base class.
     */
    private VersionUpdatePresenter presenter;
    private LayoutDialog exitDialog;
    private ProgressReceiver progressReceiver;
    private TextView versionView;
    /**
     * Carries message 100 for download progress and 101 for a header refresh.
     */
    private SettingActivity.SettingHandler handler;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected VersionUpdatePresenter newPresenter() {
        return new VersionUpdatePresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_setting);
        initViews();
        refreshUserInfo();
    }

    private void initViews() {
        // Calls newPresenter again, so this object differs from the one createPresenter gave the
        // base class.
        presenter = newPresenter();

        IntentFilter intentFilter = new IntentFilter();
        // Progress reaches this screen only through broadcasts with this action; each carries an
        // int "progress" extra.
        intentFilter.addAction("android.action.download.apk");
        progressReceiver = new ProgressReceiver();
        registerReceiver(progressReceiver, intentFilter);

        handler = new SettingActivity.SettingHandler(this);
        // The check prevents a second registration if initViews ever runs again on the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViewById(R.id.back).setOnClickListener(this);
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.nickname);
        userIdView = (TextView) findViewById(R.id.userID);
        exitButton = (Button) findViewById(R.id.exit);
        versionView = (TextView) findViewById(R.id.tvVersion);

        findViewById(R.id.user).setOnClickListener(this);
        findViewById(R.id.helpLayout).setOnClickListener(this);
        findViewById(R.id.aboutLayout).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.privacyLayout).setOnClickListener(this);
        findViewById(R.id.sixLayout).setOnClickListener(this);
        findViewById(R.id.contactLayout).setOnClickListener(this);
        findViewById(R.id.sevenLayout).setOnClickListener(this);
        findViewById(R.id.pushLayout).setOnClickListener(this);
        findViewById(R.id.accountLayout).setOnClickListener(this);
        findViewById(R.id.picLayout).setOnClickListener(this);
    }

    /**
     * Redraws the header from Config and hides the exit button when no token is stored. It runs at
     * creation, after logout, and on each message 101.
     */
    private void refreshUserInfo() {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            avatarView.setImageResource(R.mipmap.icon_default);
            nameView.setText("点击登录");
            userIdView.setText("登录查看更多信息");
            exitButton.setVisibility(View.GONE);
        } else {
            // Falls back to the default icon when no avatar URI is stored; otherwise Fresco loads
            // the stored URI.
            if (TextUtils.isEmpty(Config.getLoginAvator()) || Config.getLoginAvator() == null) {
                avatarView.setImageResource(R.mipmap.icon_default);
            } else {
                avatarView.setImageURI(Config.getLoginAvator());
            }
            // Uses the phone number as the display name when no nickname is set.
            if (TextUtils.isEmpty(Config.getNickName())) {
                nameView.setText(Config.getLoginPhone());
            } else {
                nameView.setText(Config.getNickName());
            }
            userIdView.setText("ID: " + Config.getUserId());
            exitButton.setVisibility(View.VISIBLE);
        }
        // The version label changes only when a remote version has already been stored, for
        // example by onVersionLoaded. The stored code must parse as a decimal int.
        if (!TextUtils.isEmpty(Config.getNewVersionCode()) && !TextUtils.isEmpty(Config.getNewVersion())) {
            // Installed code 12 with stored "13" gives the red update prompt with the new version
            // name; installed 13 or higher gives the gray current version name.
            if (Util.getVersionCode(BaseApplication.getInstance()) >= Integer.parseInt(Config.getNewVersionCode())) {
                versionView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray));
                versionView.setText("V " + Util.getVersionName(BaseApplication.getInstance()));
            } else {
                versionView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red));
                versionView.setText(" (^o^)~ 点击请更新 " + "V " + Config.getNewVersion());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Profile, help and about entries ignore rapid repeat taps. Push, account and picture
        // entries need a login token and show a toast without one.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.user:
                if (Util.isFastDoubleClick()) return;
                if (TextUtils.isEmpty(Config.getLoginToken())) {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(SettingActivity.this, UserInfoActivity.class));
                }
                break;
            case R.id.helpLayout: // 帮助中心
                if (Util.isFastDoubleClick()) return;
                startActivity(new Intent(SettingActivity.this, SteamWebActivity.class)
                        .putExtra("url", Config.PY_NET_URL + "/helpApp").putExtra("title", "帮助中心"));
                break;
            case R.id.aboutLayout: // 关于我们
                if (Util.isFastDoubleClick()) return;
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.pushLayout: // 消息推送设置
                if (TextUtils.isEmpty(Config.getLoginToken())) {
                    toastShow("请前往登录");
                } else {
                    startActivity(new Intent(SettingActivity.this, PushMsgActivity.class));
                }
                break;
            case R.id.accountLayout:
                if (TextUtils.isEmpty(Config.getLoginToken())) {
                    toastShow("请前往登录");
                } else {
                    startActivity(new Intent(SettingActivity.this, AccountMinActivity.class));
                }
                break;
            case R.id.picLayout:
                if (TextUtils.isEmpty(Config.getLoginToken())) {
                    toastShow("请前往登录");
                } else {
                    startActivity(new Intent(SettingActivity.this, PicNodeChooseActivity.class));
                }
                break;
            case R.id.contactLayout:
                startActivity(new Intent(SettingActivity.this, ContactUsActivity.class));
                break;
            case R.id.privacyLayout://用户协议
                startActivity(new Intent(SettingActivity.this, SteamWebActivity.class)
                        .putExtra("url", Config.PY_NET_URL + "/disclaimerApp").putExtra("title", "用户协议"));
                break;
            case R.id.sixLayout: // 隐私政策
                startActivity(new Intent(SettingActivity.this, SteamWebActivity.class)
                        .putExtra("url", Config.PY_NET_URL + "/privacyApp").putExtra("title", "隐私政策"));
                break;
            case R.id.sevenLayout: // 检查版本
                // Skips the network check only when the installed code string exactly equals the
                // stored code. Installed 13 with stored "13" shows the toast, but a stored "12"
                // still calls checkVersion.
                if (!TextUtils.isEmpty(Config.getNewVersion()) && !TextUtils.isEmpty(Config.getNewVersionCode())
                        && String.valueOf(Util.getVersionCode(BaseApplication.getInstance())).equals(Config.getNewVersionCode())) {
                    toastShow("当前已经最新版本");
                } else {
                    presenter.checkVersion();
                }
                break;
            case R.id.exit:
                // The button is hidden when logged out; this check also stops the dialog from
                // opening without a token.
                if (!TextUtils.isEmpty(Config.getLoginToken())) {
                    showExitDialog();
                }
                break;
        }
    }

    /**
     * Stores the server's version name, download URL and code even when no update is needed, so
     * later refreshes and taps can use them. The dialog appears only when the server code is
     * strictly greater, e.g. server "14" against installed 13. Parse failures and null fields end
     * up in the catch and are only printed.
     */
    @Override
    public void onVersionLoaded(BaseModel<VersionBean> baseModel) {
        try {
            if (baseModel.isSuccess() && baseModel.getResult() != null) {
                Config.setNewVersion(baseModel.getResult().getVersionNo());
                Config.setNewVersionUrl(baseModel.getResult().getAppUrl());//备注下载文件地址
                Config.setNewVersionCode(baseModel.getResult().getVersionCode());
                if (Integer.parseInt(baseModel.getResult().getVersionCode()) > Util.getVersionCode(this)) {
                    presenter.showUpdateDialog(this, baseModel);
                }
            } else {
                toastShow(baseModel.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMessage(String message) {
        toastShow(message);
    }

    /**
     * Builds the dialog once and reuses it. The click listeners are set again on each call and
     * replace the previous ones.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_eixt_confirm_info);
        }
        // Outside taps cannot dismiss the dialog; only the two buttons close it.
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
        TextView ok = (TextView) exitDialog.findViewById(R.id.ok);
        TextView cancel = (TextView) exitDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                // Any exception thrown during logout is caught and printed, so the dialog still
                // closes without crashing the screen.
                try {
                    logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
    }

    /**
     * Clears every stored login and chat credential. It resets the region and currency names to
     * their defaults and deletes all saved Steam account rows.
     */
    private void logout() {
        Config.setLoginPhone("");
        Config.setLoginToken("");
        Config.setLoginAvator("");
        Config.setNickName("");
        Config.setUserSign("");
        Config.setUserId("");
        Config.setLoginName("");
        Config.setUserBind(false);
        Config.setUserBindArs(false);
        Config.setSteamAreaName("国区");
        Config.setSteamMoneyName(Config.MONEY);
        Config.setPYBalance(Config.EMPTY);
        Config.setChatAccessToken(Config.EMPTY);
        Config.setChatUserId(Config.EMPTY);
        Config.setChatAuthToken(Config.EMPTY);
        Config.setChartUserRole(Config.EMPTY);
        Config.setChatClientId(Config.EMPTY);
        Config.setChatUserName(Config.EMPTY);
        DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().deleteAll();
        // Other subscribers learn of the logout here. This activity also receives the event, so
        // the header refresh runs a second time through the Handler.
        EventBus.getDefault().post(new MessageEvent("USER_UNLOGIN"));
        refreshUserInfo();
        toastShow("退出登录成功");
    }

    /**
     * Forwards the percent to the presenter. Only an exact 100 marks the download finished, so a
     * stream that stops at 99 never triggers it.
     */
    private void handleProgress(Message message) {
        int percent = (int) message.obj;
        presenter.updateDownloadProgress(percent);
        if (percent == 100) presenter.onDownloadFinished();
    }

    /**
     * Without a threadMode, EventBus delivers on the posting thread. Sending message 101 moves the
     * refresh onto the Handler's thread, which is the one that ran onCreate.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // All three login-related events lead to the same header refresh. Events with other
        // messages are ignored.
        if (event.getMessage().equals("USER_UNLOGIN")) {
            handler.sendEmptyMessage(101);
        } else if (event.getMessage().equals("USER_LOGIN")) {
            handler.sendEmptyMessage(101);
        } else if (event.getMessage().equals("USER_INFO_SUCCESS")) {
            handler.sendEmptyMessage(101);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initViews, so no new progress messages are
        // produced after this point.
        if (progressReceiver != null) {
            unregisterReceiver(progressReceiver);
        }
        // Dismisses a dialog still showing so it does not outlive its window.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Drops pending progress and refresh messages so none run against a destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity in memory.
     * Once the activity is collected, messages are dropped.
     */
    private static class SettingHandler extends Handler {
        WeakReference<SettingActivity> activityRef;

        public SettingHandler(SettingActivity activity) {
            activityRef = new WeakReference<SettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            final SettingActivity activity = activityRef.get();
            // Failures in progress handling or refresh are printed instead of crashing the looper.
            try {
                if (msg.what == 100) {
                    activity.handleProgress(msg);
                } else if (msg.what == 101) {
                    activity.refreshUserInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner class, so it reaches the activity's current handler field and posts through it on each
     * broadcast.
     */
    class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getInt returns 0 when the extra is missing, which is treated as zero percent.
            int percent = intent.getExtras().getInt("progress");
            Message msg = new Message();
            msg.what = 100;
            msg.obj = percent;
            handler.sendMessage(msg);
        }
    }
}
