/*
 * Signs in with the carrier one-tap flow of the GYManager SDK and falls back to SMS login in
 * LoginActivity when token parsing fails or on request. onCreate hands the screen's number,
 * slogan, button, checkbox and agreement text views to GYManager.eAccountLogin. When the SDK
 * succeeds, its token and gyuid go to OneKeyLoginPresenter.oneKeyLogin. The presenter then reports
 * through showLogin, which stores the token and starts the chat-access, profile, payment-type and
 * push requests. showUserinfo saves the profile, posts USER_LOGIN and closes the screen, while the
 * loading state opened by the login button is closed on SDK errors and login outcomes.
 */
package com.fentavio.app.activity.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.g.gysdk.EloginActivityParam;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyPreloginResult;
import com.fentavio.app.R;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.LoginModel;
import com.fentavio.app.entity.UserinfoModel;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

public class OneLoginGeTUIActivity extends BaseActivity implements View.OnClickListener, OneKeyLoginView {

    /**
     * Assigned in onCreate before the SDK call; both SDK callbacks and the view callbacks use it.
     */
    private OneKeyLoginPresenter presenter;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected OneKeyLoginPresenter newPresenter() {
        return new OneKeyLoginPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_login);
        presenter = newPresenter();

        TextView logPrivacy = findViewById(R.id.privacy_textview);
        setupPrivacyText(logPrivacy);//配置协议文本

        TextView number = findViewById(R.id.number_textview);
        TextView slogan = findViewById(R.id.slogan_textview);
        Button loginButton = findViewById(R.id.login_button);
        final CheckBox privacyCheckbox = findViewById(com.sfyc.ctpv.R.id.checkbox);

