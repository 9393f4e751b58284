/*
 * Drives SMS-code sign-in: the user enters a phone number, requests a code, types it, accepts the
 * agreement checkbox and submits. LoginPresenter performs each network call and reports back
 * through the LoginView callbacks below. Requesting a code goes through loginByPhone and
 * showPhoneLogin. When the server answers that the number is unregistered, a picture captcha is
 * fetched and shown in a dialog, and its answer is sent with sendMsg and reported in showSendMsg.
 * A successful code request starts a 60-second countdown that blocks further requests through the
 * shared codeSending flag. Submitting calls login; showLogin stores the token in Config and
 * requests the profile, and showUserinfo stores it, posts USER_LOGIN on EventBus and closes the
 * screen.
 */
package com.fentavio.app.activity.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CaptachaModel;
import com.fentavio.app.entity.LoginModel;
import com.fentavio.app.entity.LoginPhoneModel;
import com.fentavio.app.entity.SendMsgModel;
import com.fentavio.app.entity.UserinfoModel;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.dialog3.LoadingDialog;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, LoginView {

    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    private LoginPresenter presenter;
    private Button loginButton;
    /**
     * True while the resend countdown runs. The send-code click is ignored while it is set; the
     * countdown's ticks set it, and its finish and a failed code request clear it.
     */
    private boolean codeSending = false;
    private CountDownTimer countDownTimer = null;
    /**
     * Captcha id from the last successful showCaptcha result, sent together with the typed picture
     * answer in sendMsg.
     */
    private String captchaId;
    private LayoutDialog picCaptchaDialog;
    /**
     * Digits-only phone number from the most recent send-code or login click. The captcha dialog's
     * sendMsg call reuses it, and a successful login saves it to Config.
     */
    private String phoneNumber;
    /**
     * Mirrors the agreement checkbox; login is refused until it is true.
     */
    private boolean agreedPrivacy = false;
    private ImageView phoneClearButton;
    private LoadingDialog loadingDialog = null;
    /**
     * Guards the watcher registration in initViews, which runs again after a 401 profile response.
     * Without it, each rerun would add another pair of watchers to the same fields.
     */
    private boolean textWatchersAdded = false;

    @Override
    protected RxLifecycleBase createPresenter() {
        // The instance returned here is not stored in the presenter field, which initLoadingDialog
        // fills with its own instance.
        return newPresenter();
    }

    protected LoginPresenter newPresenter() {
        return new LoginPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        initLoadingDialog();
    }

    /**
     * Can run more than once: click and check listeners are simply set again, and the watcher
     * block below is added only on the first run.
     */
    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        sendCodeButton = (TextView) findViewById(R.id.sendCode);
        sendCodeButton.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.phone);
        phoneInput.setShowSoftInputOnFocus(true);
        codeInput = (EditText) findViewById(R.id.phoneCode);
        codeInput.setShowSoftInputOnFocus(true);
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        // The checkbox id comes from the com.sfyc.ctpv resource class rather than the app's own R.
        CheckBox privacyAgreeCheck = (CheckBox) findViewById(com.sfyc.ctpv.R.id.checkbox);
        privacyAgreeCheck.setOnCheckedChangeListener(this);
        findViewById(R.id.ysi).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        phoneClearButton = (ImageView) findViewById(R.id.phoneDel);
        phoneClearButton.setOnClickListener(this);

        if (textWatchersAdded) {
            return;
        }
        textWatchersAdded = true;

        //手机号码输入
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Reformats the number into groups of 3, 4 and 4 digits separated by spaces as the
            // user types. Spaces are dropped except at positions 3 and 8, and a space is inserted
            // whenever the rebuilt text reaches length 4 or 9 with a digit as its last char;
            // typing the fourth digit of "1381" gives "138 1". Setting the text below fires this
            // method again, but that pass rebuilds the same string, so the equality check stops
            // the recursion.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (s.toString().trim().isEmpty()) {
                    return;
                }

                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        stringBuilder.append(s.charAt(i));
                        if ((stringBuilder.length() == 4 || stringBuilder.length() == 9)) {
                            if (stringBuilder.charAt(stringBuilder.length() - 1) == ' ') {
                                continue;
                            } else {
                                stringBuilder.insert(stringBuilder.length() - 1, ' ');
                            }
                        }
                    }
                }

                // Cursor placement: start + 1 sits after the changed char. If the rebuilt text has
                // a space at start, the cursor moves past it on insertion (before == 0) or back on
                // deletion, and deleting a digit moves it back one. Typing '1' at start 3 into
                // "138" gives "138 1", with a space at 3 and before 0, so index is 5. Deleting the
                // '1' at start 4 of "138 1234 5" gives "138 2345" with index 4.
                if (!stringBuilder.toString().equals(s.toString())) {
                    int index = start + 1;
                    if (stringBuilder.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }

                    phoneInput.setText(stringBuilder.toString());
                    phoneInput.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while text is present. Non-empty input also asks the
                // presenter to measure the keyboard height while Config has none stored.
                if (!TextUtils.isEmpty(s)) {
                    phoneClearButton.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(Config.getSoftInputHeight())) {
                        presenter.calculateSoftInputHeight(LoginActivity.this);
                    }
                } else {
                    phoneClearButton.setVisibility(View.INVISIBLE);
                }

            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login is enabled whenever any code is typed, and the keyboard closes once six
                // characters are entered.
                loginButton.setEnabled(!TextUtils.isEmpty(s));

                if (s.length() == 6) {
                    hideKeyboard(BaseApplication.a(), codeInput);
                }
            }
        });

    }

    /**
     * Also creates the presenter used by every click and callback on this screen if none exists
     * yet; onCreate calls this right after initViews.
     */
    private void initLoadingDialog() {
        if (presenter == null) {
            presenter = newPresenter();
        }

        loadingDialog = new LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 130))
                .setWidth(Util.dip2px(this, 130))
                // 加载提示文字
                .setTipText("登录加载中")
                // 加载提示字体大小
                .setTipTextSize(10)
                .setShowSubTip(false)
                // 点击外部是否可取消
                .setCancelable(true)
                .create();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.sendCode) {
            // Repeated taps that Util.isFastDoubleClick flags are dropped.
            if (Util.isFastDoubleClick()) {
                return;
            }
            // Spaces added by the formatter are stripped before validation, so "138 1234 5678"
            // becomes an 11-digit string.
            phoneNumber = phoneInput.getText().toString().trim();
            phoneNumber = phoneNumber.replace(" ", "");

            // The code field is cleared and focused before validation, so it is emptied even when
            // the number is then rejected.
            codeInput.requestFocus();
            codeInput.setText(null);

            if (TextUtils.isEmpty(phoneNumber)) {
                toastShow(R.string.phone_empty);
                return;
            }

            if (phoneNumber.length() != 11) {
                toastShow(R.string.phone_error);
                return;
            }

            // No request is sent while the countdown from the previous one is still running.
            if (codeSending) {
                return;
            }

            presenter.loginByPhone(phoneNumber);

        } else if (v.getId() == R.id.login) {

            if (Util.isFastDoubleClick()) {
                return;
            }
            String smsCode = codeInput.getText().toString().trim();
            phoneNumber = phoneInput.getText().toString().trim();
            phoneNumber = phoneNumber.replace(" ", "");

            if (TextUtils.isEmpty(phoneNumber)) {
                toastShow(R.string.phone_empty);
                return;
            }

            if (TextUtils.isEmpty(smsCode)) {
                toastShow(R.string.sms_empty);
                return;
            }

            // Phone and code must be non-empty and the agreement accepted; neither the code's
            // length nor the number's length is checked on this path.
            if (!agreedPrivacy) {
                toastShow(R.string.sm_empty);
                return;
            }

            // The stored share invite is read as two key=value pairs joined by '&'; for
            // "k=AB12&u=77" the code is "AB12" and the inviter id "77". Both stay Config.EMPTY
            // when nothing is stored.
            String inviteCode = Config.EMPTY;
            String inviterId = Config.EMPTY;
            if (!TextUtils.isEmpty(Config.getShareInvite())) {
                String[] inviteStr = Config.getShareInvite().split("&");
                inviteCode = inviteStr[0].split("=")[1];
                inviterId = inviteStr[1].split("=")[1];
            }
            // The loading dialog stays up until showLogin fails or showUserinfo answers.
            loadingDialog.show();
            presenter.login(phoneNumber, smsCode, inviteCode, inviterId);


        } else if (v.getId() == R.id.privacy) {

            // Both agreement links open the same web screen with a path on Config.PY_NET_URL and a
            // fixed title.
            startActivity(new Intent(LoginActivity.this, SteamWebActivity.class)
                    .putExtra("url", Config.PY_NET_URL + "/disclaimerApp")
                    .putExtra("title", "用户协议"));

        } else if (v.getId() == R.id.ysi) {

            startActivity(new Intent(LoginActivity.this, SteamWebActivity.class)
                    .putExtra("url", Config.PY_NET_URL + "/privacyApp")
                    .putExtra("title", "隐私政策"));

        } else if (v.getId() == R.id.phoneDel) {

            phoneInput.setText(null);
            phoneClearButton.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void showPhoneLogin(LoginPhoneModel loginPhoneModel) {
        // Success shows the message and starts the countdown. Any failure clears codeSending, and
        // only the exact unregistered-number message ("手机号未注册") switches to the picture captcha
        // path instead of showing the message.
        if (loginPhoneModel.isSuccess()) {
            toastShow(loginPhoneModel.getMessage());
            startCountDown();
        } else {
            codeSending = false;
            if ("手机号未注册".equals(loginPhoneModel.getMessage())) {

                presenter.loadCaptcha();

            } else {
                toastShow(loginPhoneModel.getMessage());
            }
        }
    }

    private void startCountDown() {
        // Counts down 60 s in 1 s steps, showing the remaining whole seconds on the send button.
        // Each call creates a new timer, and countDownTimer keeps only the latest.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText((millisUntilFinished / 1000) + " s");
                codeSending = true;
                codeInput.setFocusable(true);
                codeInput.setFocusableInTouchMode(true);
            }

            @Override
            public void onFinish() {
                sendCodeButton.setText(getResources().getString(R.string.sendCode));
                codeSending = false;
            }
        };
        countDownTimer.start();
    }

    @Override
    public void showError() {
        this.toastShow(getResources().getString(R.string.net_error));
    }

    @Override
    public void showCaptcha(CaptachaModel captchaModel) {
        if (captchaModel.isSuccess()) {
            // The captcha id is kept for sendMsg, and the image is loaded from PyApiService.apiUrl
            // plus the draw path and that id.
            captchaId = captchaModel.getResult();
            String picUri = "common/captcha/draw/" + captchaId;

            // Showing a dialog on an activity that is finishing or destroyed fails with a window
            // error, so the captcha is dropped in that case.
            if (!this.isActivityGone(this)) {
                showCaptchaDialog(PyApiService.apiUrl + picUri);
            }

        } else {
            this.toastShow(R.string.net_error);
        }
    }

    @Override
    public void showSendMsg(SendMsgModel sendMsgModel) {
        // Handles the captcha-backed code request. Success starts the countdown as in
        // showPhoneLogin; failure shows the message and stops any running countdown.
        if (sendMsgModel.isSuccess()) {
            toastShow(sendMsgModel.getMessage());
            startCountDown();
        } else {
            toastShow(sendMsgModel.getMessage());
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }

    }

    @Override
    public void showLogin(LoginModel loginModel) {

        // On success, the token and phone number are saved, the region and currency names are
        // reset to defaults, and the share invite is cleared so it is sent with one login only.
        // The profile request that follows leads to showUserinfo, which dismisses the loading
        // dialog; on failure, the dialog is dismissed here.
        if (loginModel.isSuccess()) {
            Config.setUserPrivate(true);
            Config.setLoginToken(loginModel.getResult());
            Config.setLoginPhone(phoneNumber);
            Config.setSteamAreaName("国区");
            Config.setSteamMoneyName(Config.MONEY);
            Config.setShareInvite(Config.EMPTY);
            //判断渠道
            presenter.resolveChannelDevice(this);

            presenter.loadUserinfo();
            presenter.registerMiPush();
        } else {
            loadingDialog.dismiss();
            toastShow(loginModel.getMessage());
        }
    }

    @Override
    public void showUserinfo(UserinfoModel userinfoModel) {
        // The loading dialog is closed for every outcome, including a response that matches
        // neither branch below, which leaves the screen open.
        loadingDialog.dismiss();
        if(codeInput!=null){
            hideKeyboard(BaseApplication.a(),codeInput);
        }
        // Profile data is saved and cached chat credentials are cleared before USER_LOGIN is
        // posted and the screen closes.
        if (userinfoModel.isSuccess() && userinfoModel.getResult() != null) {
            Config.setLoginName(userinfoModel.getResult().getNickName());
            Config.setLoginAvator(userinfoModel.getResult().getAvatar());
            Config.setUserId(userinfoModel.getResult().getId());
            Config.setLoginInvite(userinfoModel.getResult().getInviteCode());
            Config.setChatUserId(Config.EMPTY);
            Config.setChatAuthToken(Config.EMPTY);
            Config.setChatAccessToken(Config.EMPTY);
            CrashReport.setUserId(userinfoModel.getResult().getId());

            EventBus.getDefault().post(new MessageEvent("USER_LOGIN"));
            finish();
        } else if (userinfoModel.getCode() == 401) {
            Config.setLoginPhone("");
            Config.setLoginToken("");
            Config.setLoginAvator("");
            Config.setNickName("");
            Config.setUserSign("");
            Config.setUserId("");
            Config.setLoginName("");
            Config.setUserBind(false);
            Config.setUserBindArs(false);
            Config.setSteamAreaName("国区");
            Config.setSteamMoneyName(Config.MONEY);
            initViews();
            EventBus.getDefault().post(new MessageEvent("USER_UNLOGIN"));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == com.sfyc.ctpv.R.id.checkbox) {
            agreedPrivacy = isChecked;
        }
    }

    /**
     * Shows the picture captcha dialog, creating it once and reusing it for later captchas. Each
     * call loads the given image and sets the three click handlers again. Tapping the image
     * requests a new captcha, whose result comes back through showCaptcha into this method.
     */
    private void showCaptchaDialog(String pic) {

        if (picCaptchaDialog == null) {
            picCaptchaDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_login_picconfirm);
        }
        picCaptchaDialog.setCanceledOnTouchOutside(false);
        picCaptchaDialog.show();

        /**
         * 获取到dialog里的控件并设置内容
         */
        TextView cancelTxt = (TextView) picCaptchaDialog.findViewById(R.id.cancel);
        TextView okTxt = (TextView) picCaptchaDialog.findViewById(R.id.ok);
        // This local input is the dialog's answer field and hides the activity's codeInput field
        // inside the handlers below.
        EditText codeInput = (EditText) picCaptchaDialog.findViewById(R.id.etcode);
        SimpleDraweeView picCaptcha = (SimpleDraweeView) picCaptchaDialog.findViewById(R.id.pic);
        picCaptcha.setImageURI(pic);

        okTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    String imageCode = codeInput.getText().toString().trim();
                    if (TextUtils.isEmpty(imageCode)) {
                        toastShow(R.string.pic_empty);
                        return;
                    }

                    // The request uses the number captured at the last send-code click and the id
                    // from the latest showCaptcha.
                    presenter.sendMsg(phoneNumber, captchaId, imageCode);

                    picCaptchaDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picCaptchaDialog.dismiss();
            }
        });
        picCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                presenter.loadCaptcha();
            }
        });

    }

    private void hideKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private boolean isActivityGone(Activity activity) {
        // Lets showCaptcha skip the dialog once the activity is finishing or destroyed.
        return activity.isFinishing() || activity.isDestroyed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its ticks from touching views of a destroyed activity. Open
        // dialogs are dismissed so their windows do not outlive it.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

        if (picCaptchaDialog != null && picCaptchaDialog.isShowing()) {
            picCaptchaDialog.dismiss();
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }
}
