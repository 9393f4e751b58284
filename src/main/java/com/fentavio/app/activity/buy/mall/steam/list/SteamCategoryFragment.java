/*
 * Builds a tabbed pager of game account lists from a JSON array of categories passed in as the
 * "category" argument. loadData parses the array and, for each element, adds its "name" to titles
 * and a GameAccountFragment holding that element's JSON to fragments at the same index. It then
 * calls initNavigator, which binds a MagicIndicator title strip to the ViewPager and fills the
 * pager through a child-fragment adapter, so tab i and page i both come from element i.
 * initNavigator uses the two views found in initView, so initView has to run before loadData.
 */
package com.fentavio.app.activity.buy.mall.steam.list;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.steam.product.GameAccountFragment;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class SteamCategoryFragment extends LazyLoadFragments implements CdkSellListView {
    /**
     * Parallel lists filled in loadData, where titles.get(i) labels the tab whose page is
     * fragments.get(i).
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_indicator_steam_category;
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        // Hands the base class a CdkSellListPresenter bound to this fragment as its view.
        return buildPresenter();
    }

    /**
     * The type string must be a JSON array of objects such as [{"id":"7","name":"Knives"}]; each
     * object becomes one tab, and the page later reads its "id".
     */
    public static SteamCategoryFragment newInstance(String type) {
        SteamCategoryFragment fragment = new SteamCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected CdkSellListPresenter buildPresenter() {
        return new CdkSellListPresenter(this);
    }

    @Override
    protected void initView(View view) {
        magicIndicator = view.findViewById(R.id.game_product_indicator);
        viewPager = view.findViewById(R.id.game_product_viewpager);
    }

    @Override
    protected void loadData() {
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        Bundle bundle = getArguments();
        //读取数组
        if (bundle != null) {
            //转换成集合
            JSONArray arrays = JSONArray.parseArray(getArguments().getString("category"));
            // For example, an array of three objects yields three titles and three pages in the
            // same order.
            for (int i = 0; i < arrays.size(); i++) {
                JSONObject category = arrays.getJSONObject(i);
                String name = arrays.getJSONObject(i).getString("name");
                titles.add(name);
                // The whole element is passed on rather than just the name, because the page reads
                // its category id from it.
                GameAccountFragment fragment = GameAccountFragment.newInstance(category.toJSONString());
                fragments.add(fragment);
            }
        }
        // This runs even without arguments, in which case both lists are empty and the strip shows
        // no tabs.
        initNavigator();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ClipPagerTitleView shades its text from gray toward black as the pager scrolls
                // onto its tab, so the clip color marks the selected title.
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titles.get(index));
                clipPagerTitleView.setTextColor(Color.GRAY);
                clipPagerTitleView.setClipColor(Color.BLACK);
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 15));
                // Clicking a title moves the pager to that index, and the helper bound below then
                // updates the strip.
                clipPagerTitleView.setOnClickListener((v) -> selectItem(index, v));
                return clipPagerTitleView;
            }

            private void selectItem(int index, View v) {
                viewPager.setCurrentItem(index);
            }

            //未选中和选中 下标
            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the titles, so selection is shown only by the clip
                // color.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the highlighted
        // title follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Keeps every other page attached; with 4 categories the limit is 3, so swiping back does
        // not destroy a page's view.
        viewPager.setOffscreenPageLimit((titles.size() - 1));
        FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        adapter.setFragments(fragments);
        viewPager.setCurrentItem(0);
    }
}
