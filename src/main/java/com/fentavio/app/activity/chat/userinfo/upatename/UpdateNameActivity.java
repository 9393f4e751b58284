/*
 * Lets the user edit a chat nickname and save it. onCreate reads the current name from the
 * "userName" extra into the edit box. onClick trims and checks the input, then has the presenter
 * send a name update and a general profile update. Only the name update's successful reply calls
 * onSuccess, which returns the new name to the caller, posts an event and closes.
 */
package com.fentavio.app.activity.chat.userinfo.upatename;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
 * Screen for changing the chat nickname.
 */
public class UpdateNameActivity extends BaseActivity implements View.OnClickListener, UpdateNameView{

    private EditText nameEdit;
    private Button saveButton;
    private String userName;
    private UpdateNamePresenter presenter;
    /**
     * Set on every save tap, before any check, and read by onSuccess to fill the result extra.
     */
    private String newName;
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected UpdateNamePresenter newPresenter() {
        return new UpdateNamePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_update_username_layout);
        // initData must run first, since initViews puts userName into the box.
        initData();
        initViews();
    }

    private void initData(){
        presenter = newPresenter();
        if(getIntent() == null){
            return;
        }
        if(getIntent().getExtras() != null){
            userName = getIntent().getExtras().getString("userName");
        }
    }
    private void onBackClick(View view) {
        finish();
    }
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(){
        findViewById(R.id.backBtn).setOnClickListener(view -> onBackClick(view));
        nameEdit = findViewById(R.id.editName);
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        // Set before the watcher is attached, so this fill does not toggle the button; its first
        // state comes from the layout.
        nameEdit.setText(userName);
        nameEdit.addTextChangedListener(new TextWatcher() {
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
        toastShow("更改个人名称成功");
        Intent intent = new Intent();
        intent.putExtra("chat_user_name",newName);
        // setResult comes before finish so the caller receives "chat_user_name" with RESULT_OK.
        setResult(Activity.RESULT_OK,intent);
        EventBus.getDefault().post(new MessageEvent("CHAT_USER_NAME_UPDATE_SUCCESS"));
        finish();
    }

    @Override
    public void onClick(View v) {
        newName = nameEdit.getText().toString().trim();
        if (Util.isFastDoubleClick()){
            return;
        }
        if(TextUtils.isEmpty(newName)){
            toastShow("昵称输入不能为空");
            return;
        }
        // Trimmed length must be 2 to 10: "ab" passes, while "a" or eleven characters are refused.
        if(newName.length()>10|| newName.length()<2){
            toastShow("昵称必须2-10字符以内");
            return;
        }

        // Both requests start together and run independently; the second sends the name as
        // realname, with empty picture and bio plus the login name.
        presenter.updateUserName(newName);
        presenter.updateUserInfo(Config.EMPTY, newName, Config.EMPTY, Config.getLoginName());
    }
}
