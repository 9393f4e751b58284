/*
 * Screen for choosing a C2C seller, with two tabs: sellers sorted by discount and sellers sorted
 * by amount. onCreate sets the layout, builds the title bar and tabs, and then removes a pending
 * payment cache entry. initTabs keeps the titles list and the fragments list in the same order,
 * and binds a tab strip and a ViewPager so that tapping a title and swiping a page stay in step.
 */
package com.fentavio.app.activity.buy.mall.c2cmarket.seller;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.colortitle.ScaleTitleView;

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

/**
 * c2c选择卖家
 */
public class MallC2CSellerActivity extends BaseActivity implements View.OnClickListener, CdkSellListView {
    /**
     * Set in clearPayCache, if it is still null, using the same factory as createPresenter.
     */
    private CdkSellListPresenter presenter;
    /**
     * Tab labels; the adapter reads it for the tab count and each tab's text, so its order must
     * match the fragments list.
     */
    private List<String> titles;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected CdkSellListPresenter newPresenter() {
        return new CdkSellListPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initTitleBar, because the view lookups there need this layout inflated.
        setContentView(R.layout.activity_common_tabs);
        initTitleBar();
        clearPayCache();
    }

    private void initTitleBar() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("选择卖家");
        ((TextView) findViewById(R.id.info)).setVisibility(View.GONE);
        initTabs();
    }

    @Override
    public void onClick(View v) {
        if (Util.isFastDoubleClick()) return;
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void clearPayCache() {
        if (presenter == null) presenter = newPresenter();
        // The entry under "HF_WX_PAY_FROM_TYPE" holds the name of another cache entry; that second
        // entry is cleared first, then the pointer entry itself.
        if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
            String cacheKey = (String) Util.readObject(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
            if (Util.isExistDataCache(BaseApplication.getInstance(), cacheKey)) {
                Util.clearDataCache(BaseApplication.getInstance(), cacheKey);
            }
            Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
        }
    }

    private void initTabs() {
        titles = new ArrayList<>();
        // The discount tab comes first, matching fragments index 0 below.
        titles.add("折扣");
        titles.add("金额");
        final ArrayList<Fragment> fragments = new ArrayList<>();
        C2CDiscountFragment discountFragment = new C2CDiscountFragment();
        C2CAmountFragment amountFragment = new C2CAmountFragment();
        fragments.add(discountFragment);
        fragments.add(amountFragment);
        MagicIndicator magicIndicator = findViewById(R.id.indicator);
        final ViewPager viewPager = findViewById(R.id.vp);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        magicIndicator.setBackgroundColor(Color.WHITE);
        // Keeps the selected title at 35% of the strip's width while the strip scrolls.
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTitleView colorTransitionPagerTitleView = new ScaleTitleView(context);
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setEnterTextSize(13);
                colorTransitionPagerTitleView.setLeaveTextSize(13);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                // Tapping a title switches the pager to that index; ViewPagerHelper then moves the
                // indicator.
                colorTransitionPagerTitleView.setOnClickListener(view -> selectPage(viewPager, index, view));
                return colorTransitionPagerTitleView;
            }

            private void selectPage(ViewPager viewPager, int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links pager scroll events to the tab strip so that swiping moves the indicator too.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // With two tabs the limit is 1, so both fragments stay in memory and keep their loaded
        // lists and page numbers.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        FixedFragmentPagerAdapter fragmentPagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        fragmentPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        // Opens on the discount tab.
        viewPager.setCurrentItem(0);
    }
}
