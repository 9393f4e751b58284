/*
 * Hosts the mall as a full-screen page: a scrollable tab strip above a ViewPager, both built at
 * creation from a category JSON array read from Config. Each category becomes one title and one
 * page, and tab taps and swipes stay in sync through ViewPagerHelper. Once the pages are attached,
 * the presenter is asked for the tip text, whose result comes back through showTipInfo or
 * showError. initViews must run before loadCategories because it fills the view fields that
 * loadCategories uses.
 */
package com.fentavio.app.activity.buy.mall.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.account.applyseller.ApplySellerActivity;
import com.fentavio.app.activity.buy.mall.order.MallOrderActivity;
import com.fentavio.app.activity.buy.mall.recommend.MallRecommendFragment;
import com.fentavio.app.activity.buy.mall.steam.list.SteamCategoryFragment;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;

public class MallMainActivity extends BaseActivity implements View.OnClickListener, MallMainView {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private MallMainPresenter presenter;

    private TextView tipText;
    private RelativeLayout tipLayout;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Shared by createPresenter and onCreate; the presenter takes this activity as both its view
     * and its lifecycle provider.
     */
    protected MallMainPresenter newPresenter() {
        return new MallMainPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_main);
        // loadCategories uses this field copy for the tip request at its end.
        this.presenter = newPresenter();
        initViews();
        loadCategories();
    }

    private void initViews() {
        this.findViewById(R.id.imgBack).setOnClickListener(this::closeActivity);
        this.findViewById(R.id.myOrder).setOnClickListener(this);
        this.findViewById(R.id.apply_saler).setOnClickListener(this);
        this.magicIndicator = this.findViewById(R.id.magic_indicator);
        this.viewPager = this.findViewById(R.id.mall_viewPager);
        this.tipLayout = this.findViewById(R.id.tipLayout);
        this.tipText = this.findViewById(R.id.promptText);
        this.findViewById(R.id.imgClose).setOnClickListener(this::hideTips);
    }

    private void closeActivity(View v) {
        this.finish();
    }

    private void hideTips(View v) {
        this.tipLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the tabs and pages from the cached category JSON. If the cache is empty or parses to
     * null, a toast is shown and nothing is set up, including the tip request, so the pager is
     * left without an adapter.
     */
    private void loadCategories() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        String categoryJson = Config.getMallCategory();

        if (TextUtils.isEmpty(categoryJson)) {
            this.toastShow("数据加载失败，请保持网络连接正常,退出SteamPY APP重新加载启动。");
            return;
        }
        JSONArray categories = JSONArray.parseArray(categoryJson);
        if (categories == null) {
            this.toastShow("数据加载失败，请保持网络连接正常,退出SteamPY APP重新加载启动。");
            return;
        }

        // titles and fragments always grow together, so tab i opens page i. An entry with a "subs" array
        // gets a category list built from that array as a JSON string. An entry without one gets
        // the recommendation page.
        for (int i = 0; i < categories.size(); i++) {
            JSONObject category = categories.getJSONObject(i);
            titles.add(category.getString("name"));
            if (category.getJSONArray("subs") != null) {
                JSONArray subs = category.getJSONArray("subs");
                SteamCategoryFragment fragment = new SteamCategoryFragment();
                fragments.add(fragment.newInstance(subs.toJSONString()));
            } else {
                fragments.add(new MallRecommendFragment());
            }
        }

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Places the selected tab at 35 percent of the strip's width when the strip scrolls to
        // follow it.
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each index gets a new title view. Text, size and both colors must be set here
                // because the view applies a color only when the navigator selects or deselects
                // it.
                final FentaVioSimplePagerTitleView simplePagerTitleView = new FentaVioSimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(15f);
                simplePagerTitleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF888888"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                // Tapping a title only moves the ViewPager; the indicator follows through the
                // ViewPagerHelper binding rather than being updated here.
                simplePagerTitleView.setOnClickListener(v -> {
                    switchPage(index, v);
                });
                return simplePagerTitleView;
            }

            private void switchPage(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // WrapPagerIndicator draws around the text bounds reported by
                // FentaVioSimplePagerTitleView, widened by these paddings.
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);

                indicator.setHorizontalPadding(UIUtil.dip2px(context, 10d));
                indicator.setVerticalPadding(UIUtil.dip2px(context, 5d));
                indicator.setRoundRadius(UIUtil.dip2px(context, 5));
                indicator.setFillColor(Color.parseColor("#000000"));
                return indicator;
            }
        });
        this.magicIndicator.setNavigator(commonNavigator);
        this.magicIndicator.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Logs every scroll offset of the strip at error level.
                LogUtil.getInstance().e(scrollX + "  " + scrollY);
            }
        });
        // Binding forwards the ViewPager's scroll and selection callbacks to the indicator, which
        // in turn drives onSelected and onDeselected on the title views.
        ViewPagerHelper.bind(this.magicIndicator, viewPager);
        // Keeps every other page alive: with 4 categories the limit is 3, so swiping never
        // destroys a page. With one category the value is 0, which ViewPager raises to its minimum
        // of 1.
        this.viewPager.setOffscreenPageLimit(titles.size() - 1);

        FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The fragments are handed over after the adapter is attached, and page 0 is then selected
        // explicitly.
        adapter.setFragments(fragments);
        this.viewPager.setCurrentItem(0);
        this.presenter.fetchTipInfo("SHOPBAR");
    }

    @Override
    public void showError(String message) {
        this.toastShow(message);
    }

    @Override
    public void showTipInfo(BaseModel<TipInfoNetModel> model) {
        // The bar is shown only when the call succeeded and carried a result; any other model
        // hides it.
        if (model.isSuccess() && model.getResult() != null) {
            String context = model.getResult().getContext();
            this.tipLayout.setVisibility(View.VISIBLE);
            this.tipText.setText(context);
            this.tipText.requestFocus();
        } else {
            this.tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Without a login token, both buttons silently do nothing; with one, each opens its own
        // activity.
        if (view.getId() == R.id.myOrder) {
            if (TextUtils.isEmpty(Config.getLoginToken())) {
                return;
            }
            startActivity(new Intent(this, MallOrderActivity.class));
        }else if(view.getId() == R.id.apply_saler){
            if (TextUtils.isEmpty(Config.getLoginToken())) {
                return;
            }
            startActivity(new Intent(this, ApplySellerActivity.class));
        }
    }
}
