/*
 * Screen where the user enters a recipient's name, phone and address for the order passed in as
 * the "orderId" extra. Submit checks that each field is non-empty, shows loading and hands the
 * fields to EditInfoPresenter. The presenter answers through the EditInfoView methods, which hide
 * loading and then either close the screen on success or toast the message.
 */
package com.fentavio.app.activity.account.steamPlay.editinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.base.BaseModel;

public class SteamPlayEditActivity extends BaseActivity implements View.OnClickListener,EditInfoView {
    private EditInfoPresenter presenter;
    private TextView nameView,phoneView,addressView;
    private String orderId;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected EditInfoPresenter newPresenter() {
        // The activity serves as both the view that receives results and the lifecycle provider
        // that the request is bound to.
        return new EditInfoPresenter(this,this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steam_material_edit);
        bindViews();
        initData();
    }

    private void bindViews() {
        findViewById(R.id.back).setOnClickListener((view)->{
            onBackClicked(view);
        });
        nameView = findViewById(R.id.name);
        phoneView = findViewById(R.id.phone);
        addressView = findViewById(R.id.address);
        findViewById(R.id.btn_sub).setOnClickListener(this);
    }

    private void initData() {
        // The presenter used for submit is created here; createPresenter hands the base class a
        // separate instance.
        presenter = newPresenter();
        // Without extras, orderId stays null.
        if(getIntent().getExtras()==null){
            return;
        }
        orderId = getIntent().getExtras().getString("orderId");
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each value is trimmed before it is checked, so a field holding only spaces counts as
        // empty.
        String name = nameView.getText().toString().trim();
        String phone = phoneView.getText().toString().trim();
        String address = addressView.getText().toString().trim();
        // The fields are checked in the order name, phone, address, and the first empty one toasts
        // its prompt and stops the submit.
        if(TextUtils.isEmpty(name)){
            toastShow("请输入收件人姓名");
            return ;
        }
        if(TextUtils.isEmpty(phone)){
            toastShow("请输入收件人联系电话");
            return ;
        }
        if(TextUtils.isEmpty(address)){
            toastShow("请输入收件人地址");
            return ;
        }
        // Loading is hidden again in both showSubmitResult and showError.
        showLoading();
        presenter.submitInfo(orderId, phone,address, name);
    }


    @Override
    public void showSubmitResult(BaseModel<PyBean> result) {
        hideLoading();
        // On failure the server's message is shown and the screen stays open so the user can
        // submit again.
        if (result.isSuccess()) {
            toastShow("提交信息成功");
            finish();
        } else {
            toastShow(result.getMessage());
        }
    }



    @Override
    public void showError(String message) {
        hideLoading();
        toastShow(message);
    }
}
