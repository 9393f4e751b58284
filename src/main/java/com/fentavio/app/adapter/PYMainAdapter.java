package com.fentavio.app.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fentavio.app.fragment.buy.py.pymarket.PYAmountFragment;
import com.fentavio.app.fragment.buy.py.pymarket.PYDefaultFragment;
import com.fentavio.app.fragment.buy.py.pymarket.PYDisFragment;
import com.fentavio.app.fragment.buy.py.pymarket.PYSuccessFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The four pages of the buy-for-me market, in tab order: newest, discount, deals, amount.
 */
public class PYMainAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<Fragment> fragments = new ArrayList<>();

    public PYMainAdapter(Context context, @NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        fragments.add(new PYDefaultFragment());
        fragments.add(new PYDisFragment());
        fragments.add(new PYSuccessFragment());
        fragments.add(new PYAmountFragment());
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
