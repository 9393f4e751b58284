/*
 * Shows the detail screen for one Steam game. It reads the game JSON and the user id from the
 * launching intent, then builds a single-tab pager whose only page is an achievements fragment
 * created from those two values. The tab strip is a MagicIndicator driven by a CommonNavigator
 * whose titles come from the titles list, and ViewPagerHelper keeps the strip and the pager in
 * step. readIntent must run before initViews, because the fragment is created from the fields it
 * fills.
 */
package com.fentavio.app.activity.chat.steam.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.fragment.community.steam.achieve.SteamAchieveFragment;
import com.fentavio.app.widget.colortitle.ScaleTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SteamDetailActivity extends BaseActivity implements CdkSellListView {
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private String detailData, pyUserId;
    private ArrayList<String> titles;

    @Override
    protected CdkSellListPresenter createPresenter() {
        return new CdkSellListPresenter(this, this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_steam_detail);
        readIntent();
        initViews();
    }

    private void readIntent() {

        // Without an intent or its extras, both fields stay null and the achievements fragment
        // then receives null arguments.
        if (getIntent() == null) return;

        if (getIntent().getExtras() != null) {
            detailData = getIntent().getExtras().getString("data");
            pyUserId = getIntent().getExtras().getString("pyUserId");
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        findViewById(R.id.backBtn).setOnClickListener(this::onBackClick);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewPager);
        initViewPager();
    }

    private void initViewPager() {

        titles = new ArrayList<>();

        ArrayList<Fragment> fragments = new ArrayList<>();

        titles.clear();
        // There is one title per fragment, in the same order. The navigator counts titles while
        // the pager adapter counts fragments, so both lists must grow together.
        titles.add("成就");
        fragments.add(new SteamAchieveFragment().newInstance(detailData, pyUserId));

        CommonNavigator commonNavigator = new CommonNavigator(this);

        indicator.setBackgroundColor(Color.WHITE);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTitleView simplePagerTitleView = new ScaleTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                // Tapping a title jumps the pager to that index; the lambda captures the final
                // index argument for this.
                simplePagerTitleView.setOnClickListener(view -> {
                    viewPager.setCurrentItem(index);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no underline indicator is drawn, so only the title colours
                // and scaling mark the selected tab.
                return null;
            }
        });

        indicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(indicator, viewPager);

        // With one title this evaluates to 0, and ViewPager treats any limit below 1 as 1.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        adapter.setFragments(fragments);
        viewPager.setCurrentItem(0);

    }

}
