/*
 * Collects a seller application (phone, QQ number, shop link and project) and submits it once the
 * user confirms in a dialog. Tapping apply reads all four fields and stops at the first empty one
 * with a toast; otherwise it opens the confirm dialog. Confirming passes the stored values to
 * ApplySellerPresenter, which reports back through showApplyResult or showError.
 */
package com.fentavio.app.activity.account.applyseller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;

public class ApplySellerActivity extends BaseActivity implements View.OnClickListener, ApplySellerView {
    private EditText phoneInput;
    private EditText qqInput;
    private EditText shopUrlInput;
    private EditText projectInput;
    private LayoutDialog dialog;
    /**
     * These fields hold a snapshot of the inputs taken when apply is tapped; the dialog's confirm
     * button sends these values, not the EditTexts, so edits made after the tap are not submitted.
     */
    private String phoneNumber;
    private String qqNumber;
    private String shopUrl;
    private String projectName;
    private ApplySellerPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_seller);
        initViews();
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    protected ApplySellerPresenter buildPresenter() {
        return new ApplySellerPresenter(this, this);
    }

    private void initViews() {
        // The presenter is built before any click listener is set, so it exists whenever confirm
        // calls submitApplication.
        presenter = buildPresenter();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.apply).setOnClickListener(this);
        phoneInput = findViewById(R.id.phone);
        qqInput = findViewById(R.id.qq);
        shopUrlInput = findViewById(R.id.url);
        projectInput = findViewById(R.id.target);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.apply:
                phoneNumber = phoneInput.getText().toString();
                qqNumber = qqInput.getText().toString();
                shopUrl = shopUrlInput.getText().toString();
                projectName = projectInput.getText().toString();
                // The checks run in the order phone, QQ, URL, project, and only the first empty
                // field is reported. Whitespace-only input counts as non-empty for
                // TextUtils.isEmpty and passes.
                if (TextUtils.isEmpty(phoneNumber)) {
                    toastShow("输入手机号码不为空");
                    return;
                }
                if (TextUtils.isEmpty(qqNumber)) {
                    toastShow("输入QQ号码不为空");
                    return;
                }
                if (TextUtils.isEmpty(shopUrl)) {
                    toastShow("输入淘宝店铺链接不为空");
                    return;
                }
                if (TextUtils.isEmpty(projectName)) {
                    toastShow("输入合作项目不为空");
                    return;
                }
                showConfirmDialog();
                break;
        }
    }

    private void showConfirmDialog() {
        // The dialog is created once and reused; the view lookups and listeners below run on every
        // show and replace the earlier listeners.
        if(dialog == null) {
            dialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView title = dialog.findViewById(R.id.title);
        TextView content = dialog.findViewById(R.id.content);
        TextView ok = dialog.findViewById(R.id.ok);
        TextView cancel = dialog.findViewById(R.id.cancel);
        title.setText("确认申请卖家");
        content.setText("请确认填写申请信息无误,再提交");
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                // Submit runs before dismiss; the outcome arrives later through showApplyResult or
                // showError.
                presenter.submitApplication(phoneNumber, qqNumber, shopUrl, projectName);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showError(String errorMsg) {
        toastShow(errorMsg);
    }

    @Override
    public void showApplyResult(BaseModel<Object> result) {
        // Success closes the screen; failure keeps it open with the inputs filled in, so the user
        // can submit again.
        if (result.isSuccess()) {
            toastShow("申请信息提交成功");
            finish();
        } else {
            toastShow("提交信息失败,请重新确认");
        }
    }
}
