/*
 * Shows a contact screen with two tappable rows. One row copies the group number from Config to
 * the system clipboard, the other copies a fixed support email address, and each copy is confirmed
 * with a toast. onCreate inflates the layout, wires the click targets and then fills the group
 * label, so initViews must run before showQq writes to qqText. The presenter is a
 * CdkSellListPresenter built with this activity as both its view and its lifecycle provider.
 */
package com.fentavio.app.activity.me.contactus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.util.Config;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener, CdkSellListView {

    private TextView qqText;

    @Override
    protected RxLifecycleBase createPresenter() {
        // Hands BaseActivity the presenter built by createSellListPresenter below.
        return createSellListPresenter();
    }
    protected CdkSellListPresenter createSellListPresenter() {
        return new CdkSellListPresenter(this,this);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_contactus);
        initViews();
        showQq();
    }

    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.contactLayout).setOnClickListener(this);
        findViewById(R.id.emailLayout).setOnClickListener(this);
        qqText = findViewById(R.id.tvQQ);
    }

    private void showQq() {
        // A fixed prefix followed by the group number from Config.
        qqText.setText("官方群:"+ Config.getQQ());
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; clicks from any other view do nothing.
        if(v.getId() == R.id.ivBack) {
            finish();
        } else if(v.getId() == R.id.contactLayout) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has a null label, and the toast repeats the same Config value so the user
            // sees exactly what was copied.
            cm.setPrimaryClip(ClipData.newPlainText(null, Config.getQQ()));
            toastShow("复制成功："+Config.getQQ());
        } else if(v.getId() == R.id.emailLayout) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText(null, "support@mail.example"));
            toastShow("复制成功：support@mail.example");
        }
    }
}
