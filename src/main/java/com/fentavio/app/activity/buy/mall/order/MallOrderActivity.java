/*
 * Hosts three order lists as swipeable tabs: MallOrderFragment, C2COrderFragment and
 * AutoBoxOrderFragment, in that order. onCreate sets the layout, wires the back, info and pack
 * buttons, shows a hint banner, builds the pager and then stores a presenter in its own field. The
 * pager and a MagicIndicator navigator are bound together, so swiping moves the indicator and
 * tapping a title moves the pager. The title list drives both the navigator's tab count and the
 * pager's offscreen limit.
 */
package com.fentavio.app.activity.buy.mall.order;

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
import com.fentavio.app.activity.buy.mall.csgo.temppack.AutoBoxTempPackActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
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

public class MallOrderActivity extends BaseActivity implements View.OnClickListener, CdkSellListView {

    private CdkSellListPresenter presenter;
    private List<String> titles;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * The activity passes itself as both arguments; ensurePresenter keeps the instance this
     * builds.
     */
    protected CdkSellListPresenter newPresenter() {
        return new CdkSellListPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_order_tabs);
        initViews();
        ensurePresenter();
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("商城订单");
        // The info button is hidden but keeps its click handler, so it opens the tip page only if
        // made visible elsewhere.
        final TextView info = (TextView) findViewById(androidx.work.R.id.info);
        info.setVisibility(View.GONE);
        info.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layoutHintTop)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvHintTop)).setText("若有订单操作变动后状态未实时更新，请下拉刷新此页面查看");
        findViewById(R.id.btn_pack).setOnClickListener(this);
        initPager();
    }

    private void ensurePresenter() {
        // presenter is assigned only here, so after onCreate it holds exactly one instance.
        if (presenter == null) {
            presenter = newPresenter();
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are ignored for all three buttons.
        if (Util.isFastDoubleClick()) return;
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == androidx.work.R.id.info) {
            // The tip page is told which topic to show through the type extra.
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "MallOrder"));
        } else if (v.getId() == R.id.btn_pack) {
            startActivity(new Intent(BaseApplication.a(), AutoBoxTempPackActivity.class));
        }
    }

    private void initPager() {
        final Context context = this;
        // Titles and fragments are added in the same order, so title i labels fragment i;
        // reordering one list without the other mislabels the tabs.
        titles = new ArrayList<>();
        titles.add("商城");
        titles.add("余额");
        titles.add("开箱");
        ArrayList<Fragment> fragments = new ArrayList<>();
        final MallOrderFragment mallOrderFragment = new MallOrderFragment();
        final C2COrderFragment c2cOrderFragment = new C2COrderFragment();
        final AutoBoxOrderFragment autoBoxOrderFragment = new AutoBoxOrderFragment();
        fragments.add(mallOrderFragment);
        fragments.add(c2cOrderFragment);
        fragments.add(autoBoxOrderFragment);
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        magicIndicator.setBackgroundColor(Color.WHITE);
        // When the navigator scrolls, it positions the selected title at 35 percent of its width
        // from the left.
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles, which must match the number of fragments given
                // to the pager adapter.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTitleView simplePagerTitleView = new ScaleTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                // Equal enter and leave sizes keep the selected title the same size; only its
                // colour changes, from grey to black.
                simplePagerTitleView.setEnterTextSize(13);
                simplePagerTitleView.setLeaveTextSize(13);
                simplePagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                // Tapping a title selects the page with the same index.
                simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the set width, here 25 dp wide, 3 dp high with 1
                // dp rounded corners.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                // Accelerating start and decelerating end make the line's edges move at different
                // rates during a swipe, so it stretches between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator in step with pager scrolling and page selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // With three titles the limit is 2, so the pager keeps every tab's fragment once created
        // and switching tabs does not rebuild the lists.
        viewPager.setOffscreenPageLimit(titles.size() - 1); // 缓存页面数
        FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        // The first tab is selected at start.
        viewPager.setCurrentItem(0);
    }
}
