/*
 * Hosts the CDK buy screen: a tab strip over a ViewPager with three child list fragments, a label
 * for the current area, and a login prompt. loadData registers for EventBus, restores the saved
 * buy area from Config or defaults it, and then refreshLoginState picks which layout is visible.
 * When a token is present, it rebuilds the navigator and the pager. USER_LOGIN and USER_UNLOGIN
 * events rerun that check. Picking an area in the bottom dialog saves it to Config and posts
 * CDK_BUY_STEAM_AREA, which child lists such as CDKBuyNowFragment handle by reloading for the new
 * area.
 */
package com.fentavio.app.fragment.buy.cdkbuy.cdkmain;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.adapter.cdk.CDKAreaAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.fragment.buy.cdkbuy.amount.CDKBuyAmountFragment;
import com.fentavio.app.fragment.buy.cdkbuy.now.CDKBuyNowFragment;
import com.fentavio.app.fragment.buy.cdkbuy.price.CDKBuyPriceFragment;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog.CommonDialog;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * CDK 购买（主界面）
 */
public class CDKBuyMainFragment extends LazyLoadFragments implements View.OnClickListener, CdkSellListView {
    private ViewPager viewPager;
    private TextView areaText;
    private MagicIndicator magicIndicator;
    private LinearLayout viewPageLayout;
    private LinearLayout noLoginLayout;//未登录
    /**
     * Rebuilt each time the area dialog opens; the dismiss handlers act on whichever builder was
     * created last.
     */
    private CommonDialog.Builder areaDialog;
    /**
     * Created once and reused across login refreshes; each refresh replaces only its adapter and
     * reattaches it.
     */
    private CommonNavigator commonNavigator;
    /**
     * Tab captions, recreated on each logged-in refresh; the navigator adapter reads this list for
     * its count and texts, so it must be set before initNavigator runs.
     */
    private ArrayList<String> titles;
    /**
     * Hands the base class a CdkSellListPresenter bound to this fragment as its view.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected CdkSellListPresenter newPresenter() {
        return new CdkSellListPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cdk_buy_main;
    }

    /**
     * Only caches views and wires the login and switch-area clicks; loadData and the dialog code
     * read these fields, so they must be set first.
     */
    @Override
    protected void initView(View view) {
        areaText = view.findViewById(R.id.areaText);
        magicIndicator = view.findViewById(R.id.magicIndicator);
        viewPager = view.findViewById(R.id.viewPager);
        noLoginLayout = view.findViewById(R.id.noLogin);
        viewPageLayout = view.findViewById(R.id.viewPageLayout);
        view.findViewById(R.id.btnLogin).setOnClickListener(this);
        view.findViewById(R.id.switchArea).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The check avoids registering twice if loadData runs again, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // An empty saved area is replaced by the China constant and persisted, so later reads from
        // Config, including those made by the child lists, get a non-empty name.
        if (TextUtils.isEmpty(Config.getCDKBuyAreaName())) {
            Config.setCDKBuyAreaName(Constant.AREA_CHINA);
            areaText.setText(Constant.AREA_CHINA);
        } else {
            areaText.setText(Config.getCDKBuyAreaName());
        }
        refreshLoginState();
    }

