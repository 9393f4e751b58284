/*
 * Registration screen that takes an email, an account and a password, sends them through
 * RegisterPresenter, then follows the order by polling. The ok button validates the form, submits
 * it and opens a processing dialog. A successful submit starts the poll, and each poll response
 * goes to onPollResult. That method moves the step field along and either swaps the form for the
 * success layout or opens RegisterAreaActivity. The confirm button resends the values captured by
 * the ok button, together with the confirmation link; orderId and area come from the launching
 * intent.
 */
package com.fentavio.app.activity.account.register.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.fentavio.app.R;
import com.fentavio.app.activity.account.register.login.RegisterAreaActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.RegisterAccountBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.dialog3.LoadingDialog;

public class RegisterCardAutoActivity extends BaseActivity implements View.OnClickListener, RegisterView {


    private EditText                            email, account, password,confirmAccount;
    private Button                              mOkBtn,mConfirmBtn;
    private LinearLayout mLinFormLayout,mLinSuccess;
    private ImageView                           mImgEying;
    private TextView                            area_tv;
    private String                              txStatus;

    private LoadingDialog                       waitDialog = null;
    private LoadingDialog                       tipDialog = null;
    private LayoutDialog                        registerDialog = null;
    private String emailStr = "";
    private String accountStr = "";
    private String passwordStr = "";
    private String confirmAccountStr = "";
    private String                              orderId = "";
    private String                              area = "";
    private String                              type = "";

    private RegisterPresenter                   presenter;
    private  boolean                            isCheck =false;

    /**
     * Progress marker for onPollResult. It starts at "000", becomes "0001" after a status 31
     * response with non-empty rsv1, and becomes "001" once status 32 has shown the success layout.
     */
    private String                             step = "000";//订单步骤
    /**
     * Last value passed to showStatusDialog, compared on the next call to decide whether the
     * dialog is dismissed before being shown again.
     */
    private String                             status = "";

    private String message = null;
    private LayoutDialog dialog_info;
    private LayoutDialog accountDialog;
    private LayoutDialog waitingCodeDialog;

