/*
 * Hosts two tabs over a ViewPager, ComingTimeFragment first and ComingHotFragment second, with a
 * MagicIndicator title bar kept in step with the pager. onCreate inflates the layout and binds the
 * back button, then builds the fragments, titles and navigator in that order, since initTabs uses
 * the views found by initViews. The titles list drives both the tab count and the pager's
 * offscreen limit. Video players are released whenever the activity pauses or is destroyed.
 */
package com.fentavio.app.activity.buy.comesoon.main;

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
import com.fentavio.app.widget.jzVideo.Jzvd;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 即将推出
 */
public class ComingSoonActivity extends BaseActivity implements CdkSellListView {

    private MagicIndicator indicator;
    private ViewPager viewPager;


    @Override
    protected CdkSellListPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The presenter is a CdkSellListPresenter built with this activity as both arguments.
     */
    protected CdkSellListPresenter newPresenter() {
        return new CdkSellListPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_game_comingsoon);
        initViews();
        initTabs();
    }

    /**
     * Must run before initTabs, which needs indicator and viewPager to be set.
     */
    private void initViews() {
        indicator = (MagicIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initTabs() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        final ArrayList<String> titleList = new ArrayList<>();
        // Titles are matched to fragments by position: index 0 to timeFragment, index 1 to
        // hotFragment.
        titleList.add("时间");
        titleList.add("热度");
        ComingTimeFragment timeFragment = new ComingTimeFragment();
        ComingHotFragment hotFragment = new ComingHotFragment();
        fragments.add(timeFragment);
        fragments.add(hotFragment);
        CommonNavigator mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setScrollPivotX(0.35f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the titles, so titleList and fragments must grow
                // together.
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titleList.get(index));
                // Unselected titles are gray and the selected one black.
                titleView.setNormalColor(Color.parseColor("#9e9e9e"));
                titleView.setSelectedColor(Color.parseColor("#000000"));
                // A title tap moves the pager to that title's index, and the pager then drives the
                // indicator.
                titleView.setOnClickListener(view -> onTitleClick(index, view));
                return titleView;
            }

            private void onTitleClick(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                //设置样式
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                // The line's leading edge speeds up and its trailing edge slows down with factor 2
                // while moving between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        indicator.setNavigator(mCommonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the title bar
        // follows swipes.
        ViewPagerHelper.bind(indicator, viewPager);
        // With two titles the limit is 1, which keeps both fragments alive so switching tabs does
        // not rebuild the other one.
        viewPager.setOffscreenPageLimit(titleList.size() - 1);
        FixedFragmentPagerAdapter mAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        mAdapter.setFragments(fragments);
        // Opens on the first tab, the ComingTimeFragment.
        viewPager.setCurrentItem(0);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops any video playing in the hosted fragments when the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }
}
