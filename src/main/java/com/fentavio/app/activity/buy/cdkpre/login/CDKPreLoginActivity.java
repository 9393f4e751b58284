/*
 * Runs a multi-step Steam login tied to a pre-ordered item. It first waits on the order's status,
 * then sends the account and password. Depending on the code the server returns, it then asks for
 * a Steam Guard token or a picture captcha, keeps polling, or moves on to a result or order
 * screen. Each button click checks its input, shows the loading dialog and hands the request to
 * the presenter; the presenter answers through the CdkPreLoginView callbacks, which close dialogs,
 * show messages and switch between the login, token and captcha layouts. The orderId from the
 * launching intent and the account and password captured at the login step are kept in fields and
 * re-sent with every token, captcha and poll request, so the login step has to run before the
 * others.
 */
package com.fentavio.app.activity.buy.cdkpre.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkpre.order.CDKPreOrderActivity;
import com.fentavio.app.activity.buy.cdkpre.result.CDKPreResultActivity;
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.glide.GlideManager;
import com.fentavio.app.widget.dialog3.LoadingDialog;

public class CDKPreLoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, CdkPreLoginView {

    /**
     * Extra key read from the launching intent and also passed to CDKPreResultActivity, so both
     * screens must use the same key.
     */
    private static final String KEY_ORDER_ID = "orderId";
    /**
     * Values of the bind bean's code field that the result callbacks dispatch on. Each _ALT
     * constant is handled exactly like its partner, and a code outside this set leaves the layouts
     * as they are.
     */
    private static final String CODE_BIND_FAIL = "300";
    private static final String CODE_BIND_VERIFY = "201";
    private static final String CODE_BIND_CAPTCHA = "202";
    /**
     * Marks a bind still in progress: the first three result callbacks call pollBindStatus and
     * leave the loading dialog up, while onBindFirstPoll simply returns.
     */
    private static final String CODE_BIND_WAIT = "000";
    private static final String CODE_BIND_SUCCESS = "200";
    private static final String CODE_BIND_SUCCESS_ALT = "306";
    private static final String CODE_BIND_SWITCH = "203";
    private static final String CODE_BIND_SWITCH_ALT = "303";
    private static final String ACTION_TYPE_LOGIN_INFO = "LOGINACC";
    private static final String ACTION_TYPE_STEAM_TOKEN = "STEAM_TOKEN";
    /**
     * The two tip activities receive ACTION_TYPE_LOGIN_INFO or ACTION_TYPE_STEAM_TOKEN under this
     * key.
     */
    private static final String INTENT_TYPE = "type";
    private static final String EMAIL_TIP_TEXT = "请先确认是否使用邮箱登录";
    private static final String NET_ERROR_TIP = "网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.";
    private static final String ORDER_CONFIRMING_TIP = "订单创建确认中,请耐心等待,稍后登录";
    private static final String EMPTY_LOGIN_INPUT_TIP = "账号或者密码输入不能为空";
    private static final String EMPTY_GUARDCODE_TIP = "Steam令牌输入不为空";
    /**
     * Shown when the trimmed token is neither 5 nor 7 characters long.
     */
    private static final String WRONG_GUARDCODE_TIP = "Steam令牌输入5位或者7位";
    private static final String EMPTY_CAPTCHA_CODE_TIP = "Steam图片验证码输入不为空";
    /**
     * Never shown alone; it is appended to the server's envelope message before the delayed
     * redirect to the order screen.
     */
    private static final String BIND_FAIL_DEFAULT_TIP = ",请前往买家中心重新登录";
    private static final String WRONG_PASSWORD_TIP = "Steam账号密码输入错误";
    private static final String TOO_MANY_ATTEMPTS_TIP = "您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试";
    /**
     * Replaces the server message whenever that message contains either of the order-confirming or
     * payment-confirming phrases checked in the result callbacks.
     */
    private static final String BINDING_ORDER_TIP = "支付完成,订单正在确认中,请在当前页面等待,稍后再试";

