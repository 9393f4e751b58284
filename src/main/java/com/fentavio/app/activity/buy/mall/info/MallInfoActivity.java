/*
 * Shows one mall order, loaded by the id passed in the launching intent, and lets the user copy
 * its delivered fields, view a token, confirm the trade, submit manual account details or confirm
 * receipt. Each network action calls showLoading and then a MallInfoPresenter method. The
 * presenter answers through the MallInfoView callbacks, and each of them hides the loading
 * indicator except a successful manual submit, which reloads the order instead. onOrderLoaded
 * stores the order's funType and its five raw attributes attA to attE, then picks the visible
 * layout from funType and txStatus. Those stored fields feed the copy buttons and the submit
 * validation, so they reflect the most recent load.
 */
package com.fentavio.app.activity.buy.mall.info;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.mall.MallOrderInfoBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilLayout;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;

/**
 * 商城订单信息
 *
 */
public class MallInfoActivity extends BaseActivity implements View.OnClickListener, MallInfoView {

    private VeilLayout veilLayout;
    private TextView orderIdText, goodsText, priceText, dateText, statusText, codeText;
    private TextView steamAccountText, passwordText, emailText, emailPasswordText, emailUrlText;
    private TextView steamAccText, passwordAccText;
    private LinearLayout codeLayout, accountLayout, accEnigmaLayout, manualpwLayout, manualOtherLayout, manualPasswordLayout;

    private EditText accountInput, passwordInput, tokenOneInput, tokenTwoInput, qqInput;
    private TextView accountManualText, passwordManualText, tokenOneManualText, tokenTwoManualText, qqManualText;

    private Button submitButton, confirmButton;
    /**
     * Raw order attributes from the last successful load, read directly by the copy buttons and
     * null until an order has loaded. Their meaning depends on funType: for account orders, attA
     * through attE fill the Steam account, password, email, email password and email URL rows.
     */
    private String attA, attB, attC, attD, attE;
    /**
     * Delivery type of the loaded order, set on every successful load; while it is still null,
     * submit checks only the account field.
     */
    private String funType;
    /**
     * Read from the intent's orderId extra in loadOrder and sent with every presenter request and
     * the order-number copy.
     */
    private String orderId;
    private final String TAG = "MallInfoActivity";

    /**
     * Request presenter for this screen, created in loadOrder before the first request if still
     * null.
     */
    private MallInfoPresenter presenter;

    /**
     * Created on first use in showTokenDialog and reused for later tokens.
     */
    private LayoutDialog tokenDialog;

    /**
     * Hands the base class a new presenter from newPresenter; the presenter field used for this
     * screen's requests is set separately in loadOrder.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Passes the activity both as the MallInfoView that receives results and as the lifecycle
     * provider the requests are bound to.
     */
    protected MallInfoPresenter newPresenter() {
        return new MallInfoPresenter(this, this);
    }

