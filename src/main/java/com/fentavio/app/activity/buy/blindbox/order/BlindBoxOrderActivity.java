/*
 * Shows the blind-box order screen: seven order-list fragments in a ViewPager, driven by a
 * MagicIndicator tab strip, with a tip banner above them. onCreate builds the tab titles and the
 * pages as two parallel lists whose positions must match. It binds the indicator and the pager so
 * that taps and swipes stay in sync, then asks the presenter for tip text, which comes back
 * through showTipInfo. The activity stays registered on EventBus from onCreate to onDestroy so
 * that pick-up events can switch it to a fixed tab index.
 */
package com.fentavio.app.activity.buy.blindbox.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.blindbox.orderresult.AllOrderFragment;
import com.fentavio.app.activity.buy.blindbox.orderresult.ExchangeDealFragment;
import com.fentavio.app.activity.buy.blindbox.orderresult.ExpressFragment;
import com.fentavio.app.activity.buy.blindbox.orderresult.MarketDealFragment;
import com.fentavio.app.activity.buy.blindbox.orderresult.PickUpFragment;
import com.fentavio.app.activity.buy.blindbox.orderresult.RecycleDealFragment;
import com.fentavio.app.activity.buy.blindbox.orderresult.WaitDealFragment;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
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

public class BlindBoxOrderActivity extends BaseActivity implements View.OnClickListener, TipInfoView {
    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * Filled in onCreate and used only to request the tip text, whose reply arrives in
     * showTipInfo.
     */
    private BlindBoxOrderPresenter presenter;

    private RelativeLayout tip_layout;
    private TextView tip_text;


    /**
     * Hands BaseActivity its presenter; each call builds a new object, so this one is separate
     * from the presenter field.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    protected BlindBoxOrderPresenter buildPresenter() {
        // The activity serves as both the TipInfoView and the lifecycle provider, so the tip
        // request is dropped once the activity reaches DESTROY.
        return new BlindBoxOrderPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blindbox_order);
        // Clearing translucent status and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
        // setStatusBarColor take effect; the layout flags draw content under the now transparent
        // status bar, and LIGHT_STATUS_BAR switches its icons to dark.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);

        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.contentFragment);
        tip_layout = findViewById(R.id.tip_layout);
        tip_text = findViewById(R.id.tip_text);

        if (presenter == null)
            presenter = buildPresenter();

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // The titles and fragments lists are parallel: title i labels fragment i.
        // onEventMainThread relies on PickUpFragment at index 4 and ExpressFragment at index 5, so
        // reordering either list means updating those indices.
        ArrayList<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        titles.add("等待处理");
        titles.add("已回收");
        titles.add("已转挂单");
        titles.add("已兑换");
        titles.add("提货");
        titles.add("物流");
        titles.add("全部订单");

        WaitDealFragment waitDealFragment = new WaitDealFragment();
        RecycleDealFragment recycleDealFragment = new RecycleDealFragment();
        MarketDealFragment marketDealFragment = new MarketDealFragment();
        ExchangeDealFragment exchangeDealFragment = new ExchangeDealFragment();
        PickUpFragment pickUpFragment = new PickUpFragment();
        ExpressFragment expressFragment = new ExpressFragment();
        AllOrderFragment allOrderFragment = new AllOrderFragment();

        fragments.add(waitDealFragment);
        fragments.add(recycleDealFragment);
        fragments.add(marketDealFragment);
        fragments.add(exchangeDealFragment);
        fragments.add(pickUpFragment);
        fragments.add(expressFragment);
        fragments.add(allOrderFragment);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // When a tab is selected, the strip scrolls so that the tab sits about 35% of the way
        // across.
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                // Tapping a title only moves the pager; the tab highlight follows through the
                // ViewPagerHelper binding set up below.
                simplePagerTitleView.setOnClickListener(view -> selectPage(index, view));
                return simplePagerTitleView;
            }

            private void selectPage(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 40dp line whatever the title width; the two
                // interpolators move the line's start and end at different rates while switching,
                // so it stretches and then shrinks.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 40));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });

        indicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection callbacks to the indicator, so swipes move the
        // highlight too.
        ViewPagerHelper.bind(indicator, viewPager);
        // A limit of six (seven titles minus one) keeps every page within range, so no page's
        // fragment view is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        adapter.setFragments(fragments);
        viewPager.setCurrentItem(0);
        // Picks which tip text getTipInfo fetches; the reply is handled later in showTipInfo.
        presenter.loadTipInfo("BlindBoxOrderInfo");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.info) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "mangheddshuoming"));
        }
    }

    @Override
    public void showTipInfo(BaseModel<TipInfoNetModel> baseModel) {
        // A reply counts only when it reports success and carries a result; anything else hides
        // the banner, so no empty tip row is left.
        if (baseModel.isSuccess() && baseModel.getResult() != null) {
            String text = baseModel.getResult().getContext();
            tip_layout.setVisibility(View.VISIBLE);
            tip_text.setText(text);
            tip_text.requestFocus();
        } else {
            tip_layout.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals("PICK_UP_PAY_SUCCESS")) {
            if (viewPager != null) {
                viewPager.setCurrentItem(5);
            }
        } else if (messageEvent.getMessage().equals("PICK_UP_BEGIN_SUCCESS")) {
            if (viewPager != null) {
                viewPager.setCurrentItem(4);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching the finished activity and lets EventBus drop
        // its reference.
        EventBus.getDefault().unregister(this);
    }
}
