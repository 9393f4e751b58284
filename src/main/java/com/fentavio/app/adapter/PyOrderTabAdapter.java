package com.fentavio.app.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fentavio.app.activity.me.sell.py.SalePyOrderAllFragment;
import com.fentavio.app.activity.me.sell.py.SalePyOrderSuccessFragment;
import com.fentavio.app.util.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The seller's buy-for-me orders: all, then successful.
 */
public class PyOrderTabAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<Fragment> fragments = new ArrayList<>();

    public PyOrderTabAdapter(Context context, @NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        // Both pages read the seller's area (set by the seller info screen) as "steamArea".
        Bundle area = new Bundle();
        area.putString("steamArea", Config.getSteamAreaName());
        Fragment all = new SalePyOrderAllFragment();
        all.setArguments(area);
        fragments.add(all);
        Fragment success = new SalePyOrderSuccessFragment();
        success.setArguments(area);
        fragments.add(success);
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
