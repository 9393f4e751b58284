/*
 * Shows the withdrawal screen: available and pending balance, a scrolling notice, and a tab bar
 * with a pager whose pages are withdrawal forms and a record list. On creation it binds views and
 * asks the presenter for the pay-type flags and the notice text, and it reloads the balance on
 * every resume. Results come back through the WithdrawView callbacks on the main thread. The tabs
 * and pages are not built in onCreate. They are built only once the pay-type request answers, with
 * success or error, through updateTabs, which picks the three- or four-tab set and then calls
 * initTabs.
 */
package com.fentavio.app.activity.me.withdraw.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.me.withdraw.detail.aliwithdraw.AlipayWithdrawFragment;
import com.fentavio.app.activity.me.withdraw.detail.bankwithdraw.BankWithDrawFragment;
import com.fentavio.app.activity.me.withdraw.detail.list.WithDrawRecordFragment;
import com.fentavio.app.activity.me.withdraw.detail.weixin.WeixinWithdrawFragment;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.colortitle.ScaleTitleView;
import com.fentavio.app.widget.text.MarqueeTextView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener, WithdrawView {


    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TextView canUseBalanceText;
    private TextView pendingBalanceText;
    private MarqueeTextView marqueeText;

    /**
     * These are the two tab sets, and updateTabs points tabTitles at one of them. initTabs chooses
     * which fragments to add from the length alone (3 or 4), so the title order and the fragment
     * order must stay in step.
     */
    private final String[] defaultTabs = new String[]{"支付宝", "银行卡", "提现记录"};
    private final String[] fullTabs = new String[]{"支付宝",
            "微  信", "银行卡", "提现记录"};
    /**
     * This stays null until the pay-type response arrives, so every reader goes through
     * nonNullTabs, which falls back to defaultTabs.
     */
    private String[] tabTitles;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private WithdrawPresenter presenter;

    /**
     * These hold the raw flags from the pay-type response. They are only assigned on a successful
     * response that has a result, so on failure they keep their earlier value, which is null at
     * first.
     */
    private String weixinFlag;
    private String aliFlag;


    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Wires this activity in as both the view and the lifecycle provider, so the presenter's
     * requests stop delivering when the activity is destroyed.
     */
    protected WithdrawPresenter newPresenter() {
        return new WithdrawPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or its findViewById calls would find nothing.
        // trackPage runs last because it uses the presenter field that initViews assigns.
        setContentView(R.layout.activity_me_withdraw);
        initViews();
        trackPage();
    }

    private void initViews() {
        // This instance, not the one returned by createPresenter, is the one every load in this
        // class goes through.
        presenter = newPresenter();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        canUseBalanceText = findViewById(R.id.balance);
        pendingBalanceText = findViewById(R.id.pendingBalance);
        pendingBalanceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线处理
        pendingBalanceText.getPaint().setAntiAlias(true);//抗锯齿
        pendingBalanceText.setOnClickListener(this);
        marqueeText = findViewById(R.id.marqueeHorizonal);
    }

    private void initTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count comes from the chosen tab set, so the navigator shows three or four
                // titles.
                return nonNullTabs(tabTitles).length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTitleView colorTransitionPagerTitleView = new ScaleTitleView(context);
                colorTransitionPagerTitleView.setMinWidth(100);
                colorTransitionPagerTitleView.setText(nonNullTabs(tabTitles)[index]);
                colorTransitionPagerTitleView.setEnterTextSize(13);
                colorTransitionPagerTitleView.setLeaveTextSize(15);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                // Tapping a title moves the pager to that index, and the ViewPagerHelper binding
                // below keeps the indicator in step with swipes.
                colorTransitionPagerTitleView.setOnClickListener(v -> onTabClick(index, v));
                return colorTransitionPagerTitleView;
            }

            private void onTabClick(int index, View v) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 25dp width set below rather than
                // at the title's width.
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
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Keeps every page except the current one alive off screen: 3 tabs give a limit of 2 and 4
        // tabs a limit of 3, so switching tabs does not recreate a form.
        viewPager.setOffscreenPageLimit(nonNullTabs(tabTitles).length - 1);
        FixedFragmentPagerAdapter pagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        AlipayWithdrawFragment aliFragment = new AlipayWithdrawFragment();
        WeixinWithdrawFragment weixinFragment = new WeixinWithdrawFragment();
        BankWithDrawFragment bankWithDrawFragment = new BankWithDrawFragment();
        WithDrawRecordFragment withDrawRecordFragment = new WithDrawRecordFragment();
        // The fragment order mirrors the titles. With 3 tabs the pages are Alipay, bank card and
        // record, and with 4 the WeChat page sits at index 1.
        if (nonNullTabs(tabTitles).length == 3) {
            fragments.add(aliFragment);
            fragments.add(bankWithDrawFragment);
            fragments.add(withDrawRecordFragment);
            pagerAdapter.setFragments(fragments);
        } else {
            fragments.add(aliFragment);
            fragments.add(weixinFragment);
            fragments.add(bankWithDrawFragment);
            fragments.add(withDrawRecordFragment);
            pagerAdapter.setFragments(fragments);
        }
        viewPager.setCurrentItem(0);
    }

    private void trackPage() {
        // The pay-type answer decides the tab layout, and the tab bar is built only after it
        // arrives. The string arguments are request types passed through to the API.
        presenter.loadPayTypes("CashOut");
        presenter.loadTipInfo("CASHOUTbar");
    }

    @Override
    protected void onResume() {
        // The balance is fetched here rather than in onCreate, so it is refreshed each time the
        // activity resumes, including the first start.
        super.onResume();
        // 刷新
        presenter.loadBalance();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }else if(v.getId() == R.id.info){
            // Both tip links open the same screen, and only the type extra differs: CASHOUT here,
            // CDKready for the pending balance.
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type","CASHOUT"));
        }else if(v.getId() == R.id.pendingBalance){
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type","CDKready"));
        }
    }

    @Override
    public void showMessage(String msg) {
        toastShow(msg);
    }

    @Override
    public void showBalance(BanlanceModel model) {
        // Caches the available balance in Config before showing it. The presenter only calls this
        // when the result is non-null, and both amounts go through toString into the formatted
        // string resources.
        Config.setPYBalance(model.getResult().getBalance().toString());
        canUseBalanceText.setText(String.format(getResources().getString(R.string.balance_can_use), model.getResult().getBalance().toString()));
        pendingBalanceText.setText(String.format(getResources().getString(R.string.balance_pending_use), model.getResult().getPendingBalance().toString()));
    }

    @Override
    public void showTipInfo(BaseModel<TipInfoNetModel> baseModel) {
        // The marquee is hidden on failure, on a null result or on empty text, and is shown only
        // when there is text to scroll.
        if (baseModel.isSuccess() && baseModel.getResult() != null) {
            String context = baseModel.getResult().getContext();
            if (TextUtils.isEmpty(context)) {
                marqueeText.setVisibility(View.GONE);
            } else {
                marqueeText.setVisibility(View.VISIBLE);
                marqueeText.setText(context);
            }
        } else {
            marqueeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPayTypes(BaseModel<PayTypeAllBean> baseModel) {
        // The flags are only updated on a successful response, but the tabs are rebuilt either way
        // so the pager still gets pages.
        if (baseModel.isSuccess() && baseModel.getResult() != null) {
            weixinFlag = baseModel.getResult().getWa();
            aliFlag = baseModel.getResult().getAa();
        }
        updateTabs();
    }

    @Override
    public void showPayTypesError() {
        // A failed request still builds the tabs. On a first load the flags are still null, so it
        // uses the three-tab set.
        updateTabs();
    }

    private void updateTabs() {
        // Four tabs need both flags to be non-empty and the WeChat flag to equal S or 1. For
        // example, wa=S with an empty aa still yields the three default tabs, and aa is checked
        // only for being non-empty.
        if (!TextUtils.isEmpty(weixinFlag) && !TextUtils.isEmpty(aliFlag)) {
            if ("S".equals(weixinFlag) || "1".equals(weixinFlag)) { // 微信可用
                tabTitles = fullTabs;
            } else {
                tabTitles = defaultTabs;
            }
        } else {
            tabTitles = defaultTabs;
        }
        // Tabs are built here, after the set is fixed, because initTabs reads tabTitles for the
        // count, the offscreen limit and the fragment set.
        initTabs();
    }

    private String[] nonNullTabs(String[] tabs) {
        if (tabs != null) {
            return tabs;
        }
        return defaultTabs;
    }
}
