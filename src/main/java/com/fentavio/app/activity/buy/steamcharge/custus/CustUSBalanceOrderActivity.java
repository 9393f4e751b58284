package com.fentavio.app.activity.buy.steamcharge.custus;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fentavio.app.activity.buy.steamcharge.balance.custbalance.CustArsBalanceOrderActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;

/**
 * Entry of the custom-amount balance order for the global (US) area. The order itself is the same
 * as for the other custom-amount areas, with the same extras (type, name, discount, price,
 * cnyAmount, cardId, area, amountMini, amountMax, step), so this hands them on to
 * CustArsBalanceOrderActivity and closes.
 */
public class CustUSBalanceOrderActivity extends BaseActivity {

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent order = new Intent(this, CustArsBalanceOrderActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            order.putExtras(getIntent().getExtras());
        }
        startActivity(order);
        finish();
    }
}
