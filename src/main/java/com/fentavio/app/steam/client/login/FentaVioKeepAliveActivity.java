package com.fentavio.app.steam.client.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.steam.utils.SteamCookieUtil;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;

import java.util.List;

/**
 * Signs the user in to Steam (account, password, then the Steam Guard step Steam asks for) with
 * {@link SteamLoginPresenter}, stores the session tokens as the user's Steam login and returns
 * RESULT_OK with the account name ("steamName") and Steam id ("steamId").
 */
public class FentaVioKeepAliveActivity extends BaseActivity implements LoginView {
    /** Steam Guard kinds that need a code typed in (EAuthSessionGuardType). */
    private static final String GUARD_EMAIL_CODE = "2";
    private static final String GUARD_DEVICE_CODE = "3";

    private SteamLoginPresenter presenter;
    private EditText accountInput;
    private EditText passwordInput;
    private EditText codeInput;
    private Button loginButton;
    private Button codeButton;
    private TextView statusText;

    private String accountName;
    private String clientId;
    private String steamId;
    private String requestId;
    private String confirmationType;

    @Override
    protected RxLifecycleBase createPresenter() {
        presenter = new SteamLoginPresenter(this, this);
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContent());
        presenter.fetchProxyInfo();
    }

    private View buildContent() {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("登录 Steam 帐户");
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        column.addView(title);

        accountInput = new EditText(this);
        accountInput.setHint("Steam 帐户名称");
        accountInput.setSingleLine(true);
        column.addView(accountInput);

        passwordInput = new EditText(this);
        passwordInput.setHint("密码");
        passwordInput.setSingleLine(true);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        column.addView(passwordInput);

        loginButton = new Button(this);
        loginButton.setText("登录");
        loginButton.setOnClickListener(v -> startLogin());
        column.addView(loginButton);

        codeInput = new EditText(this);
        codeInput.setHint("Steam 令牌验证码");
        codeInput.setSingleLine(true);
        codeInput.setVisibility(View.GONE);
        column.addView(codeInput);

        codeButton = new Button(this);
        codeButton.setText("提交令牌");
        codeButton.setVisibility(View.GONE);
        codeButton.setOnClickListener(v -> submitCode());
        column.addView(codeButton);

        statusText = new TextView(this);
        statusText.setPadding(0, pad, 0, 0);
        column.addView(statusText);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        return scroll;
    }

    private void startLogin() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showMessage("请输入帐户名称和密码");
            return;
        }
        accountName = account;
        statusText.setText("正在登录…");
        loginButton.setEnabled(false);
        showLoading();
        presenter.fetchRsaPublicKey(account, password);
    }

    private void submitCode() {
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showMessage("请输入令牌验证码");
            return;
        }
        showLoading();
        presenter.submitGuardCode(clientId, steamId, code, confirmationType);
        presenter.pollAuthSession(clientId, requestId);
    }

    /** The presenter's login steps call this, showConfirmation, onLoginSuccess and showSessionInfo from its worker threads. */
    @Override
    public void showMessage(String message) {
        runOnUiThread(() -> {
        hideLoading();
        loginButton.setEnabled(true);
        statusText.setText(message);
        toastShow(message);
        });
    }

    @Override
    public void showTipInfo(BaseModel<TipInfoNetModel> model) {
        if (model != null && !TextUtils.isEmpty(model.getMessage())) {
            statusText.setText(model.getMessage());
        }
    }

    @Override
    public void onLoginStart() {
        startLogin();
    }

    @Override
    public void showAuthInfo(String ip, String port, String username, String password) {
        presenter.syncProxyConfig();
    }

    @Override
    public void onLoginError(String code) {
        showMessage("登录失败，请稍后重试（" + code + "）");
    }

    @Override
    public void showLoginInfo(String encryptedPassword, String timestamp) {
        presenter.beginAuthSession(accountName, encryptedPassword, timestamp);
    }

    @Override
    public void showConfirmation(String clientId, String steamId, String confirmationType, String requestId) {
        runOnUiThread(() -> {
        hideLoading();
        this.clientId = clientId;
        this.steamId = steamId;
        this.requestId = requestId;
        this.confirmationType = confirmationType;
        if (GUARD_EMAIL_CODE.equals(confirmationType) || GUARD_DEVICE_CODE.equals(confirmationType)) {
            codeInput.setVisibility(View.VISIBLE);
            codeButton.setVisibility(View.VISIBLE);
            statusText.setText(GUARD_EMAIL_CODE.equals(confirmationType)
                    ? "请输入发送到您邮箱的 Steam 令牌验证码" : "请输入手机 Steam 令牌验证码");
        } else {
            statusText.setText(TextUtils.isEmpty(confirmationType)
                    ? "正在登录…" : "请在 Steam 手机应用中确认此次登录");
            showLoading();
            presenter.pollAuthSession(clientId, requestId);
        }
        });
    }

    @Override
    public void onLoginSuccess() {
        runOnUiThread(() -> {
        hideLoading();
        finishWithResult(accountName, steamId);
        });
    }

    @Override
    public void showSessionInfo(String refreshToken, String accessToken, String accountName, long exp) {
        runOnUiThread(() -> {
        hideLoading();
        String name = TextUtils.isEmpty(accountName) ? this.accountName : accountName;
        saveLogin(refreshToken, accessToken, name, exp);
        finishWithResult(name, steamId);
        });
    }

    @Override
    public void onLogout() {
        showMessage("请先在 Steam 网站上同意 Steam 订户协议后再登录");
    }

    /** Stores the session as the user's Steam login (tokens encrypted) and its web cookies. */
    private void saveLogin(String refreshToken, String accessToken, String name, long exp) {
        String upperName = name == null ? "" : name.toUpperCase();
        List<SteamLoginBean> all = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                .query(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()));
        SteamLoginBean bean = null;
        for (SteamLoginBean login : all) {
            if (upperName.equalsIgnoreCase(login.getAccountName())) {
                bean = login;
            }
        }
        boolean isNew = bean == null;
        if (isNew) {
            bean = new SteamLoginBean();
            bean.setDefaultAccount(all.isEmpty() ? "1" : "0");
        }
        bean.setPyId(Config.getUserId());
        bean.setAccountName(upperName);
        bean.setSteamId(steamId);
        bean.setExp(exp);
        try {
            bean.setRefreshToken(AESUtils.aesEncrypt(refreshToken, SteamSessionHelper.aesKey));
            bean.setAccessToken(AESUtils.aesEncrypt(accessToken, SteamSessionHelper.aesKey));
        } catch (Exception e) {
            bean.setRefreshToken(refreshToken);
            bean.setAccessToken(accessToken);
        }
        if (isNew) {
            DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().insert(bean);
        } else {
            DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().update(bean);
        }
        if (!TextUtils.isEmpty(steamId)) {
            LoginPrefs.setSteamId(steamId);
            String sessionId = LoginPrefs.getSessionId();
            SteamCookieUtil.saveLoginCookie("steamLoginSecure=" + steamId + "%7C%7C" + accessToken
                    + ";sessionid=" + sessionId + ";");
        }
        Config.setLastSteamName(upperName);
    }

    private void finishWithResult(String name, String id) {
        Intent data = new Intent();
        data.putExtra("steamName", name);
        data.putExtra("steamId", id);
        setResult(RESULT_OK, data);
        finish();
    }
}
