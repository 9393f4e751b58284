/*
 * Account menu screen that only routes taps: back closes it, the log-out row opens
 * AccountLogoutActivity and the name row opens AccountExchangeActivity. It takes its presenter
 * from CdkSellListPresenter, with this activity as both view and lifecycle provider.
 */
package com.fentavio.app.activity.me.account.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.me.account.bind.AccountExchangeActivity;
import com.fentavio.app.activity.me.account.logout.AccountLogoutActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;

public class AccountMinActivity extends BaseActivity implements View.OnClickListener, CdkSellListView {


    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Passes this activity twice, once as the CdkSellListView and once as the lifecycle provider
     * for the presenter's requests.
     */
    protected CdkSellListPresenter newPresenter() {
        return new CdkSellListPresenter(this,this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_main);
        initClickListeners();
    }

    /**
     * Only these three views get the listener, so they are the only ids onClick can receive.
     */
    private void initClickListeners(){
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.nameLayout).setOnClickListener(this);
        findViewById(R.id.logOutLayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id without a case falls through and does nothing.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.logOutLayout:
                // Each tap starts a new screen with a plain Intent that carries no extras.
                startActivity(new Intent(this, AccountLogoutActivity.class));
                break;
            case R.id.nameLayout:
                startActivity(new Intent(this, AccountExchangeActivity.class));
                break;
        }
    }

}
