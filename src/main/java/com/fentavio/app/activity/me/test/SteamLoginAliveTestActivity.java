package com.fentavio.app.activity.me.test;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.base.SimpleMenuSupport;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.steam.database.DaoQueryFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Test screen: the Steam accounts kept logged in on this device, each with its area and the time
 * its refresh token expires.
 */
public class SteamLoginAliveTestActivity extends BaseActivity {

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleMenuSupport.setUp(this, "Steam保活账号");
        List<SteamLoginBean> accounts = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().query();
        if (accounts == null || accounts.isEmpty()) {
            SimpleMenuSupport.setHeader(this, "暂无保活账号");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        long now = System.currentTimeMillis() / 1000;
        for (SteamLoginBean account : accounts) {
            String state = account.getExp() > now ? "有效至 " + format.format(new Date(account.getExp() * 1000)) : "已过期";
            SimpleMenuSupport.addRow(this, account.getAccountName() + "（" + account.getArea() + "）  " + state,
                    (View.OnClickListener) null);
        }
    }
}