    private LogUtil logger = LogUtil.getInstance();
    /**
     * loadingDialog covers each login, token and captcha request; orderDialog covers only the
     * order-status wait started in initData.
     */
    private LoadingDialog loadingDialog, orderDialog;
    private CdkPreLoginPresenter loginPresenter;
    private GlideManager imageLoader;
    private EditText accountInput;
    private EditText passwordInput;
    private LinearLayout emailCheckLayout;
    /**
     * Set by afterTextChanged when the account text looks like an email; together with
     * emailConfirmed it blocks the login button until the checkbox is ticked.
     */
    private boolean isEmailAccount;
    private CheckBox emailCheckBox;
    private boolean emailConfirmed;
    private EditText tokenInput;
    private EditText captchaInput;
    private ImageView captchaImage;
    private LinearLayout loginLayout;
    private LinearLayout tokenLayout;
    private LinearLayout captchaLayout;
    private ImageView passwordToggle;
    /**
     * Null if the intent had no extras, because initData returns before reading it; every request
     * sends this value as is.
     */
    private String orderId;
    /**
     * Captured from the inputs when the login button is pressed and re-sent unchanged with the
     * token, captcha and poll requests.
     */
    private String account;
    private String password;
    private String steamToken;
    private String captchaCode;
    /**
     * Image address from the latest CODE_BIND_CAPTCHA response, loaded into captchaImage.
     */
    private String captchaUrl;
    /**
     * Starts false; each eye tap applies the opposite transformation and then flips this flag.
     */
    private boolean passwordVisible;
    /**
     * Holds the delayed redirects for the switch codes, so onDestroy can drop any that have not
     * fired yet.
     */
    private final Handler switchHandler = new Handler();

    /**
     * The base class gets its own presenter from this factory, while this activity's requests go
     * through loginPresenter, which initViews and then initData each assign.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return createLoginPresenter();
    }

    /**
     * A subclass can override this to supply a different presenter; createPresenter, initViews and
     * initData all call it.
     */
    protected CdkPreLoginPresenter createLoginPresenter() {
        return new CdkPreLoginPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first, because initViews looks up views in this layout.
        setContentView(R.layout.activity_cdk_pre_login);
        initViews();
        // Runs after initViews, since it may show orderDialog, which initViews builds.
        initData();
    }

    private void initViews() {
        loginPresenter = createLoginPresenter();
        // Both dialogs are 130 dp square, converted to pixels for the screen density; they differ
        // only in their message.
        loadingDialog = new LoadingDialog.LoadingBuilder(this)
                .setWidth(Util.dip2px(CDKPreLoginActivity.this, 130.0F))
                .setHeight(Util.dip2px(CDKPreLoginActivity.this, 130.0F))
                .setMessage(NET_ERROR_TIP)
                .setTextSize(10)
                .setShowMessage(true)
                .create();
        orderDialog = new LoadingDialog.LoadingBuilder(this)
                .setWidth(Util.dip2px(CDKPreLoginActivity.this, 130.0F))
                .setHeight(Util.dip2px(CDKPreLoginActivity.this, 130.0F))
                .setMessage(ORDER_CONFIRMING_TIP)
                .setTextSize(10)
                .setShowMessage(true)
                .create();
        // All click, text and checkbox listeners are this activity itself, so every event ends in
        // onClick, afterTextChanged or onCheckedChanged.
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        findViewById(R.id.btn_sub_login).setOnClickListener(this);
        accountInput = findViewById(R.id.edit_account);
        passwordInput = findViewById(R.id.edt_password);
        emailCheckLayout = (LinearLayout) findViewById(R.id.checkBoxLayout);
        // afterTextChanged then runs after each edit of the account field and updates the email
        // check row.
        accountInput.addTextChangedListener(this);
        emailCheckBox = (CheckBox) findViewById(R.id.checkbox);
        emailCheckBox.setOnCheckedChangeListener(this);
        tokenInput = findViewById(R.id.edt_get_verification_code);
        captchaInput = findViewById(R.id.edit_verification_code);
        captchaImage = findViewById(R.id.iv_verification_code);
        loginLayout = (LinearLayout) findViewById(R.id.linear_login_get);
        tokenLayout = (LinearLayout) findViewById(R.id.linear_code_get);
        captchaLayout = (LinearLayout) findViewById(R.id.linear_verification_code_get);
        findViewById(R.id.btn_sub_get).setOnClickListener(this);
        findViewById(R.id.btn_verification_code_get).setOnClickListener(this);
        passwordToggle = (ImageView) findViewById(R.id.iv_eye);
        passwordToggle.setOnClickListener(this);
        findViewById(R.id.tvInfo).setOnClickListener(this);
    }

