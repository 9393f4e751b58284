/*
 * Supplies four pager pages, each a new PyListFragment with no arguments and a title chosen by
 * position; as shown, only the titles differ between pages. Any position above 2 gets the last
 * title.
 */
package com.fentavio.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fentavio.app.fragment.buy.py.pylist.PyListFragment;

public class PyMarketTabAdapter extends FragmentStatePagerAdapter {

    public PyMarketTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Every branch returns a new instance, because FragmentStatePagerAdapter may call this
        // again after destroying a page.
        if (position == 0) {
            return new PyListFragment();
        } else if (position == 1) {
            return new PyListFragment();
        } else if (position == 2) {
            return new PyListFragment();
        }
        return new PyListFragment();
    }

    @Override
    public int getCount() {
        return 4;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "智能排序";
        } else if (position == 1) {
            return "折扣";
        } else if (position == 2) {
            return "成交";
        }
        return "金额";
    }
}
