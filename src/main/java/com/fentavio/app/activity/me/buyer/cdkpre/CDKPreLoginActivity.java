/*
 * Runs a multi-step game-account login for one order. On start it reads orderId from the intent
 * extras and shows orderDialog while the presenter queries the order status. When the user submits
 * an account and password, the presenter's callbacks read an inner result code and switch among
 * three panels: token entry, captcha entry and an order panel. They can also move on to the result
 * or order screens. The account, password and orderId fields captured here are reused by every
 * later token, captcha and bind-status call. Code "000" triggers another queryBindStatus while
 * loadingDialog stays up, so a later callback must close it.
 */
package com.fentavio.app.activity.me.buyer.cdkpre;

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

import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.glide.GlideManager;
import com.fentavio.app.widget.loadingdialog.LoadingDialog;
import com.fentavio.app.activity.buy.cdkpre.order.CDKPreOrderActivity;
import com.fentavio.app.activity.buy.cdkpre.result.CDKPreResultActivity;

/**
 * Acts as its own TextWatcher for the account box, its own click and checkbox listener, and the
 * CDKPreLoginView that receives every presenter callback, so all screen state lives in the fields
 * below.
 */
public class CDKPreLoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CDKPreLoginView {

    /**
     * Assigned in initViews and again in initData, so every call after onCreate goes to the
     * instance built in initData.
     */
    private CDKPreLoginPresenter presenter;
    /**
     * Shown before each login, token or captcha submit, and closed by whichever presenter callback
     * handles the reply; the "000" re-query path leaves it showing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Shown only while the initial order-status query runs; onOrderResult closes it for four
     * txStatus values, and otherwise only dismissDialogs does.
     */
    private LoadingDialog orderDialog;

    private EditText accountInput;
    private EditText passwordInput;
    private EditText tokenInput;
    private EditText captchaInput;

    private CheckBox checkBox;
    private LinearLayout checkBoxLayout;
    private LinearLayout tokenLayout;
    private LinearLayout captchaLayout;
    private LinearLayout orderLayout;

    private ImageView captchaImage;
    private ImageView passwordToggle;

    /**
     * isEmailLogin follows the account text through afterTextChanged and emailChecked follows the
     * checkbox; together they stop a login whose account looks like an email until the box is
     * ticked.
     */
    private boolean isEmailLogin;
    private boolean emailChecked;
    /**
     * Flipped on each click of the eye icon; while false, the click switches the password to plain
     * text.
     */
    private boolean passwordVisible;

    /**
     * account and password are captured on the login click and sent again with the token, captcha
     * and bind-status calls, so those calls carry null if login was never pressed.
     */
    private String account;
    private String password;
    private String token;
    private String captchaCode;
    /**
     * Taken from the capUrl of a "202" reply and loaded into captchaImage.
     */
    private String captchaUrl;
    /**
     * Comes from the "orderId" extra and is passed to every presenter call and to the result
     * screen.
     */
    private String orderId;