    @Override
    protected RxLifecycleBase createPresenter() {
        // Builds a separate instance from the one initData stores in presenter; every submit and
        // poll in this class goes through the presenter field.
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_card_auto);
        initViews();
        // initViews must run first, because initData writes to area_tv, which initViews looks up.
        initData();
    }



    private void initViews() {

        mLinFormLayout = (LinearLayout) findViewById(R.id.lin_viewform);
        mLinFormLayout.setVisibility(View.VISIBLE);

        mLinSuccess = (LinearLayout) findViewById(R.id.lin_success);
        mLinSuccess.setVisibility(View.GONE);

        email = (EditText) findViewById(R.id.email);
        account = (EditText) findViewById(R.id.et_account);
        password = (EditText) findViewById(R.id.et_Password);
        confirmAccount = (EditText) findViewById(R.id.et_confirm_shop_pwd);

        mImgEying=(ImageView)findViewById(R.id.id_iv_password_eye);

        area_tv = (TextView) findViewById(R.id.area_tv);



        mOkBtn = findViewById(R.id.btn_ok);
        mConfirmBtn = findViewById(R.id.btn_confirm);

        mImgEying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCheck false means the password is masked. The first tap reveals it and swaps
                // the icon, and the flag flips after every tap.
                if(isCheck) {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mImgEying.setImageResource(R.mipmap.icon_pwd_gone);
                }else {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mImgEying.setImageResource(R.mipmap.icon_pwd_show);
                }

                isCheck = !isCheck;
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed values are kept in fields because the confirm button resubmits them
                // later.
                accountStr = account.getText().toString().trim();
                emailStr = email.getText().toString().trim();
                passwordStr = password.getText().toString().trim();

                if (TextUtils.isEmpty(accountStr) || TextUtils.isEmpty(emailStr) || TextUtils.isEmpty(passwordStr)){
                    toastShow("输入不能为空");
                    return;
                }

                // Account and password need at least six characters after trimming; for example "
                // abc12 " trims to five and is rejected. The email is only checked for being
                // non-empty.
                if(accountStr.length() < 6){
                    toastShow("账号长度不能小于6位");
                    return;
                }

                if (passwordStr.length() < 6) {
                    toastShow("密码长度不能小于6位");
                    return;
                }
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // The first submit sends an empty confirmation link, and the processing dialog
                // ("3") opens without waiting for the response.
                presenter.submitRegister(orderId, emailStr, accountStr, passwordStr,"");

                showStatusDialog("3","");

            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmAccountStr = confirmAccount.getText().toString().trim();
                if (TextUtils.isEmpty(confirmAccountStr)){
                    toastShow("邮箱确认链接不可为空");
                    return;
                }
                // Reuses the email, account and password from the last ok tap; if ok was never
                // tapped, these are still empty strings.
                presenter.submitRegister(orderId, emailStr, accountStr, passwordStr,confirmAccountStr);
                showStatusDialog("3","");
            }
        });
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initData(){
        step = "000";
        presenter = newPresenter();
        // Extras are read only when a bundle exists; otherwise orderId, area and type keep their
        // empty defaults. Area codes other than the three below leave area_tv unchanged.
        if(getIntent().getExtras()!=null){
            area = getIntent().getStringExtra("area");
            orderId = getIntent().getStringExtra("orderId");
            type = getIntent().getStringExtra("type");
            txStatus  = getIntent().getStringExtra("txStatus");
            if("cn".equals(area)){
                area_tv.setText("中国区");
            } else if("ars".equals(area)){
                area_tv.setText("阿根廷区");
            } else if("tl".equals(area)){
                area_tv.setText("土耳其区");
            }
        }


    }

    protected RegisterPresenter newPresenter() {
        // The activity serves as both the RegisterView and the lifecycle provider, so the
        // presenter's requests end when this activity reaches DESTROY.
        return new RegisterPresenter(this, this);
    }



    @Override
    public void onError(String msg) {
        dismissDialogs();
        toastShow(msg);

    }


    /**
     * Callers here pass "3" after each submit and "2" with the response's rsv1 text on failure.
     * The dialog is created once and reused, outside touches are disabled, and the parameter
     * shadows the txStatus field.
     */
    private void showStatusDialog(String txStatus, String msg){
        if(registerDialog==null){
            registerDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_steam_register_info);
        }
        if(status!=txStatus){
            registerDialog.dismiss();
        }
        hideLoading();
        registerDialog.setCanceledOnTouchOutside(false);
        if(!registerDialog.isShowing()){
            registerDialog.show();
        }
        status = txStatus;
        ImageView imgerror = registerDialog.findViewById(R.id.img_register_error);
        ImageView imgok = registerDialog.findViewById(R.id.img_register_ok);
        TextView content = registerDialog.findViewById(R.id.content);
        TextView title = registerDialog.findViewById(R.id.tv_title);
        TextView payType = registerDialog.findViewById(R.id.payType);
        LottieAnimationView lottery_loading = registerDialog.findViewById(R.id.animation_view);
        // The message view is hidden on every call and shown only in the "2" branch with the new
        // text, so an old message never carries over.
        content.setVisibility(View.GONE);

        if(txStatus=="1"){
            lottery_loading.setVisibility(View.GONE);
            imgerror.setVisibility(View.GONE);
            imgok.setVisibility(View.VISIBLE);
            title.setText("账号注册成功");
        }else if(txStatus=="2"){
            title.setText("账号注册失败");
            lottery_loading.setVisibility(View.GONE);
            imgerror.setVisibility(View.VISIBLE);
            imgok.setVisibility(View.GONE);

            content.setVisibility(View.VISIBLE);
            content.setText(msg);
        }else if(txStatus=="3"){
            title.setText("正在处理请稍后");
            lottery_loading.setVisibility(View.VISIBLE);
            imgerror.setVisibility(View.GONE);
            imgok.setVisibility(View.GONE);
        }

    }



    //轮询获取订单状态
    @Override
    public void onPollResult(BaseModel<RegisterAccountBean.ResultDTO.ContentDTO> status) {
        // Only successful responses are acted on, and statuses other than the four cases are
        // ignored. return and break behave the same here, since nothing follows the switch.
        if (status.isSuccess()) {
            switch (status.getResult().getTxStatus()) {
                case "31":
                    // With step "0001", a later status 03 no longer opens the next screen, and
                    // onSubmitResult does not start another poll.
                    if(!TextUtils.isEmpty(status.getResult().getRsv1())){
                        step = "0001";
                    }

                    break;
                case "32":
                    // Acts only from step "000" or "0001", so repeated 32 responses after the
                    // switch to "001" do nothing.
                    if("000".equals(step) || "0001".equals(step)){
                        if (registerDialog.isShowing()) {
                            registerDialog.dismiss();
                        }
                        step = "001";
                        mLinFormLayout.setVisibility(View.GONE);
                        mLinSuccess.setVisibility(View.VISIBLE);
                    }
                    else {
                        return;
                    }

                    break;
                case "33":
                    // Shows the failure dialog with rsv1 as its message; 33 is also one of the
                    // presenter's stop statuses.
                    showStatusDialog("2", status.getResult().getRsv1());
                    break;
                case "03":
                    // From step "000" or "001" only, opens RegisterAreaActivity, passing the
                    // response's id, account name, type, password and area.
                    if("000".equals(step) || "001".equals(step)){
                        RegisterAccountBean.ResultDTO.ContentDTO  contentDTO = status.getResult();
                        //重定向到下一个界面
                        Intent intent = new Intent(RegisterCardAutoActivity.this, RegisterAreaActivity.class)
                                .putExtra("orderId", contentDTO.getId())
                                .putExtra("name", contentDTO.getSteamAccount())
                                .putExtra("type", contentDTO.getType())
                                .putExtra("pwd",contentDTO.getSteamPwd())
                                .putExtra("area", contentDTO.getArea());
                        startActivity(intent);
                    }else {
                        return;
                    }
                    break;
            }

        }
    }


    @Override
    public void onClick(View v) {

    }
    private void dismissDialogs(){
        if(registerDialog!=null && registerDialog.isShowing()){
            registerDialog.dismiss();
        }
        if(waitDialog!=null && waitDialog.isShowing()){
            waitDialog.dismiss();
        }
        if(dialog_info!=null && dialog_info.isShowing()){
            dialog_info.dismiss();
        }

        if(accountDialog!=null && accountDialog.isShowing()){
            accountDialog.dismiss();
        }

        if(tipDialog!=null && tipDialog.isShowing()){
            tipDialog.dismiss();
        }


        if(waitingCodeDialog!=null && waitingCodeDialog.isShowing()){
            waitingCodeDialog.dismiss();
        }

    }
    @Override
    public void onSubmitResult(BaseModel<Object> status) {
        // A successful submit starts polling unless step is "0001". That step is set only by
        // status 31, which the presenter does not treat as a stop status, so the earlier poll is
        // still repeating. Otherwise the response message is shown and all dialogs close.
        if (status.isSuccess() && !"0001".equals(step)) {
            presenter.pollStatus(orderId);
        } else {
            toastShow(status.getMessage());
            dismissDialogs();
        }
    }
}
