/*
 * Shows a screen for choosing a seller. It reads price, game id and cross-hand values from the
 * launching intent, passes copies of them to three list fragments paged in a ViewPager under a tab
 * indicator, and asks a PyTipPresenter for a tip banner. onCreate calls readIntentExtras before
 * initViews, so the fields are filled before the fragment argument bundles are built. The tip
 * request answers later through showTip on the main thread, which hides the banner unless the
 * response succeeded and carries a result.
 */
package com.fentavio.app.activity.buy.py.pylist;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Config;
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

/**
 * 选择代购卖家
 */
public class PyListActivity extends BaseActivity implements PyTipView {
    private ViewPager viewPager;
    /**
     * Tab labels, index-aligned with the fragment list built in initViewPager.
     */
    private List<String> titles;
    private String gamePrice;
    /**
     * Stays null unless given as an extra, and is replaced by gamePrice when the area is the China
     * area.
     */
    private String gameCnyPrice;
    private String crossHand;
    private String gameId;
    /**
     * Created in readIntentExtras and used for the tip request; it is a different instance from
     * the one createPresenter returns.
     */
    private PyTipPresenter presenter;
    private RelativeLayout tipLayout;
    private TextView tipText;


    @Override
    protected RxLifecycleBase createPresenter() {
        // createTipPresenter builds a new PyTipPresenter on each call, so the object returned here
        // is not the one stored in presenter.
        return createTipPresenter();
    }

    protected PyTipPresenter createTipPresenter() {
        return new PyTipPresenter(this, this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_seller_list);
        // Must run before initViews, because initViewPager copies these fields into the fragment
        // bundles; in the reverse order every fragment would receive null values.
        readIntentExtras();
        initViews();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        findViewById(R.id.layout_title_back).setOnClickListener(this::onBackClick);
        ((TextView) findViewById(R.id.title)).setText("选择代购卖家-" + Config.getAreaName());
        tipLayout = findViewById(R.id.layout_watch_tip);
        tipText = findViewById(R.id.text_tip_content);
        initViewPager();
    }


    private void readIntentExtras() {
        presenter = createTipPresenter();
        // If the intent has no extras, every field stays null and no tip request is sent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            gamePrice = getIntent().getExtras().getString("gamePrice");
            if (getIntent().getExtras().getString("gameCnyPrice") != null) {
                gameCnyPrice = getIntent().getExtras().getString("gameCnyPrice");
            }
            if (getIntent().getExtras().getString("crossHand") != null) {
                crossHand = getIntent().getExtras().getString("crossHand");
            }
            gameId = getIntent().getExtras().getString("gameId");
            //国服价格==人民币价格
            if (Config.getAreaName().equals(Config.CHINA_AREA)) {
                gameCnyPrice = gamePrice;
            }
            // The response arrives asynchronously on the main thread, after onCreate returns, so
            // by then initViews has assigned tipLayout and tipText for showTip.
            presenter.loadTipInfo("DAIGCOBAR");
        }
    }

    private void initViewPager() {
        // Title order must match the order of the fragments list, because tab i selects pager page
        // i.
        titles = new ArrayList<>();
        titles.add("折扣");
        titles.add("成交");
        titles.add("金额");

        ArrayList<Fragment> fragments = new ArrayList<>();
        PyDaiDisFragment disFragment = new PyDaiDisFragment();
        // Each fragment gets its own Bundle with the same four values; a field that is still null
        // is stored as null.
        Bundle bundle = new Bundle();
        bundle.putString("gamePrice", gamePrice);
        bundle.putString("gameCnyPrice", gameCnyPrice);
        bundle.putString("gameId", gameId);
        bundle.putString("crossHand", crossHand);
        disFragment.setArguments(bundle);
        PyDaiSuccessFragment successFragment = new PyDaiSuccessFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("gamePrice", gamePrice);
        bundle1.putString("gameCnyPrice", gameCnyPrice);
        bundle1.putString("gameId", gameId);
        bundle1.putString("crossHand", crossHand);
        successFragment.setArguments(bundle1);
        PyDaiSaleAmountFragment saleAmountFragment = new PyDaiSaleAmountFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("gamePrice", gamePrice);
        bundle2.putString("gameCnyPrice", gameCnyPrice);
        bundle2.putString("gameId", gameId);
        bundle2.putString("crossHand", crossHand);
        saleAmountFragment.setArguments(bundle2);

        fragments.add(disFragment);
        fragments.add(successFragment);
        fragments.add(saleAmountFragment);


        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator_list);
        viewPager = findViewById(R.id.viewpager_youlan);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        magicIndicator.setBackgroundColor(Color.WHITE);
        // Scrolling keeps the selected tab at about 35% of the navigator width.
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTitleView titleView = new ScaleTitleView(context);
                titleView.setText(titles.get(index));
                // 设置大小
                titleView.setEnterTextSize(13);
                titleView.setLeaveTextSize(13);
                // 设置颜色
                titleView.setNormalColor(Color.parseColor("#9e9e9e"));
                titleView.setSelectedColor(Color.parseColor("#000000"));

                // Tapping a tab moves the pager to the page at that tab's index.
                titleView.setOnClickListener(v -> selectPage(index, v));
                return titleView;
            }

            private void selectPage(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In MODE_EXACTLY the line uses the fixed 25dp width set below rather than the
                // title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with swipes and page changes on the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        //有几个页面，设置多大
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        //填充Fragment数据
        FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        //初始化显示第一个页面
        viewPager.setCurrentItem(0);
    }

    @Override
    public void showToast(String msg) {
        toastShow(msg);
    }

    @Override
    public void showTip(BaseModel<TipInfoNetModel> tipInfoListBaseModel) {
        // The banner shows only when the response succeeded and has a result; failures and empty
        // results hide it.
        if (tipInfoListBaseModel.isSuccess() && tipInfoListBaseModel.getResult() != null) {
            String context = tipInfoListBaseModel.getResult().getContext();
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(context);
            tipText.requestFocus();
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }
}