    /**
     * The layout must be set before initViews looks up views, and views must be cached before
     * loadOrder, whose callback writes into them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail_info);
        initViews();
        loadOrder();
    }

    /**
     * Caches every view the callbacks later update and registers this activity as click listener
     * for the back, copy, token, trade, submit, receipt and password-toggle views; onClick tells
     * them apart by id.
     */
    private void initViews() {
        findViewById(R.id.back_image).setOnClickListener(this);
        veilLayout = (VeilLayout) findViewById(R.id.veilLayout);

        orderIdText = (TextView) findViewById(R.id.orderId_text);
        goodsText = (TextView) findViewById(R.id.goods_text);
        priceText = (TextView) findViewById(R.id.price_text);
        dateText = (TextView) findViewById(R.id.date_text);
        statusText = (TextView) findViewById(R.id.status_text);
        codeText = (TextView) findViewById(R.id.code);
        steamAccountText = (TextView) findViewById(R.id.item_steam);
        passwordText = (TextView) findViewById(R.id.item_password);
        emailText = (TextView) findViewById(R.id.item_email);
        emailPasswordText = (TextView) findViewById(R.id.item_email_password);
        emailUrlText = (TextView) findViewById(R.id.item_email_url);

        steamAccText = (TextView) findViewById(R.id.item_steam_acc);
        passwordAccText = (TextView) findViewById(R.id.item_password_acc);

        codeLayout = (LinearLayout) findViewById(R.id.codeLayout);
        accountLayout = (LinearLayout) findViewById(R.id.accountLayout);
        accEnigmaLayout = (LinearLayout) findViewById(R.id.accEnigmaLayout);
        manualpwLayout = (LinearLayout) findViewById(R.id.manualpwLayout);

        accountInput = (EditText) findViewById(R.id.item_manual_account);
        passwordInput = (EditText) findViewById(R.id.item_manual_password);
        tokenOneInput = (EditText) findViewById(R.id.item_manual_token_one);
        tokenTwoInput = (EditText) findViewById(R.id.item_manual_token_two);
        qqInput = (EditText) findViewById(R.id.item_manual_qq);

        accountManualText = (TextView) findViewById(R.id.item_account_manual);
        passwordManualText = (TextView) findViewById(R.id.item_password_manual);
        tokenOneManualText = (TextView) findViewById(R.id.item_token_one_manual);
        tokenTwoManualText = (TextView) findViewById(R.id.item_token_two_manual);
        qqManualText = (TextView) findViewById(R.id.item_qq_manual);

        manualOtherLayout = (LinearLayout) findViewById(R.id.manualOtherLayout);
        manualPasswordLayout = (LinearLayout) findViewById(R.id.manualPasswordLayout);
        // Kept so its icon can be swapped when the password visibility flips; its click listener
        // is registered at the end of this method.
        passwordToggle = (ImageView) findViewById(R.id.imageView_password_show);
        findViewById(R.id.icon_detail_copy).setOnClickListener(this);
        findViewById(R.id.codeCopy).setOnClickListener(this);
        findViewById(R.id.oneCopy).setOnClickListener(this);
        findViewById(R.id.twoCopy).setOnClickListener(this);
        findViewById(R.id.threeCopy).setOnClickListener(this);
        findViewById(R.id.fourCopy).setOnClickListener(this);
        findViewById(R.id.fiveCopy).setOnClickListener(this);
        findViewById(R.id.twoAccCopy).setOnClickListener(this);
        findViewById(R.id.oneAccCopy).setOnClickListener(this);
        findViewById(R.id.showToken).setOnClickListener(this);
        findViewById(R.id.confirm_trade).setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.confirm_manual);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.imageView_password_show).setOnClickListener(this);
    }

    private void loadOrder() {
        if (presenter == null) presenter = newPresenter();
        if (getIntent() != null) {
            // The extra must be keyed orderId; the same id is reused by every later request.
            orderId = getIntent().getExtras().getString("orderId");
            showLoading();
            presenter.loadOrderInfo(orderId);
        }
    }

    /**
     * Dispatches by view id. codeCopy, oneCopy and oneAccCopy all copy attA, because only one of
     * the code, account and accEnigma layouts is visible for a given funType.
     */
    @Override
    public void onClick(View view) {
        // Drops the click when Util.isFastDoubleClick reports a rapid repeat, so one quick double
        // tap does not start two requests.
        if (Util.isFastDoubleClick()) return;
        if (view.getId() == R.id.back_image) {
            finish();
        } else if (view.getId() == R.id.icon_detail_copy) {
            copyToClipboard(orderId);
            toastShow("复制订单号成功");
        } else if (view.getId() == R.id.codeCopy) {
            copyToClipboard(attA);
            toastShow("复制兑换码成功");
        } else if (view.getId() == R.id.oneCopy) {
            copyToClipboard(attA);
            toastShow("复制Steam账号成功");
        } else if (view.getId() == R.id.twoCopy) {
            copyToClipboard(attB);
            toastShow("复制Steam密码成功");
        } else if (view.getId() == R.id.threeCopy) {
            copyToClipboard(attC);
            toastShow("复制初始邮箱成功");
        } else if (view.getId() == R.id.fourCopy) {
            copyToClipboard(attD);
            toastShow("复制邮箱密码成功");
        } else if (view.getId() == R.id.fiveCopy) {
            copyToClipboard(attE);
            toastShow("复制邮箱网址成功");
        } else if (view.getId() == R.id.oneAccCopy) {
            copyToClipboard(attA);
            toastShow("复制Steam账号成功");
        } else if (view.getId() == R.id.twoAccCopy) {
            copyToClipboard(attB);
            toastShow("复制Steam密码成功");
        } else if (view.getId() == R.id.showToken) {
            // The result arrives in onTokenLoaded, which opens the token dialog.
            showLoading();
            presenter.fetchToken(orderId);
        } else if (view.getId() == R.id.confirm_trade) {
            toastShow("确认交易");
            // The outcome is only reported by a toast in onConfirmTradeResult; the order is not
            // reloaded.
            showLoading();
            presenter.confirmTrade(orderId);
        } else if (view.getId() == R.id.submit_btn) {
            // Inputs are trimmed, so whitespace-only entries count as empty.
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            String tokenOne = tokenOneInput.getText().toString().trim();
            String tokenTwo = tokenTwoInput.getText().toString().trim();
            String qq = qqInput.getText().toString().trim();

            // The account is required for every funType.
            if (TextUtils.isEmpty(account)) {
                toastShow("请输入购买Steam账号");
                return;
            }
            // Password and both backup tokens are required only for manualpw orders; a manualacc
            // submit sends whatever those fields hold.
            if ("manualpw".equals(funType)) {
                if (TextUtils.isEmpty(password)) {
                    toastShow("请输入购买Steam密码");
                    return;
                }
                if (TextUtils.isEmpty(tokenOne) || TextUtils.isEmpty(tokenTwo)) {
                    toastShow("请输入购买Steam备用码，获取方式参考下方红色提示");
                    return;
                }
            }
            showLoading();
            // Always two entries, in input order, even when empty.
            String[] tokens = {tokenOne, tokenTwo};
            // Loading stays visible on success, because onManualSubmitted reloads the order and
            // onOrderLoaded hides it.
            presenter.submitManualInfo(orderId, account, password, tokens, qq);
        } else if (view.getId() == R.id.imageView_password_show) {
            // 切换密码显示/隐藏
            if (passwordVisible) {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.mipmap.icon_pwd_gone);
            } else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.mipmap.icon_pwd_show);
            }
            // After the switch the cursor is moved to the end. The trimmed length is never longer
            // than the text, so the index is in range, but with trailing spaces the cursor stops
            // before them.
            String pwd = passwordInput.getText().toString().trim();
            if (!TextUtils.isEmpty(pwd)) passwordInput.setSelection(pwd.length());
            // Flipped after the switch, so it records the mode just applied; starting from false,
            // the first tap shows plain text.
            passwordVisible = !passwordVisible;

        } else if (view.getId() == R.id.confirm_manual) {
            // On success onReceiptConfirmed closes the screen.
            showLoading();
            presenter.confirmReceipt(orderId);
        }
    }

    /**
     * True while the password input shows plain text.
     */
    private boolean passwordVisible = false;
    private ImageView passwordToggle;

    /**
     * Puts the text on the system clipboard as plain text with no label; callers show their own
     * toast afterwards.
     */
    private void copyToClipboard(String text) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Shared failure path for the presenter requests: it hides loading and shows the message as
     * given.
     */
    @Override
    public void onError(String errorMessage) {
        hideLoading();
        toastShow(errorMessage);
    }

    /**
     * Fills the summary rows, stores funType and attA to attE, then shows the detail layout chosen
     * by funType, with txStatus deciding inside the manual types whether inputs or read-only
     * values appear. A failed response or a null result only shows the server message and leaves
     * earlier state and views untouched.
     */
    @Override
    public void onOrderLoaded(BaseModel<MallOrderInfoBean> result) {
        hideLoading();
        if (result.isSuccess() && result.getResult() != null) {
            MallOrderInfoBean data = result.getResult();
            orderIdText.setText("订单号: " + data.getId());
            goodsText.setText("商品: " + data.getNameSpu() + "-" + data.getNameSku());
            // The price text is Config.MONEY followed by txPrice passed through
            // StringUtil.subZeroAndDot.
            priceText.setText("价格: " + Config.MONEY + StringUtil.subZeroAndDot(data.getTxPrice().toString()));
            dateText.setText("日期: " + data.getCreateTime());

            String txStatus = data.getTxStatus();
            // Kept in a field because onClick reads it when validating a manual submit.
            funType = data.getFunType();

            // The status label comes from txStatus. Code 02 is split by funType, so a paid
            // manualpw order shows a label asking for details to be filled in.
            if ("01".equals(txStatus)) {
                statusText.setText("状态: 支付中");
            } else if ("02".equals(txStatus)) {
                if ("manualpw".equals(funType)) {
                    statusText.setText("状态: 等待填写资料");
                } else {
                    statusText.setText("状态: 已支付");
                }
            } else if ("03".equals(txStatus)) {
                statusText.setText("状态: 等待卖家处理");
            } else if ("40".equals(txStatus)) {
                statusText.setText("状态: 支付超时");
            } else if ("20".equals(txStatus)) {
                statusText.setText("状态: 已完成");
            } else if ("21".equals(txStatus)) {
                statusText.setText("状态: 卖家已处理");
            } else if ("51".equals(txStatus) || "50".equals(txStatus)) {
                statusText.setText("状态: 已退款");
            } else {
                // Any other code falls through to the failure label with the raw code appended, so
                // 99 yields the failure text followed by 99.
                statusText.setText("状态: 失败" + data.getTxStatus());
            }

            // Stored before the layout switch, so the copy buttons copy the same values the rows
            // display.
            attA = data.getAttA();
            attB = data.getAttB();
            attC = data.getAttC();
            attD = data.getAttD();
            attE = data.getAttE();

            // Each known funType makes one detail layout visible, and manualacc reuses
            // manualpwLayout. For any other funType the visibility from the layout file or an
            // earlier load stays as it was.
            if ("code".equals(funType)) {
                codeLayout.setVisibility(View.VISIBLE);
                accountLayout.setVisibility(View.GONE);
                accEnigmaLayout.setVisibility(View.GONE);
                manualpwLayout.setVisibility(View.GONE);
                codeText.setText(attA);

            } else if ("account".equals(funType)) {
                codeLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);
                accEnigmaLayout.setVisibility(View.GONE);
                manualpwLayout.setVisibility(View.GONE);
                steamAccountText.setText(attA);
                passwordText.setText(attB);
                emailText.setText(attC);
                emailPasswordText.setText(attD);
                emailUrlText.setText(attE);

            } else if ("accEnigma".equals(funType)) {
                codeLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.GONE);
                accEnigmaLayout.setVisibility(View.VISIBLE);
                manualpwLayout.setVisibility(View.GONE);
                steamAccText.setText(attA);
                passwordAccText.setText(attB);

            } else if ("manualpw".equals(funType)) {
                codeLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.GONE);
                accEnigmaLayout.setVisibility(View.GONE);
                manualpwLayout.setVisibility(View.VISIBLE);
                // 02 is the editable state: the inputs and submit button are shown and the
                // read-only texts hidden.
                if ("02".equals(txStatus)) {
                    accountInput.setVisibility(View.VISIBLE);
                    manualPasswordLayout.setVisibility(View.VISIBLE);
                    tokenOneInput.setVisibility(View.VISIBLE);
                    tokenTwoInput.setVisibility(View.VISIBLE);
                    qqInput.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.GONE);

                    accountManualText.setVisibility(View.GONE);
                    passwordManualText.setVisibility(View.GONE);
                    tokenOneManualText.setVisibility(View.GONE);
                    tokenTwoManualText.setVisibility(View.GONE);
                    qqManualText.setVisibility(View.GONE);

                } else if ("03".equals(txStatus) || "21".equals(txStatus) || "20".equals(txStatus)) {
                    accountInput.setVisibility(View.GONE);
                    manualPasswordLayout.setVisibility(View.GONE);
                    tokenOneInput.setVisibility(View.GONE);
                    tokenTwoInput.setVisibility(View.GONE);
                    qqInput.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    // Receipt can be confirmed only while the status is 21.
                    confirmButton.setVisibility("21".equals(txStatus) ? View.VISIBLE : View.GONE);

                    accountManualText.setVisibility(View.VISIBLE);
                    passwordManualText.setVisibility(View.VISIBLE);
                    tokenOneManualText.setVisibility(View.VISIBLE);
                    tokenTwoManualText.setVisibility(View.VISIBLE);
                    qqManualText.setVisibility(View.VISIBLE);

                    // For manualpw the five attributes map in order to the account, password,
                    // first token, second token and QQ texts.
                    accountManualText.setText(attA);
                    passwordManualText.setText(attB);
                    tokenOneManualText.setText(attC);
                    tokenTwoManualText.setText(attD);
                    qqManualText.setText(attE);
                }

            } else if ("manualacc".equals(funType)) {
                codeLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.GONE);
                accEnigmaLayout.setVisibility(View.GONE);
                manualpwLayout.setVisibility(View.VISIBLE);

                if ("02".equals(txStatus)) {
                    accountInput.setVisibility(View.VISIBLE);
                    qqInput.setVisibility(View.VISIBLE);
                    manualOtherLayout.setVisibility(View.GONE);
                    accountManualText.setVisibility(View.GONE);
                    qqManualText.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.GONE);

                } else if ("03".equals(txStatus) || "21".equals(txStatus) || "20".equals(txStatus)) {
                    manualOtherLayout.setVisibility(View.GONE);
                    accountManualText.setVisibility(View.VISIBLE);
                    qqManualText.setVisibility(View.VISIBLE);
                    accountInput.setVisibility(View.GONE);
                    qqInput.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    confirmButton.setVisibility("21".equals(txStatus) ? View.VISIBLE : View.GONE);

                    // Here attA is the account and attB, not attE, is the QQ value.
                    accountManualText.setText(attA);
                    qqManualText.setText(attB);
                }
            }
        } else {
            // Failed response: only the server message is shown.
            toastShow(result.getMessage());
        }
    }

    /**
     * A failed response shows a fixed message rather than the server's; on success the token
     * string goes to the dialog.
     */
    @Override
    public void onTokenLoaded(BaseModel<String> tokenResult) {
        hideLoading();
        if (tokenResult.isSuccess()) {
            showTokenDialog(tokenResult.getResult());
        } else {
            toastShow("获取Token失败");
        }
    }

    /**
     * Only reports the outcome; the status shown on screen is not refreshed here.
     */
    @Override
    public void onConfirmTradeResult(BaseModel<String> result) {
        hideLoading();
        if (result.isSuccess()) {
            toastShow("确认交易,状态获取成功");
        } else {
            toastShow("确认交易,状态获取失败,请30分钟后重试");
        }
    }

    /**
     * On success the order is reloaded, so the screen moves to whatever state the new status
     * selects, and loading stays visible until that reload's callback hides it. On failure loading
     * is hidden here.
     */
    @Override
    public void onManualSubmitted(BaseModel<String> result) {
        if (result.isSuccess()) {
            toastShow(result.getResult());
            presenter.loadOrderInfo(orderId);
        } else {
            hideLoading();
            toastShow(result.getMessage());
        }
    }

    /**
     * Success closes the screen; failure keeps it open with the server message.
     */
    @Override
    public void onReceiptConfirmed(BaseModel<String> result) {
        hideLoading();
        if (result.isSuccess()) {
            toastShow("确认收货成功");
            finish();
        } else {
            toastShow(result.getMessage());
        }
    }

    /**
     * Steam Token 弹框
     */
    private void showTokenDialog(String token) {
        // One dialog instance is created on first use and reused; its text and listeners are reset
        // on every call.
        if (tokenDialog == null) {
            tokenDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_blind_box_showkey);
        }
        // Touches outside the dialog do not dismiss it.
        tokenDialog.setCanceledOnTouchOutside(false);
        tokenDialog.show();
        TextView title = (TextView) tokenDialog.findViewById(R.id.title);
        title.setText("账号Token");
        TextView content = (TextView) tokenDialog.findViewById(R.id.content);
        content.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        content.setText(token);
        // noButton is the ok view relabelled as the copy action; yesButton is the cancel view and
        // only dismisses.
        TextView noButton = (TextView) tokenDialog.findViewById(R.id.ok);
        noButton.setText("复制");
        TextView yesButton = (TextView) tokenDialog.findViewById(R.id.cancel);

        // Listeners are replaced on each call, so the copy action captures this call's token
        // rather than one from an earlier showing.
        noButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                ClipboardManager cmb = (ClipboardManager) MallInfoActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, token));
                MallInfoActivity.this.toastShow("复制Token成功");
                tokenDialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                tokenDialog.dismiss();
            }
        });
    }

}
