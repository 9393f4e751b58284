/*
 * Form where the user enters the Steam account details for an order and submits them through
 * ManualInputPresenter. The intent's "type" extra picks the form. "manualpw" shows account,
 * password, two backup-code fields and QQ; any other value shows account and QQ and hides
 * otherLayout. Submit checks the fields that form requires, shows loading, and passes them with
 * the "orderId" extra to the presenter. The result comes back through ManualInputView. On success
 * the message is toasted and the order list opens two seconds later, a delay that onDestroy
 * cancels.
 */
package com.fentavio.app.activity.buy.mall.manual;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.order.MallOrderActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Util;

public class MallManualInputActivity extends BaseActivity implements View.OnClickListener, ManualInputView {

    /**
     * Built in initEvent if still null; it is a separate instance from the one createPresenter
     * returns, though both come from newPresenter.
     */
    private ManualInputPresenter mPresenter;
    /**
     * Inputs whose text is read on submit; in the manualpw form every matching tv* label is
     * hidden, while the other form hides only tvAccount and tvQQ.
     */
    private EditText etAccount, etPassword, etTokneOne, etTokenTwo, etQQ;
    private TextView tvAccount, tvPassword, tvTokneOne, tvTokenTwo, tvQQ;
    private LinearLayout otherLayout, pwLayout;

    /**
     * Both come from the launching intent's extras: type decides which fields are shown and
     * checked, and orderId is sent unchanged with the submission.
     */
    private String type, orderId;

    private ImageView icon_pwd;

    private final String TAG = "MallManualInputActivity";

    /**
     * True while the password is shown as plain text; it starts false, so the field starts masked.
     */
    private boolean isVisible = false;

    /**
     * Handler created on the constructing thread's looper, used for the delayed navigation and
     * cleared in onDestroy.
     */
    private final Handler handler = new Handler();

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Factory used by both createPresenter and initEvent; this activity serves as both the view
     * and the lifecycle provider.
     */
    protected ManualInputPresenter newPresenter() {
        return new ManualInputPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_manual_input_info);

        // initView must run first, because initEvent changes the visibility of the views it looks
        // up.
        initView();
        initEvent();

    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        etAccount = (EditText) findViewById(R.id.item_manual_account);
        etPassword = (EditText) findViewById(R.id.item_manual_password);
        etTokneOne = (EditText) findViewById(R.id.item_manual_token_one);
        etTokenTwo = (EditText) findViewById(R.id.item_manual_token_two);
        etQQ = (EditText) findViewById(R.id.item_manual_qq);

        tvAccount = (TextView) findViewById(R.id.item_account_manual);
        tvPassword = (TextView) findViewById(R.id.item_password_manual);
        tvTokneOne = (TextView) findViewById(R.id.item_token_one_manual);
        tvTokenTwo = (TextView) findViewById(R.id.item_token_two_manual);
        tvQQ = (TextView) findViewById(R.id.item_qq_manual);

        otherLayout = (LinearLayout) findViewById(R.id.manualOtherLayout);
        pwLayout = (LinearLayout) findViewById(R.id.manualPasswordLayout);

        icon_pwd = (ImageView) findViewById(R.id.icon_pwd);

        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.icon_pwd).setOnClickListener(this);

    }

    private void initEvent() {
        if (mPresenter == null) {
            mPresenter = newPresenter();
        }

        if (getIntent() != null) {
            // getExtras() is used without a check, so the launching intent must carry extras; a
            // key that is absent just yields null.
            type = getIntent().getExtras().getString("type");
            orderId = getIntent().getExtras().getString("orderId");
            // Any other type, null included, gets the account-and-QQ form.
            if ("manualpw".equals(type)){
                etAccount.setVisibility(View.VISIBLE);
                pwLayout.setVisibility(View.VISIBLE);
                etTokneOne.setVisibility(View.VISIBLE);
                etTokenTwo.setVisibility(View.VISIBLE);
                etQQ.setVisibility(View.VISIBLE);
                tvAccount.setVisibility(View.GONE);
                tvPassword.setVisibility(View.GONE);
                tvTokneOne.setVisibility(View.GONE);
                tvTokenTwo.setVisibility(View.GONE);
                tvQQ.setVisibility(View.GONE);
            }else {
                etAccount.setVisibility(View.VISIBLE);
                etQQ.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.GONE);
                tvAccount.setVisibility(View.GONE);
                tvQQ.setVisibility(View.GONE);

            }


        }

    }

    @Override
    public void onClick(View v) {
        // A tap that Util.isFastDoubleClick flags is dropped before any branch, so submit cannot
        // fire twice in quick succession.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_submit) {
            String account = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            String oneToken = etTokneOne.getText().toString().trim();
            String twoToken = etTokenTwo.getText().toString().trim();
            String qq = etQQ.getText().toString().trim();

            // Account is required in both forms. Each failed check toasts and returns before
            // loading is shown.
            if (TextUtils.isEmpty(account)) {
                toastShow("请输入购买Steam账号");
                return;
            }

            // Password and both backup codes are checked only for manualpw; in the other form
            // whatever those fields hold is sent as is.
            if ("manualpw".equals(type)){
                if (TextUtils.isEmpty(password)){
                    toastShow("请输入购买Steam密码");
                    return;
                }
                if (TextUtils.isEmpty(oneToken)|| TextUtils.isEmpty(twoToken)){
                    toastShow("请输入购买Steam备用码，获取方式参考下方红色提示");
                    return;
                }
            }

            showLoading();
            // The two backup codes travel as a two-element array, the first field at index 0.
            String[] tokens = new String[2];
            tokens[0] = oneToken;
            tokens[1] = twoToken;

            mPresenter.submitManualOrder(orderId, account, password, tokens, qq);

        } else if (v.getId() == R.id.icon_pwd) {
            // isVisible true means the text is currently plain, so this branch masks it again and
            // shows the hidden-password icon.
            if (isVisible) {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                icon_pwd.setImageResource(R.mipmap.icon_pwd_gone);
            } else {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                icon_pwd.setImageResource(R.mipmap.icon_pwd_show);
            }
            //切换后将EditText光标置于末尾
            String text = etPassword.getText().toString().trim();
            // Skipped when the field is empty or only whitespace, leaving nothing to move past.
            if (!TextUtils.isEmpty(text)) {
                etPassword.setSelection(text.length());
            }
            // Flipped last, so the branch above tested the state from before this tap.
            isVisible = !isVisible;
        }
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        toastShow(msg);
    }

    @Override
    public void onSubmitResult(BaseModel<String> model) {

        hideLoading();
        // On success the result string is the toasted text; on failure the server message is.
        if (model.isSuccess()) {
            toastShow(model.getResult());
            // Navigation waits 2000 ms so the toast can be seen; if the user leaves first,
            // onDestroy removes the runnable.
            handler.postDelayed(() -> {
                navigateToOrderList();
            }, 2000);
        }else {
            hideLoading();
            toastShow(model.getMessage());
        }
    }
    private void navigateToOrderList() {
        Intent intent = new Intent(this, MallOrderActivity.class);
        startActivity(intent);
        // This form is finished, so Back from the order list does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable and message on this handler, including the
        // delayed navigation.
        handler.removeCallbacksAndMessages(null);
    }
}
