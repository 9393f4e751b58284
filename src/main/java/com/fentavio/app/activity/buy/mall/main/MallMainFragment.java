/*
 * Embeds the mall tab strip and pager in a host screen as a fragment, and rebuilds them whenever a
 * user is logged in. After the view is created, the fragment registers on the default EventBus and
 * calls refreshCategories. That builds the tabs and pages from the cached category JSON and asks
 * the presenter to load categories, and a USER_LOGIN message repeats the refresh. While building,
 * it records where two named categories sit, so that a pending banner jump stored in the data
 * cache can select that page once. Tip text and errors arrive from the presenter through
 * showTipInfo and showError.
 */
package com.fentavio.app.activity.buy.mall.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.account.applyseller.ApplySellerActivity;
import com.fentavio.app.activity.buy.mall.order.MallOrderActivity;
import com.fentavio.app.activity.buy.mall.recommend.MallRecommendFragment;
import com.fentavio.app.activity.buy.mall.steam.list.SteamCategoryFragment;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MallMainFragment extends BaseFragment implements View.OnClickListener, MallMainView {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    /**
     * Positions of the two categories matched by name in loadCategories. If a name is missing from
     * the JSON, its index keeps its earlier value, which is 0 at first.
     */
    private int steamIndex;
    private int xboxIndex;

    private MallMainFragmentPresenter presenter;
    /**
     * Created at construction so the presenter can tie its requests to this fragment's lifecycle
     * events.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    private TextView tipText;
    private RelativeLayout tipLayout;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected MallMainFragmentPresenter newPresenter() {
        return new MallMainFragmentPresenter(this, lifecycleProvider);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mall_main, container, false);
        this.initViews(v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.presenter = newPresenter();
        // The registration lasts until onDestroy, while the view can be created again in between.
        // EventBus throws if the same subscriber registers twice, so the check prevents a second
        // register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.refreshCategories();

    }

    /**
     * Does nothing without a login token. Otherwise the tabs are rebuilt from the cached JSON
     * before the presenter loads categories, so this build uses whatever the cache held at that
     * moment.
     */
    private void refreshCategories() {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            return;
        }
        this.loadCategories();
        this.presenter.loadMallCategories();
    }

    protected void initViews(View view) {

        view.findViewById(R.id.myOrder).setOnClickListener(this);
        view.findViewById(R.id.apply_saler).setOnClickListener(this);
        this.magicIndicator = view.findViewById(R.id.magic_indicator);
        this.viewPager = view.findViewById(R.id.mall_viewPager);
        this.tipLayout = view.findViewById(R.id.tipLayout);
        this.tipText = view.findViewById(R.id.promptText);

        view.findViewById(R.id.imgClose).setOnClickListener(this::hideTips);
    }

    private void hideTips(View v) {
        this.tipLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.getInstance().i("商城首页 onResume");
    }

    /**
     * When the cache is empty or parses to null, a toast is shown and the method returns early,
     * which also skips the banner jump and the tip request.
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

        // titles and fragments stay index-aligned, and the two stored indexes point into that same order.
        for (int i = 0; i < categories.size(); i++) {
            JSONObject category = categories.getJSONObject(i);
            String name = category.getString("name");
            // Matching is exact, so a renamed category leaves its index unchanged. With a
            // duplicate name the last position wins: matches at 1 and 4 leave the index at 4.
            if("XBOX平台".equals(name)){
                this.xboxIndex = i;
            }
            if("STEAM".equals(name)){
                this.steamIndex = i;
            }
            titles.add(name);
            // The page type depends only on subs, not on the name, so a matched category without
            // subs still gets the recommendation page.
            if (category.getJSONArray("subs") != null) {
                JSONArray subs = category.getJSONArray("subs");
                fragments.add(SteamCategoryFragment.newInstance(subs.toJSONString()));
            } else {
                fragments.add(new MallRecommendFragment());
            }
        }

        // Every call makes a new navigator and adapter, so a refresh after login replaces the
        // previous tabs and pages.
        CommonNavigator commonNavigator = new CommonNavigator(this.requireActivity());
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final FentaVioSimplePagerTitleView simplePagerTitleView = new FentaVioSimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(15f);
                simplePagerTitleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF888888"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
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
            }
        });

        ViewPagerHelper.bind(this.magicIndicator, viewPager);
        // The limit is one less than the tab count, so every page stays alive; 5 categories give a
        // limit of 4.
        this.viewPager.setOffscreenPageLimit(titles.size() - 1);

        // The child fragment manager makes the pages children of this fragment, so they follow its
        // lifecycle rather than the activity's.
        FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        adapter.setFragments(fragments);
        // Each call sets the current item, so when both keys are cached the later call decides
        // which page is left selected.
        this.jumpToBanner("Banner_To_Mall_Xbox",this.xboxIndex);
        this.jumpToBanner("Banner_To_Mall_Steam",this.steamIndex);
        this.presenter.fetchTipInfo("SHOPBAR");
    }

    @Override
    public void showError(String message) {
        this.toastShow(message);
    }

    @Override
    public void showTipInfo(BaseModel<TipInfoNetModel> model) {
        // The bar is shown only for a successful model that carries a result; otherwise it is
        // hidden.
        if (model.isSuccess()
                && model.getResult() != null
                ) {
            String context = model.getResult().getContext();
            this.tipLayout.setVisibility(View.VISIBLE);
            this.tipText.setText(context);
            this.tipText.requestFocus();
        } else {
            this.tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // A detached fragment has no activity to start from, so the click is ignored.
        if (this.getActivity() == null) {
            return;
        }
        if (view.getId() == R.id.myOrder) {
            // A missing token shows a login toast before returning instead of failing silently.
            if (TextUtils.isEmpty(Config.getLoginToken())) {
                this.toastShow("请先前往登录");
                return;
            }
            startActivity(new Intent(this.getActivity(), MallOrderActivity.class));
        } else if (view.getId() == R.id.apply_saler) {
            if (TextUtils.isEmpty(Config.getLoginToken())) {
                this.toastShow("请先前往登录");
                return;
            }
            startActivity(new Intent(this.getActivity(), ApplySellerActivity.class));
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Only the USER_LOGIN message triggers a rebuild; every other MessageEvent posted on the
        // default bus is ignored here.
        if (event.getMessage().equals("USER_LOGIN")) {
            this.refreshCategories();
        }
    }

    /**
     * Consumes a one-shot jump request. If the key is cached and holds MainActivity_Banner, the
     * pager moves to index; any other cached value, or no entry at all, selects page 0. The entry
     * is cleared through the presenter after it is read, so the next build does not repeat the
     * jump.
     */
    private void jumpToBanner(String key,int index){
        if (Util.isExistDataCache(BaseApplication.getInstance(),key)){
            String whichPage = (String) Util.readObject(BaseApplication.getInstance(),key);
            if ("MainActivity_Banner".equals(whichPage)){
                this.viewPager.setCurrentItem(index);
            }else {
                this.viewPager.setCurrentItem(0);
            }
            this.presenter.clearDataCache(key);
        }else {
            this.viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated, so the bus stops delivering login events
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseFragment<MallMainFragmentPresenter> getFragmentObject() {
        return this;
    }
}
