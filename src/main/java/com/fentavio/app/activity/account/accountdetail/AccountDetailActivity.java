/*
 * Builds a two-tab screen whose first page shows payment instructions and starts payment, and
 * whose second page shows orders. The "type" and "price" extras from the launching intent go to
 * AccountInfoFragment, and only "type" goes to AccountOrderFragment. A MagicIndicator navigator
 * draws the tab titles and a line indicator, and is bound to the ViewPager so swipes and tab taps
 * stay in step. The activity registers with EventBus while building its views and unregisters in
 * onDestroy. In between, an "ACCOUNT_DETAIL_PAY_BY_BALANCE" message posted by the info fragment
 * moves the pager to the order tab.
 */
package com.fentavio.app.activity.account.accountdetail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.model.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Host activity for the account detail tabs; it also serves as the CdkSellListView for the
 * presenter made in createSellListPresenter.
 */
public class AccountDetailActivity extends BaseActivity implements CdkSellListView {

    private MagicIndicator indicator;
    private ViewPager viewPager;
    private String orderType;
    private String price;

    @Override
    protected RxLifecycleBase createPresenter() {
        // Delegates to a protected factory so a subclass can supply a different presenter without
        // overriding createPresenter itself.
        return createSellListPresenter();
    }

    protected CdkSellListPresenter createSellListPresenter() {
        // Passes this activity as both constructor arguments.
        return new CdkSellListPresenter(this, AccountDetailActivity.this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_detail);

        initViews();
        initData();
    }

    /*初始化View*/
    private void initViews() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case the views are set up again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        indicator = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        findViewById(R.id.back).setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        finish();
    }


    /*初始化数据*/
    private void initData() {
        try {
            // A missing extra yields null, which is passed on unchanged to both fragments through
            // their argument bundles.
            orderType = getIntent().getStringExtra("type");
            price = getIntent().getStringExtra("price");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ArrayList<Fragment> list = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        // The title order must match the fragment order added to the list below, because a tapped
        // title's index is used directly as the pager page.
        titles.add("支付说明");
        titles.add("订单");

        AccountInfoFragment accountInfoFragment = new AccountInfoFragment();
        Bundle descBundle = new Bundle();
        descBundle.putString("type", orderType);
        descBundle.putString("price", price);
        accountInfoFragment.setArguments(descBundle);

        Bundle orderBundle = new Bundle();
        orderBundle.putString("type", orderType);
        AccountOrderFragment accountOrderFragment = new AccountOrderFragment();
        accountOrderFragment.setArguments(orderBundle);

        list.add(accountInfoFragment);
        list.add(accountOrderFragment);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                // Tapping a title jumps the ViewPager to the page with the same index.
                simplePagerTitleView.setOnClickListener(view -> selectTab(index, view));

                return simplePagerTitleView;
            }

            private void selectTab(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 30dp width set below rather than at the
                // width of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });

        indicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection changes to the indicator so the
        // underline follows swipes.
        ViewPagerHelper.bind(indicator, viewPager);
        // With two titles the limit is 1, so both pages stay alive and neither fragment is rebuilt
        // or refetches its data when the user switches tabs.
        viewPager.setOffscreenPageLimit(titles.size() - 1);

        FixedFragmentPagerAdapter pagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The fragment list is handed over after the adapter is attached, and the first page is
        // then selected explicitly.
        pagerAdapter.setFragments(list);
        viewPager.setCurrentItem(0);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Page 1 is the order tab. This event is posted by the info fragment once an order has
        // been fully paid without Alipay.
        if (event.getMessage().equals("ACCOUNT_DETAIL_PAY_BY_BALANCE")) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews so the destroyed activity receives no further
        // events.
        EventBus.getDefault().unregister(this);
    }

}
