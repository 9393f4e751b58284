/*
 * Completes a one-step login from a JSON result passed in the launching Intent, keeping all login
 * state in the static Config settings. onCreate parses the token fields and starts
 * presenter.oneLogin. The presenter then calls onLoginResult, which on success saves the token and
 * asks for the user's profile. onUserInfoResult saves that profile and finishes the activity,
 * first opening WelcomeActivity if it has not been seen. Each failure path shows a toast, and most
 * of them close the activity or hand off to LoginActivity.
 */
package com.fentavio.app.activity.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.fentavio.app.activity.common.welcome.WelcomeActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.LoginModel;
import com.fentavio.app.entity.UserinfoModel;
import com.fentavio.app.model.event.EventMessage;
import com.fentavio.app.util.Config;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 *
 * 一键登录使用
 */

public class OneLoginHideActivity extends BaseActivity implements OneLoginView {

    /**
     * Every callback uses this instance, which onCreate builds; createPresenter builds a separate
     * one through the same factory.
     */
    private OneLoginPresenter presenter;

    protected OneLoginPresenter newPresenter() {
        return new OneLoginPresenter(this,this);
    }

    @Override
    public void onLoginResult(LoginModel model) {
        if (model.isSuccess()) {
            Config.setUserPrivate(true);
            // The token is saved before the profile request is made.
            Config.setLoginToken(model.getResult());
            presenter.requestUserInfo();
            Config.setSteamAreaName("国区");
            Config.setSteamMoneyName(Config.MONEY);
            Config.setShareInvite(Config.EMPTY);
            presenter.initAfterLogin(this);
            presenter.loadAfterLogin();
            presenter.syncAfterLogin();
            presenter.refreshAfterLogin();
        } else {
            EventBus.getDefault().post(new EventMessage("ONE_LOGIN_ERROR"));
            // A message containing "封停" is toasted, loading is hidden and this activity finishes.
            // Any other failure opens LoginActivity.
            if (model.getMessage().contains("封停")) {
                toastShow(model.getMessage());
                hideLoading();
                finish();
                return;
            } else {
                toastShow("一键登录网络请求超时，请选择其他方式登录");
                Intent loginIntent = new Intent(OneLoginHideActivity.this, LoginActivity.class);
                startActivity(loginIntent);
            }
        }
        // Reached on success and on the non-ban failure; the ban branch hides loading itself
        // before returning.
        hideLoading();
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
            EventBus.getDefault().post(new EventMessage("USER_LOGIN"));
            // After 500 ms, WelcomeActivity opens only when Config.getWelcome() is false, and this
            // activity finishes in both cases.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!Config.getWelcome()) {
                        Intent data = new Intent(OneLoginHideActivity.this, WelcomeActivity.class);
                        startActivity(data);
                    }
                    OneLoginHideActivity.this.finish();
                }
            }, 500);
        } else if (model.getCode() == 401) {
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
            EventBus.getDefault().post(new EventMessage("USER_UNLOGIN"));
        }
    }

    @Override
    public void onLoginFailure(String error) {
        toastShow(error);
        // The activity finishes 200 ms after the toast is shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                OneLoginHideActivity.this.finish();
            }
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
            try {
                // If the extra is missing, the JSONObject constructor throws, and the catch below
                // handles it; optString then returns an empty string for absent keys.
                String loginResult = getIntent().getStringExtra("loginResult");
                JSONObject obj = new JSONObject(loginResult);
                String token = obj.optString("token");
                String process_id = obj.optString("process_id");
                String authcode = obj.optString("authcode");
                String ref = "";
                String source = "";
                // The stored invite is read as "ref=X&source=Y"; for example, "ref=ab12&source=qr"
                // gives ref "ab12" and source "qr". A value without "&" or "=" throws, so loading
                // is never shown and no login is sent.
                if (!TextUtils.isEmpty(Config.getShareInvite())) {
                    String[] params = Config.getShareInvite().split("&");
                    String paramRef = params[0];
                    ref = paramRef.split("=")[1];
                    String paramSource = params[1];
                    source = paramSource.split("=")[1];
                }
                showLoading();
                presenter.oneLogin("gt", token, process_id, authcode, ref, source, Config.getGetuiClientId());
            } catch (Exception e) {
                // Any parse failure is only printed, and the activity stays open with no request
                // started.
                e.printStackTrace();
            }
        }
    }
}
