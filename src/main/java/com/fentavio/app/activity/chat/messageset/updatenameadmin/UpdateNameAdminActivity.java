/*
 * Screen for changing a user's name: it reads userId and userName from the launching intent's
 * extras, shows the name in an edit field, and on confirm checks the trimmed text before handing
 * it with the id to UpdateNamePresenter. The presenter reports back through UpdateNameView; on
 * success the screen returns RESULT_OK with the sent name under "chat_user_name" and closes, and
 * other outcomes arrive as toast messages.
 */
package com.fentavio.app.activity.chat.messageset.updatenameadmin;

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
import com.fentavio.app.util.Util;

public class UpdateNameAdminActivity extends BaseActivity implements View.OnClickListener, UpdateNameView {

    private EditText nameEditText;
    private Button confirmButton;
    private String userId;
    private String userName;
    private UpdateNamePresenter presenter;
    private String newName;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chat_update_username_layout_admin);
        // Extras must be read before initViews, which fills the field from userName;
        // readIntentExtras also creates the presenter that onClick uses.
        readIntentExtras();
        initViews();
    }

    protected UpdateNamePresenter newPresenter() {
        return new UpdateNamePresenter(this, this);
    }

    private void readIntentExtras() {
        presenter = newPresenter();
        if (getIntent() == null)
            return;
        if (getIntent().getExtras() != null) {
            userId = getIntent().getExtras().getString("userId");
            userName = getIntent().getExtras().getString("userName");
        }
    }

    /**
     * Closing here sets no result, so the caller gets the default RESULT_CANCELED and no name
     * extra.
     */
    private void onBackClicked(View view) {
        this.finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        findViewById(R.id.iv_title_return).setOnClickListener(this::onBackClicked);

        nameEditText = findViewById(R.id.editName);
        confirmButton = findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);

        nameEditText.setText(userName);

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is added after the field is filled, so the prefilled name does not
                // run it; the starting state comes from the layout, and afterwards the button is
                // disabled only while the field is empty.
                confirmButton.setEnabled(s.length() > 0);
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        toastShow(msg);
    }

    @Override
    public void onNameUpdated(ChatResultEntity result) {
        toastShow("更改个人名称成功");
        this.setResult(Activity.RESULT_OK, new Intent().putExtra("chat_user_name", newName));
        finish();
    }

    @Override
    public void onClick(View v) {
        // newName is stored only when a request is sent, so onNameUpdated returns the name that
        // was sent.
        String name = nameEditText.getText().toString().trim();
        // Taps rejected by the fast double click check do nothing, so a quick second tap sends no
        // second request.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            toastShow("昵称输入不能为空");
        } else if (name.length() > 10 || name.length() < 2) {
            toastShow("昵称必须2-10字符以内");
        } else {
            newName = name;
            // userId is null here when the intent carried no extras.
            presenter.updateName(newName, userId);
        }
    }
}
