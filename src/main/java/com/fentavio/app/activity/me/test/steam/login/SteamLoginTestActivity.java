/*
 * Runs a Steam account login screen. It checks the account and password fields, passes them to a
 * SteamLoginPresenter, and handles that flow through the LoginView callbacks; the activity passes
 * itself to the presenter as that view. When the confirmation type is "2" or "3", it opens a
 * dialog for a five-character guard code and submits that code with the stored sessionId, steamId
 * and confirmationType. saveLoginBean then inserts or updates one SteamLoginBean row keyed by app
 * user id and steamId. Callbacks that must touch views post messages to UiHandler, which handles
 * them on the thread that built it in onCreate.
 */
package com.fentavio.app.activity.me.test.steam.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.dialog3.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class SteamLoginTestActivity extends BaseActivity
        implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, LoginView {

    /**
     * What codes for UiHandler; each value picks exactly one branch in handleMessage.
     */
    private static final int MSG_SHOW_TOKEN_DIALOG = 102;
    private static final int MSG_SHOW_ERROR = 103;
    private static final int MSG_DISMISS_TOKEN_DIALOG = 104;
    private static final int MSG_SHOW_TOAST = 105;
    private static final int MSG_SHOW_TOKEN_ERROR  = 106;

    private SteamLoginPresenter presenter;
    private UiHandler handler;

    private LoadingDialog loadingDialog;
    private LayoutDialog tokenDialog;

    private EditText accountInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private TextView infoButton;
    private LinearLayout emailTipLayout;

    private RelativeLayout errorLayout;
    private TextView errorText;

    private LinearLayout loginLayout;
    private LinearLayout cdkLayout;
    private TextView titleText;
    private Button goCdkOrderButton;

    private TextView helpText;
    private TextView noticeText;

    /**
     * Cancelled and cleared in onDestroy if it was ever set.
     */
    private CountDownTimer countDownTimer;

    /**
     * Refreshed on every onResume while the login form is visible.
     */
    private boolean vpnActive;
    private boolean useEmailLogin = false;
    /**
     * emailDetected follows the account text on each edit, and useEmailLogin follows the email
     * checkbox; goLogin refuses to continue when the first is true and the second is false.
     */
    private boolean emailDetected = false;
    /**
     * Kept in step with the rememberAccount checkbox.
     */
    private boolean saveAccountChecked = true;
    private boolean passwordVisible = false;

    /**
     * Snapshots of the trimmed inputs, taken on each goLogin click; saveLoginBean later reads
     * password from here.
     */
    private String account;
    private String password;

    private final LogUtil log = LogUtil.getInstance();

    // Steam 登录验证信息
    private String token;
    /**
     * Filled by onConfirmationRequired and read again by submitToken, the token-dialog message and
     * saveLoginBean, so they must be set before those run.
     */
    private String sessionId;
    private String steamId;
    private String confirmationType;
    private String pendingCode;

    private String loginStatus = "0";

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Each call builds a new presenter, so the object returned to the base class by
     * createPresenter and the one kept in the presenter field are separate instances.
     */
    protected SteamLoginPresenter newPresenter() {
        return new SteamLoginPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.activity_cdk_login_test);
        initHelpers();
        initViews();
    }

    private void initHelpers() {
        // The presenter and handler must exist before any click or callback can reach them.
        presenter = newPresenter();
        handler = new UiHandler(this);
    }

    private void initViews() {
        // Built once and reused by showLoadingDialog, submitToken and the dismiss paths;
        // setCancelable(true) lets the user back out of a stuck login.
        loadingDialog = new LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 140.0F))
                .setWidth(Util.dip2px(this, 140.0F))
                .setTipText("如订单因steam卡顿导致长时间卡死，请稍后在【个人中心--CDK订单】中重新登录.")
                .setTipTextSize(10)
                .setShowSubTip(false)
                .setCancelable(true)
                .create();

        errorLayout = findViewById(R.id.errorLayout);
        errorText = findViewById(R.id.tipError);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.goLogin).setOnClickListener(this);

        accountInput = findViewById(R.id.etAccount);
        accountInput.addTextChangedListener(this);

        passwordInput = findViewById(R.id.etPassword);
        emailTipLayout = findViewById(R.id.llEmailTip);

        passwordToggle = findViewById(R.id.ivPasswordToggle);
        passwordToggle.setOnClickListener(this);

        infoButton = findViewById(R.id.info);
        infoButton.setOnClickListener(this);

        findViewById(R.id.btnPrivacyAgreement).setOnClickListener(this);

        titleText = findViewById(R.id.tvTitle);

        loginLayout = findViewById(R.id.loginLayout);
        cdkLayout = findViewById(R.id.cdkOrderLayout);

        goCdkOrderButton = findViewById(R.id.goCdkOrder);
        goCdkOrderButton.setOnClickListener(this);

        findViewById(R.id.pageTitle).setOnClickListener(this);

        ((CheckBox) findViewById(R.id.checkbox)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.rememberAccount)).setOnCheckedChangeListener(this);

        helpText = findViewById(R.id.tvHelp);
        noticeText = findViewById(R.id.warnerTitle);

        // The screen always starts on the login form with the order section hidden, and onResume
        // depends on this visibility.
        cdkLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);

        titleText.setText("登录账号");
        infoButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The VPN check runs only while the login form is showing; the warning banner is visible
        // when no VPN is active and hidden otherwise.
        if (loginLayout.getVisibility() == View.VISIBLE) {
            vpnActive = Util.checkVpn();
            errorLayout.setVisibility(vpnActive ? View.GONE : View.VISIBLE);
            errorText.setText("未开启Steam加速器");
        }
    }

    @Override
    public void onClick(View view) {
        // Drops taps that come too close together, so a double tap cannot start two logins.
        if (Util.isFastDoubleClick()) return;

        int id = view.getId();
        if (id == R.id.btnBack) {
            finish();
        } else if (id == R.id.goLogin) {
            account = accountInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                toastShow("Steam账号密码输入不能为空");
                return;
            }
            if (emailDetected && !useEmailLogin) {
                toastShow("请先确认是否使用邮箱登录");
                return;
            }
            // Both values are non-empty after trimming at this point; the presenter carries the
            // flow on from here.
            presenter.showVpnConfirm(this, account, password);

        } else if (id == R.id.ivPasswordToggle) {
            // The mode is switched from the current flag, and the flag is flipped last, so the
            // icon and the transformation always stay matched.
            if (passwordVisible) {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.mipmap.icon_pwd_gone);
            } else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.mipmap.icon_pwd_show);
            }
            passwordVisible = !passwordVisible;

        } else if (id == R.id.info) {
            startActivity(new Intent(BaseApplication.a(), TipInfoNetActivity.class)
                    .putExtra("type", "LOGINACC"));
        }
    }

    @Override
    public void showLoadingDialog() {
        loadingDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.checkbox) {
            useEmailLogin = isChecked;
        } else if (compoundButton.getId() == R.id.rememberAccount) {
            saveAccountChecked = isChecked;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every edit, so the tip and the flag follow the current text; INVISIBLE keeps the
        // tip's space so the form does not shift.
        if (StringUtil.isEmail(editable.toString())) {
            emailTipLayout.setVisibility(View.VISIBLE);
            emailDetected = true;
        } else {
            emailTipLayout.setVisibility(View.INVISIBLE);
            emailDetected = false;
        }
    }

    @Override
    public void onError(String message) {
        // Called directly rather than through the handler, so it acts on the calling thread.
        dismissDialogs();
        toastShow(message);
    }

    @Override
    public void showMessage(String message) {
        // Goes through UiHandler so the error banner and toast are updated by the handler's thread
        // whatever thread calls this.
        Message msg = new Message();
        msg.obj = message;
        msg.what = MSG_SHOW_ERROR;
        handler.sendMessage(msg);
    }

    private void showTokenDialog() {
        // The dialog is created once and reused; the input is cleared and the listeners are set
        // again on each show.
        if (tokenDialog == null) {
            tokenDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_steamcharge_login_token_test);
        }
        tokenDialog.setCanceledOnTouchOutside(false);
        tokenDialog.show();

        Button submit = tokenDialog.findViewById(R.id.submitToken);
        ImageView cancel = tokenDialog.findViewById(R.id.cancel);
        EditText etToken = tokenDialog.findViewById(R.id.etToken);
        LinearLayout helpLayout = tokenDialog.findViewById(R.id.helpLayout);
        SimpleDraweeView tipIcon = tokenDialog.findViewById(R.id.tipIcon);

        tipIcon.setImageURI(Constant.FENTAVIO_LOGIN_TIP_URL);

        etToken.setText(Config.EMPTY);

        submit.setOnClickListener(v -> submitToken(etToken, v));
        helpLayout.setOnClickListener(this::openTokenTip);
        cancel.setOnClickListener(this::dismissTokenDialog);
        tipIcon.setOnClickListener(this::openTipImage);
    }

    private void submitToken(EditText etToken, View v) {
        // Any exception from validation or submission is caught and printed here, so the dialog
        // stays open.
        try {
            if (Util.isFastDoubleClick()) return;

            token = etToken.getText().toString().trim();
            if (TextUtils.isEmpty(token)) {
                toastShow("Steam令牌输入不为空");
                return;
            }
            // After trimming the code must be exactly 5 characters: " ab12c " becomes "ab12c" and
            // passes, and "ab12" is rejected.
            if (token.length() != 5) {
                toastShow("Steam令牌输入5位");
                return;
            }

            if (loadingDialog != null) loadingDialog.show();

            // The code is uppercased with Locale.ROOT so the result does not depend on the device
            // locale, for example "ab12c" becomes "AB12C".
            presenter.submitGuardCode(sessionId, steamId, token.toUpperCase(Locale.ROOT), confirmationType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openTokenTip(View v) {
        startActivity(new Intent(BaseApplication.a(), TipinfoActivity.class)
                .putExtra("type", "STEAM_TOKEN"));
    }

    private void dismissTokenDialog(View v) {
        tokenDialog.dismiss();
    }

    private void openTipImage(View v) {
        startActivity(new Intent(BaseApplication.a(), ImageDetailActivity.class)
                .putExtra("images", Constant.FENTAVIO_LOGIN_TIP_URL));
    }

    private void dismissDialogs() {
        // Each dialog is checked for null and isShowing, because the token dialog exists only
        // after its first show.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (tokenDialog != null && tokenDialog.isShowing()) {
            tokenDialog.dismiss();
        }
    }

    @Override
    public void onVerifyCode(String account, String password) {
        // The first argument is the account field saved on the last goLogin click, not the account
        // parameter.
        presenter.beginAuthSession(this.account, account, password);
    }

    @Override
    public void onConfirmationRequired(String session, String sub, String conf, String client_id) {

        // An empty confirmation type records steamId, polls at once and leaves the other stored
        // session fields as they were.
        if (TextUtils.isEmpty(conf)) {
            steamId = sub;
            presenter.pollAuthSession(session, client_id);
            return;
        }

        sessionId = session;
        steamId = sub;
        confirmationType = conf;
        pendingCode = client_id;

        // Types "2" and "3" need a user-typed guard code, so the dialog is opened on the handler's
        // thread, which also starts polling; other non-empty types poll right away.
        if ("2".equals(confirmationType) || "3".equals(confirmationType)) {
            handler.sendEmptyMessage(MSG_SHOW_TOKEN_DIALOG);
        } else {
            presenter.pollAuthSession(sessionId, pendingCode);
        }
    }

    @Override
    public void onLoginComplete(String sid, String sub, String access, String refresh) {
    }

    @Override
    public void onStatusUpdate(String status) {
        // Asks the presenter for proxy info first, then keeps the status text in loginStatus.
        presenter.fetchProxyInfo();
        loginStatus = status;
    }

    @Override
    public void saveLoginBean(String refreshToken, String accessToken, String accountName, long exp) {
        try {
            // Uses the steamId and confirmationType fields, so onConfirmationRequired must have
            // set them before this is called.
            log.i("account_name：" + accountName + "  sub:" + steamId + "  confirmation_type=" + confirmationType);
            Config.setLastSteamName(accountName.toUpperCase());
            LoginPrefs.setSteamId(steamId);

            // Maps confirmation type to stored steamType: empty gives "2", "3" gives "1", and any
            // other value, such as "2", gives "0".
            String steamType = TextUtils.isEmpty(confirmationType) ? "2" : ("3".equals(confirmationType) ? "1" : "0");

            // Rows are written only while an app login token exists; otherwise nothing is saved
            // and only the dismiss message is sent.
            if (!TextUtils.isEmpty(Config.getLoginToken())) {

                // At most one row per app user and Steam account is intended: the lookup matches
                // both PyId and SteamId.
                List<SteamLoginBean> loginBeans = DaoQueryFactory.getInstance()
                        .getSteamLoginBeanQueryBuilder()
                        .query(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()),
                                SteamLoginBeanDao.Properties.SteamId.eq(steamId));

                // No match inserts a new row with defaultAccount "0"; a match updates the first
                // row and leaves its PyId, SteamId and defaultAccount unchanged.
                if (loginBeans.size() == 0) {
                    SteamLoginBean bean = new SteamLoginBean();
                    bean.setAccessToken(accessToken);
                    // The refresh token and the password are AES-encrypted with
                    // SteamSessionHelper.aesKey before storage, while the access token is stored
                    // as given.
                    bean.setRefreshToken(
                            AESUtils.aesEncrypt(refreshToken, SteamSessionHelper.aesKey));
                    bean.setPyId(Config.getUserId());
                    bean.setSteamId(steamId);
                    bean.setAccountName(accountName.toUpperCase());
                    bean.setExp(exp);
                    bean.setDefaultAccount("0");
                    bean.setSteamType(steamType);
                    // flagTwo holds the save time in epoch milliseconds as a string, and flagThree
                    // holds the encrypted password, or Config.EMPTY when password is empty.
                    bean.setFlagTwo(System.currentTimeMillis() + "");
                    bean.setFlagThree(!TextUtils.isEmpty(password)
                            ? AESUtils.aesEncrypt(password, SteamSessionHelper.aesKey) : Config.EMPTY);
                    DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().insert(bean);

                    log.i("数据插入成功");

                } else {
                    SteamLoginBean bean = loginBeans.get(0);
                    bean.setRefreshToken(AESUtils.aesEncrypt(refreshToken, SteamSessionHelper.aesKey));
                    bean.setAccessToken(accessToken);
                    bean.setExp(exp);
                    bean.setSteamType(steamType);
                    bean.setAccountName(accountName.toUpperCase());
                    bean.setFlagTwo(System.currentTimeMillis() + "");
                    bean.setFlagThree(!TextUtils.isEmpty(password)
                            ? AESUtils.aesEncrypt(password, SteamSessionHelper.aesKey) : Config.EMPTY);
                    DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(bean);

                    log.i("数据更新成功");
                }
            }

            // Sent only when everything above succeeded; an exception skips it, so the token
            // dialog then stays open.
            handler.sendEmptyMessage(MSG_DISMISS_TOKEN_DIALOG);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, so no queued UI work runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        dismissDialogs();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Static, and holding the activity only weakly, so queued messages do not keep a finished
     * activity in memory.
     */
    private static class UiHandler extends Handler {

        private final WeakReference<SteamLoginTestActivity> activityRef;

        public UiHandler(SteamLoginTestActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            SteamLoginTestActivity activity = activityRef.get();
            // The activity may already be collected when a delayed message arrives; such a message
            // is dropped.
            if (activity == null) return;

            if (msg.what == MSG_SHOW_TOKEN_DIALOG) {
                activity.showTokenDialog();
                // The dialog is shown first and polling then starts with the stored sessionId and
                // pendingCode, so the user can type a code while the presenter polls.
                activity.presenter.pollAuthSession(activity.sessionId, activity.pendingCode);

            } else if (msg.what == MSG_SHOW_ERROR) {
                activity.hideLoading();
                activity.dismissDialogs();

                // The same text goes to both the toast and the persistent error banner, after the
                // loading and token dialogs are closed.
                String tip = (String) msg.obj;
                activity.toastShow(tip);
                activity.errorLayout.setVisibility(View.VISIBLE);
                activity.errorText.setText(tip);

            } else if (msg.what == MSG_DISMISS_TOKEN_DIALOG) {
                if (activity.tokenDialog != null && activity.tokenDialog.isShowing()) {
                    activity.tokenDialog.dismiss();
                }
            } else if (msg.what == MSG_SHOW_TOAST) {
                activity.toastShow(msg.obj.toString());

            } else if (msg.what == MSG_SHOW_TOKEN_ERROR) {
                // Only the loading dialog is closed, so the token dialog stays open for another
                // try.
                activity.toastShow("令牌输入错误，请重新输入");
                if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
            }
        }
    }
}
