package com.fentavio.app.activity.chat.messageset.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentavio.app.activity.chat.channelcdkbuylist.ChannelCDKBuyListActivity;
import com.fentavio.app.activity.chat.messageset.useredit.ChannelUserEditActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.base.SimpleMenuSupport;

/**
 * Settings of one channel (extras "roomId", "fname", "name" and "role", the user's roles there):
 * the members (managed according to the roles) and the channel's CD-key purchase requests.
 */
public class ChannelSettingActivity extends BaseActivity {

    private String roomId;
    private String fname;
    private String name;
    private String role;

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            roomId = extras.getString("roomId");
            fname = extras.getString("fname");
            name = extras.getString("name");
            role = extras.getString("role");
        }
        SimpleMenuSupport.setUp(this, "频道设置");
        SimpleMenuSupport.setHeader(this, TextUtils.isEmpty(fname) ? name : fname);
        SimpleMenuSupport.addRow(this, "频道成员", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChannelSettingActivity.this, ChannelUserEditActivity.class)
                        .putExtra("roomId", roomId)
                        .putExtra("roles", role));
            }
        });
        SimpleMenuSupport.addRow(this, "求购列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChannelSettingActivity.this, ChannelCDKBuyListActivity.class)
                        .putExtra("roomId", roomId)
                        .putExtra("fname", fname)
                        .putExtra("name", name));
            }
        });
    }
}
