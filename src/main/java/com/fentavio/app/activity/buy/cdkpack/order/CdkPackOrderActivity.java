/*
 * Hosts the CDK pack order screen: a four-tab pager of order fragments under a tab indicator, plus
 * a help link and a tip banner. onCreate sets up the status bar, finds the views and then builds
 * the tabs. Building the tabs also registers with EventBus and starts the tip request through
 * CdkPackOrderPresenter. The presenter answers through showTipInfo, and posted MessageEvents can
 * switch the pager's tab. onDestroy undoes the EventBus registration made in initTabs.
 */
package com.fentavio.app.activity.buy.cdkpack.order;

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
import com.fentavio.app.activity.buy.cdkpack.orderresult.AllCdkPackOrderFragment;
import com.fentavio.app.activity.buy.cdkpack.orderresult.CdkPackExchangeFragment;
import com.fentavio.app.activity.buy.cdkpack.orderresult.CdkPackMarketFragment;
import com.fentavio.app.activity.buy.cdkpack.orderresult.WaitDealPackFragment;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.event.MessageEvent;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CdkPackOrderActivity extends BaseActivity implements View.OnClickListener, CdkPackOrderView {
    private TextView titleText;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CdkPackOrderPresenter presenter;
    private RelativeLayout tipLayout;
    private TextView tipText;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected CdkPackOrderPresenter newPresenter() {
        // The activity is both the view and the lifecycle provider, so the presenter's tip request
        // ends when this activity is destroyed.
        return new CdkPackOrderPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blindbox_order_cdkpack);
        // These four window calls draw the content under a transparent status bar with dark icons.
        // The translucent flag is cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS is added so
        // setStatusBarColor takes effect. LIGHT_STATUS_BAR darkens the icons, and
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the layout extend behind the bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // initViews has to run first, because initTabs uses the magicIndicator and viewPager it
        // looks up.
        initViews();
        initTabs();
    }

    private void initViews() {
        findViewById(R.id.goBack).setOnClickListener(this);
        TextView rightText = findViewById(R.id.info);
        rightText.setText("帮助说明");
        rightText.setOnClickListener(this);
        titleText = findViewById(R.id.tab_text);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.boxOrderPager);
        tipLayout = findViewById(R.id.tip_layout);
        tipText = findViewById(R.id.tip_text);
        titleText.setText("Cdk组合包");
    }

    private void initTabs() {
        if (this.presenter == null) {
            this.presenter = newPresenter();
        }
        // The guard skips a second registration, which EventBus refuses with an exception, if
        // initTabs runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // titles and fragmentList are kept in the same order, so tab i shows fragment i; adding a
        // tab needs an entry in both. It is final because the navigator adapter below reads it.
        final ArrayList<String> titles = new ArrayList<>();
        titles.add("等待处理");
        titles.add("已转挂单");
        titles.add("已兑换");
        titles.add("全部订单");

        WaitDealPackFragment waitDealFragment = new WaitDealPackFragment();
        CdkPackMarketFragment marketFragment = new CdkPackMarketFragment();
        CdkPackExchangeFragment exchangeFragment = new CdkPackExchangeFragment();
        AllCdkPackOrderFragment allFragment = new AllCdkPackOrderFragment();

        fragmentList.add(waitDealFragment);
        fragmentList.add(marketFragment);
        fragmentList.add(exchangeFragment);
        fragmentList.add(allFragment);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // The selected title is kept at about 35% of the bar's width when the title bar scrolls.
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles, so it matches the fragments only while both
                // lists stay in step.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager; the indicator follows through the
                        // binding made after this adapter.
                        selectPage(index, view);
                    }
                });
                return simplePagerTitleView;
            }

            private void selectPage(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 40dp width set below rather than at the
                // title's width.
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
        magicIndicator.setNavigator(commonNavigator);
        // Ties pager scrolling and selection to the indicator, so swipes move the underline and
        // change the highlighted title.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // With four titles the limit is 3. From page 0 that covers pages 1 to 3, so all four order
        // fragments are created at once and kept alive while swiping.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        adapter.setFragments(fragmentList);
        viewPager.setCurrentItem(0);
        // The key is passed unchanged to the tip request, and the answer arrives in showTipInfo.
        this.presenter.requestTipInfo("BlindBoxOrderInfo");
    }

    @Override
    public void onClick(View v) {
        // goBack closes the screen, and the info text that initViews labels opens the help page.
        if (v.getId() == R.id.goBack) {
            finish();
        } else if (v.getId() == R.id.info) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "CDKbundle"));
        }
    }

    @Override
    public void showTipInfo(BaseModel<TipInfoNetModel> model) {
        // A failed reply or a null result hides the banner; otherwise the result's getContext()
        // text fills it.
        if (model.isSuccess() && model.getResult() != null) {
            String content = model.getResult().getContext();
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(content);
            tipText.requestFocus();
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // ViewPager moves an index at or beyond its adapter's page count to the last page instead,
        // and both targets here are past the fourth tab's index of 3.
        if (event.getMessage().equals("PICK_UP_PAY_SUCCESS")) {
            if (viewPager != null) {
                viewPager.setCurrentItem(5);
            }
        } else if (event.getMessage().equals("PICK_UP_BEGIN_SUCCESS")) {
            if (viewPager != null) {
                viewPager.setCurrentItem(4);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initTabs, so EventBus drops its reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
