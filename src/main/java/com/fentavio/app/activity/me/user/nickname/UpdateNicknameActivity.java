/*
 * Screen for editing the user's nickname. It shows the cached nickname at once, replaces it with
 * the server value once fetched, and submits a new name after local checks. onCreate binds the
 * views and fills the field, and onResume fetches the user until one fetch succeeds. The presenter
 * reports back through the NicknameView methods. A successful update stores the name in Config,
 * posts a MessageEvent for other screens and closes the activity.
 */
package com.fentavio.app.activity.me.user.nickname;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.User;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改昵称
 */
public class UpdateNicknameActivity extends BaseActivity implements TextWatcher,View.OnClickListener,
        View.OnFocusChangeListener,NicknameView{


    @Override
    protected RxLifecycleBase createPresenter() {
        return createNicknamePresenter();
    }
    /**
     * initViews also calls this, so the presenter kept in the field is a separate instance from
     * the one createPresenter returns to BaseActivity.
     */
    protected NicknamePresenter createNicknamePresenter(){
        return new NicknamePresenter(this,this);
    }
    private NicknamePresenter presenter;
    private ImageView clearButton;
    private EditText nameInput;
    /**
     * The trimmed text last submitted. It is stored in Config only when the server reports
     * success.
     */
    private String newNickname;
    private Button confirmButton;
    /**
     * Becomes true only after a successful fetch has filled the field.
     */
    private boolean userShown;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_update_nickname);
        initViews();
        // Must follow initViews, since it writes into nameInput. A later successful fetch
        // overwrites this cached value.
        initNickname();
    }

    private void initViews(){
        presenter = createNicknamePresenter();
        findViewById(R.id.back).setOnClickListener(this);

        clearButton = (ImageView) findViewById(R.id.clear);
        clearButton.setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.editName);
        nameInput.setOnFocusChangeListener(this);
        nameInput.addTextChangedListener(this);

        confirmButton = (Button) findViewById(R.id.btn_submit);
        confirmButton.setOnClickListener(this);

        findViewById(R.id.randomNickName).setOnClickListener(this);
    }

    private void  initNickname(){
        if (!TextUtils.isEmpty(Config.getNickName())){
            nameInput.setText(Config.getNickName());
        }else {
            nameInput.setText(Config.EMPTY);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs until the server nickname is shown, so it does not overwrite unsaved text when the
        // user returns to this screen.
        if (!userShown) {
            presenter.fetchUserInfo();
        }
    }

    @Override
    public void showUser(BaseModel<User> model) {
        // On failure userShown stays false, so the next onResume fetches again.
        if(model.isSuccess() && model.getResult() != null) {
            nameInput.setText(model.getResult().getNickName());
            userShown = true;
        }else {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void showError(String error){
        hideLoading();
        toastShow(error);
    }

    @Override
    public void showUpdateResult(BaseModel<String> model){
        hideLoading();
        if (model.isSuccess()){
            toastShow(model.getMessage());
            // Saves newNickname rather than the field's current text, so edits made while the
            // request was pending are not stored.
            Config.setNickName(newNickname);
            EventBus.getDefault().post(new MessageEvent("USER_INFO_SUCCESS","NICK_NAME"));
            finish();
        }else {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
       if (v.getId() == R.id.back){
            finish();
        }else if (v.getId() == R.id.clear) {
           if (Util.isFastDoubleClick()) return;
           nameInput.setText(Config.EMPTY);
        }else if (v.getId() == R.id.btn_submit){
           if (Util.isFastDoubleClick()) return;
           // Checks run in order on the trimmed text: empty, then the reserved phrase, then
           // length. For example, ' a ' trims to 1 char and fails the 2-15 rule; length counts
           // UTF-16 chars.
           newNickname = nameInput.getText().toString().trim();
           if (TextUtils.isEmpty(newNickname)){
               toastShow("昵称输入不能为空");
               return;
           }
           if (newNickname.contains("默认昵称")){
               toastShow("昵称不能包含'默认昵称'字符,请及时更改");
               return;
           }
           if (newNickname.length()>15 || newNickname.length()<2 ){
               toastShow("昵称必须2-15字符以内");
               return;
           }
           // The loading indicator is hidden again only by showError or showUpdateResult.
           showLoading();
           // uid and ip are sent as Config.EMPTY; only the nickname and the stored login name
           // vary.
           presenter.updateNickname(Config.EMPTY,newNickname,Config.EMPTY, Config.getLoginName());
        }else if (v.getId() == R.id.randomNickName){
            // A generated name is not checked here; it goes through the same checks as typed text
            // on submit. setText also triggers afterTextChanged, which enables the button.
            String name =  NicknameGenerator.randomNickname();
            nameInput.setText(name);
       }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text still enables the button; the trim in onClick then rejects it.
        confirmButton.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The clear icon is visible only while the field has focus.
        if (hasFocus){
            clearButton.setVisibility(View.VISIBLE);
        }else{
            clearButton.setVisibility(View.GONE);
        }
    }
}
