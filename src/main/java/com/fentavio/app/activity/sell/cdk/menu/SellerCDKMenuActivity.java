/*
 * Seller menu screen for CDK sales in one area. It reads the area from the launching intent, shows
 * it in the title, and passes it on as the "area" extra to the screen the seller taps: listing new
 * keys, the sale list, or completed orders. The base activity gets its presenter through
 * createPresenter, which builds a CdkSellListPresenter with this activity as both its view and its
 * lifecycle provider.
 */
package com.fentavio.app.activity.sell.cdk.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.me.sell.cdk.main.CDKSuccessActivity;
import com.fentavio.app.activity.sell.cdk.puton.CDKShelfActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CDKSaleListActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;

public class SellerCDKMenuActivity extends BaseActivity implements View.OnClickListener, CdkSellListView {
    private String area;
    private TextView titleView;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * A separate factory so a subclass can supply a different presenter; createPresenter delegates
     * here.
     */
    protected CdkSellListPresenter newPresenter() {
        return new CdkSellListPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_menu);
        // initViews must run before initTitle, because initTitle writes into titleView, which is
        // only assigned in initViews.
        initViews();
        initTitle();
    }

    private void initViews() {
        findViewById(R.id.backPage).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.titleInfo);
        findViewById(R.id.cdkAdd).setOnClickListener(this);
        findViewById(R.id.cdkList).setOnClickListener(this);
        findViewById(R.id.cdkOrderLayout).setOnClickListener(this);
    }

    private void initTitle() {
        if (getIntent() != null) {
            area = getIntent().getExtras().getString("area");
            // The area is prepended to a fixed label; string concatenation turns a null area into
            // the text "null".
            titleView.setText(area + "CDK卖家管理");
        }
    }


    @Override
    public void onClick(View v) {
        // Each destination gets the same area, so the next screen works in the area this menu was
        // opened for.
        if (v.getId() == R.id.backPage) {
            finish();
        } else if (v.getId() == R.id.cdkAdd) {
            startActivity(new Intent(this, CDKShelfActivity.class).putExtra("area", area));
        } else if (v.getId() == R.id.cdkList) {
            startActivity(new Intent(this, CDKSaleListActivity.class).putExtra("area", area));
        } else if (v.getId() == R.id.cdkOrderLayout) {
           startActivity(new Intent(this, CDKSuccessActivity.class).putExtra("area", area));
        }
    }

}
