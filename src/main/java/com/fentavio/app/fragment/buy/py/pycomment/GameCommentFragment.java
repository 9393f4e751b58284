/*
 * Shows two tabbed comment pages for one app, a PY review list and a Steam review list, in a
 * ViewPager driven by a MagicIndicator tab strip. initView must run before loadData, because
 * loadData uses the indicator and pager fields that initView sets. loadData reads the appId
 * argument and gives each child fragment its own Bundle carrying that id. It then builds the title
 * tabs, binds the indicator to the pager and installs the pager adapter with both fragments.
 */
package com.fentavio.app.fragment.buy.py.pycomment;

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
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.widget.colortitle.ScaleTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class GameCommentFragment extends LazyLoadFragments implements CdkSellListView {


    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private ArrayList<String> titles;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected CdkSellListPresenter newPresenter() {
        return new CdkSellListPresenter(this);
    }


    @Override
    protected void initView(View view) {
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.viewPager);

    }

    @Override
    protected void loadData() {
        Bundle bundle = getArguments();
        // Without arguments no tabs or pages are built, and the pager stays empty.
        if (bundle==null)return;
        String appId = bundle.getString("appId");
        titles = new ArrayList<>();
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        titles.clear();
        // Title order must match fragmentList order: index 0 is the PY list and index 1 the Steam
        // list, because tab index i selects page i.
        titles.add("PY热评");
        titles.add("Steam评价");
        PyCommentFragment pyCommentFragment = new PyCommentFragment();
        Bundle pyCommentFragmentBundle = new Bundle();
        pyCommentFragmentBundle.putString("appId",appId);
        pyCommentFragment.setArguments(pyCommentFragmentBundle);
        SteamNowCommentFragment steamNowCommentFragment = new SteamNowCommentFragment();
        Bundle steamNowCommentFragmentBundle = new Bundle();
        steamNowCommentFragmentBundle.putString("appId",appId);
        steamNowCommentFragment.setArguments(steamNowCommentFragmentBundle);

        fragmentList.add(pyCommentFragment);
        fragmentList.add(steamNowCommentFragment);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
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
                // Enter and leave sizes are both 12, so a selected tab does not scale and is
                // marked only by its colour.
                simplePagerTitleView.setEnterTextSize(12);
                simplePagerTitleView.setLeaveTextSize(12);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                // The index is captured per tab, so tapping the second title calls
                // setCurrentItem(1).
                simplePagerTitleView.setOnClickListener(v -> switchTo(index,v));
                return simplePagerTitleView;
            }

            private void switchTo(int index,View v) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning no indicator means no underline is drawn beneath the selected tab.
                return null;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the tab strip's selection in step with pager swipes and scrolls.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // With two titles the limit is 1, so the page that is not on screen stays alive when
        // switching tabs.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        FixedFragmentPagerAdapter moreSellAdapter = new FixedFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(moreSellAdapter);
        moreSellAdapter.setFragments(fragmentList);
        // Page 0, the PY list, is shown first.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_comment;
    }
}
