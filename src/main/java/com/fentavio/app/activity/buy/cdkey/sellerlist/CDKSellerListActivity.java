/*
 * Screen listing CD-Key sellers for one game and activation area across two swipeable tabs, unit
 * price and stock. onCreate reads gameId and steamArea from the intent extras, starts the tip
 * request and clears a cached payment entry. It then builds the title and the tabs, which pass the
 * same two values to each fragment through its arguments. The tip reply returns through onTipInfo
 * and shows or hides the banner, and any presenter message is toasted.
 */
package com.fentavio.app.activity.buy.cdkey.sellerlist;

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
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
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

/**
 * CD-Key选择卖家界面（包含单价和库存）
 */
public class CDKSellerListActivity extends BaseActivity implements TipInfoView {

    /**
     * the view pager
     */
    private ViewPager pager;

    /**
     * the tab titles
     */
    private List<String> titles;
    /**
     * the game id
     */
    private String gameId;

    /**
     * 激活区
     */
    private String steamArea;

    /**
     * the tip layout
     */
    private RelativeLayout tipLayout;

    /**
     * the tip text
     */
    private TextView tipText;

    /**
     * the tip presenter
     */
    private TipInfoPresenter presenter;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Each call builds a new TipInfoPresenter that uses this activity as both view and lifecycle
     * provider. The instance loadArguments stores is the one that requests the tip.
     */
    protected TipInfoPresenter newPresenter() {
        return new TipInfoPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_seller_list_cdk);
        // Must run before initViews, since the title and both fragment bundles read the steamArea
        // and gameId it sets.
        loadArguments();
        initViews();
    }

    private void onBackClick(View v) {
        finish();
    }
    

    /**
     * initialize widgets
     */
    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        //设置标题
        ((TextView) findViewById(R.id.title)).setText("选择CDKey卖家-" + steamArea);
        //初始化提示框
        tipLayout = findViewById(R.id.tip_warning_layout);
        tipText = findViewById(R.id.tip);
        //初始化tab
        initTabs();
    }

    private void loadArguments() {
        presenter = newPresenter();
        // Without an intent or extras nothing is loaded. gameId and steamArea stay null, the title
        // ends in "null", both fragments get null values and the tip layout keeps its
        // layout-defined visibility.
        if (getIntent() == null || getIntent().getExtras() == null) {
        } else {
            // The tip request started below replies through observeOn on the main thread, which is
            // busy running onCreate. The reply therefore arrives after initViews has assigned
            // tipLayout.
            gameId = getIntent().getExtras().getString("gameId");
            //激活区
            steamArea = getIntent().getExtras().getString("steamArea");
            //加载提示信息
            presenter.loadTipInfo("CDKCOBAR");

            try {
                // If a value is cached under HF_WX_PAY_FROM_TYPE, that stored String is itself
                // used as a cache key. Its entry is cleared if present, then the
                // HF_WX_PAY_FROM_TYPE entry is cleared too. Any failure, such as the stored object
                // not being a String, is printed and ignored, so the screen still opens.
                if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
                    String pay_from_type = (String) Util.readObject(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
                    if (Util.isExistDataCache(BaseApplication.getInstance(), pay_from_type)) {
                        Util.clearDataCache(BaseApplication.getInstance(), pay_from_type);
                    }
                    Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化Tabs
     */
    private void initTabs() {
        // Tab order here must match the fragment order below, since the navigator and the pager
        // both index by position: 0 is price, 1 is stock.
        titles = new ArrayList<>();
        titles.add("单价");
        titles.add("库存");
        //初始化fragments
        ArrayList<Fragment> fragments = new ArrayList<>();
        //单价
        CDKSellerPriceFragment priceFragment = new CDKSellerPriceFragment();
        Bundle priceBundle = new Bundle();
        priceBundle.putString("gameId", gameId);
        priceBundle.putString("steamArea", steamArea);
        priceFragment.setArguments(priceBundle);
        //库存
        CDKSellerStockFragment stockFragment = new CDKSellerStockFragment();
        Bundle stockBundle = new Bundle();
        stockBundle.putString("gameId", gameId);
        stockBundle.putString("steamArea", steamArea);
        stockFragment.setArguments(stockBundle);
        // add fragments
        fragments.add(priceFragment);
        fragments.add(stockFragment);

        // tab
        MagicIndicator indicator = findViewById(R.id.magicindicator);
        // pager
        pager = findViewById(R.id.view_pager);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        //tab的背景色
        indicator.setBackgroundColor(Color.WHITE);
        //tab滚动时标题的定位点
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTitleView title = new ScaleTitleView(context);
                title.setText(titles.get(index));
                // Enter and leave sizes are both 13, so the title does not change size on
                // selection; only its color changes from grey to black.
                title.setEnterTextSize(13);
                title.setLeaveTextSize(13);
                title.setNormalColor(Color.parseColor("#9e9e9e"));
                title.setSelectedColor(Color.parseColor("#000000"));
                // index is captured per title, so tapping the second title moves the pager to page
                // 1.
                title.setOnClickListener(v -> selectPage(index, v));
                return title;
            }

            // select page 选择页面
            private void selectPage(int index, View v) {
                pager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // In MODE_EXACTLY the line is a fixed 25 by 3 dp, independent of the title width.
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Keeps the tab highlight in step with swipes; taps move the pager the other way through
        // selectPage.
        ViewPagerHelper.bind(indicator, pager);
        // With two titles this is 1, which keeps the other page alive, so neither fragment is torn
        // down when switching tabs.
        pager.setOffscreenPageLimit(titles.size() - 1);
        FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
    }

    @Override
    public void showMessage(String message) {
        toastShow(message);
    }

    @Override
    public void onTipInfo(BaseModel<TipInfoNetModel> result) {
        // A failed reply or a missing result hides the banner rather than showing an empty one.
        // Otherwise the server text is shown and the text view takes focus.
        if (!result.isSuccess() || result.getResult() == null) {
            tipLayout.setVisibility(View.GONE);
        } else {
            String context = result.getResult().getContext();
            //设置显示
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(context);
            tipText.requestFocus();
        }
    }

}
