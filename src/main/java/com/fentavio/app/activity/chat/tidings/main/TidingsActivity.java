package com.fentavio.app.activity.chat.tidings.main;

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
import com.fentavio.app.fragment.community.tidings.attidngs.AtTidingsFragment;
import com.fentavio.app.fragment.community.tidings.other.OtherMsgFragment;
import com.fentavio.app.fragment.community.tidings.replytidings.ReplyTidingsFragment;
import com.fentavio.app.fragment.community.tidings.systidings.SysTidingsFragment;
import com.fentavio.app.fragment.community.tidings.thumbsuptidings.UpTidingsFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * The community notifications: replies, mentions, likes, system and other messages, one tab each.
 * Each page loads when first shown.
 */
public class TidingsActivity extends BaseActivity implements View.OnClickListener {

    private static final String[] TITLES = {"回复", "@我", "点赞", "系统", "其他"};

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tidings_main);
        findViewById(R.id.imgBack).setOnClickListener(this);
        ViewPager viewPager = findViewById(R.id.tidingsPager);
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        viewPager.setAdapter(new TidingsPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tidingsTabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }

    private static class TidingsPagerAdapter extends FragmentPagerAdapter {

        TidingsPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ReplyTidingsFragment();
                case 1:
                    return new AtTidingsFragment();
                case 2:
                    return new UpTidingsFragment();
                case 3:
                    return new SysTidingsFragment();
                default:
                    return new OtherMsgFragment();
            }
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
