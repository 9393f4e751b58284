/*
 * Works like CommonTabAdapter but extends FragmentStatePagerAdapter, which destroys off-screen
 * fragments and keeps only their saved state. Memory stays lower as a result, but pages are
 * rebuilt when revisited.
 */
package com.fentavio.app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonTabNocacheAdapter extends FragmentStatePagerAdapter {
    /**
     * Both fields start as null, unlike in CommonTabAdapter, so setList and setFragment must be
     * called before the pager asks for the count or pages.
     */
    private List<String> titles;
    private ArrayList<Fragment> fragments;

    protected CommonTabNocacheAdapter() {
        super(null);
    }

    public CommonTabNocacheAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    public void setList(List<String> titles) {
        this.titles = titles;
    }

    public void setFragment(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }


    @Override
    public Fragment getItem(int position) {
        if (fragments.size() > 0) {
            return fragments.get(position);
        } else {
            return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles.size() > 0) {
            return titles.get(position);
        } else {
            return "";
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

}
