package com.fentavio.app.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fentavio.app.fragment.sell.cdk.sellcdk.CDKSellFragment;
import com.fentavio.app.fragment.sell.py.sellpy.PySellFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The two pages of the China-area sell tab: buy-for-me orders, then CD keys.
 */
public class SellAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<Fragment> fragments = new ArrayList<>();

    public SellAdapter(Context context, @NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        fragments.add(new PySellFragment());
        fragments.add(new CDKSellFragment());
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
