package com.fentavio.app.activity.me.test.drawable_xml;

import android.os.Bundle;

import com.fentavio.app.R;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;

/**
 * Test screen that only shows the XML drawable layout. It implements CdkSellListView so it can be
 * handed to the CdkSellListPresenter it reuses.
 */
public class DrawableXmlActivity extends BaseActivity implements CdkSellListView {
    @Override
    protected RxLifecycleBase createPresenter() {
        return createSellListPresenter();
    }

    protected CdkSellListPresenter createSellListPresenter() {
        return new CdkSellListPresenter(this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_drawable_xml);
    }
}