    private GlideManager glideManager;
    private LogUtil logUtil = LogUtil.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdk_pre_login);
        // initViews must run first because initData shows orderDialog, which initViews builds.
        initViews();
        initData();
    }

    private void initViews() {
        presenter = createAccountPresenter();

        // Both dialogs are cancelable, so the user can dismiss a spinner while a request is still
        // pending.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setWidth(Util.dip2px(this, 130))
                .setHeight(Util.dip2px(this, 130))
                .setMessage("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
                .setCornerRadius(10)
                .setCancelable(true)
                .build();

        orderDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setWidth(Util.dip2px(this, 130))
                .setHeight(Util.dip2px(this, 130))
                .setMessage("订单创建确认中,请耐心等待,稍后登录")
                .setCornerRadius(10)
                .setCancelable(true)
                .build();

        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        findViewById(R.id.login_ok).setOnClickListener(this);

        accountInput = findViewById(R.id.etAccount);
        passwordInput = findViewById(R.id.etPassword);
        checkBoxLayout = findViewById(R.id.checkBoxLayout);
        // Every edit to the account box re-runs afterTextChanged, which shows or hides the email
        // checkbox row.
        accountInput.addTextChangedListener(this);

        checkBox = findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);

        tokenInput = findViewById(R.id.etToken);
        captchaInput = findViewById(R.id.etCaptcha);
        captchaImage = findViewById(R.id.captchaImage);

        orderLayout = findViewById(R.id.orderLayout);
        tokenLayout = findViewById(R.id.tokenLayout);
        captchaLayout = findViewById(R.id.captchaLayout);

        findViewById(R.id.tvTokenSubmit).setOnClickListener(this);
        findViewById(R.id.btnCaptchaOk).setOnClickListener(this);

        passwordToggle = findViewById(R.id.ivPassToggle);
        passwordToggle.setOnClickListener(this);

        findViewById(R.id.tvHelpUrl).setOnClickListener(this);
    }

    private void initData() {
        // With no extras the method returns before reading orderId, so orderDialog is never shown
        // and the screen stays open with a null orderId.
        glideManager = new GlideManager(this);
        presenter = createAccountPresenter();

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }

        orderId = extras.getString("orderId");

        // An empty or missing "orderId" string shows an error toast and closes the screen after
        // 2000 ms, leaving time to read the toast.
        if (!TextUtils.isEmpty(orderId)) {
            orderDialog.show();
            presenter.queryOrderStatus(orderId);
        } else {
            toastShow("获取订单状态失败，请退出页面重新尝试");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000L);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return createAccountPresenter();
    }

    protected CDKPreLoginPresenter createAccountPresenter() {
        return new CDKPreLoginPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String type;
        // Each submit branch reads its input before the fast-double-click check, so the stored
        // field is updated even when the repeated click is dropped.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            case R.id.info:
                intent = new Intent(this, TipInfoNetActivity.class);
                type = "LOGINACC";
                startActivity(intent.putExtra("type", type));
                break;

            case R.id.tvHelpUrl:
                intent = new Intent(this, TipinfoActivity.class);
                type = "STEAM_TOKEN";
                startActivity(intent.putExtra("type", type));
                break;

            case R.id.login_ok:
                // Values are trimmed, so an input of only spaces counts as empty and triggers the
                // empty-input toast.
                account = accountInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                if (Util.isFastDoubleClick()) return;

                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    toastShow("账号或者密码输入不能为空");
                    return;
                }

                // Login is blocked only when the account matched the email pattern and the
                // checkbox is unticked; a plain username skips this check.
                if (isEmailLogin && !emailChecked) {
                    toastShow("请先确认是否使用邮箱登录");
                    return;
                }

                loadingDialog.show();
                presenter.login(orderId, account, password);
                break;

            case R.id.tvTokenSubmit:
                token = tokenInput.getText().toString().trim();
                if (Util.isFastDoubleClick()) return;

                if (TextUtils.isEmpty(token)) {
                    toastShow("Steam令牌输入不为空");
                    return;
                }

                // Only 5 or 7 characters are accepted after trimming, so "ABCDE" is submitted
                // while a 6-character token produces the length toast.
                if (token.length() == 5 || token.length() == 7) {
                    loadingDialog.show();
                    // Reuses the account and password from the last login click rather than
                    // reading the input boxes again.
                    presenter.submitSteamToken(orderId, account, password, token);
                } else {
                    toastShow("Steam令牌输入5位或者7位");
                }
                break;

            case R.id.btnCaptchaOk:
                captchaCode = captchaInput.getText().toString().trim();
                if (Util.isFastDoubleClick()) return;

                if (TextUtils.isEmpty(captchaCode)) {
                    toastShow("Steam图片验证码输入不为空");
                } else {
                    loadingDialog.show();
                    presenter.submitCaptcha(orderId, account, password, captchaCode);
                }
                break;

            case R.id.ivPassToggle:
                // When visible, the field goes back to PasswordTransformationMethod; otherwise
                // HideReturnsTransformationMethod shows plain text, and the icon is swapped to
                // match.
                if (passwordVisible) {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.mipmap.icon_pwd_gone);
                } else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.mipmap.icon_pwd_show);
                }
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                passwordInput.setSelection(passwordInput.getText().length());
                passwordVisible = !passwordVisible;
                break;

            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Uses INVISIBLE rather than GONE, so the checkbox row keeps its space and the layout does
        // not jump while the user types.
        if (StringUtil.isEmail(editable.toString())) {
            checkBoxLayout.setVisibility(View.VISIBLE);
            isEmailLogin = true;
        } else {
            checkBoxLayout.setVisibility(View.INVISIBLE);
            isEmailLogin = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Records the tick state only; it is read at the next login click.
        emailChecked = isChecked;
    }

    @Override
    public void onOrderResult(BaseModel<PyOrderResultBean> baseModel) {
        if (baseModel.isSuccess() && baseModel.getResult() != null) {
            String txStatus = baseModel.getResult().getTxStatus();
            if ("03".equals(txStatus) || "04".equals(txStatus) || "40".equals(txStatus) || "51".equals(txStatus)) {
                orderDialog.dismiss();
            }
        }
    }

    @Override
    public void onBindFirstStatus(BaseModel<BindFirstBean> baseModel) {
        if (!baseModel.isSuccess()) {
            dismissDialogs();
            toastShow(baseModel.getMessage());
            return;
        }

        if (baseModel.getCode() != 200) {
            toastShow(baseModel.getMessage());
            loadingDialog.dismiss();
            return;
        }

        BindFirstBean data = baseModel.getResult();
        if (data == null) {
            loadingDialog.dismiss();
            return;
        }

        // Three English server phrases are matched by substring; the two wrong-credential phrases
        // map to the same toast, and the rate-limit phrase gets its own.
        if (data.getMsg() != null && data.getMsg().contains("The account name or password that you have entered is incorrect")) {
            toastShow("Steam账号密码输入错误");
        } else if (data.getMsg() != null && data.getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
            toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试");
        } else if (data.getMsg() != null && data.getMsg().contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
            toastShow("Steam账号密码输入错误");
        } else if (baseModel.getResult().getMsg() != null && !data.getCode().equals("000")) {
            toastShow(baseModel.getResult().getMsg());
        }

        // "200" and "306" both lead to the result screen with orderId and close this one.
        if (data.getCode().equals("200") || data.getCode().equals("306")) {
            loadingDialog.dismiss();
            startActivity(new Intent(this, CDKPreResultActivity.class).putExtra("orderId", orderId));
            finish();
        } else if (data.getCode().equals("300")) {
            loadingDialog.dismiss();
            orderLayout.setVisibility(View.VISIBLE);
            tokenLayout.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
        } else if (data.getCode().equals("201")) {
            loadingDialog.dismiss();
            tokenLayout.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
            tokenInput.setText(null);
        } else if (data.getCode().equals("202")) {
            loadingDialog.dismiss();
            captchaUrl = data.getCapUrl();
            captchaLayout.setVisibility(View.VISIBLE);
            tokenLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
            captchaInput.setText(null);
            glideManager.loadUrlImageOptionNoCache(captchaUrl, captchaImage, R.color.text_gray);
        } else if (data.getCode().equals("203") || data.getCode().equals("303")) {
            loadingDialog.dismiss();
            orderLayout.setVisibility(View.VISIBLE);
            tokenLayout.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
                    finish();
                }
            }, 2000L);
        } else if (data.getCode().equals("000")) {
            // Code "000" queries the bind status again. The loading dialog stays up.
            presenter.queryBindStatus(account, orderId);
        }
    }

    @Override
    public void onBindFirstResult(BaseModel<BindFirstBean> baseModel) {
        String message;
        if (baseModel.isSuccess() && baseModel.getResult() != null) {
            BindFirstBean data = baseModel.getResult();

            // A successful call whose outer code is not 200 closes loadingDialog and shows the
            // outer message.
            if (baseModel.getCode() != 200) {
                loadingDialog.dismiss();
                message = baseModel.getMessage();
            } else {
                if (data.getCode().equals("200") || data.getCode().equals("306")) {
                    loadingDialog.dismiss();
                    toastShow(baseModel.getResult().getMsg());
                    startActivity(new Intent(CDKPreLoginActivity.this, CDKPreResultActivity.class).putExtra("orderId", orderId));
                    finish();
                    return;
                } else if (data.getCode().equals("300")) {
                    loadingDialog.dismiss();
                    if (data.getMsg() != null && data.getMsg().contains("The account name or password that you have entered is incorrect")) {
                        message = "Steam账号密码输入错误";
                    } else if (data.getMsg() != null && data.getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                        message = "您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试";
                    } else if (data.getMsg() != null && data.getMsg().contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                        message = "Steam账号密码输入错误";
                    } else if (baseModel.getResult().getMsg() != null) {
                        message = baseModel.getResult().getMsg();
                    } else {
                        message = baseModel.getMessage() + ",请前往买家中心重新登录";
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
                                finish();
                            }
                        }, 2000L);
                    }
                } else if (data.getCode().equals("201")) {
                    // Unlike onBindFirstStatus, the "201", "202" and "203/303" branches here toast
                    // the server msg before switching panels.
                    toastShow(baseModel.getResult().getMsg());
                    loadingDialog.dismiss();
                    tokenLayout.setVisibility(View.VISIBLE);
                    orderLayout.setVisibility(View.GONE);
                    captchaLayout.setVisibility(View.GONE);
                    tokenInput.setText(null);
                    return;
                } else if (data.getCode().equals("202")) {
                    toastShow(baseModel.getResult().getMsg());
                    loadingDialog.dismiss();
                    captchaUrl = data.getCapUrl();
                    captchaLayout.setVisibility(View.VISIBLE);
                    tokenLayout.setVisibility(View.GONE);
                    orderLayout.setVisibility(View.GONE);
                    captchaInput.setText(null);
                    glideManager.loadUrlImageOptionNoCache(captchaUrl, captchaImage, R.color.text_gray);
                    return;
                } else if (data.getCode().equals("203") || data.getCode().equals("303")) {
                    loadingDialog.dismiss();
                    toastShow(baseModel.getResult().getMsg());
                    orderLayout.setVisibility(View.VISIBLE);
                    tokenLayout.setVisibility(View.GONE);
                    captchaLayout.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
                            finish();
                        }
                    }, 2000L);
                    return;
                } else if (data.getCode().equals("000")) {
                    // As in onBindFirstStatus, loadingDialog is left showing for the next
                    // bind-status reply.
                    presenter.queryBindStatus(account, orderId);
                    return;
                } else {
                    // Any other inner code returns with no toast and with loadingDialog still
                    // showing.
                    return;
                }
            }
        } else {
            // Reached when the call failed or the result is null; both dialogs close.
            dismissDialogs();
            // A message containing either of the two pending-confirmation phrases is replaced with
            // one fixed payment-confirming text; any other message is shown unchanged.
            if (!baseModel.getMessage().contains("订单确认中,请稍后再试")
                    && !baseModel.getMessage().contains("支付确认中,请稍后再试")) {
                message = baseModel.getMessage();
            } else {
                message = "支付完成,订单正在确认中,请在当前页面等待,稍后再试";
            }
        }
        toastShow(message);
    }

    @Override
    public void onBindFirstFailure(String message) {
        toastShow(message);
        dismissDialogs();
    }

    @Override
    public void onSteamTokenCheck(BaseModel<BindSteamTokenBean> baseModel) {
        if (!baseModel.isSuccess()) {
            dismissDialogs();
            toastShow(!baseModel.getMessage().contains("订单确认中,请稍后再试")
                    && !baseModel.getMessage().contains("支付确认中,请稍后再试")
                    ? baseModel.getMessage()
                    : "支付完成,订单正在确认中,请在当前页面等待,稍后再试");
            return;
        }

        BindSteamTokenBean data = baseModel.getResult();

        if (baseModel.getCode() != 200) {
            toastShow(baseModel.getMessage());
            loadingDialog.dismiss();
            return;
        }

        // The "200/306", "201", "202", "203/303" and "000" branches act as in onBindFirstStatus
        // but also toast data.getMsg(); any other non-"300" code returns with loadingDialog still
        // up.
        if (!data.getCode().equals("300")) {
            if (data.getCode().equals("200") || data.getCode().equals("306")) {
                toastShow(data.getMsg());
                loadingDialog.dismiss();
                startActivity(new Intent(CDKPreLoginActivity.this, CDKPreResultActivity.class).putExtra("orderId", orderId));
                finish();
            } else if (data.getCode().equals("201")) {
                loadingDialog.dismiss();
                toastShow(data.getMsg());
                tokenLayout.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.GONE);
                captchaLayout.setVisibility(View.GONE);
                tokenInput.setText(null);
            } else if (data.getCode().equals("202")) {
                loadingDialog.dismiss();
                toastShow(data.getMsg());
                captchaUrl = data.getCapUrl();
                captchaLayout.setVisibility(View.VISIBLE);
                tokenLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                captchaInput.setText(null);
                glideManager.loadUrlImageOptionNoCache(captchaUrl, captchaImage, R.color.text_gray);
            } else if (data.getCode().equals("203") || data.getCode().equals("303")) {
                loadingDialog.dismiss();
                toastShow(data.getMsg());
                orderLayout.setVisibility(View.VISIBLE);
                tokenLayout.setVisibility(View.GONE);
                captchaLayout.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
                        finish();
                    }
                }, 2000L);
            } else if (data.getCode().equals("000")) {
                presenter.queryBindStatus(account, orderId);
            }
            return;
        }

        // In the fallback the outer message gets the re-login suffix, and the order screen opens
        // after 2000 ms.
        if (baseModel.getResult().getMsg().contains("The account name or password that you have entered is incorrect")) {
            toastShow("Steam账号密码输入错误");
        } else if (baseModel.getResult().getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
            toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试");
        } else if (baseModel.getResult().getMsg().contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
            toastShow("Steam账号密码输入错误");
        } else {
            toastShow(baseModel.getMessage() + ",请前往买家中心重新登录");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
                    finish();
                }
            }, 2000L);
        }
        loadingDialog.dismiss();
    }

    @Override
    public void onSteamTokenResult(BaseModel<BindSteamTokenBean> baseModel) {
        String message;
        if (baseModel.isSuccess()) {
            if (baseModel.getCode() != 200) {
                message = baseModel.getMessage();
            } else {
                BindSteamTokenBean data = baseModel.getResult();
                if (data.getCode().equals("200") || data.getCode().equals("306")) {
                    toastShow(data.getMsg());
                    loadingDialog.dismiss();
                    startActivity(new Intent(CDKPreLoginActivity.this, CDKPreResultActivity.class)
                            .putExtra("orderId", orderId));
                    finish();
                    return;
                } else if (data.getCode().equals("300")) {
                    // Unlike onBindFirstResult, the "300" fallback here triggers the 2000 ms jump
                    // to the order screen for any msg that matches none of the three phrases, not
                    // just a null one.
                    if (data.getMsg().contains("The account name or password that you have entered is incorrect")) {
                        message = "Steam账号密码输入错误";
                    } else if (data.getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                        message = "您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试";
                    } else if (data.getMsg().contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                        message = "Steam账号密码输入错误";
                    } else {
                        message = baseModel.getMessage() + ",请前往买家中心重新登录";
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
                                finish();
                            }
                        }, 2000L);
                    }
                } else if (data.getCode().equals("201")) {
                    loadingDialog.dismiss();
                    toastShow(data.getMsg());
                    tokenLayout.setVisibility(View.VISIBLE);
                    orderLayout.setVisibility(View.GONE);
                    captchaLayout.setVisibility(View.GONE);
                    tokenInput.setText(null);
                    return;
                } else if (data.getCode().equals("202")) {
                    loadingDialog.dismiss();
                    toastShow(data.getMsg());
                    captchaUrl = data.getCapUrl();
                    captchaLayout.setVisibility(View.VISIBLE);
                    tokenLayout.setVisibility(View.GONE);
                    orderLayout.setVisibility(View.GONE);
                    captchaInput.setText(null);
                    glideManager.loadUrlImageOptionNoCache(captchaUrl, captchaImage, R.color.text_gray);
                    return;
                } else if (data.getCode().equals("203") || data.getCode().equals("303")) {
                    loadingDialog.dismiss();
                    toastShow(data.getMsg());
                    orderLayout.setVisibility(View.VISIBLE);
                    tokenLayout.setVisibility(View.GONE);
                    captchaLayout.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
                            finish();
                        }
                    }, 2000L);
                    return;
                } else if (data.getCode().equals("000")) {
                    presenter.queryBindStatus(account, orderId);
                    return;
                } else {
                    // Any unlisted inner code returns silently and leaves loadingDialog showing.
                    return;
                }
            }
            toastShow(message);
            loadingDialog.dismiss();
        } else {
            // Same replacement of the two pending-confirmation messages as in onBindFirstResult.
            dismissDialogs();
            if (!baseModel.getMessage().contains("订单确认中,请稍后再试")
                    && !baseModel.getMessage().contains("支付确认中,请稍后再试")) {
                message = baseModel.getMessage();
            } else {
                message = "支付完成,订单正在确认中,请在当前页面等待,稍后再试";
            }
            toastShow(message);
        }
    }

    @Override
    public void onSteamTokenFailure(String message) {
        dismissDialogs();
        toastShow(message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(CDKPreLoginActivity.this, CDKPreOrderActivity.class));
            }
        }, 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs();
    }

    /**
     * The null and isShowing checks let this run at any point, before initViews has built the
     * dialogs or more than once in a row, without error.
     */
    private void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (orderDialog != null && orderDialog.isShowing()) {
            orderDialog.dismiss();
        }
    }
}
