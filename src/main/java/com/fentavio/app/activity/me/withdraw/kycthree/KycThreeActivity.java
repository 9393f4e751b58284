/*
 * Runs a three-level identity check screen: the user picks a document type from the presenter's
 * bottom picker, types a real name and document number, confirms in a dialog, and the presenter
 * submits them to the server. A successful response carries a certify id and url. These are
 * handed, with the bizCode fetched at creation, to the Alipay verify SDK. When the SDK callback
 * reports the status checked here, isJumpAlipay is set so the next onResume closes the screen. The
 * submit button is disabled while a request runs and re-enabled on both response branches and on
 * error.
 */
package com.fentavio.app.activity.me.withdraw.kycthree;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.util.Map;

public class KycThreeActivity extends BaseActivity implements View.OnClickListener, KycThreeView {
    private KycThreePresenter vPresenter;
    private EditText name, id;
    private TextView tvSign;
    private Button ok_steam_id_not_associated;
    private String bizCode;
    /**
     * Created on the first confirm and reused afterwards; its ok button listener is assigned again
     * each time it is shown.
     */
    private LayoutDialog noticeAlipayConfirmDialog;
    /**
     * Server-side document type code set by onCertifyTypeSelected; it stays null until the user
     * picks a type, which blocks submission.
     */
    private String type;
    private String realName;
    private String idcard;
    /**
     * Set by the verify SDK callback in onCertifyResult; the next onResume consumes it and
     * finishes the screen.
     */
    private boolean isJumpAlipay = false;

    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    protected KycThreePresenter buildPresenter() {
        return new KycThreePresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_kyc_three);
        initView();
        initBizCode();
    }

    private void initView() {
        // Builds the presenter that the click handlers and the confirm dialog use on this screen.
        vPresenter = buildPresenter();
        findViewById(R.id.ivLeft).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText("三级认证");
        ok_steam_id_not_associated = findViewById(R.id.ok_steam_id_not_associated);
        ok_steam_id_not_associated.setOnClickListener(this);
        findViewById(R.id.typeLayout).setOnClickListener(this);
        tvSign = findViewById(R.id.tvSign);
        name = findViewById(R.id.name);
        id = findViewById(R.id.id);
    }

    private void initBizCode() {
        // Fetched up front so it can be passed with the certify id and url to startService.
        bizCode = ServiceFactory.build().getBizCode(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivLeft) {//返回
            finish();
        } else if (v.getId() == R.id.typeLayout) {
            vPresenter.showAreaPicker(this);
        } else if (v.getId() == R.id.ok_steam_id_not_associated) {
            // Stored in fields because the confirm dialog's listener submits these values later
            // instead of reading the EditTexts again.
            realName = name.getText().toString();
            idcard = id.getText().toString();

            //为空判断
            if (TextUtils.isEmpty(realName)) {
                toastShow("输入真实姓名不为空");
                return;
            }
            // Checks run in order, so an empty name is reported first, then a missing type, then
            // an empty number; only when all pass does the confirm dialog open.
            if (TextUtils.isEmpty(type)) {
                toastShow("证件类型不为空");
                return;
            }
            if (TextUtils.isEmpty(idcard)) {
                toastShow("输入证件号码不为空");
                return;
            }
            showConfirmDialog();
        }
    }

    private void showConfirmDialog(){
        //弹窗
        if (noticeAlipayConfirmDialog == null) {
            noticeAlipayConfirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_notice_alipay_confirm);
        }
        noticeAlipayConfirmDialog.setCanceledOnTouchOutside(false);
        noticeAlipayConfirmDialog.show();
        LinearLayout yesIJoinBind = noticeAlipayConfirmDialog.findViewById(R.id.ok);
        yesIJoinBind.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                // Disables the submit button until onCertifyResult or showError enables it again.
                ok_steam_id_not_associated.setEnabled(false);
                showLoading();
                vPresenter.submitCertify(realName, idcard, type);
                noticeAlipayConfirmDialog.dismiss();
            }
        });
    }

    @Override
    public void onCertifyTypeSelected(String selectType, int index) {
        type = selectType;
        // Maps the picker position to its label in the same order as the presenter's list; for
        // example index 2 shows 台湾通行证, and any index above 3 falls through to 台湾居住证.
        String key = index == 0 ? "身份证" : (index == 1 ? "港澳通行证" : (index == 2 ? "台湾通行证" : index == 3 ? "港澳居住证" : "台湾居住证"));
        tvSign.setText(key);
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        toastShow(msg);
        ok_steam_id_not_associated.setEnabled(true);
    }

    @Override
    public void onCertifyResult(BaseModel<CertifyBean> result) {
        hideLoading();
        // A success flag with a null result goes to the else branch and shows the server message.
        if (result.isSuccess() && result.getResult() != null) {
            ok_steam_id_not_associated.setEnabled(true);
            String certify_id = result.getResult().getCertify_id();
            String url = result.getResult().getUrl();
            JSONObject params = new JSONObject();
            params.put("url", url);
            params.put("certifyId", certify_id);
            params.put("bizCode", bizCode);
            // The callback only ever raises the flag, so any other resultStatus leaves the screen
            // open.
            ServiceFactory.build().startService(this, params, new ICallback() {
                @Override
                public void onResponse(Map<String, String> map) {
                    if("9001".equals(map.get("resultStatus"))){
                        isJumpAlipay=true;
                    }
                }
            });
        } else {
            toastShow(result.getMessage());
            ok_steam_id_not_associated.setEnabled(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before finishing, so this runs once per raised flag.
        if (isJumpAlipay) {
            isJumpAlipay = false;
            finish();
        }
    }

    /**
     * Only a data uri whose queryResult parameter equals "true" clears the flag, so the following
     * resume does not close the screen; a null intent, a missing uri or any other value changes
     * nothing.
     */
    protected void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri scheme = intent.getData();
        if (scheme == null) {
            return;
        }
        String queryResult = scheme.getQueryParameter("queryResult");
        if ("true".equals(queryResult)) {
            isJumpAlipay = false;
        }
    }
}
