/*
 * Runs the account cancellation screen: an apply panel, a confirmation dialog, then a form where
 * the user enters the bound phone number and an SMS code. Getting a code happens in stages.
 * requestCaptcha returns to onCaptchaLoaded, which opens an image-captcha dialog. Its OK button
 * calls sendSmsCode, which returns to onSmsSent and starts a 60-second resend lock. The Next
 * button submits phone and code, and onLogoutSuccess shows a final dialog whose button closes the
 * screen. The fields phone, captchaId, isCounting, the timer and the three reused dialogs carry
 * state between these callbacks.
 */
package com.fentavio.app.activity.me.account.logout;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.entity.CaptachaModel;
import com.fentavio.app.entity.SendMsgModel;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.glide.GlideManager;
import com.fentavio.app.widget.dialog2.LayoutDialog;

/**
 * Serves as the click handler for every button and as the AccountLogoutView that the presenter
 * reports back to.
 */
public class AccountLogoutActivity extends BaseActivity implements View.OnClickListener, AccountLogoutView {

    private AccountLogoutPresenter presenter;
    /**
     * True while the resend countdown is ticking; the sendCode branch ignores taps while it is
     * set.
     */
    private boolean isCounting = false;
    /**
     * phone is the number captured when a code is requested and later compared with the login
     * phone; captchaId is the id from the last captcha response, used both to draw the image and
     * to send the SMS.
     */
    private String phone, captchaId;
    private TextView sendCodeView;
    private EditText phoneInput, codeInput;
    private LinearLayout inputLayout, applyLayout;
    private CountDownTimer countDownTimer;
    private GlideManager glideManager;
    /**
     * Each dialog is built on first use and reused afterwards, so its listeners are bound again on
     * every show.
     */
    private LayoutDialog logoutOkDialog, logoutCheckDialog, picConfirmDialog;

    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    /**
     * Passes this activity as both the view that receives callbacks and the lifecycle provider
     * that ends its requests on destroy.
     */
    protected AccountLogoutPresenter buildPresenter() {
        return new AccountLogoutPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_logout);
        initViews();
        initGlideManager();
    }

    private void initViews(){
        presenter = buildPresenter();
        findViewById(R.id.back).setOnClickListener(this);
        sendCodeView = findViewById(R.id.sendCode);
        sendCodeView.setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.applyButton).setOnClickListener(this);
        phoneInput = findViewById(R.id.oldPhone);
        codeInput = findViewById(R.id.oldCode);
        inputLayout = findViewById(R.id.inputLayout);
        applyLayout = findViewById(R.id.applyLayout);
    }

    private void initGlideManager(){
        glideManager = new GlideManager(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.sendCode:
                // Drops rapid repeat taps, then ignores taps while the resend countdown runs.
                if(Util.isFastDoubleClick()) return ;
                if (isCounting) return;
                phone = phoneInput.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    toastShow("输入手机号码不为空");
                }else if (phone.length() != 11) {
                    toastShow(R.string.phone_error);
                }else {
                    codeInput.requestFocus();
                    // Clears any earlier code so the code from the new SMS is typed fresh.
                    codeInput.setText(Config.EMPTY);
                    // Starts the captcha step, not the SMS itself; the tag passes through the
                    // presenter to onCaptchaLoaded and then to sendSmsCode unchanged.
                    presenter.requestCaptcha("old");
                }
                break;
            case R.id.next:
                if(Util.isFastDoubleClick()) return ;
                // This local shadows the phone field, so the submit reads the input as it is now
                // rather than the number captured when the code was requested.
                String phone = phoneInput.getText().toString();
                String code = codeInput.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    toastShow("输入手机号码不为空");
                }else if(TextUtils.isEmpty(code)){
                    toastShow("输入短信验证码不为空");
                }else {
                    // The loading indicator is hidden again by onLogoutSuccess or onError.
                    showLoading();
                    presenter.submitLogout(phone, code);
                }
                break;

            case R.id.applyButton:
                showLogoutCheckDialog();
                break;
        }
    }

    @Override
    public void onError(String error) {
        hideLoading();
        toastShow(error);
    }

    @Override
    public void onCaptchaLoaded(CaptachaModel model, String tag) {
        // On success the result is the captcha id; it is kept for sendSmsCode and appended to the
        // draw path, so id abc gives apiUrl + common/captcha/draw/abc.
        if(model.isSuccess()){
            captchaId = model.getResult();
            String url = "common/captcha/draw/"+captchaId;
            showPicConfirmDialog(PyApiService.apiUrl+url, tag);
        }else{
            toastShow(R.string.net_error);
        }
    }

    @Override
    public void onSmsSent(SendMsgModel model, String tag) {
         // The server message is shown either way; only success starts the lock, and failure
         // cancels any running timer.
         if(model.isSuccess()){
             toastShow(model.getMessage());
             startCountDown();
         }else{
             toastShow(model.getMessage());
             if(countDownTimer != null) countDownTimer.cancel();
         }
    }

    @Override
    public void onLogoutSuccess() {
        hideLoading();
        toastShow("注销申请已提交,等待审核");
        // Clears the countdown flag and the captcha id so a later code request starts from a fresh
        // captcha.
        isCounting = false ; captchaId = Config.EMPTY;
        showLogoutOkDialog();
    }


    // 60-second countdown before another SMS code can be requested
    private void startCountDown() {
        // 60000 ms in total with 1000 ms ticks; each tick shows whole seconds left, so 45200 ms
        // remaining shows 45s.
        countDownTimer = new CountDownTimer(60000L, 1000) {
            public void onTick(long millisUntilFinished) {
                sendCodeView.setText(millisUntilFinished / 1000 + "s");
                // The flag is raised on each tick rather than before start, and onFinish clears it
                // to let the send button work again.
                isCounting = true;
                codeInput.setFocusable(true);
                codeInput.setFocusableInTouchMode(true);
            }

            public void onFinish() {
                sendCodeView.setText(getResources().getString(R.string.sendCode));
                isCounting = false;
            }
        }.start();
    }

    /**
     * Called again after each image refresh, it loads the new image into the same dialog and binds
     * the listeners again so they capture the latest tag.
     */
    private void showPicConfirmDialog(String captchaUrl, String tag) {
        if (picConfirmDialog == null) {
            picConfirmDialog = new LayoutDialog(this, R.style.customDialog,R.layout.dialog_picconfirm_info);
        }
        // Outside taps do not close the dialog; only its buttons do.
        picConfirmDialog.setCanceledOnTouchOutside(false);
        picConfirmDialog.show();
        TextView cancel = picConfirmDialog.findViewById(R.id.cancel);
        TextView ok = picConfirmDialog.findViewById(R.id.ok);
        EditText editText = picConfirmDialog.findViewById(R.id.code);
        ImageView codeImage = picConfirmDialog.findViewById(R.id.codeImage);
        glideManager.loadUrlImageOptionNoCache(captchaUrl,codeImage,R.color.text_gray);
        ok.setOnClickListener(view -> onPicConfirmOk(editText, tag, view));
        cancel.setOnClickListener(view -> onPicConfirmCancel(view));
        // Tapping the image fetches a new captcha, which comes back through onCaptchaLoaded into
        // this same method.
        codeImage.setOnClickListener(view -> onPicRefresh(tag, view));
    }

    private void onPicConfirmOk(EditText editText, String tag, View view) {
        // The dialog is dismissed first, but its EditText can still be read afterwards.
        picConfirmDialog.dismiss();
        try {
           String captchaCode  = editText.getText().toString().trim();
           if(Util.isFastDoubleClick()) return ;
           if (TextUtils.isEmpty(captchaCode)) {
               toastShow(R.string.pic_empty);
           } else if(phone.equals(Config.getLoginPhone())){
                 presenter.sendSmsCode(phone,captchaId, captchaCode, tag);
           } else {
               toastShow("请输入当前平台绑定的手机号码");
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPicConfirmCancel(View view) {
        picConfirmDialog.dismiss();
    }

    private void onPicRefresh(String tag, View view) {
        if(Util.isFastDoubleClick()) return ;
        // When the response arrives it replaces captchaId, so the typed code must match the latest
        // image.
        presenter.requestCaptcha(tag);
    }

    /**
     * Opened by the apply button; confirming this dialog is the only way the phone and code form
     * becomes visible.
     */
    private void showLogoutCheckDialog() {
        if (logoutCheckDialog == null) {
            logoutCheckDialog = new LayoutDialog(this, R.style.customDialog,R.layout.dialog_logout_check);
        }
        logoutCheckDialog.setCanceledOnTouchOutside(false);
        logoutCheckDialog.show();
        TextView cancel = logoutCheckDialog.findViewById(R.id.cancel);
        TextView ok = logoutCheckDialog.findViewById(R.id.ok);
        ok.setOnClickListener(this::onLogoutCheckOk);
        cancel.setOnClickListener(this::onLogoutCheckCancel);
    }

    private void onLogoutCheckOk(View v) {
        // Swaps the apply panel for the input panel.
        inputLayout.setVisibility(View.VISIBLE);
        applyLayout.setVisibility(View.GONE);
        logoutCheckDialog.dismiss();
    }

    private void onLogoutCheckCancel(View v) {
        logoutCheckDialog.dismiss();
    }


    /**
     * Shown after a successful submit; outside taps are disabled, so the close icon is the only
     * way out.
     */
    private void showLogoutOkDialog() {
        if (logoutOkDialog == null) {
            logoutOkDialog = new LayoutDialog(this, R.style.customDialog,R.layout.dialog_logout_ok);
        }
        logoutOkDialog.setCanceledOnTouchOutside(false);
        logoutOkDialog.show();
        ImageView cancel = logoutOkDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(this::onLogoutOkConfirm);
    }

    private void onLogoutOkConfirm(View v) {
        // finish only schedules destruction, so the dialog can still be dismissed right after it.
        finish();
        logoutOkDialog.dismiss();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks never touch views of a destroyed activity, and
        // dismisses any dialog still showing so its window is not leaked.
        if(countDownTimer != null) countDownTimer.cancel();
        if (picConfirmDialog != null && picConfirmDialog.isShowing()){
            picConfirmDialog.dismiss();
        }
        if (logoutOkDialog != null && logoutOkDialog.isShowing()){
            logoutOkDialog.dismiss();
        }
        if (logoutCheckDialog != null && logoutCheckDialog.isShowing()){
            logoutCheckDialog.dismiss();
        }
    }
}
