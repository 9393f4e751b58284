package com.fentavio.app.activity.buy.otherplatform.platformdetail;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.fragment.buy.otherplatformdetail.otherplatformbuy.PlatformBuyFragment;
import com.fentavio.app.fragment.buy.otherplatformdetail.otherplatformorder.PlatformOrderFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * One product of another platform, named by the "id" extra: the buy page and the user's orders of
 * it, one tab each. Both pages get the id as their "id" argument.
 */
public class PlatformDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String[] TITLES = {"购买", "订单"};

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_detail_plain);
        findViewById(R.id.imgBack).setOnClickListener(this);
        String id = getIntent() != null ? getIntent().getStringExtra("id") : null;
        ViewPager viewPager = findViewById(R.id.platformPager);
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager(), id));
        TabLayout tabLayout = findViewById(R.id.platformTabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }

    private static class PagesAdapter extends FragmentPagerAdapter {
        private final String id;

        PagesAdapter(FragmentManager fm, String id) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.id = id;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Fragment page = position == 0 ? new PlatformBuyFragment() : new PlatformOrderFragment();
            Bundle args = new Bundle();
            args.putString("id", id);
            page.setArguments(args);
            return page;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
