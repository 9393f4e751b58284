/*
 * Collects a real name, an ID type and an ID number, confirms them in a dialog, then asks the
 * presenter for a certification record whose URL and certify id are handed to the Alipay
 * verification SDK. The SDK callback, or an incoming link with queryResult=true, sets
 * needResultCheck, and the next onResume turns that flag into one result query through the
 * presenter. The presenter answers through the VerifyView methods: the ID-type picker fills
 * cardType, the certify response launches the SDK, and a successful result query closes the
 * screen. cardType, realName, idNumber and certifyId are shared between the click handlers and
 * these callbacks. Submit is refused until an ID type has been picked, and the result query sends
 * whichever certifyId the last certify response stored.
 */
package com.fentavio.app.activity.buy.blindbox.verify;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CertifyBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.util.Map;

/**
 * 支付宝实名认证
 */
public class VerifyOneActivity extends BaseActivity implements View.OnClickListener, VerifyView {
    /**
     * Display label for the picked ID type, set in onIdTypeSelected and shown in signText.
     */
    private String certifyType;
    private EditText nameEdit;
    private EditText idNumberEdit;
    /**
     * Server-side ID type code received from the presenter; it stays null until the picker is
     * used, which is what blocks submit.
     */
    private String cardType;
    private TextView signText;
    /**
     * Created on the first confirm and reused for later ones.
     */
    private LayoutDialog dialog;
    private String realName;
    private String idNumber;
    private VerifyPresenter presenter;
    /**
     * Stored from the latest successful certify response and sent by the result query in onResume.
     */
    private String certifyId;
    /**
     * Set when the Alipay flow returns "9001" or a link with queryResult=true brings the screen
     * back; onResume reads and clears it to run one result query.
     */
    private boolean needResultCheck = false;
    /**
     * Read once from the Alipay SDK in onCreate and passed along with each startService call.
     */
    private String bizCode;


    @Override
    protected RxLifecycleBase createPresenter() {
        // Builds a presenter for the base class; initViews constructs another instance with
        // newPresenter, and every request on this screen goes through that one.
        return newPresenter();
    }

    /**
     * Protected so a subclass can supply its own presenter; both createPresenter and initViews get
     * theirs here.
     */
    protected VerifyPresenter newPresenter() {
        return new VerifyPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_kyc_three_verify);
        initViews();
        initBizCode();
    }

    private void initViews() {
        presenter = newPresenter();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submitBtn).setOnClickListener(this);
        findViewById(R.id.typeLayout).setOnClickListener(this);
        signText = findViewById(R.id.tvSign);
        nameEdit = findViewById(R.id.name);
        idNumberEdit = findViewById(R.id.edit);
        TextView info = findViewById(R.id.info);
        // INVISIBLE hides the info text but keeps its space in the layout, unlike GONE.
        info.setVisibility(View.INVISIBLE);
    }

    private void initBizCode() {
        bizCode = ServiceFactory.build().getBizCode(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submitBtn:
                // The fields are copied into members here so the confirm dialog's OK handler
                // submits the values as they were at this click.
                realName = nameEdit.getText().toString();
                idNumber = idNumberEdit.getText().toString();
                if (TextUtils.isEmpty(realName)) {
                    toastShow("输入真实姓名不为空");
                    return;
                }
                // Checks run in the order name, type, number; the first empty one shows its toast
                // and stops the submit.
                if (TextUtils.isEmpty(cardType)) {
                    toastShow("证件类型不为空");
                    return;
                }
                if (TextUtils.isEmpty(idNumber)) {
                    toastShow("输入证件号码不为空");
                    return;
                }
                showConfirmDialog();
                break;
            case R.id.typeLayout:
                // Opens the picker; the choice comes back through onIdTypeSelected.
                presenter.showAreaDialog(this);
                break;
        }
    }

    private void showConfirmDialog() {
        if (null == dialog)
            dialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_notice_alipay_confirm);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        LinearLayout ok = dialog.findViewById(R.id.ok);
        // Each show installs a new DebouncedClickListener on the reused dialog, replacing the
        // previous one, so OK always uses the current values.
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                // Submits first and then dismisses; the response arrives later in onCertifyResult.
                presenter.submitCertify(realName, idNumber, cardType);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onIdTypeSelected(String type, int index) {
        cardType = type;
        // The index follows the presenter's areaNames order, 0 to 4; any other index falls to the
        // last label, so index 4 and index 7 both show 台湾居住证.
        if (index == 0) {
            certifyType = "身份证";
        } else if (index == 1) {
            certifyType = "港澳通行证";
        } else if (index == 2) {
            certifyType = "台湾通行证";
        } else if (index == 3) {
            certifyType = "港澳居住证";
        } else {
            certifyType = "台湾居住证";
        }
        signText.setText(certifyType);
    }

    @Override
    public void showToast(String msg) {
        toastShow(msg);
    }

    @Override
    public void onCertifyResult(BaseModel<CertifyBean> res) {
        // Only a successful response with a result body starts the SDK; otherwise the server
        // message is shown and nothing else changes.
        if (res.isSuccess() && res.getResult() != null) {
            certifyId = res.getResult().getCertify_id();
            String url = res.getResult().getUrl();

            // The SDK receives the server-issued url, the certifyId and the bizCode read in
            // onCreate.
            JSONObject requestParams = new JSONObject();
            requestParams.put("url", url);
            requestParams.put("certifyId", certifyId);
            requestParams.put("bizCode", bizCode);

            // The callback only arms needResultCheck; the query itself waits until this screen
            // resumes.
            ServiceFactory.build().startService(VerifyOneActivity.this, requestParams, new ICallback() {
                @Override
                public void onResponse(Map<String, String> result) {
                    String resultStatus = result.get("resultStatus");
                    // 认证流程已返回，回到页面时再查询认证结果
                    if ("9001".equals(resultStatus)) {
                        needResultCheck = true;
                    }
                }
            });
        } else {
            toastShow(res.getMessage());
        }
    }

    @Override
    public void onVerifyResult(BaseModel<Object> res) {
        // A successful query closes the screen; a failed one keeps it open so the user can submit
        // again.
        if (res.isSuccess()) {
            toastShow("实名验证成功");
            finish();
        } else {
            toastShow("支付宝实名验证失败,需要重新认证");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android calls onResume after onNewIntent, so a flag set here is checked right away.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needResultCheck) {
            // Cleared before the request so that later resumes do not query again.
            needResultCheck = false;
            LogUtil.getInstance().i("认证成功等待...." + certifyId);
            presenter.submitVerifyResult(certifyId);
        }
    }

    protected void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Without a data URI there is no queryResult to read, so the flag stays as it was.
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String value = data.getQueryParameter("queryResult");
        // A "true" queryResult in the incoming URI asks for the result query on the next resume;
        // any other value leaves the flag unchanged.
        if ("true".equals(value)) {
            needResultCheck = true;
        }
    }

}
