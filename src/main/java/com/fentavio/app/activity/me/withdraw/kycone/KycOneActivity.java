/*
 * Collects a real name, a document type and a document number and submits them for the first
 * verification tier. Tapping the type row lets KycOnePresenter show a picker, which calls back
 * onTypeSelected with the server code and the row position. Confirm checks the three inputs in
 * order and then submits through the presenter, whose answer arrives in showSubmitResult or
 * showError. Success finishes the screen.
 */
package com.fentavio.app.activity.me.withdraw.kycone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;

public class KycOneActivity extends BaseActivity implements View.OnClickListener, KycOneView {

    private KycOnePresenter presenter;
    private TextView tvSign;
    private EditText name;
    private EditText card;
    private Button confirm;
    /**
     * Stays null until a type is picked, so confirm refuses to submit before that, even though the
     * presenter has its own default code.
     */
    private String cardType;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected KycOnePresenter newPresenter() {
        return new KycOnePresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_kyc_three_one);
        initViews();
    }

    private void initViews() {
        presenter = newPresenter();
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("一级认证");
        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        findViewById(R.id.typeLayout).setOnClickListener(this);
        tvSign = findViewById(R.id.tvSign);
        name = findViewById(R.id.name);
        card = findViewById(R.id.card);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }else if (v.getId() == R.id.typeLayout){
            presenter.showTypeDialog(this);
        }else if (v.getId() == R.id.confirm){
            String realName = name.getText().toString();
            String cardNumber = card.getText().toString();
            // Checks run in the order name, type, number, and only the first empty one is
            // reported.
            if (TextUtils.isEmpty(realName)) {
                toastShow("输入真实姓名不为空");
                return;
            }
            if (TextUtils.isEmpty(cardType)) {
                toastShow("证件类型不为空");
                return;
            }
            if (TextUtils.isEmpty(cardNumber)) {
                toastShow("输入证件号码不为空");
                return;
            }
            showLoading();
            presenter.submitCertify(realName,cardNumber,cardType);
        }
    }

    @Override
    public void onTypeSelected( String code,int position) {
        cardType = code;
        // Labels follow the picker's row order, and any position past 3 shows the last label.
        // Example: position 1 stores code DUN_VISIT_PERMIT_HK_MC and shows the second label.
        String name = position==0 ? "身份证" :
                position==1? "港澳通行证":
                        position==2?"台湾通行证":
                                position==3?"港澳居住证":
                                        "台湾居住证";
        tvSign.setText(name);
    }

    @Override
    public void showError(String error) {
        hideLoading();
        toastShow(error);
        // Re-enables confirm so the user can retry after a network error.
        confirm.setEnabled(true);
    }

    @Override
    public void showSubmitResult(BaseModel<Object> model) {
        hideLoading();
        // On failure the screen stays open with the inputs intact for another attempt.
        if (model.isSuccess()){
            toastShow(model.getMessage());
            finish();
        }else{
            toastShow(model.getMessage());
        }
    }
}