    private void initData() {
        // Used only to load captcha images in the result callbacks.
        imageLoader = new GlideManager(this);
        loginPresenter = createLoginPresenter();
        // With no extras the method stops here: orderId stays null, no dialog is shown and no
        // order poll starts.
        if (getIntent().getExtras() == null) return;
        orderId = getIntent().getExtras().getString(KEY_ORDER_ID);
        // For example, an intent carrying an empty orderId shows the failure toast, and the
        // activity finishes 2000 ms later.
        if (!TextUtils.isEmpty(orderId)) {
            // orderDialog stays up until onOrderStatus sees one of its listed statuses or
            // dismissDialogs runs.
            orderDialog.show();
            loginPresenter.pollOrderStatus(orderId);
        } else {
            toastShow("获取订单状态失败，请退出页面重新尝试");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CDKPreLoginActivity.this.finish();
                }
            }, 2000L);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.info:
                startActivity(new Intent(this, TipInfoNetActivity.class)
                        .putExtra(INTENT_TYPE, ACTION_TYPE_LOGIN_INFO));
                break;
            case R.id.btn_sub_login:
                // The inputs are read before the double-click check, so account and password are
                // updated even when the tap itself is ignored.
                account = accountInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                // When Util.isFastDoubleClick reports a repeated tap, the click is dropped before
                // any toast or request.
                if (Util.isFastDoubleClick()) return;
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    toastShow(EMPTY_LOGIN_INPUT_TIP);
                    return;
                }
                // An email-shaped account can only be submitted after the confirm checkbox is
                // ticked.
                if (isEmailAccount && !emailConfirmed) {
                    toastShow(EMAIL_TIP_TEXT);
                    return;
                }
                // The loading dialog is closed later by whichever callback handles the answer; if
                // the server reports a wait code, it stays up.
                loadingDialog.show();
                loginPresenter.requestBindFirst(orderId, account, password);
                break;
            case R.id.btn_sub_get:
                steamToken = tokenInput.getText().toString().trim();
                if (Util.isFastDoubleClick()) return;
                if (TextUtils.isEmpty(steamToken)) {
                    toastShow(EMPTY_GUARDCODE_TIP);
                    return;
                }
                // For example, "12345" and "1234567" pass, while "123456" is rejected with
                // WRONG_GUARDCODE_TIP.
                if (steamToken.length() != 5 && steamToken.length() != 7) {
                    toastShow(WRONG_GUARDCODE_TIP);
                    return;
                }
                loadingDialog.show();
                // Reuses the account and password saved when the login button was pressed,
                // together with the new token.
                loginPresenter.requestBindSteamToken(orderId, account, password, steamToken);
                break;
            case R.id.tvInfo:
                startActivity(new Intent(this, TipinfoActivity.class)
                        .putExtra(INTENT_TYPE, ACTION_TYPE_STEAM_TOKEN));
                break;
            case R.id.btn_verification_code_get:
                captchaCode = captchaInput.getText().toString().trim();
                if (Util.isFastDoubleClick()) return;
                if (TextUtils.isEmpty(captchaCode)) {
                    toastShow(EMPTY_CAPTCHA_CODE_TIP);
                    return;
                }
                loadingDialog.show();
                // The captcha answer is sent with the same saved account and password, in the
                // place the token takes in the token request.
                loginPresenter.requestSteamTokenRetry(orderId, account, password, captchaCode);
                break;
            case R.id.iv_eye:
                // When visible, the text is masked again and the icon shows the hidden state;
                // otherwise plain text is shown with the visible icon.
                if (passwordVisible) {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.mipmap.icon_pwd_gone);
                } else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.mipmap.icon_pwd_show);
                }
                // This also overwrites the password field, which the later token and captcha
                // requests send.
                password = passwordInput.getText().toString().trim();
                if (!TextUtils.isEmpty(password)) {
                    // Swapping the transformation method moves the cursor, so it is put back at
                    // the end of the text.
                    passwordInput.setSelection(String.valueOf(password).length());
                }
                passwordVisible = !passwordVisible;
                break;
        }
    }

    @Override
    public void onError(String errorMsg) {
        // Both dialogs are closed, because this can arrive during either the order wait or a login
        // request.
        toastShow(errorMsg);
        dismissDialogs();
    }

    @Override
    public void onBindFailed(String errorMsg) {
        // The order screen opens after 1000 ms, but this activity is not finished, so it stays in
        // the back stack.
        dismissDialogs();
        toastShow(errorMsg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
            }
        }, 1000L);
    }

    @Override
    public void onBindFirstResult(BaseModel<BindFirstBean> result) {
        // A failed envelope or a missing bean closes both dialogs; getMessage() is used with
        // contains, so such responses need a non-null message.
        if (!result.isSuccess() || result.getResult() == null) {
            dismissDialogs();
            // Both confirming phrases lead to the same fixed tip telling the user to wait on this
            // page.
            if (result.getMessage().contains("订单确认中,请稍后再试") || result.getMessage().contains("支付确认中,请稍后再试")) {
                toastShow(BINDING_ORDER_TIP);
            } else {
                toastShow(result.getMessage());
            }
            return;
        }
        BindFirstBean bean = result.getResult();
        // A successful envelope whose code is not 200 only closes loadingDialog and shows the
        // message; the bean is not examined.
        if (result.getCode() != 200) {
            loadingDialog.dismiss();
            toastShow(result.getMessage());
            return;
        }
        // The bean's code is compared directly, so any bean that reaches this point must carry a
        // code.
        if (bean.getCode().equals(CODE_BIND_FAIL)) {
            loadingDialog.dismiss();
            // Three known Steam English messages are mapped: two to WRONG_PASSWORD_TIP and one to
            // TOO_MANY_ATTEMPTS_TIP. Any other non-null msg is shown as is, and the user stays on
            // the login layout to try again.
            if (result.getResult().getMsg() != null && result.getResult().getMsg().contains("The account name or password that you have entered is incorrect")) {
                toastShow(WRONG_PASSWORD_TIP);
            } else if (result.getResult().getMsg() != null && result.getResult().getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                toastShow(TOO_MANY_ATTEMPTS_TIP);
            } else if (result.getResult().getMsg() != null && result.getResult().getMsg().contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                toastShow(WRONG_PASSWORD_TIP);
            } else if (result.getResult().getMsg() != null) {
                toastShow(result.getResult().getMsg());
            } else {
                // Only a null msg leads here. For example, a message "X" is shown as "X" plus
                // BIND_FAIL_DEFAULT_TIP, then the order screen opens after 2000 ms and this screen
                // finishes.
                toastShow(result.getMessage() + BIND_FAIL_DEFAULT_TIP);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
                        finish();
                    }
                }, 2000L);
            }
            return;
        }
        // On success the result screen receives the same orderId, and finish removes this screen
        // so Back does not return to the login form.
        if (bean.getCode().equals(CODE_BIND_SUCCESS) || bean.getCode().equals(CODE_BIND_SUCCESS_ALT)) {
            loadingDialog.dismiss();
            toastShow(result.getResult().getMsg());
            startActivity(new Intent(this, CDKPreResultActivity.class)
                    .putExtra(KEY_ORDER_ID, orderId));
            finish();
            return;
        } else if (bean.getCode().equals(CODE_BIND_VERIFY)) {
            toastShow(result.getResult().getMsg());
            loadingDialog.dismiss();
            tokenLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
            tokenInput.setText(null);
            return;
        } else if (bean.getCode().equals(CODE_BIND_CAPTCHA)) {
            toastShow(result.getResult().getMsg());
            loadingDialog.dismiss();
            captchaUrl = bean.getCapUrl();
            captchaLayout.setVisibility(View.VISIBLE);
            tokenLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            captchaInput.setText(null);
            imageLoader.loadUrlImageOptionNoCache(captchaUrl, captchaImage, R.color.text_gray);
            return;
        } else if (bean.getCode().equals(CODE_BIND_SWITCH) || bean.getCode().equals(CODE_BIND_SWITCH_ALT)) {
            loadingDialog.dismiss();
            toastShow(result.getResult().getMsg());
            loginLayout.setVisibility(View.VISIBLE);
            tokenLayout.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
            switchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
                    finish();
                }
            }, 2000L);
            return;
        } else if (bean.getCode().equals(CODE_BIND_WAIT)) {
            loginPresenter.pollBindStatus(orderId, account);
            return;
        }
    }

    @Override
    public void onBindSteamTokenResult(BaseModel<BindSteamTokenBean> result) {
        // Same code table as onBindFirstResult. A missing result is handled like an unsuccessful
        // response.
        if (!result.isSuccess() || result.getResult() == null) {
            dismissDialogs();
            if (result.getMessage().contains("订单确认中,请稍后再试") || result.getMessage().contains("支付确认中,请稍后再试")) {
                toastShow(BINDING_ORDER_TIP);
            } else {
                toastShow(result.getMessage());
            }
            return;
        }
        BindSteamTokenBean bean = result.getResult();
        if (result.getCode() != 200) {
            toastShow(result.getMessage());
            loadingDialog.dismiss();
            return;
        }
        // Unlike onBindFirstResult, a non-null msg that matches none of the three known texts also
        // falls to the final branch.
        if (bean.getCode().equals(CODE_BIND_FAIL)) {
            if (result.getResult().getMsg() != null && result.getResult().getMsg().contains("The account name or password that you have entered is incorrect")) {
                toastShow(WRONG_PASSWORD_TIP);
            } else if (result.getResult().getMsg() != null && result.getResult().getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                toastShow(TOO_MANY_ATTEMPTS_TIP);
            } else if (result.getResult().getMsg() != null && result.getResult().getMsg().contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                toastShow(WRONG_PASSWORD_TIP);
            } else {
                // For example, an envelope message "X" becomes "X" plus BIND_FAIL_DEFAULT_TIP, and
                // 2000 ms later the order screen opens and this one finishes.
                toastShow(result.getMessage() + BIND_FAIL_DEFAULT_TIP);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
                        finish();
                    }
                }, 2000L);
            }
            // The dialog is closed right away, in every branch above; the redirect, if one was
            // posted, still fires later.
            loadingDialog.dismiss();
            return;
        }
        if (bean.getCode().equals(CODE_BIND_SUCCESS) || bean.getCode().equals(CODE_BIND_SUCCESS_ALT)) {
            // bean is result.getResult(), so this msg is the same one the failure branch inspects.
            toastShow(bean.getMsg());
            loadingDialog.dismiss();
            startActivity(new Intent(this, CDKPreResultActivity.class)
                    .putExtra(KEY_ORDER_ID, orderId));
            finish();
            return;
        } else if (bean.getCode().equals(CODE_BIND_VERIFY)) {
            loadingDialog.dismiss();
            toastShow(bean.getMsg());
            tokenLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
            tokenInput.setText(null);
            return;
        } else if (bean.getCode().equals(CODE_BIND_CAPTCHA)) {
            loadingDialog.dismiss();
            toastShow(bean.getMsg());
            captchaUrl = bean.getCapUrl();
            captchaLayout.setVisibility(View.VISIBLE);
            tokenLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            captchaInput.setText(null);
            imageLoader.loadUrlImageOptionNoCache(captchaUrl, captchaImage, R.color.text_gray);
            return;
        } else if (bean.getCode().equals(CODE_BIND_SWITCH) || bean.getCode().equals(CODE_BIND_SWITCH_ALT)) {
            loadingDialog.dismiss();
            toastShow(bean.getMsg());
            loginLayout.setVisibility(View.VISIBLE);
            tokenLayout.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
            switchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
                    finish();
                }
            }, 2000L);
            return;
        } else if (bean.getCode().equals(CODE_BIND_WAIT)) {
            // As in the other callbacks, the loading dialog stays up while the bind status is
            // polled.
            loginPresenter.pollBindStatus(orderId, account);
            return;
        }
    }

    @Override
    public void onSteamTokenRetryResult(BaseModel<BindSteamTokenBean> result) {
        // Only the envelope's success flag is checked; there is no null check on the bean here.
        if (!result.isSuccess()) {
            dismissDialogs();
            if (result.getMessage().contains("订单确认中,请稍后再试") || result.getMessage().contains("支付确认中,请稍后再试")) {
                toastShow(BINDING_ORDER_TIP);
            } else {
                toastShow(result.getMessage());
            }
            return;
        }
        // The code is checked before the bean is read, so a 200 response is expected to carry a
        // non-null bean.
        if (result.getCode() != 200) {
            toastShow(result.getMessage());
            loadingDialog.dismiss();
            return;
        }
        BindSteamTokenBean bean = result.getResult();
        // This failure handling matches onBindSteamTokenResult: an unrecognised or null msg leads
        // to the delayed redirect to the order screen.
        if (bean.getCode().equals(CODE_BIND_FAIL)) {
            if (result.getResult().getMsg() != null && result.getResult().getMsg().contains("The account name or password that you have entered is incorrect")) {
                toastShow(WRONG_PASSWORD_TIP);
            } else if (result.getResult().getMsg() != null && result.getResult().getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                toastShow(TOO_MANY_ATTEMPTS_TIP);
            } else if (result.getResult().getMsg() != null && result.getResult().getMsg().contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                toastShow(WRONG_PASSWORD_TIP);
            } else {
                toastShow(result.getMessage() + BIND_FAIL_DEFAULT_TIP);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
                        finish();
                    }
                }, 2000L);
            }
            loadingDialog.dismiss();
            return;
        }
        // Success, token, captcha and switch codes are handled the same way as after a token
        // submission.
        if (bean.getCode().equals(CODE_BIND_SUCCESS) || bean.getCode().equals(CODE_BIND_SUCCESS_ALT)) {
            toastShow(bean.getMsg());
            loadingDialog.dismiss();
            startActivity(new Intent(this, CDKPreResultActivity.class)
                    .putExtra(KEY_ORDER_ID, orderId));
            finish();
            return;
        } else if (bean.getCode().equals(CODE_BIND_VERIFY)) {
            loadingDialog.dismiss();
            toastShow(bean.getMsg());
            tokenLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
            tokenInput.setText(null);
            return;
        } else if (bean.getCode().equals(CODE_BIND_CAPTCHA)) {
            loadingDialog.dismiss();
            toastShow(bean.getMsg());
            captchaUrl = bean.getCapUrl();
            captchaLayout.setVisibility(View.VISIBLE);
            tokenLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            captchaInput.setText(null);
            imageLoader.loadUrlImageOptionNoCache(captchaUrl, captchaImage, R.color.text_gray);
            return;
        } else if (bean.getCode().equals(CODE_BIND_SWITCH) || bean.getCode().equals(CODE_BIND_SWITCH_ALT)) {
            loadingDialog.dismiss();
            toastShow(bean.getMsg());
            loginLayout.setVisibility(View.VISIBLE);
            tokenLayout.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
            switchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
                    finish();
                }
            }, 2000L);
            return;
        } else if (bean.getCode().equals(CODE_BIND_WAIT)) {
            // A wait code polls the bind status with the loading dialog still up.
            loginPresenter.pollBindStatus(orderId, account);
            return;
        }
    }

    @Override
    public void onOrderStatus(BaseModel<PyOrderResultBean> result) {
        // A failed response or a missing bean is ignored, and orderDialog stays open.
        if (result.isSuccess() && result.getResult() != null) {
            String status = result.getResult().getTxStatus();
            // Only these four status values close the dialog; any other value leaves it up, and
            // this method sends no new poll. Putting the literal first also handles a null status.
            if ("03".equals(status) || "04".equals(status) || "40".equals(status) || "51".equals(status)) {
                orderDialog.dismiss();
            }
        }
    }

    @Override
    public void onBindFirstPoll(BaseModel<BindFirstBean> result) {
        // A failed poll closes both dialogs and shows the envelope message.
        if (!result.isSuccess()) {
            dismissDialogs();
            toastShow(result.getMessage());
            return;
        }
        if (result.getCode() != 200) {
            toastShow(result.getMessage());
            loadingDialog.dismiss();
            return;
        }
        BindFirstBean bindFirstBean = result.getResult();
        // Here the null-bean check comes after the code check, and it only closes loadingDialog.
        if (bindFirstBean == null) {
            toastShow(result.getMessage());
            loadingDialog.dismiss();
            return;
        }
        // Messages are shown before the code dispatch below, so a known Steam error is shown even
        // when the code then changes the layout.
        if (result.getResult().getMsg() != null && result.getResult().getMsg().contains("The account name or password that you have entered is incorrect")) {
            toastShow(WRONG_PASSWORD_TIP);
        } else if (result.getResult().getMsg() != null && result.getResult().getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
            toastShow(TOO_MANY_ATTEMPTS_TIP);
        } else if (result.getResult().getMsg() != null && result.getResult().getMsg().contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
            toastShow(WRONG_PASSWORD_TIP);
        } else if (result.getResult().getMsg() != null && !bindFirstBean.getCode().equals(CODE_BIND_WAIT)) {
            toastShow(result.getResult().getMsg());
        }
        if (bindFirstBean.getCode().equals(CODE_BIND_SUCCESS) || bindFirstBean.getCode().equals(CODE_BIND_SUCCESS_ALT)) {
            loadingDialog.dismiss();
            startActivity(new Intent(this, CDKPreResultActivity.class)
                    .putExtra(KEY_ORDER_ID, orderId));
            finish();
            return;
        } else if (bindFirstBean.getCode().equals(CODE_BIND_FAIL)) {
            loadingDialog.dismiss();
            loginLayout.setVisibility(View.VISIBLE);
            tokenLayout.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
            return;
        } else if (bindFirstBean.getCode().equals(CODE_BIND_VERIFY)) {
            loadingDialog.dismiss();
            tokenLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
            tokenInput.setText(null);
            return;
        } else if (bindFirstBean.getCode().equals(CODE_BIND_CAPTCHA)) {
            loadingDialog.dismiss();
            captchaUrl = bindFirstBean.getCapUrl();
            captchaLayout.setVisibility(View.VISIBLE);
            tokenLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            captchaInput.setText(null);
            imageLoader.loadUrlImageOptionNoCache(captchaUrl, captchaImage, R.color.text_gray);
            return;
        } else if (bindFirstBean.getCode().equals(CODE_BIND_SWITCH) || bindFirstBean.getCode().equals(CODE_BIND_SWITCH_ALT)) {
            loadingDialog.dismiss();
            loginLayout.setVisibility(View.VISIBLE);
            tokenLayout.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
            switchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
                    finish();
                }
            }, 2000L);
            return;
        } else if (bindFirstBean.getCode().equals(CODE_BIND_WAIT)) {
            return;
        }
    }

    /**
     * Each dialog is checked for null and for being shown, so this can be called at any point,
     * even before initViews has built them.
     */
    private void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (orderDialog != null && orderDialog.isShowing()) {
            orderDialog.dismiss();
        }
    }

    /**
     * beforeTextChanged and onTextChanged are required by TextWatcher but unused; only
     * afterTextChanged reacts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (StringUtil.isEmail(editable.toString())) {
            emailCheckLayout.setVisibility(View.VISIBLE);
            isEmailAccount = true;
        } else {
            // INVISIBLE keeps the row's space in the layout, so the form does not move as the row
            // appears and disappears.
            emailCheckLayout.setVisibility(View.INVISIBLE);
            isEmailAccount = false;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The tick is not reset when the account text changes, so a tick given for one email still
        // counts after the text is edited to another.
        emailConfirmed = checked;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are closed here so they do not outlive the activity's window.
        dismissDialogs();
        // Passing null removes every pending runnable on switchHandler, so no switch redirect
        // starts an activity after this screen is destroyed.
        switchHandler.removeCallbacksAndMessages(null);
    }
}
