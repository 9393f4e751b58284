package com.fentavio.app.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fentavio.app.fragment.buy.cdkey.CDKAmountFragment;
import com.fentavio.app.fragment.buy.cdkey.CDKDefaultFragment;
import com.fentavio.app.fragment.buy.cdkey.CDKDisFragment;
import com.fentavio.app.fragment.buy.cdkey.CDKSaleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The four pages of the CD-key market, in tab order: newest, sales, discount, price.
 */
public class CDKMainAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<Fragment> fragments = new ArrayList<>();

    public CDKMainAdapter(Context context, @NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        fragments.add(new CDKDefaultFragment());
        fragments.add(new CDKSaleFragment());
        fragments.add(new CDKDisFragment());
        fragments.add(new CDKAmountFragment());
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
