package com.fentavio.app.activity.me.message.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.me.message.push.PushMsgActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.fragment.me.message.read.ReadFragment;

/**
 * The message centre: the user's messages (ReadFragment) under a title bar, with the push
 * message settings one tap away.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener, MessageView {

    @Override
    protected RxLifecycleBase createPresenter() {
        return new MessagePresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.messagePushSetting).setOnClickListener(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.messageContainer, new ReadFragment())
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        } else if (v.getId() == R.id.messagePushSetting) {
            startActivity(new Intent(this, PushMsgActivity.class));
        }
    }
}
