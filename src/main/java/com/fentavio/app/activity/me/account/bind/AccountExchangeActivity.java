/*
 * Changes the account's bound phone number in two steps: the old number is proven with an SMS
 * code, then a second layout takes the new number and its SMS code. Requesting an SMS code first
 * fetches a picture captcha through AccountExchangePresenter and shows it in a dialog. The SMS is
 * sent only after the typed captcha text is submitted, and a successful send starts a 60-second
 * countdown that blocks further requests. The tag "old" or "new" travels with each request and
 * comes back in the callbacks, so the shared handlers know which phone and button they serve. The
 * captcha token, the entered phones and the codeSending flag are fields shared across these
 * callbacks.
 */
package com.fentavio.app.activity.me.account.bind;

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
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CaptachaModel;
import com.fentavio.app.entity.SendMsgModel;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.glide.GlideManager;
import com.fentavio.app.widget.dialog2.LayoutDialog;

public class AccountExchangeActivity extends BaseActivity implements View.OnClickListener, AccountExchangeView {
    private EditText oldPhoneInput, newPhoneInput, oldCodeInput, newCodeInput;
    /**
     * Token of the current picture captcha; it forms the image URL and is sent with the SMS
     * request, and each captcha fetch replaces it.
     */
    private String captchaResult;
    private LinearLayout nameLayout, newLayout;
    /**
     * Presenter used by the click handlers, built in initViews through newPresenter.
     */
    private AccountExchangePresenter presenter;
    private LayoutDialog picDialog;
    private GlideManager glideManager;
    /**
     * Captured when a send-code button passes validation and reused when the captcha is confirmed,
     * so editing the field afterwards does not change which number receives the SMS.
     */
    private String oldPhone, newPhone;
    private CountDownTimer countDownTimer;
    /**
     * True while a countdown is ticking; both send buttons return early while it is set, so only
     * one code request can run at a time across both steps.
     */
    private boolean codeSending = false;
    private TextView oldSendCodeButton, newSendCodeButton;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Both createPresenter and initViews call this factory, and each call builds a new instance.
     */
    protected AccountExchangePresenter newPresenter() {
        return new AccountExchangePresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_exchange);
        initViews();
        initGlide();
    }

    private void initViews() {
        presenter = newPresenter();
        findViewById(R.id.back).setOnClickListener(this);
        oldSendCodeButton = findViewById(R.id.sendCode);
        oldSendCodeButton.setOnClickListener(this);
        newSendCodeButton = findViewById(R.id.sendNewCode);
        newSendCodeButton.setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.enter).setOnClickListener(this);
        oldPhoneInput = findViewById(R.id.oldPhone);
        oldCodeInput = findViewById(R.id.oldCode);
        newPhoneInput = findViewById(R.id.newPhone);
        newCodeInput = findViewById(R.id.newCode);
        nameLayout = findViewById(R.id.nameLayout);
        newLayout = findViewById(R.id.newLayout);
    }

    private void initGlide() {
        glideManager = new GlideManager(this);
    }

    @Override
    public void onClick(View v) {
        String newPhoneText;
        String newCodeText;
        String oldPhoneText;
        String oldCodeText;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                oldPhoneText = oldPhoneInput.getText().toString();
                oldCodeText = oldCodeInput.getText().toString();
                // Checks run in order: empty phone, then empty code, then the double-click guard,
                // so a rapid second tap with valid input is dropped without a toast.
                if (TextUtils.isEmpty(oldPhoneText)) {
                    toastShow("输入手机号码不为空");
                    return;
                } else if (TextUtils.isEmpty(oldCodeText)) {
                    toastShow("输入短信验证码不为空");
                    return;
                } else if (Util.isFastDoubleClick()) {
                    return;
                }
                // On success the presenter calls onOldPhoneVerified, which swaps to the new-phone
                // layout.
                presenter.verifyOldPhone(oldPhoneText, oldCodeText);
                break;
            case R.id.sendCode:
                // The double-click and countdown guards run before validation, so a tap during the
                // countdown shows no toast at all.
                if (Util.isFastDoubleClick()) {
                    return;
                } else if (codeSending) {
                    return;
                }
                oldPhone = oldPhoneInput.getText().toString();
                if (TextUtils.isEmpty(oldPhone)) {
                    toastShow("输入手机号码不为空");
                    return;
                } else if (oldPhone.length() != 11) {
                    toastShow(R.string.phone_error);
                    return;
                }
                oldCodeInput.requestFocus();
                // Clears any earlier code so that a code typed for a previous request is not
                // submitted.
                oldCodeInput.setText(Config.EMPTY);
                // This tag comes back in onCaptchaResult and later decides which stored phone
                // receives the SMS.
                presenter.sendCaptcha("old");
                break;
            case R.id.sendNewCode:
                if (Util.isFastDoubleClick()) {
                    return;
                } else if (codeSending) {
                    return;
                }
                newPhone = newPhoneInput.getText().toString();
                if (TextUtils.isEmpty(newPhone)) {
                    toastShow("输入手机号码不为空");
                    return;
                } else if (newPhone.length() != 11) {
                    toastShow(R.string.phone_error);
                    return;
                }
                newCodeInput.requestFocus();
                newCodeInput.setText(Config.EMPTY);
                // Same path as the old-phone button, but tagged "new" so that newPhone and the
                // new-step views are used.
                presenter.sendCaptcha("new");
                break;
            case R.id.enter:
                newPhoneText = newPhoneInput.getText().toString();
                newCodeText = newCodeInput.getText().toString();
                if (TextUtils.isEmpty(newPhoneText)) {
                    toastShow("输入手机号码不为空");
                    return;
                } else if (TextUtils.isEmpty(newCodeText)) {
                    toastShow("输入短信验证码不为空");
                    return;
                } else if (Util.isFastDoubleClick()) {
                    return;
                }
                // On success, onPhoneChanged shows a toast and closes the screen.
                presenter.changePhone(newPhoneText, newCodeText);
                break;
        }
    }


    @Override
    public void showMessage(String msg) {
        toastShow(msg);
    }

    @Override
    public void onCaptchaResult(CaptachaModel model, String msg) {
        // The token forms the image path; for example, token abc gives apiUrl +
        // "common/captcha/draw/abc". A failure only shows the net_error toast and opens no dialog.
        if (model.isSuccess()) {
            captchaResult = model.getResult();
            String picUrl = "common/captcha/draw/" + captchaResult;
            showPicConfirm(PyApiService.apiUrl + picUrl, msg);
        } else {
            toastShow(R.string.net_error);
        }
    }

    @Override
    public void onSendMsgResult(SendMsgModel model, String msg) {
        // A successful send starts the countdown for the same tag; a failed send shows the server
        // message and cancels any running timer.
        if (model.isSuccess()) {
            toastShow(model.getMessage());
            startCountDown(msg);
        } else {
            toastShow(model.getMessage());
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    @Override
    public void onOldPhoneVerified() {
        // Resets the shared state so the new-phone step can request its own code straight away,
        // and stops the old step's countdown.
        codeSending = false;
        captchaResult = Config.EMPTY;
        nameLayout.setVisibility(View.GONE);
        newLayout.setVisibility(View.VISIBLE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPhoneChanged() {
        toastShow("更改手机号码成功");
        codeSending = false;
        captchaResult = Config.EMPTY;
        finish();
    }

    private void startCountDown(String type) {
        // The countdown runs 60 seconds in one-second ticks, and the label shows whole seconds by
        // integer division; for example, 45300 ms left reads "45s".
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // type was captured when the timer was created, so each tick keeps updating the
                // button the countdown started for.
                if (type.equals("old")) {
                    oldSendCodeButton.setText(millisUntilFinished / 1000 + "s");
                    codeSending = true;
                    oldCodeInput.setFocusable(true);
                    oldCodeInput.setFocusableInTouchMode(true);
                } else {
                    newSendCodeButton.setText(millisUntilFinished / 1000 + "s");
                    codeSending = true;
                    newCodeInput.setFocusable(true);
                    newCodeInput.setFocusableInTouchMode(true);
                }
            }

            @Override
            public void onFinish() {
                if (type.equals("old")) {
                    oldSendCodeButton.setText(getResources().getString(R.string.sendCode));
                } else {
                    newSendCodeButton.setText(getResources().getString(R.string.sendCode));
                }
                // Releases both send buttons once the full minute has passed.
                codeSending = false;
            }
        };
        countDownTimer.start();
    }

    private void showPicConfirm(String fileResourcePath, String msg) {
        // dialog参数设置
        if (picDialog == null) {
            // The dialog is built once and reused, so later calls, including captcha refreshes,
            // only show it again and rebind its views.
            picDialog = new LayoutDialog(this, R.style.customDialog,
                    R.layout.dialog_picconfirm_info_exchange);
        }
        picDialog.setCanceledOnTouchOutside(false);
        picDialog.show();

        TextView butCancel = picDialog.findViewById(R.id.cancel);
        TextView butConfirm = picDialog.findViewById(R.id.ok);
        EditText message = picDialog.findViewById(R.id.content);
        // The answer box is cleared on every show so that a previous answer is not resubmitted.
        message.setText(Config.EMPTY);
        ImageView pic = picDialog.findViewById(R.id.pic);
        glideManager.loadUrlImageOptionNoCache(fileResourcePath, pic, R.color.text_gray);

        // Listeners are reassigned on each show so the lambdas capture this call's tag and answer
        // box.
        butConfirm.setOnClickListener(view ->
                onPicConfirm(message, msg, view));
        butCancel.setOnClickListener(view -> onPicCancel(view));
        pic.setOnClickListener(view -> onPicRefresh(msg, view));//图片点击刷新
    }

    private void onPicConfirm(EditText message, String msg, View view) {
        // The dialog closes before any check, so an empty answer or a mismatched old phone ends
        // the attempt, and the user must tap send again.
        picDialog.dismiss();
        try {
            String text = message.getText().toString().trim();
            if (Util.isFastDoubleClick()) {
                return;
            } else if (TextUtils.isEmpty(text)) {
                // 提示消息不能为空
                toastShow(R.string.pic_empty);
                return;
            } else {
                if (msg.equals("old")) {
                    // In the old step, the number must equal the logged-in phone from Config,
                    // otherwise no SMS is requested.
                    if (oldPhone.equals(Config.getLoginPhone())) {
                        presenter.sendVerifyCode(oldPhone, captchaResult, text, msg);
                        message.setText(Config.EMPTY);
                    } else {
                        toastShow("请输入当前平台正确的手机号码");
                        message.setText(Config.EMPTY);
                    }
                } else {
                    // The new step has no such match and sends to whatever newPhone held when its
                    // button was pressed.
                    presenter.sendVerifyCode(newPhone, captchaResult, text, msg);
                }
            }

        } catch (Exception e) {
            // Any exception in this handler is only printed, so the dialog stays closed with no
            // message to the user.
            e.printStackTrace();
        }
    }

    private void onPicCancel(View view) {
        picDialog.dismiss();
    }

    private void onPicRefresh(String msg, View view) {
        // Requests a fresh captcha with the same tag; the result arrives through onCaptchaResult,
        // which shows the same dialog again with the new image.
        if (Util.isFastDoubleClick()) {
            return;
        }
        presenter.sendCaptcha(msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks from touching views of a destroyed activity, and
        // dismissing a dialog that is showing avoids leaking its window.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (picDialog != null && picDialog.isShowing())
            picDialog.dismiss();
    }
}
