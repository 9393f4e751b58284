/*
 * Completes a phone-number login that arrives through the launching Intent. onCreate parses the
 * JSON "loginResult" extra, takes its token and any stored invite pair, and passes them to the
 * presenter's oneLogin call. The presenter answers through the OneLoginView callbacks. A
 * successful login stores the token, resets area settings, posts events and requests the profile,
 * and the profile reply saves user fields and closes the activity after a delay. A failed login
 * offers the regular login dialog, and a 401 profile reply clears the stored session.
 */
package com.fentavio.app.fragment.me.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.fentavio.app.activity.common.login.OneLoginPresenter;
import com.fentavio.app.activity.common.login.OneLoginView;
import com.fentavio.app.activity.common.welcome.WelcomeActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.LoginModel;
import com.fentavio.app.entity.UserinfoModel;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OneLoginActivity extends BaseActivity implements OneLoginView {

    private OneLoginPresenter presenter;

    /**
     * Each call returns a new presenter built with this activity passed twice; createPresenter and
     * onCreate both call it, so they hold separate instances.
     */
    protected OneLoginPresenter newPresenter() {
        return new OneLoginPresenter(this, this);
    }

    @Override
    public void onLoginResult(LoginModel model) {
        if (model.isSuccess()) {
            Config.setUserPrivate(true);
            // The token is saved before requestUserInfo and the later presenter calls are issued.
            Config.setLoginToken(model.getResult());
            presenter.requestUserInfo();
            Config.setSteamAreaName("国区");
            Config.setSteamMoneyName(Config.MONEY);
            EventBus.getDefault().post(new MessageEvent("PY_SWITCH_AREA"));
            // Clearing the invite means a later login from onCreate sends empty father and
            // grandfather values.
            Config.setShareInvite(Config.EMPTY);
            presenter.loadAfterLogin();
            presenter.syncAfterLogin();
            EventBus.getDefault().post(new MessageEvent("USER_LOGIN"));
        } else {
            toastShow("一键登录网络请求超时，请选择其他方式登录");
            // Any unsuccessful model falls back to the regular login dialog;
            // commitAllowingStateLoss lets the add proceed even after the activity state was
            // saved.
            LoginDialogFragment loginDialog = LoginDialogFragment.LoginDialogFactory.create("login");
            getSupportFragmentManager().beginTransaction().add(loginDialog, "Dialog").commitAllowingStateLoss();
        }
    }

    @Override
    public void onUserInfoResult(UserinfoModel model) {
        if (model.isSuccess()) {
            Config.setLoginName(model.getResult().getNickName());
            Config.setLoginAvator(model.getResult().getAvatar());
            Config.setUserId(model.getResult().getId());
            Config.setLoginInvite(model.getResult().getInviteCode());
            Config.setLoginPhone(model.getResult().getMobile());
            Config.setChatUserId(Config.EMPTY);
            Config.setChatAuthToken(Config.EMPTY);
            Config.setChatAccessToken(Config.EMPTY);
            // The no-argument Handler posts to the calling thread's looper; after 500 ms the
            // welcome screen opens only when Config.getWelcome() is false, and the activity
            // finishes either way.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!Config.getWelcome()) {
                        Intent intent = new Intent(OneLoginActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            }, 500);
        } else {
            // Only code 401 clears the stored session and posts USER_UNLOGIN; any other failure
            // code leaves Config unchanged and the activity open.
            if (model.getCode() == 401) {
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
                EventBus.getDefault().post(new MessageEvent("USER_UNLOGIN"));
            }
        }
    }

    @Override
    public void onLoginFailure(String info) {
        toastShow(info);
        // The activity closes 200 ms after the toast is shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {finish();}
        }, 200);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = newPresenter();
        if (getIntent() != null) {
            // If the JSON is missing or malformed, or the invite has the wrong form, an exception
            // is thrown here. The catch prints it and offers the regular login dialog instead.
            try {
                String loginResult = getIntent().getStringExtra("loginResult");
                getIntent().getStringExtra("loginCode");
                JSONObject mobObject = new JSONObject(loginResult);
                // optString yields an empty string instead of throwing when "token" is absent, so
                // such a result still reaches oneLogin.
                String loginToken = mobObject.optString("token");
                String father = "";
                String grandfather = "";
                // The invite must hold two key=value pairs joined by '&'; for example "a=12&b=34"
                // gives father "12" and grandfather "34". With no stored invite both stay empty.
                if (!TextUtils.isEmpty(Config.getShareInvite())){
                    String share = Config.getShareInvite();
                    String[] send = share.split("&");
                    father = send[0].split("=")[1];
                    grandfather = send[1].split("=")[1];
                }
                presenter.oneLogin("cl", loginToken,Config.EMPTY , Config.EMPTY, father,grandfather, Config.getGetuiClientId());
            } catch (Exception e) {
                e.printStackTrace();
                LoginDialogFragment loginDialog = LoginDialogFragment.LoginDialogFactory.create("login");
                getSupportFragmentManager().beginTransaction().add(loginDialog, "Dialog").commitAllowingStateLoss();
            }
        }
    }
}
