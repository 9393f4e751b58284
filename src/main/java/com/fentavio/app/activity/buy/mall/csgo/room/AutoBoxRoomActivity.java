/*
 * Shows a five-tab room screen in which each tab is a BoxRoomTimeFragment made from one title
 * string, with a MagicIndicator strip bound to a ViewPager so taps and swipes stay in step.
 * onCreate sets the layout, wires the back and info views, hides the info and search views, builds
 * the tabs, and then makes the presenter. tabTitles is filled once in initTabs. After that, the
 * navigator adapter reads it for both the tab count and each title.
 */
package com.fentavio.app.activity.buy.mall.csgo.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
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

public class AutoBoxRoomActivity extends BaseActivity implements View.OnClickListener, CdkSellListView {

    private List<String> tabTitles;
    /**
     * Set in initPresenter. createPresenter builds its own instance through the same factory, so
     * the two are separate objects.
     */
    private CdkSellListPresenter presenter;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * The one factory used by both createPresenter and initPresenter, so a subclass can swap the
     * presenter in a single place.
     */
    protected CdkSellListPresenter newPresenter() {
        return new CdkSellListPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain back, title, info, search_title_root, tabLayout and viewpager,
        // because initViews and initTabs look up all of them and use them without null checks.
        setContentView(R.layout.activity_common_tabs_room);
        initViews();
        // Runs after the views are built. Nothing in initViews depends on the presenter.
        initPresenter();
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = findViewById(R.id.title);
        title.setText("欧皇直送房间");

        TextView infoText = findViewById(R.id.info);
        // The info view is hidden here, so its click listener only takes effect if something later
        // makes it visible.
        infoText.setVisibility(View.GONE);
        infoText.setOnClickListener(this);

        RelativeLayout searchInput = findViewById(R.id.search_title_root);
        searchInput.setVisibility(View.GONE);

        initTabs();
    }

    private void initPresenter() {
        if (presenter == null) presenter = newPresenter();
    }


    @Override
    public void onClick(View view) {
        // Taps that Util.isFastDoubleClick reports as too quick are dropped, so a quick double tap
        // does not finish twice or open two info screens.
        if (Util.isFastDoubleClick()) return;
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.info) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", ""));
        }
    }

    /**
     * Builds one fragment per title in tabTitles order, so page index i and title index i always
     * match. The title text is also passed as the fragment's type, and BoxRoomTimeFragment
     * compares it against these same literals to pick its request.
     */
    private void initTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add("时间");
        tabTitles.add("已加入");
        tabTitles.add("已中奖");
        tabTitles.add("已完成");
        tabTitles.add("已创建");

        ArrayList<Fragment> list = new ArrayList<>();
        for (int i = 0; i < tabTitles.size(); i++) {
            list.add(BoxRoomTimeFragment.newInstance(tabTitles.get(i)));
        }
        MagicIndicator magicIndicator = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewpager);
        CommonNavigator commonNavigator = new CommonNavigator(this);

        magicIndicator.setBackgroundColor(Color.WHITE);
        // With a pivot of 0.35, the selected title sits about 35 percent across the strip when the
        // navigator scrolls to it.
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                // Enter and leave sizes are both 13, so selecting a title only moves its color
                // from gray #9e9e9e to black.
                ScaleTitleView colorTransitionPagerTitleView = new ScaleTitleView(context);
                colorTransitionPagerTitleView.setText(tabTitles.get(i));
                colorTransitionPagerTitleView.setEnterTextSize(13);
                colorTransitionPagerTitleView.setLeaveTextSize(13);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#000000"));

                // Each title captures its own index i, so tapping title 2 moves the pager to page
                // 2.
                colorTransitionPagerTitleView.setOnClickListener(view -> selectPage(viewPager, i, view));

                return colorTransitionPagerTitleView;
            }

            private void selectPage(ViewPager viewPager, int i, View view) {
                viewPager.setCurrentItem(i);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // Sizes are given in dp and converted to pixels for the screen. MODE_EXACTLY keeps
                // the line at exactly 25dp wide and 3dp high, whatever the title's width.
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                // Using different start and end interpolators makes the line's two edges move at
                // different rates while it slides between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding passes the pager's scroll and selection events to the indicator, while the title
        // clicks above drive the pager the other way. The offscreen limit set next works out to 5
        // minus 1, which is 4, so every other page stays alive and none is rebuilt when swiping.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        //  保持ViewPager 不重新加载
        viewPager.setOffscreenPageLimit(tabTitles.size() - 1);
        //  加载viewPager
        FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(list);
        viewPager.setAdapter(adapter);
        // Starts on page 0, the fragment for the first title.
        viewPager.setCurrentItem(0);
    }

}
