/*
 * Collects Steam credentials for a balance-charge order and steps the user through whatever check
 * the server response asks for next. orderId and area come from the intent extras. The username,
 * password and token value captured by the login click are reused by the guard-code and captcha
 * submits, so those two steps depend on login having been clicked first. Presenter results come
 * back through the BindResultListener callbacks. Each callback reads an outer success flag and
 * code, then an inner string code that picks one of three layouts (password, guard code, image
 * captcha), opens the result screen, leaves for the order list after a delay, or polls again.
 */
package com.fentavio.app.activity.buy.steamcharge.aglogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.agresult.BalanceResultActivity;
import com.fentavio.app.activity.buy.steamcharge.custbalanceorder.BuyChargeOrderActivity;
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.glide.GlideManager;
import com.fentavio.app.widget.dialog3.LoadingDialog;

public class BalanceLoginActivity extends BaseActivity implements View.OnClickListener, BindResultListener {


    private LinearLayout emailLayout;      // 邮箱登录确认容器
    private EditText passwordEdit;         // 密码输入框
    private EditText guardCodeEdit;        // Steam令牌输入框
    private EditText captchaEdit;          // Steam验证码输入框
    private EditText tokenEdit;            // Token
    private EditText accountEdit;          // 账号输入框
    private ImageView captchaImage;          // 图片验证码
    private TextView areaText;             // 区
    private Button captchaButton;        // Steam图片验证码提交
    private LinearLayout loginLayout;      // 密码登录容器
    private LinearLayout guardCodeLayout;  // STEAM令牌容器
    private LinearLayout captchaLayout;    // 图片验证码容器
    private LinearLayout tokenTipLayout;   // Token使用教程
    private Button loginButton;          // 登录
    private Button submitTokenButton;    // 提交令牌
    private ImageView passwordToggle;      // 密码可见性切换
    private CheckBox emailCheckBox;        // 邮箱登录确认

    private BindAccountPresenter presenter;

    private GlideManager imageLoader;     //图片加载

    private LogUtil log = LogUtil.getInstance();


    private String orderId;       // 订单号
    private String area;          // 游戏区

    /**
     * Set by the account watcher whenever the text looks like an email address; while true, login
     * also requires emailLoginChecked.
     */
    private boolean isEmailLogin;       // 账号是否为邮箱
    private boolean emailLoginChecked;  // 邮箱登录勾选
    private boolean passwordVisible;    // 密码可见性切换

    /**
     * Start as empty strings and are overwritten on each login click, so a later guard-code or
     * captcha submit sends whatever the last login click captured.
     */
    private String username = "";
    private String password = "";
    private String tokenValue = "";
    /**
     * Set only from a "202" response; the refresh button reloads it, and it stays null until a 202
     * arrives.
     */
    private String captchaUrl;
    private String steamGuardCode;

    /**
     * loadingDialog covers a single request and is shown before each presenter call. syncDialog is
     * shown only on the success codes, just before the activity moves on to the result screen.
     */
    private LoadingDialog loadingDialog;
    private LoadingDialog syncDialog;
    private String captchaCode;

