package com.fentavio.app.activity.buy.py.loginlink;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fentavio.app.activity.buy.py.loginlink.ru.LoginLinkRUActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;

/**
 * Entry of the "fill in your Steam link" step of a buy-for-me order, opened with the order's
 * extras (orderId, daiBot, gameId). The step is the same for every area (the area comes from
 * Config), so this hands the extras on to LoginLinkRUActivity, which does it, and closes.
 */
public class LoginLinkActivity extends BaseActivity {

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent link = new Intent(this, LoginLinkRUActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            link.putExtras(getIntent().getExtras());
        }
        startActivity(link);
        finish();
    }
}
