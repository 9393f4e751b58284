/*
 * Serves a fixed set of fragments and tab titles to a pager through FragmentPagerAdapter, with
 * both lists replaced by setters. The page count comes from the titles alone.
 */
package com.fentavio.app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fentavio.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonTabAdapter extends FragmentPagerAdapter {

    private List<String> titles = new ArrayList<>();
    /**
     * FragmentPagerAdapter keeps the fragments it has created and asks getItem only for positions
     * it has not created yet.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Context context;
    private LogUtil logger = LogUtil.getInstance();

    public CommonTabAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list gives null instead of indexing into it.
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
        // Titles decide the count, so the fragment list needs at least as many entries as there
        // are titles.
        return titles.size();
    }

}