    /**
     * The base class receives its instance from this factory. initData stores a second instance in
     * the presenter field, and the click handlers use that field.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Shared by createPresenter and initData; since it is protected, a subclass that overrides it
     * changes both instances.
     */
    protected BindAccountPresenter newPresenter() {
        return new BindAccountPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_login);
        // initData must run before initViews, because initViews reads area to pick the region
        // label.
        initData();
        initViews();
    }

    private void initData() {
        if (presenter == null) {
            presenter = newPresenter();
        }
        // When there are no extras, orderId and area stay null: the area label falls back to "~区"
        // and the null orderId is passed on to the presenter and the result screen.
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            area = getIntent().getExtras().getString("area");
        }
        imageLoader = new GlideManager(this);
        // Sizes are converted from dp to pixels, so both dialogs keep the same physical size on
        // any screen density; both can be cancelled by the user.
        loadingDialog = new LoadingDialog.LoadingBuilder(this).setHeight(Util.dip2px(this, 130)).setWidth(Util.dip2px(this, 130)).setTipText("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.").setTipTextSize(10).setCancelable(true).create();
        syncDialog = new LoadingDialog.LoadingBuilder(this).setHeight(Util.dip2px(this, 150)).setWidth(Util.dip2px(this, 190)).setTipText("Steam账号信息同步中，估计60秒左右，请耐心等待...").setGravity(Gravity.START).setSubTipText("(若长时间同步无反应,退出重新进入)").setTipTextSize(10).setCancelable(true).create();
    }

    private void initViews() {
        findViewById(R.id.bindSteam_close).setOnClickListener(this);
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        accountEdit = findViewById(R.id.et_username);
        passwordEdit = findViewById(R.id.et_password);
        areaText = findViewById(R.id.tv_area);
        tokenEdit = findViewById(R.id.tokenV);
        emailLayout = findViewById(R.id.ll_email_login);
        emailCheckBox = findViewById(R.id.checkbox);
        loginLayout = findViewById(R.id.ll_password_login);
        guardCodeLayout = findViewById(R.id.ll_steam_guard);
        captchaLayout = findViewById(R.id.ll_captcha);
        guardCodeEdit = findViewById(R.id.et_steam_guard_code);
        submitTokenButton = findViewById(R.id.btn_submit_token);
        submitTokenButton.setOnClickListener(this);
        captchaEdit = findViewById(R.id.et_captcha_code);
        captchaImage = findViewById(R.id.iv_captcha_image);
        tokenTipLayout = findViewById(R.id.ll_token_tip);
        tokenTipLayout.setOnClickListener(this);
        captchaButton = findViewById(R.id.btn_submit_captcha);
        captchaButton.setOnClickListener(this);
        passwordToggle = findViewById(R.id.iv_password_toggle);
        passwordToggle.setOnClickListener(this);
        findViewById(R.id.iv_refresh_captcha).setOnClickListener(this);

        // 区域设置
        if ("cn".equals(area)) {
            areaText.setText("国区");
        } else if ("ars".equals(area)) {
            areaText.setText("阿根廷区");
        } else if ("ru".equals(area)) {
            areaText.setText("俄罗斯区");
        } else if ("tl".equals(area)) {
            areaText.setText("土耳其区");
        } else {
            areaText.setText("~区");
        }

        // 邮箱登录确认
        emailCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> emailLoginChecked = isChecked);
        // 账号输入监听
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the confirmation row follows the current text.
                // INVISIBLE keeps the row's space, so the layout does not shift while the user
                // types.
                if (StringUtil.isEmail(s.toString())) {
                    emailLayout.setVisibility(View.VISIBLE);
                    isEmailLogin = true;
                } else {
                    emailLayout.setVisibility(View.INVISIBLE);
                    isEmailLogin = false;
                }
            }
        });
    }


    /**
     * Clears both dialogs, so a failed request never leaves a spinner running, then shows the
     * error text as received.
     */
    @Override
    public void onBindError(String error) {
        dismissDialogs();
        toastShow(error);
    }


    /**
     * Two-level dispatch. A failed outer result shows its message and goes to the result screen
     * only for code 204. A successful result with an outer code other than 200 only shows its
     * message. Otherwise the inner string code decides the next step. For example, inner "202"
     * stores the captcha URL, switches to the captcha layout and loads the image without cache.
     * Inner "000" leaves the loading dialog up and asks the presenter to poll with the stored
     * username and orderId.
     */
    @Override
    public void onFirstBindResult(BaseModel<BindFirstBean> steamResult) {
        if (steamResult.isSuccess()) {
            BindFirstBean bindEntity = steamResult.getResult();
            if (steamResult.getCode() != 200) {
                loadingDialog.dismiss();
                toastShow(steamResult.getMessage());
            } else {
                // Inner codes are strings and are compared with equals, separately from the
                // numeric outer code checked above.
                if (bindEntity.getCode().equals("300")) {
                    loadingDialog.dismiss();

                    // Three known Steam English messages map to Chinese toasts, two of them to the
                    // same wrong-password text. A null message shows nothing, and any other text
                    // is shown unchanged.
                    if (steamResult.getResult().getMsg() == null) {
                        // 无返回信息时不提示
                    } else if (steamResult.getResult().getMsg().contains("The account name or password that you have entered is incorrect")) {
                        toastShow("Steam账号密码输入错误");
                    } else if (steamResult.getResult().getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                        toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试");
                    } else if (steamResult.getResult().getMsg().contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                        toastShow("Steam账号密码输入错误");
                    } else {
                        if (steamResult.getResult().getMsg() != null) {
                            toastShow(steamResult.getResult().getMsg());
                        }
                    }
                } else if (bindEntity.getCode().equals("200") || bindEntity.getCode().equals("306")) {
                    loadingDialog.dismiss();
                    toastShow(steamResult.getResult().getMsg());
                    syncDialog.show();
                    navigateToResult(bindEntity.getCode());
                } else if (bindEntity.getCode().equals("201")) {
                    toastShow(steamResult.getResult().getMsg());
                    loadingDialog.dismiss();

                    guardCodeLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    captchaLayout.setVisibility(View.GONE);
                    guardCodeEdit.setText(null);
                } else if (bindEntity.getCode().equals("202")) {
                    toastShow(steamResult.getResult().getMsg());
                    loadingDialog.dismiss();
                    captchaUrl = bindEntity.getCapUrl();

                    captchaLayout.setVisibility(View.VISIBLE);
                    guardCodeLayout.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.GONE);
                    captchaEdit.setText(null);
                    imageLoader.loadUrlImageOptionNoCache(captchaUrl, captchaImage, R.color.text_gray);
                } else if (bindEntity.getCode().equals("203") || bindEntity.getCode().equals("303")) {
                    loadingDialog.dismiss();
                    toastShow(steamResult.getResult().getMsg());

                    loginLayout.setVisibility(View.VISIBLE);
                    captchaLayout.setVisibility(View.GONE);
                    guardCodeLayout.setVisibility(View.GONE);

                    showLoginFailedAndReturn();
                } else if (bindEntity.getCode().equals("000")) {
                    //没有返回结果需要轮询
                    presenter.pollBindResult(username, orderId);
                }
            }
        } else {
            toastShow(steamResult.getMessage());
            dismissDialogs();
            if (steamResult.getCode() == 204) {
                String code = String.valueOf(steamResult.getCode());
                navigateToResult(code);
            }
        }
    }

    /**
     * Handles pending results with the same outer checks as the first-bind callback, but message
     * display is decoupled from the step. The mapped messages are toasted for any inner code,
     * while the plain fallback is skipped for "000", so intermediate polls stay silent. Unlike the
     * other callbacks, "300" here returns to the password layout, and "000" does nothing, so this
     * method never requests another poll.
     */
    @Override
    public void onBindPending(BaseModel<BindFirstBean> baseModel) {
        if (baseModel.isSuccess()) {
            if (baseModel.getCode() != 200) {
                toastShow(baseModel.getMessage());
                loadingDialog.dismiss();
            } else {
                BindFirstBean bindEntity = baseModel.getResult();
                if (baseModel.getResult().getMsg() == null) {
                    // 无返回信息时不提示
                } else if (baseModel.getResult().getMsg().contains("The account name or password that you have entered is incorrect")) {
                    toastShow("Steam账号密码输入错误");
                } else if (baseModel.getResult().getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试");
                } else if (baseModel.getResult().getMsg().contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                    toastShow("Steam账号密码输入错误");
                } else if (baseModel.getResult().getMsg() != null && !bindEntity.getCode().equals("000")) {
                    toastShow(baseModel.getResult().getMsg());
                }

                // This is a second, independent if-chain, so a mapped error toast above can be
                // followed by a layout change below for the same response.
                if (bindEntity.getCode().equals("200") || bindEntity.getCode().equals("306")) {
                    loadingDialog.dismiss();
                    syncDialog.show();
                    navigateToResult(bindEntity.getCode());
                } else if (bindEntity.getCode().equals("300")) {
                    loadingDialog.dismiss();

                    loginLayout.setVisibility(View.VISIBLE);
                    captchaLayout.setVisibility(View.GONE);
                    guardCodeLayout.setVisibility(View.GONE);
                } else if (bindEntity.getCode().equals("201")) {
                    loadingDialog.dismiss();
                    guardCodeLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    captchaLayout.setVisibility(View.GONE);
                    guardCodeEdit.setText(null);

                } else if (bindEntity.getCode().equals("202")) {
                    loadingDialog.dismiss();
                    captchaUrl = bindEntity.getCapUrl();

                    captchaLayout.setVisibility(View.VISIBLE);
                    guardCodeLayout.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.GONE);
                    captchaEdit.setText(null);
                    imageLoader.loadUrlImageOptionNoCache(captchaUrl, captchaImage, R.color.text_gray);
                } else if (bindEntity.getCode().equals("203") || bindEntity.getCode().equals("303")) {
                    loadingDialog.dismiss();

                    loginLayout.setVisibility(View.VISIBLE);
                    captchaLayout.setVisibility(View.GONE);
                    guardCodeLayout.setVisibility(View.GONE);

                    showLoginFailedAndReturn();
                } else if (bindEntity.getCode().equals("000")) {
                    // 不做处理
                }
            }
        } else {
            dismissDialogs();
            toastShow(baseModel.getMessage());

            if (baseModel.getCode() == 204) {
                String code = String.valueOf(baseModel.getCode());
                navigateToResult(code);
            }
        }
    }

    /**
     * Same branch structure as the first-bind callback. The differences are that the "300" branch
     * dismisses the loading dialog only after toasting, and the 200, 201, 202, 203 and 303
     * branches toast the inner message taken from the token entity.
     */
    @Override
    public void onSteamTokenBound(BaseModel<BindSteamTokenBean> steamResult) {
        if (steamResult.isSuccess()) {
            BindSteamTokenBean tokenBindEntity = steamResult.getResult();
            if (steamResult.getCode() != 200) {
                toastShow(steamResult.getMessage());
                loadingDialog.dismiss();
            } else {
                if (tokenBindEntity.getCode().equals("300")) {
                    if (steamResult.getResult().getMsg() == null) {
                        // 无返回信息时不提示
                    } else if (steamResult.getResult().getMsg().contains("The account name or password that you have entered is incorrect")) {
                        toastShow("Steam账号密码输入错误");
                    } else if (steamResult.getResult().getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                        toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试");
                    } else if (steamResult.getResult().getMsg().contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                        toastShow("Steam账号密码输入错误");
                    } else {
                        if (steamResult.getResult().getMsg() != null) {
                            toastShow(steamResult.getResult().getMsg());
                        }
                    }
                    // Placed after the message mapping so the dialog closes whichever message
                    // branch ran, including the silent null case.
                    loadingDialog.dismiss();
                } else if (tokenBindEntity.getCode().equals("200") || tokenBindEntity.getCode().equals("306")) {
                    toastShow(tokenBindEntity.getMsg());
                    loadingDialog.dismiss();
                    // syncDialog is shown just before navigateToResult finishes the activity;
                    // onDestroy's dismissDialogs then closes it.
                    syncDialog.show();
                    navigateToResult(tokenBindEntity.getCode());
                } else if (tokenBindEntity.getCode().equals("201")) {
                    loadingDialog.dismiss();
                    toastShow(tokenBindEntity.getMsg());
                    guardCodeLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    captchaLayout.setVisibility(View.GONE);
                    guardCodeEdit.setText(null);
                } else if (tokenBindEntity.getCode().equals("202")) {
                    loadingDialog.dismiss();
                    toastShow(tokenBindEntity.getMsg());
                    captchaUrl = tokenBindEntity.getCapUrl();

                    captchaLayout.setVisibility(View.VISIBLE);
                    guardCodeLayout.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.GONE);
                    captchaEdit.setText(null);
                    imageLoader.loadUrlImageOptionNoCache(captchaUrl, captchaImage, R.color.text_gray);
                } else if (tokenBindEntity.getCode().equals("203") || tokenBindEntity.getCode().equals("303")) {
                    loadingDialog.dismiss();
                    toastShow(tokenBindEntity.getMsg());
                    loginLayout.setVisibility(View.VISIBLE);
                    captchaLayout.setVisibility(View.GONE);
                    guardCodeLayout.setVisibility(View.GONE);
                    showLoginFailedAndReturn();
                } else if (tokenBindEntity.getCode().equals("000")) {
                    //没有返回结果需要轮询
                    presenter.pollBindResult(username, orderId);
                }
            }
        } else {
            dismissDialogs();
            toastShow(steamResult.getMessage());
            if (steamResult.getCode() == 204) {
                String code = String.valueOf(steamResult.getCode());
                navigateToResult(code);
            }
        }
    }

    /**
     * Handles the response to a captcha submit with the same branches as onSteamTokenBound. A
     * "202" here loads a fresh captcha URL, so repeated wrong captchas keep the user on the
     * captcha layout.
     */
    @Override
    public void onSteamTokenRefreshed(BaseModel<BindSteamTokenBean> baseModel) {
        if (baseModel.isSuccess()) {
            if (baseModel.getCode() != 200) {
                toastShow(baseModel.getMessage());
                loadingDialog.dismiss();
            } else {
                BindSteamTokenBean bindEntity = baseModel.getResult();
                if (bindEntity.getCode().equals("300")) {
                    if (baseModel.getResult().getMsg() == null) {
                        // 无返回信息时不提示
                    } else if (baseModel.getResult().getMsg().contains("The account name or password that you have entered is incorrect")) {
                        toastShow("Steam账号密码输入错误");
                    } else if (baseModel.getResult().getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                        toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试");
                    } else if (baseModel.getResult().getMsg().contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                        toastShow("Steam账号密码输入错误");
                    } else {
                        if (baseModel.getResult().getMsg() != null) {
                            toastShow(baseModel.getResult().getMsg());
                        }
                    }
                    loadingDialog.dismiss();
                } else if (bindEntity.getCode().equals("200") || bindEntity.getCode().equals("306")) {
                    toastShow(bindEntity.getMsg());
                    loadingDialog.dismiss();
                    syncDialog.show();
                    navigateToResult(bindEntity.getCode());
                } else if (bindEntity.getCode().equals("201")) {
                    loadingDialog.dismiss();
                    toastShow(bindEntity.getMsg());

                    guardCodeLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    captchaLayout.setVisibility(View.GONE);
                    guardCodeEdit.setText(null);
                } else if (bindEntity.getCode().equals("202")) {
                    loadingDialog.dismiss();
                    toastShow(bindEntity.getMsg());
                    captchaUrl = bindEntity.getCapUrl();

                    captchaLayout.setVisibility(View.VISIBLE);
                    guardCodeLayout.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.GONE);
                    captchaEdit.setText(null);
                    imageLoader.loadUrlImageOptionNoCache(captchaUrl, captchaImage, R.color.text_gray);
                } else if (bindEntity.getCode().equals("203") || bindEntity.getCode().equals("303")) {
                    loadingDialog.dismiss();
                    toastShow(bindEntity.getMsg());

                    loginLayout.setVisibility(View.VISIBLE);
                    captchaLayout.setVisibility(View.GONE);
                    guardCodeLayout.setVisibility(View.GONE);
                    showLoginFailedAndReturn();
                } else if (bindEntity.getCode().equals("000")) {
                    //没有返回结果需要轮询
                    presenter.pollBindResult(username, orderId);
                }


            }
        } else {
            dismissDialogs();
            toastShow(baseModel.getMessage());

            if (baseModel.getCode() == 204) {
                String code = String.valueOf(baseModel.getCode());
                navigateToResult(code);
            }
        }
    }

    /**
     * Passes the order id and the outcome code as the "result" extra, then finishes, so pressing
     * back from the result screen does not return to this form.
     */
    private void navigateToResult(String code) {
        startActivity(new Intent(this, BalanceResultActivity.class).putExtra("orderId", orderId).putExtra("result", code));
        finish();
    }


    /**
     * The toast is shown first, and the move to the order list is delayed by 2000 ms so the user
     * can read it. Handler() binds to the calling thread's looper.
     */
    private void showLoginFailedAndReturn() {
        toastShow("登录失败,前往订单中心查看");
        new Handler().postDelayed(this::navigateToOrderList, 2000);
    }

    /**
     * Finishes after starting the order list, so this login form is removed from the back stack.
     */
    private void navigateToOrderList() {
        startActivity(new Intent(this, BuyChargeOrderActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The fields are read before the double-click check, so the stored username,
                // password and token are updated even when the click is then dropped.
                username = accountEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                tokenValue = tokenEdit.getText().toString().trim();

                // When Util.isFastDoubleClick returns true the click is ignored, which keeps one
                // tap from starting two bind requests.
                if (Util.isFastDoubleClick()) {
                    return;
                }

                // All three inputs are required; trimming means input made only of spaces counts
                // as empty.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(tokenValue)) {
                    toastShow("输入不能为空");
                    return;
                }

                // For an email-looking account the box must be ticked. An unticked box blocks
                // login without sending anything.
                if (isEmailLogin && !emailLoginChecked) {
                    toastShow("请先确认是否使用邮箱登录");
                    return;
                }
                // The dialog is shown before the request, and each result callback or onBindError
                // is responsible for dismissing it.
                loadingDialog.show();
                presenter.bindSteamAccount(username, password, tokenValue, orderId);
                break;
            case R.id.iv_password_toggle:
                // passwordVisible records the current state. When it is true, the password is
                // masked again and the "gone" icon is shown; otherwise
                // HideReturnsTransformationMethod reveals the text. The flag flips afterwards.
                if (passwordVisible) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.mipmap.icon_pwd_gone);
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.mipmap.icon_pwd_show);
                }
                passwordVisible = !passwordVisible;
                break;
            case R.id.ll_token_tip:
                // Opens the tip page; the "type" extra tells it which tutorial to show.
                startActivity(new Intent(this, TipinfoActivity.class).putExtra("type", "STEAM_TOKEN"));
                break;
            case R.id.btn_submit_token:
                try {
                    // Sends the trimmed guard code together with the username and password from
                    // the last login click. Any exception thrown here is only printed, and the
                    // loading dialog is not shown in that case.
                    steamGuardCode = guardCodeEdit.getText().toString().trim();

                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    if (TextUtils.isEmpty(steamGuardCode)) {
                        toastShow("Steam令牌输入不为空");
                        return;
                    }

                    // Only lengths 5 and 7 pass. For example, "AB12C" (5) is sent, while "AB12CD"
                    // (6) is rejected with a toast.
                    if (steamGuardCode.length() != 5 && steamGuardCode.length() != 7) {
                        toastShow("Steam令牌输入5位或者7位");
                        return;
                    }

                    loadingDialog.show();
                    presenter.bindSteamToken(username, password, steamGuardCode, orderId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_refresh_captcha:
                // Reloads from the last URL with caching off so a new image is fetched, and shows
                // that URL in a toast. Before any "202" response, captchaUrl is still null.
                toastShow("图片地址：" + captchaUrl);
                imageLoader.loadUrlImageOptionNoCache(captchaUrl, captchaImage, R.color.text_gray);
                break;
            case R.id.btn_submit_captcha:
                try {
                    // The captcha text goes to refreshSteamToken along with the stored username
                    // and password; its result comes back through onSteamTokenRefreshed.
                    captchaCode = captchaEdit.getText().toString().trim();
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    if (TextUtils.isEmpty(captchaCode)) {
                        toastShow("Steam图片验证码输入不为空");
                        return;
                    }
                    loadingDialog.show();
                    presenter.refreshSteamToken(username, password, captchaCode, orderId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bindSteam_close:
                finish();
                break;
        }
    }

    /**
     * Checks each dialog for null and isShowing before dismissing, so it can be called from any
     * state, including after finish.
     */
    private void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing any dialog still showing here keeps it from outliving the activity window it is
        // attached to.
        dismissDialogs();
    }
}
