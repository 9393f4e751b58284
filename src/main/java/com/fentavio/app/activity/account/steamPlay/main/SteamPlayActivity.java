/*
 * Hosts a two-tab pager. The first tab is a SteamMaterialFragment given the intent's "type" and
 * "price" extras. The second is a SteamMaterialOrderFragment given only "type". A MagicIndicator
 * with text titles and a line indicator is bound to the ViewPager, so swiping and tapping stay in
 * step. The activity registers with EventBus while setting up its views and unregisters in
 * onDestroy; an "ACCOUNT_DETAIL_PAY_BY_BALANCE" message moves the pager to the order tab.
 */
package com.fentavio.app.activity.account.steamPlay.main;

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

public class SteamPlayActivity extends BaseActivity implements CdkSellListView {

    private MagicIndicator magicIndicator;

    private ViewPager viewPager;
    /**
     * These hold the intent extras and are null when the launching intent did not supply them; the
     * fragments then receive null arguments.
     */
    private String type;
    private String price;

    @Override
    protected RxLifecycleBase createPresenter() {
        return createCdkSellListPresenter();
    }

    /**
     * A subclass can override this to supply a different presenter; createPresenter returns
     * whatever this method builds.
     */
    protected CdkSellListPresenter createCdkSellListPresenter() {
        return new CdkSellListPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the layout must be set before the view lookups, and initData
        // dereferences magicIndicator and viewPager, so it must run after initIndicatorAndPager.
        setContentView(R.layout.activity_me_account_detail_steam_play);
        initIndicatorAndPager();
        initData();
    }

    private void initIndicatorAndPager() {
        // EventBus throws when the same subscriber registers twice, so registration is skipped if
        // it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        magicIndicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.pager);
        findViewById(R.id.id_back).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }


    private void initData() {
        try {
            // A missing extra yields null, not an exception, so type and price can still be null
            // after this block.
            type = getIntent().getStringExtra("type");
            price = getIntent().getStringExtra("price");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ArrayList<Fragment> fragmentList = new ArrayList<>();
        final List<String> titleList = new ArrayList<>();
        // Titles and fragments are added in the same order: index 0 is the payment-notes tab and
        // index 1 is the orders tab. The event handler below depends on index 1.
        titleList.add("支付说明");
        titleList.add("订单");
        SteamMaterialFragment fragment = new SteamMaterialFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("price", price);
        fragment.setArguments(bundle);
        SteamMaterialOrderFragment orderFragment = new SteamMaterialOrderFragment();
        Bundle orderBundle = new Bundle();
        // The order fragment gets only the type; the price matters only to the payment tab.
        orderBundle.putString("type", type);
        orderFragment.setArguments(orderBundle);
        fragmentList.add(fragment);
        fragmentList.add(orderFragment);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                // Tapping a title only moves the pager; ViewPagerHelper then moves the indicator
                // to match.
                simplePagerTitleView.setOnClickListener(v -> selectTab(index, v));
                return simplePagerTitleView;
            }

            private void selectTab(int index, View v) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below, 30dp wide and 4dp high
                // with 1dp rounded corners, whatever the title width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 4d));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 30));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 1));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(Color.parseColor("#000000"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // With two titles the limit is 2 - 1 = 1, so both fragments stay alive and the order tab
        // is not rebuilt when switching.
        viewPager.setOffscreenPageLimit(titleList.size() - 1);
        FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        adapter.setFragments(fragmentList);
        // The pager starts on the payment-notes tab.
        viewPager.setCurrentItem(0);

    }

    // Switches to the order tab after paying by balance
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Other messages are ignored; index 1 is the orders tab built in initData.
        if (event.getMessage().equals("ACCOUNT_DETAIL_PAY_BY_BALANCE")) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initIndicatorAndPager, so events are no longer
        // delivered after the views are gone.
        EventBus.getDefault().unregister(this);
    }
}
