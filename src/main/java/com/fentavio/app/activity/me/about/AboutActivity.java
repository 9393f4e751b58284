/*
 * Shows the about screen, with the app version formatted into a string resource and an underlined
 * identity label, and routes every click through one onClick. The back view closes the screen and
 * the identity label opens IdentityActivity. The about image opens a test screen only for certain
 * login phone numbers. createPresenter returns a CdkSellListPresenter that uses this activity as
 * both its view and its lifecycle provider.
 */
package com.fentavio.app.activity.me.about;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.me.identity.IdentityActivity;
import com.fentavio.app.activity.me.test.main.FentaVioTestMainActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

public class AboutActivity extends BaseActivity implements View.OnClickListener, CdkSellListView {

    private TextView versionText;
    private TextView identityText;


    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    protected CdkSellListPresenter buildPresenter() {
        return new CdkSellListPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_about);
        bindViews();
        initVersion();
    }

    private void bindViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.imgAbout).setOnClickListener(this);
        findViewById(R.id.identity).setOnClickListener(this);
        versionText = (TextView)findViewById(R.id.tvVersion);
        identityText = (TextView)findViewById(R.id.identity);
    }

    private void initVersion() {
        // version_no is used as a format string, and its placeholder is filled with the version
        // name read through the application context.
        String aboutVersion = String.format(getResources().getString(R.string.version_no), Util.getVersionName(BaseApplication.a()));
        versionText.setText(aboutVersion);

        SpannableString identityInfo = new SpannableString("证件信息");
        // The span runs from index 0 to 4, which covers all four characters, so the whole label is
        // underlined; if the label changes length, the end index must change with it or setSpan
        // throws.
        identityInfo.setSpan(new UnderlineSpan(),0,4,0);
        identityText.setText(identityInfo);
    }

    @Override
    public void onClick(View view) {
        // One listener serves three views, told apart by id; clicks on any other id do nothing.
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.imgAbout) {
            // The test screen is only opened for specific login phone numbers
            if (Config.getLoginPhone().contains("100000000") || Config.getLoginPhone().contains("1999999999")) {
                Intent intent = new Intent(this, FentaVioTestMainActivity.class);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.identity) {
            Intent intent = new Intent(this, IdentityActivity.class);
            startActivity(intent);
        }
    }
}