    /**
     * Login is judged only by a non-empty token in Config. With no token the pager is hidden
     * behind the login prompt. With a token, the titles are recreated and initNavigator rebuilds
     * the tabs and pages, so each login event produces a fresh set of child fragments.
     */
    private void refreshLoginState() {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            viewPageLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
        } else {
            viewPageLayout.setVisibility(View.VISIBLE);
            noLoginLayout.setVisibility(View.GONE);
            titles = new ArrayList<>();
            titles.add("数量");
            titles.add("最新");
            titles.add("价格");
            initNavigator();
        }
    }

    /**
     * Only USER_LOGIN and USER_UNLOGIN are acted on; any other message, including the area change
     * this fragment posts itself, is ignored.
     */
    @Subscribe
    @Override
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("USER_LOGIN") || event.getMessage().equals("USER_UNLOGIN")) {
            refreshLoginState();
        }
    }

    /**
     * Wires the tab strip to the pager and fills the pager. The order of the titles list must
     * match the order of the fragments list below, because tab index and page index are treated as
     * the same.
     */
    private void initNavigator() {
        if (commonNavigator == null) {
            commonNavigator = new CommonNavigator(getActivity());
        }
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Follows titles, so there are three tabs.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titles.get(index));
                clipPagerTitleView.setTextColor(Color.GRAY);
                clipPagerTitleView.setClipColor(Color.BLACK);
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 12));
                // Tapping a title moves the pager to the same index.
                clipPagerTitleView.setOnClickListener(v -> onTitleClick(index, v));
                return clipPagerTitleView;
            }

            private void onTitleClick(int index, View v) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 25dp width set below instead of
                // matching the title width.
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

        // The reused navigator may still be attached from an earlier refresh; detaching it first
        // avoids the error Android raises when a view that already has a parent is added again.
        if (commonNavigator.getParent() != null) {
            ((ViewGroup) commonNavigator.getParent()).removeView(commonNavigator);
        }

        magicIndicator.setNavigator(commonNavigator);
        // Makes pager scrolls and selections drive the indicator.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // With three titles the limit is 2, so once created, all three child pages stay alive side
        // by side.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        // A new adapter on the child fragment manager is created on every logged-in refresh; the
        // fragments go in as amount, newest and price, matching the title order.
        FixedFragmentPagerAdapter mFixedPagerAdapter = new FixedFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mFixedPagerAdapter);
        CDKBuyAmountFragment buyAmountFragment = new CDKBuyAmountFragment();
        CDKBuyNowFragment buyNowFragment = new CDKBuyNowFragment();
        CDKBuyPriceFragment buyPriceFragment = new CDKBuyPriceFragment();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(buyAmountFragment);
        fragments.add(buyNowFragment);
        fragments.add(buyPriceFragment);
        mFixedPagerAdapter.setFragments(fragments);
        viewPager.setCurrentItem(0);
    }

    /**
     * The login button acts only when no token is stored and the fragment is attached to an
     * activity. The area switch ignores taps that Util.isFastDoubleClick flags, so rapid taps do
     * not stack dialogs.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            if (TextUtils.isEmpty(Config.getLoginToken())) {
                if (getActivity() != null) {
                    goLogin();
                }
            }
        } else if (v.getId() == R.id.switchArea) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            showAreaDialog();
        }
    }

    /**
     * 选择区域
     */
    public void showAreaDialog() {
        areaDialog = new CommonDialog.Builder(getActivity())
                .setFullWidth()
                .setBottomStyle()
                .setContentView(R.layout.dialog_switch_area_bottom);
        areaDialog.setClickListener(R.id.delete_dialog, v -> onCancelClick(v));
        // Back and outside taps are blocked, so the dialog closes only through its delete or ok
        // buttons or through picking an area.
        areaDialog.setCancelable(false);
        areaDialog.create().show();
        RecyclerView recycleViewBottom = (RecyclerView) areaDialog.findView(R.id.recycleViewBottom);
        // The adapter reports the tapped row position, and selectArea maps that index to a
        // constant, so this order must match that mapping.
        String[] areaNames = new String[]{"国区", "俄罗斯区", "土耳其区", "全球区"};
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycleViewBottom.setLayoutManager(linearLayoutManager);
        CDKAreaAdapter cdkAreaAdapter = new CDKAreaAdapter(BaseApplication.getInstance());
        cdkAreaAdapter.setAreas(areaNames);
        recycleViewBottom.setAdapter(cdkAreaAdapter);
        cdkAreaAdapter.setAreaClickListener(this::selectArea);
        areaDialog.setClickListener(R.id.ok, v -> onConfirmClick(v));
    }

    private void onCancelClick(View v) {
        areaDialog.dismiss();
    }

    /**
     * Positions 0, 1 and 2 map to the China, RU and TL constants; any other position, including 3
     * for the last row, falls to the all-world constant. The label is then reread from Config,
     * CDK_BUY_STEAM_AREA is posted so subscribed lists reload, and the dialog closes.
     */
    private void selectArea(int position) {
        if (position == 0) {
            Config.setCDKBuyAreaName(Constant.AREA_CHINA);
        } else if (position == 1) {
            Config.setCDKBuyAreaName(Constant.AREA_RU);
        } else if (position == 2) {
            Config.setCDKBuyAreaName(Constant.AREA_TL);
        } else {
            Config.setCDKBuyAreaName(Constant.AREA_ALL_WORLD);
        }
        areaText.setText(Config.getCDKBuyAreaName());
        EventBus.getDefault().post(new MessageEvent("CDK_BUY_STEAM_AREA"));
        areaDialog.dismiss();
    }

    /**
     * The ok button only closes the dialog; the area was already saved when the row was tapped.
     */
    private void onConfirmClick(View v) {
        areaDialog.dismiss();
    }

    private void goLogin() {
        goOneLogin();
    }

    /**
     * Unregisters so that later events no longer reach this destroyed fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
