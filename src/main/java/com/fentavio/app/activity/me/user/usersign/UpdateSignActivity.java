/*
 * Lets the user edit their signature text. On create the edit box is filled from the locally
 * stored value. On each resume, until one load succeeds, the presenter fetches the user profile
 * and its description replaces the text. Submit trims the text and checks that its length is 4–15
 * before sending it through the presenter, which calls back into the UpdateSignView methods on the
 * main thread. On success a "USER_INFO_SUCCESS" MessageEvent goes to the default EventBus and the
 * screen closes. The clear icon shows only while the box has focus, and submit is enabled only
 * while the text is non-empty.
 */
package com.fentavio.app.activity.me.user.usersign;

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

public class UpdateSignActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, UpdateSignView {

    private EditText signEdit;

    private ImageView clearView;

    private Button submitButton;

    private UpdateSignPresenter presenter;

    /**
     * Set only after a successful profile load. It stops later onResume calls from fetching again
     * and replacing whatever the user has typed since.
     */
    private boolean userInfoShown;

    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    /**
     * Passes this activity as both the view callback and the lifecycle provider, so requests are
     * bound to end when the activity reaches DESTROY.
     */
    protected UpdateSignPresenter buildPresenter() {
        return new UpdateSignPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_update_sign);

        initViews();
        fillSignText();
    }

    private void initViews() {
        presenter = buildPresenter();
        findViewById(R.id.imgBack).setOnClickListener(this);

        clearView = findViewById(R.id.clear);
        clearView.setOnClickListener(this);

        signEdit = findViewById(R.id.editName);
        signEdit.setOnFocusChangeListener(this);
        signEdit.addTextChangedListener(this);

        submitButton = findViewById(R.id.STSubmitButton);
        submitButton.setOnClickListener(this);
    }

    private void fillSignText() {
        // A null or empty stored signature leaves the box set to Config.EMPTY. The server value
        // may still replace it in onResume.
        if (!TextUtils.isEmpty(Config.getUserSign())) {
            signEdit.setText(Config.getUserSign());
        } else {
            signEdit.setText(Config.EMPTY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!userInfoShown) {
            presenter.loadUserInfo();
        }
    }

    @Override public void showUserInfo(BaseModel<User> baseModel) {
        // A failed response or a null result only shows a toast and leaves userInfoShown false, so
        // the next onResume tries the load again.
        if (baseModel.isSuccess() && baseModel.getResult() != null) {
            signEdit.setText(baseModel.getResult().getDescription());
            userInfoShown = true;
        }else {
            toastShow(baseModel.getMessage());
        }
    }

    @Override public void showError(String error) {
        // Shared by the profile load and the update flows. The update shows the loading indicator
        // before its request, so it has to be hidden here as well.
        hideLoading();
        toastShow(error);
    }

    @Override public void onSignUpdated(BaseModel<String> baseModel) {
        hideLoading();
        if(baseModel.isSuccess()){
            toastShow(baseModel.getMessage());
            // Any subscriber to MessageEvent on the default bus gets this before the screen
            // finishes.
            EventBus.getDefault().post(new MessageEvent("USER_INFO_SUCCESS"));
            this.finish();
        }else{
            toastShow(baseModel.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
            return;
        }
        if (v.getId() == R.id.clear) {
            // Ignores a second tap that comes too soon after the previous one, as
            // Util.isFastDoubleClick decides.
            if (Util.isFastDoubleClick()) {
                return;
            }
            signEdit.setText(Config.EMPTY);
            return;
        }
        if (v.getId() == R.id.STSubmitButton) {
            if (Util.isFastDoubleClick()) {
                return;
            }

            // The length is checked after trimming and counted in chars. For example, "  abc  "
            // becomes "abc" (3) and is rejected, while anything from 4 to 15 chars inclusive is
            // sent.
            String name = signEdit.getText().toString().trim();

            if (TextUtils.isEmpty(name)) {
                toastShow("签名输入不能为空");
                return;
            } else if (name.length() > 15 || name.length() < 4) {
                toastShow("签名必须4-15字符以内");
                return;
            }

            showLoading();
            // Only the description carries data. Avatar and nickname are sent as Config.EMPTY, and
            // the login name comes from Config.
            presenter.updateSign(Config.EMPTY,Config.EMPTY,name,Config.getLoginName());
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
        // Checks the raw text, so whitespace-only input enables the button, but the trimmed check
        // in onClick still rejects it.
        submitButton.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            clearView.setVisibility(View.VISIBLE);
        } else {
            clearView.setVisibility(View.GONE);
        }
    }
}
