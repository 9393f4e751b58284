/*
 * Lets the user enter or edit the pickup person's name, phone, area and detailed address. On
 * create it asks PickUpAddressPresenter for the stored address and prefills name, phone and
 * address. The area comes only from PickUpChooseActivity, which is launched through pickLauncher
 * and returns areaId and areaName extras. Confirming checks the four inputs in order, shows a
 * loading indicator and saves. The save result or an error hides the indicator, and a successful
 * save closes the screen.
 */
package com.fentavio.app.activity.buy.blindbox.pickupaddress;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxAreaEditBean;
import com.fentavio.app.util.Util;

public class PickUpAddressActivity extends BaseActivity
        implements View.OnClickListener, PickUpAddressView {

    private final String TAG = "PickUpAddressActivity";

    /**
     * Registered in initData during onCreate, because the ActivityResult API throws when
     * registration happens after the activity has started.
     */
    public ActivityResultLauncher<Intent> pickLauncher;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView areaText;
    private EditText addressEdit;

    /**
     * Returns a fresh presenter that is not stored in the presenter field. initData builds the
     * instance that this activity actually calls.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    private PickUpAddressPresenter presenter;

    protected PickUpAddressPresenter newPresenter() {
        return new PickUpAddressPresenter(this, this);
    }

    /**
     * Stays null until a pick returns, because showAddress never sets it. Even an existing address
     * therefore needs an area chosen before it can be saved.
     */
    private String areaId;
    private String areaName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews can find views, and initViews must run before
        // initData, because the callbacks write into those views.
        setContentView(R.layout.activity_blindbox_address_update);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        findViewById(R.id.backButton).setOnClickListener(this);

        // 提货人地址区域
        areaText = findViewById(R.id.pCity);
        findViewById(R.id.pChoose).setOnClickListener(this);

        // 提货人信息区域
        nameEdit = findViewById(R.id.pName);
        phoneEdit = findViewById(R.id.pPhone);
        addressEdit = findViewById(R.id.pAddress);

        findViewById(R.id.okButton).setOnClickListener(this);
    }

    private void initData() {
        if (presenter == null) {
            presenter = newPresenter();
        }
        // No loading indicator is shown for this call, which is why showAddress does not hide one.
        presenter.loadAddress();

        pickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Both checks are needed: a chooser closed with its back button returns
                        // RESULT_CANCELED and no data, and the current area is then left
                        // unchanged.
                        if (result.getData() != null && result.getResultCode() == RESULT_OK) {
                            // 有数据返回，并且成功了
                            // 解析数据，更新前端
                            areaId = result.getData().getStringExtra("areaId");
                            areaName = result.getData().getStringExtra("areaName");
                            areaText.setText(areaName);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Any tap is ignored when Util.isFastDoubleClick() returns true, before the view id is
        // even checked.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.backButton) {
            this.finish();
        } else if (v.getId() == R.id.pChoose) {
            // 选择区域
            Intent intent = new Intent(BaseApplication.getInstance(), PickUpChooseActivity.class);
            pickLauncher.launch(intent);
        } else if (v.getId() == R.id.okButton) {
            // Values are trimmed, so a field that holds only spaces counts as empty.
            String pName = nameEdit.getText().toString().trim();
            String pPhone = phoneEdit.getText().toString().trim();
            String pAddress = addressEdit.getText().toString().trim();
            // The checks run in a fixed order, and the first one that fails shows its prompt and
            // stops. For example, an empty name and an empty phone produce only the name prompt.
            if (TextUtils.isEmpty(pName)) {
                toastShow("请输入提货人姓名");
                return;
            }
            if (TextUtils.isEmpty(pPhone)) {
                toastShow("请输入提货人联系方式");
                return;
            }
            if (TextUtils.isEmpty(areaId)) {
                toastShow("请选择提货人城市/地址");
                return;
            }
            if (TextUtils.isEmpty(pAddress)) {
                toastShow("请输入提货人详细地址");
                return;
            }
            // The loading indicator appears only once all checks pass, and showSaveResult or
            // showError hides it again.
            showLoading();
            presenter.saveAddress(pName, pPhone, pAddress, areaId);
        }
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        toastShow(msg);
    }

    @Override
    public void showAddress(BaseModel<BlindBoxAreaEditBean> model) {
        // Fields are filled only when the call succeeded with a result. Otherwise they stay blank
        // and no message is shown. The area text is never filled here.
        if (model.isSuccess() && model.getResult() != null) {
            BlindBoxAreaEditBean bean = model.getResult();
            nameEdit.setText(bean.getName());
            phoneEdit.setText(bean.getPhone());
            addressEdit.setText(bean.getAddress());
        }
    }

    @Override
    public void showSaveResult(BaseModel<BlindBoxAreaEditBean> model) {
        hideLoading();
        // On failure the screen stays open with the server's message, so the user can correct the
        // entries and retry.
        if (model.isSuccess()) {
            toastShow("保存地址成功");
            finish();
        } else {
            toastShow(model.getMessage());
        }
    }
}
