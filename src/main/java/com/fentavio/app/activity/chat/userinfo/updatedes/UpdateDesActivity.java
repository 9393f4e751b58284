/*
 * Lets the user edit the chat signature and save it. onCreate reads the current text from the
 * "userDes" extra into the edit box. onClick trims and checks the input, then has the presenter
 * send a bio update and a general profile update. onSuccess is called from the bio update's
 * successful reply; it shows a toast, posts an event and closes.
 */
package com.fentavio.app.activity.chat.userinfo.updatedes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for changing the chat signature.
 */
public class UpdateDesActivity extends BaseActivity implements View.OnClickListener, UpdateDesView{

    private EditText desEdit;
    private Button saveButton;
    private String userDes;
    private UpdateDesPresenter presenter;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected UpdateDesPresenter newPresenter() {
        return new UpdateDesPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_update_userdes_layout);
        // initData runs first so userDes is ready when initViews fills the box.
        initData();
        initViews();
    }

    private void initData(){
        presenter = newPresenter();
        if(getIntent() == null){
            return;
        }

        if(getIntent().getExtras() != null){
            userDes = getIntent().getExtras().getString("userDes");
        }
    }
    private void onBackClick(View view) {
        finish();
    }
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(){
        findViewById(R.id.backBtn).setOnClickListener(view -> onBackClick(view));
        desEdit = findViewById(R.id.editDes);
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        // Filled before the watcher is attached, so this does not change the button's starting
        // state.
        desEdit.setText(userDes);
        desEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text still enables save; onClick rejects it after trimming.
                if(editable.length()>0){
                    saveButton.setEnabled(true);
                }else{
                    saveButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        toastShow(msg);
    }

    @Override
    public void onSuccess(ChatResultEntity entity) {
        toastShow("更改个人签名成功");
        // Posts the same event string as the nickname screen, so the event alone does not say
        // which field changed; no activity result is set.
        EventBus.getDefault().post(new MessageEvent("CHAT_USER_NAME_UPDATE_SUCCESS"));
        finish();
    }

    @Override
    public void onClick(View v) {
        String newDes = desEdit.getText().toString().trim();
        // Fast repeat taps, as the utility reports them, return silently.
        if (Util.isFastDoubleClick()){
            return;
        }
        if(TextUtils.isEmpty(newDes)){
            toastShow("签名输入不能为空");
            return;
        }
        // Trimmed length must be 2 to 10: "hi" passes, while one character or eleven characters
        // are refused.
        if(newDes.length()>10|| newDes.length()<2){
            toastShow("名称必须2-15字符以内");
            return;
        }
        presenter.updateDes(newDes);
        // The signature goes in the bio slot, with empty picture and name plus the login name.
        presenter.updateUserInfo(Config.EMPTY, Config.EMPTY, newDes, Config.getLoginName());
    }
}
