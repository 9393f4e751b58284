/*
 * Supplies a pager with fragments taken by index from a list given at construction. The page count
 * is the list size, and page removal is left to FragmentPagerAdapter.
 */
package com.fentavio.app.activity.chat.emotion.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class NoHorizontalScrollerVPAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = null;

    public NoHorizontalScrollerVPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Stored by reference, so changes to the caller's list change the pages returned.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }


}
