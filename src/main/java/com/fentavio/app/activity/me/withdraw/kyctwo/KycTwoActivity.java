/*
 * Collects a real name, an ID type and an ID number for a second-level identity check, then runs a
 * camera check and submits all four values. Tapping submit copies and validates the inputs, asks
 * for the camera permission if needed, and launches the check activity through cameraLauncher. Its
 * result callback reads a token and hands the fields to KycTwoPresenter.submitVerify. The
 * presenter reports back through the KycTwoView methods: onIdTypeSelected sets idType from the
 * picker, and onVerifyError or onVerifyResult end the loading state. The three fields are saved
 * and restored across recreation so the callback still has them.
 */
package com.fentavio.app.activity.me.withdraw.kyctwo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;

public class KycTwoActivity extends BaseActivity implements View.OnClickListener, KycTwoView {

    private EditText nameInput;
    private EditText numberInput;

    /**
     * Filled from the inputs each time submit is tapped, before validation, so a failed check
     * still leaves the latest text here.
     */
    private String realName;
    private String idNumber;
    /**
     * Set only by onIdTypeSelected or by the restore in onCreate, never from a text field, so it
     * stays null until the user picks a type.
     */
    private String idType;

    private TextView signText;
    private Button submitButton;

    private KycTwoPresenter presenter;

    /**
     * Registered in onCreate because registerForActivityResult must be called before the activity
     * reaches STARTED; registering later, such as in a click handler, throws.
     */
    public ActivityResultLauncher<Intent> cameraLauncher;

    @Override
    protected RxLifecycleBase createPresenter() {
        // newPresenter is called again in initViews, so the base class and the presenter field
        // hold different instances; clicks and the camera callback use the field's instance.
        return newPresenter();
    }

    protected KycTwoPresenter newPresenter() {
        return new KycTwoPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before initViews so the fields are set before any click or result callback can
        // read them; on a first launch they stay null.
        if (savedInstanceState != null) {
            realName = savedInstanceState.getString("realName");
            idNumber = savedInstanceState.getString("idNumber");
            idType = savedInstanceState.getString("idType");
        }
        setContentView(R.layout.activity_me_kyc_three_two);
        initViews();
        // Registration runs on every creation, including recreation, so a pending camera result is
        // delivered to this new launcher's callback.
        registerCameraLauncher();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Null fields are stored as null and come back as null, which the callback's empty check
        // treats as missing.
        super.onSaveInstanceState(outState);
        outState.putString("realName", realName);
        outState.putString("idNumber", idNumber);
        outState.putString("idType", idType);
    }

    private void initViews() {
        presenter = newPresenter();
        findViewById(R.id.left_image).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("二级认证");

        submitButton = (Button) findViewById(R.id.ok);
        submitButton.setOnClickListener(this);

        findViewById(R.id.typeLayout).setOnClickListener(this);
        signText = (TextView) findViewById(R.id.tvSign);
        nameInput = (EditText) findViewById(R.id.name);
        numberInput = (EditText) findViewById(R.id.number);
    }


    private void registerCameraLauncher() {
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A cancelled check, or one without result data, ends silently with no
                        // toast; only a returned but empty token is reported.
                        if (result.getData() == null || result.getResultCode() != RESULT_OK) return;
                        String token = result.getData().getStringExtra("token");
                        if (TextUtils.isEmpty(token)) {
                            KycTwoActivity.this.toastShow("检测失败，请稍后重试");
                            return;
                        }

                        // These fields are saved in onSaveInstanceState and restored in onCreate,
                        // so they keep the values checked before launch after the activity is
                        // recreated.
                        if (TextUtils.isEmpty(KycTwoActivity.this.realName)
                                || TextUtils.isEmpty(KycTwoActivity.this.idNumber)
                                || TextUtils.isEmpty(KycTwoActivity.this.idType)) {
                            KycTwoActivity.this.toastShow("请先输入姓名，证件，以及号码");
                            return;
                        }

                        // Loading is shown here and hidden by onVerifyError or onVerifyResult,
                        // whichever the presenter calls.
                        KycTwoActivity.this.showLoading();
                        KycTwoActivity.this.presenter.submitVerify(
                                KycTwoActivity.this.realName,
                                KycTwoActivity.this.idNumber,
                                KycTwoActivity.this.idType,
                                token
                        );
                    }
                }
        );
    }


    @Override
    public void onClick(View v) {
        // Clicks from the back arrow, the ID type row and the submit button all arrive here and
        // are told apart by view id.
        if (v.getId() == R.id.left_image) {
            finish();
        } else if (v.getId() == R.id.typeLayout) {
            presenter.showAreaPicker(this);
        } else if (v.getId() == R.id.ok) {
            realName = nameInput.getText().toString();
            idNumber = numberInput.getText().toString();

            // Checks run in the order name, type, number, and only the first failure is shown; for
            // example, an empty name with no type picked reports only the name message.
            if (TextUtils.isEmpty(realName)) {
                toastShow("输入真实姓名不为空");
                return;
            }

            if (TextUtils.isEmpty(idType)) {
                toastShow("证件类型不为空");
                return;
            }

            if (TextUtils.isEmpty(idNumber)) {
                toastShow("输入证件号码不为空");
                return;
            }

            // The launch happens only after all three checks pass.
            startCameraVerify();
        }
    }

    @Override
    public void onIdTypeSelected(String idType, int index) {
        // The presenter passes its API code for the type, and index picks the label; both follow
        // the picker's four-entry order, so index 0 gives the first label, and any index above 2
        // falls to the last label.
        this.idType = idType;
        String textSign;
        if (index == 0) {
            textSign = "身份证";
        } else if (index == 1) {
            textSign = "港澳通行证";
        } else if (index == 2) {
            textSign = "台湾通行证";
        } else {
            textSign = "华侨护照";
        }
        signText.setText(textSign);
    }

    @Override
    public void onVerifyError(String msg) {
        // Hides the loading started in the camera callback and shows the network error text the
        // presenter supplies.
        hideLoading();
        toastShow(msg);
        submitButton.setEnabled(true);
    }

    @Override
    public void onVerifyResult(BaseModel<Object> data) {
        hideLoading();
        // On success the server message is shown and the activity closes; on failure the same
        // message is shown and the user stays on the screen to retry.
        if (data.isSuccess()) {
            toastShow(data.getMessage());
            finish();
        } else {
            toastShow(data.getMessage());
        }
    }

    private void startCameraVerify() {
        // With permission already granted the check launches at once; otherwise the launch waits
        // for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent nextIntent = new Intent(BaseApplication.getInstance(), KycNetEaseActivity.class);
            cameraLauncher.launch(nextIntent);
        } else {
            // Request code 18 must match the one checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 18) {
            // An empty grantResults array, which Android returns when the request is interrupted,
            // is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent nextIntent = new Intent(BaseApplication.getInstance(), KycNetEaseActivity.class);
                cameraLauncher.launch(nextIntent);
            } else {
                KycTwoActivity.this.toastShow("您已拒绝访问相机权限,无法继续认证.想继续服务，前往设置开启权限.");
            }
        }
    }
}
