/*
 * Hosts the seller centre as three fragment pages switched by a MagicIndicator tab strip bound to
 * a ControlViewpager. onCreate inflates the layout, creates the presenter, finds the views and
 * then builds the fragments and navigator. It also asks the presenter for the "SellerCenter" tip,
 * which comes back through showTip to fill or hide a banner. The close icon hides that banner and
 * the back icon finishes the activity.
 */
package com.fentavio.app.activity.sell.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fentavio.app.R;
import com.fentavio.app.activity.sell.balance.main.SellerBalanceMainFragment;
import com.fentavio.app.activity.sell.cdk.main.SellerCDKMainFragment;
import com.fentavio.app.activity.sell.py.main.SellerPyMainFragment;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.widget.colortitle.ScaleTitleView;
import com.fentavio.app.widget.viewpager.ControlViewpager;

import java.util.ArrayList;
import java.util.Arrays;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Implements SellerMainView so the presenter can call showTip, and View.OnClickListener for the
 * close and back icons wired in initViews.
 */
public class SellerMainActivity extends BaseActivity implements View.OnClickListener, SellerMainView {


    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab titles by index; their order must match the order in which initFragments adds fragments,
     * because tapping tab i selects page i.
     */
    private final ArrayList<String> titles = new ArrayList<>(Arrays.asList("代购", "CDK", "余额"));
    private MagicIndicator magicIndicator;
    private ControlViewpager viewPager;
    private RelativeLayout tipLayout;
    private TextView tipText;

    private SellerMainPresenter presenter;

    /**
     * Delegates to newPresenter, so a subclass that overrides that hook also changes the presenter
     * handed to the base class.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected SellerMainPresenter newPresenter() {
        return new SellerMainPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_main);
        // Must be assigned before initFragments runs, because initFragments calls
        // presenter.loadTip.
        presenter = newPresenter();
        // initViews runs first because initNavigator dereferences magicIndicator and viewPager,
        // which would still be null otherwise.
        initViews();
        initFragments();
    }

    private void initViews() {
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewpager);
        tipLayout = findViewById(R.id.tipLayout);
        tipText = findViewById(R.id.tipText);
        findViewById(R.id.imgClose).setOnClickListener(this);
        findViewById(R.id.icon_back).setOnClickListener(this);
    }

    private void initFragments() {
        SellerPyMainFragment sellerPyMainFragment = new SellerPyMainFragment();
        SellerCDKMainFragment sellerCDKMainFragment = new SellerCDKMainFragment();
        SellerBalanceMainFragment sellerBalanceMainFragment = new SellerBalanceMainFragment();
        fragments.add(sellerPyMainFragment);
        fragments.add(sellerCDKMainFragment);
        fragments.add(sellerBalanceMainFragment);

        // The navigator and pager adapter are built only after all three fragments are in the
        // list, so the adapter receives every page.
        initNavigator();
        presenter.loadTip("SellerCenter");
    }

    private void initNavigator() {
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTitleView simplePagerTitleView = new ScaleTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                // A tap on tab i moves the pager to page i; the lambda captures index, which is
                // final.
                simplePagerTitleView.setOnClickListener(view -> onTabClicked(index, view));
                return simplePagerTitleView;
            }

            private void onTabClicked(int index, View view) {
                if (viewPager != null) {
                    viewPager.setScrollState(false);
                    viewPager.setCurrentItem(index);
                }
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is supplied, so the selected tab is marked only by the title view
                // switching between gray and black.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the tab strip in step with swipes and page changes on the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // With three titles the limit is 3 - 1 = 2, so from any page the other two stay loaded and
        // switching tabs does not recreate fragments.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        adapter.setFragments(fragments);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void showTip(BaseModel<TipInfoNetModel> data) {
        // The banner shows only when the call succeeded, a result exists and its text is
        // non-empty; a failed call, a null result, or null or empty text all hide it.
        if (data.isSuccess() && data.getResult() != null) {
            String tip = data.getResult().getContext();
            if (TextUtils.isEmpty(tip)) {
                tipLayout.setVisibility(View.GONE);
                return;
            }
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(tip);
            tipText.requestFocus();
        } else {
            tipLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Close hides the tip banner only for this screen; back finishes the activity.
        if (v.getId() == R.id.imgClose) {
            tipLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.icon_back) {
            finish();
        }
    }

}
