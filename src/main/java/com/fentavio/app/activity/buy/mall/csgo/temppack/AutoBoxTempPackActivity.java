/*
 * Hosts the temporary-pack screen: a header with back and info actions, a visible tip banner, and
 * a tab bar over a ViewPager of five list fragments. onCreate inflates the layout first, then
 * initViews wires the header and calls initTabs, and only after that does ensurePresenter fill the
 * presenter field. initTabs builds two parallel lists, titles and fragments, that are paired by
 * index. The navigator adapter reads titles for its count and labels, ViewPagerHelper keeps the
 * indicator and pager in step, and tapping a title moves the pager. Every click first passes a
 * fast-double-click guard.
 */
package com.fentavio.app.activity.buy.mall.csgo.temppack;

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

public class AutoBoxTempPackActivity extends BaseActivity implements View.OnClickListener, CdkSellListView {
    /**
     * Filled by ensurePresenter only while still null; createPresenter builds a separate new
     * instance on every call instead of reading this field.
     */
    private CdkSellListPresenter presenter;
    /**
     * Tab labels, where index i labels fragment i in initTabs; the navigator count and the pager's
     * offscreen limit are both derived from its size.
     */
    private List<String> titles;

    @Override
    protected RxLifecycleBase createPresenter() {
        // Routes through newPresenter, so overriding that one factory changes both this path and
        // ensurePresenter.
        return newPresenter();
    }

    protected CdkSellListPresenter newPresenter() {
        // This activity is passed as both constructor arguments, so the presenter reports back
        // through the CdkSellListView methods here.
        return new CdkSellListPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because every findViewById lookup there needs the inflated
        // layout and would otherwise return null.
        setContentView(R.layout.activity_common_tabs_temppack);
        initViews();
        // Runs after the views exist and creates a presenter only when none has been assigned yet,
        // so repeated calls keep the first one.
        ensurePresenter();
    }


    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("临时背包");
        TextView infoTv = findViewById(R.id.info);
        infoTv.setText("开箱背包说明");
        infoTv.setVisibility(View.VISIBLE);
        // The info label is hidden by the layout unless made visible here, and its clicks are
        // handled in onClick.
        infoTv.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.tipsll)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tips)).setText("若有订单操作变动后状态未实时更新，请下拉刷新此页面查看");
        initTabs();
    }

    private void ensurePresenter() {
        if (presenter == null) {
            presenter = newPresenter();
        }
    }

    @Override
    public void onClick(View view) {
        // A second tap within the guard's window is dropped completely, so a quick double tap on
        // back or info acts only once.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.info) {
            Intent intent = new Intent(this, TipInfoNetActivity.class);
            // The receiving screen reads the "type" extra to decide which help content to load;
            // the key and value must match what it expects.
            intent.putExtra("type", "KXBBHELP");
            startActivity(intent);
        }
    }

    private void initTabs() {
        // The order here must match the order of fragments below, because the pager shows fragment
        // i under title i.
        titles = new ArrayList<>();
        titles.add("全部");
        titles.add("可取回");
        titles.add("冷却中");
        titles.add("已冻结");
        titles.add("已锁定");

        // All five fragments are created up front; each loads its own list through its lazy-load
        // hook.
        ArrayList<Fragment> fragments = new ArrayList<>();
        TempPackAllFragment tempPackAllFragment = new TempPackAllFragment();
        TempPackPickFragment tempPackPickFragment = new TempPackPickFragment();
        TempPackEstimeFragment tempPackEstimeFragment = new TempPackEstimeFragment();
        TempPackCoolFragment tempPackCoolFragment = new TempPackCoolFragment();
        TempPackLockFragment tempPackLockFragment = new TempPackLockFragment();

        fragments.add(tempPackAllFragment);
        fragments.add(tempPackPickFragment);
        fragments.add(tempPackEstimeFragment);
        fragments.add(tempPackCoolFragment);
        fragments.add(tempPackLockFragment);

        MagicIndicator magicIndicator = findViewById(R.id.activity_home_indicator);
        ViewPager viewPager = findViewById(R.id.activity_common_vp);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        magicIndicator.setBackgroundColor(Color.WHITE);
        // Sets where the selected title is placed when the tab bar scrolls, here about a third of
        // the way in from the left.
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads titles instead of fragments, so both lists must keep the same length or
                // titles and pages fall out of step.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTitleView scaleColorTransitionPagerTitleView = new ScaleTitleView(context);
                scaleColorTransitionPagerTitleView.setText(titles.get(index));
                scaleColorTransitionPagerTitleView.setEnterTextSize(13);
                scaleColorTransitionPagerTitleView.setLeaveTextSize(13);
                scaleColorTransitionPagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                scaleColorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                // index is captured per title view, so tapping the third title selects pager page
                // 2.
                scaleColorTransitionPagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return scaleColorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below (25dp), not at the
                // width of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // dip2px converts dp to pixels for the device density, so the 3dp line has the
                // same physical size on every screen.
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                // The leading edge accelerates and the trailing edge decelerates, so the line
                // stretches toward the new tab and then catches up.
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binding after setNavigator lets pager scroll and selection events drive the indicator's
        // position.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // With five titles the limit is 4, so every page stays attached and a fragment keeps its
        // loaded list and page counter when the user switches tabs.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        FixedFragmentPagerAdapter tabadapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        tabadapter.setFragments(fragments);
        viewPager.setAdapter(tabadapter);
        // Opens on the first tab, index 0.
        viewPager.setCurrentItem(0);
    }
}
