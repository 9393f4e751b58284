/*
 * Lets a user apply to sell blind boxes and shows where the application stands. onCreate inflates
 * the form and asks the presenter for the status. The answer arrives in showApplyStatus, which
 * hides the form for status "00" or "20" and shows it on a failed or empty reply. Submitting
 * checks both fields, shows loading and calls submitApply. On success, showApplySubmitted fetches
 * the status again so the label updates.
 */
package com.fentavio.app.activity.buy.blindbox.applyseller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxApplySellStatusBean;
import com.fentavio.app.util.Util;

public class BlindBoxSellerActivity extends BaseActivity implements View.OnClickListener, BlindBoxSellerView {

    private LinearLayout resultLayout;
    private TextView resultText;
    private EditText qqEdit;
    private EditText phoneEdit;
    /**
     * Created lazily in fetchStatus, which onCreate runs before any click can arrive; onClick and
     * showApplySubmitted use it without a null check.
     */
    private BlindBoxSellerPresenter sellerPresenter;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Passes this activity both as the view and as the lifecycle provider, so the presenter's
     * requests are disposed when the activity reaches DESTROY.
     */
    protected BlindBoxSellerPresenter newPresenter() {
        return new BlindBoxSellerPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blindbox_seller);
        initViews();
        fetchStatus();
    }

    private void initViews() {
        phoneEdit = findViewById(R.id.phone);
        qqEdit = findViewById(R.id.qqNum);
        findViewById(R.id.okButton).setOnClickListener(this);
        findViewById(R.id.cancelButton).setOnClickListener(this);
        resultText = findViewById(R.id.applyResult);
        resultLayout = findViewById(R.id.applyLayout);
    }

    private void fetchStatus() {
        // Reuses sellerPresenter when it is already set, and otherwise builds one through
        // newPresenter.
        if (sellerPresenter == null) sellerPresenter = newPresenter();
        sellerPresenter.fetchApplyStatus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.okButton) {
            String phone = phoneEdit.getText().toString().trim();
            String qq = qqEdit.getText().toString().trim();
            // Both trimmed fields must be non-empty, so whitespace-only input is rejected here
            // with a toast, before the double-click guard runs.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(qq)) {
                toastShow("输入内容不能为空");
                return;
            }
            // A tap that Util.isFastDoubleClick rejects returns before loading is shown, so no
            // second request is sent.
            if (Util.isFastDoubleClick()) return;
            showLoading();
            sellerPresenter.submitApply(phone, qq);
        } else if (v.getId() == R.id.cancelButton) {
            finish();
        }
    }

    @Override
    public void showError(String message) {
        // Hides the loading shown in onClick; the call also runs for status-fetch errors, where no
        // loading was shown.
        hideLoading();
        toastShow(message);
    }

    @Override
    public void showApplyStatus(BaseModel<BlindBoxApplySellStatusBean> netModel) {
        // A null result counts as failure: the server message goes into the label and the form
        // stays visible so the user can apply.
        if (netModel.isSuccess() && netModel.getResult() != null) {
            //00 审核中 20 审核通过
            String status = netModel.getResult().getStatus();
            // Any other status on a successful reply leaves the label text and the form visibility
            // as they were.
            if ("00".equals(status)) {
                resultText.setText("申请状态：审核中");
                resultLayout.setVisibility(View.GONE);
            } else if ("20".equals(status)) {
                resultText.setText("申请状态：审核通过");
                resultLayout.setVisibility(View.GONE);
            }
        } else {
            resultText.setText("申请状态：" + netModel.getMessage());
            resultLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showApplySubmitted(String message) {
        hideLoading();
        toastShow(message);
        // Queries the status again after a successful submit, so the label and form visibility
        // reflect the new application.
        sellerPresenter.fetchApplyStatus();
    }
}