        findViewById(R.id.other_login_textview).setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);

        // The SDK receives the screen's own views plus two hooks: UI errors close the loading
        // state, and the login hook shows it after checking the agreement box.
        EloginActivityParam eloginActivityParam = new EloginActivityParam().setActivity(this)
                .setNumberTextview(number)
                .setSloganTextview(slogan)
                .setLoginButton(loginButton)
                .setPrivacyCheckbox(privacyCheckbox)
                .setPrivacyTextview(logPrivacy)
                .setUiErrorListener(new EloginActivityParam.UIErrorListener() {
                    @Override
                    public void onError(String code) {
                        hideLoading();
                    }
                }).setLoginOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the agreement box is unchecked, the user is told to accept it, and
                        // the listener throws instead of showing the loading state.
                        if (!privacyCheckbox.isChecked()) {
                            toastShow("请先仔细阅读协议并勾选，然后再点击登录");
                            throw new IllegalStateException("请先仔细阅读协议并勾选，然后再点击登录");
                        }

                        showLoading();

                    }
                });


        GYManager.getInstance().eAccountLogin(eloginActivityParam, 5000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                try {
                    if (!TextUtils.isEmpty(gyResponse.toString())) {
                        // The token is read from data.token of the JSON in the response message.
                        // It is sent with the gyuid, the invite pair, type "gy" and the Getui
                        // client id.
                        String gyuid = gyResponse.getGyuid();
                        String data = gyResponse.getMsg();
                        JSONObject jsonObject = JSONObject.parseObject(data);
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        String gytoken = jsonData.getString("token");

                        String inviteCode = "";
                        String inviterId = "";
                        // As in the SMS screen, a stored "k=AB12&u=77" yields invite code "AB12"
                        // and inviter id "77"; both stay empty when nothing is stored.
                        if (!TextUtils.isEmpty(Config.getShareInvite())) {
                            String[] inviteStr = Config.getShareInvite().split("&");
                            inviteCode = inviteStr[0].split("=")[1];
                            inviterId = inviteStr[1].split("=")[1];
                        }

                        presenter.oneKeyLogin("gy", gytoken, gyuid, Config.EMPTY, inviteCode, inviterId,Config.getGetuiClientId());
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a message that is not JSON or lacks data, closes
                    // the loading state and moves the user to SMS login.
                    e.printStackTrace();
                    hideLoading();
                    toastShow("一键登录出现失败,需要短信验证码登录");
                    goToPhoneLogin();
                }
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                hideLoading();
            }
        });
    }

    /**
     * 配置协议文本，包括运营商协议、用户协议、隐私政策
     */
    private void setupPrivacyText(TextView privacyView) {
        //设置行间距
        privacyView.setLineSpacing(8, 1);
        // LinkMovementMethod lets the ClickableSpan links appended below react to taps; the line
        // spacing above adds 8 px between lines.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());

        // The first link uses the carrier agreement name and URL from the SDK's pre-login result.
        // The app's user agreement and privacy policy on Config.PY_NET_URL follow it.
        GyPreloginResult result = GYManager.getInstance().getPreLoginResult();

        privacyView.setText("");
        privacyView.append("登录即认可");
        privacyView.append(createLinkText(result.getPrivacyName(), result.getPrivacyUrl()));
        privacyView.append("和");
        privacyView.append(createLinkText("用户协议", Config.PY_NET_URL + "/disclaimerApp"));
        privacyView.append("、");
        privacyView.append(createLinkText("隐私政策", Config.PY_NET_URL + "/privacyApp"));
        privacyView.append("并使⽤用本机号码登录");
    }

    /**
     * Wraps the whole name in one clickable span drawn in opaque blue (0xFF3973FF) without an
     * underline. Tapping it opens the web screen with the URL, using the name as the title.
     */
    private SpannableString createLinkText(final String name, final String url) {
        SpannableString spannableString = new SpannableString(name);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                try {
                    ds.setColor(0xFF3973FF);
                    ds.setUnderlineText(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClick(View widget) {
                startActivity(new Intent(BaseApplication.a(), SteamWebActivity.class)
                        .putExtra("url", url)
                        .putExtra("title", name));
            }
        };
        spannableString.setSpan(clickableSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    @Override
    public void showErrorMessage(String message) {
        toastShow(message);
        // The screen closes 200 ms after the message is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OneLoginGeTUIActivity.this.finish();
            }
        }, 200);
    }

    @Override
    public void showLogin(LoginModel loginModel) {
        // On success, the token is stored and the chat-access, profile, payment-type and push
        // requests start; profile data arrives in showUserinfo.
        if (loginModel.isSuccess()) {
            Config.setUserPrivate(true);
            Config.setLoginToken(loginModel.getResult());
            presenter.checkChatAccess();
            Config.setSteamAreaName("国区");
            Config.setSteamMoneyName(Config.MONEY);
            Config.setShareInvite(Config.EMPTY);
            //判断渠道
            presenter.resolveChannelDevice(this);
            presenter.loadUserinfo();
            presenter.loadPayTypes();
            presenter.registerMiPush();
        } else {
            // A failure message containing "封停" is only shown, and the user stays here. Any other
            // failure shows a timeout notice and opens LoginActivity without finishing this
            // screen; both paths close the loading state.
            if (loginModel.getMessage().contains("封停")) {
                toastShow(loginModel.getMessage());
                hideLoading();
                return;
            } else {
                toastShow("一键登录网络请求超时，请选择其他方式登录");
                Intent intent = new Intent(OneLoginGeTUIActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
        hideLoading();
    }

    @Override
    public void showUserinfo(UserinfoModel userinfoModel) {

        // Unlike the SMS screen, the stored phone number comes from the profile, because no number
        // is typed in this flow. The screen closes 500 ms after USER_LOGIN is posted.
        if (userinfoModel.isSuccess()) {

            Config.setLoginName(userinfoModel.getResult().getNickName());
            Config.setLoginAvator(userinfoModel.getResult().getAvatar());
            Config.setUserId(userinfoModel.getResult().getId());
            Config.setLoginInvite(userinfoModel.getResult().getInviteCode());
            Config.setLoginPhone(userinfoModel.getResult().getMobile());
            Config.setChatUserId(Config.EMPTY);
            Config.setChatAuthToken(Config.EMPTY);
            Config.setChatAccessToken(Config.EMPTY);
            CrashReport.setUserId(userinfoModel.getResult().getId());
            EventBus.getDefault().post(new MessageEvent("USER_LOGIN"));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OneLoginGeTUIActivity.this.finish();
                }
            }, 500);

        } else if (userinfoModel.getCode() == 401) {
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.other_login_textview) {
            goToPhoneLogin();
        } else if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * Opens SMS login with FLAG_ACTIVITY_NEW_TASK and finishes this screen, so the user lands on
     * the SMS form instead of the one-tap form.
     */
    private void goToPhoneLogin() {
        Intent intent = new Intent(BaseApplication.a(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
