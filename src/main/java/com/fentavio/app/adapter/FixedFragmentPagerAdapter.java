/*
 * Feeds a ViewPager from a caller-set fragment list, with page state saved by the base class. Each
 * page title comes from a matching titles array or from the fragment itself.
 */
package com.fentavio.app.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FixedFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments=null;
    private String[] titles=null;
    private FragmentManager fragmentManager;
    public FixedFragmentPagerAdapter( FragmentManager fm) {
        super(fm);
        fragmentManager=fm;
    }

    /**
     * Replaces the list and notifies the pager so it rebuilds its pages; a null list gives zero
     * pages.
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments=fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments==null?0:fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array is used only when its length equals the page count; otherwise a
        // PageTitleProvider fragment names itself and any other fragment gets an empty title.
        if(titles!=null&&titles.length==getCount()){
            return titles[position];
        }
        Fragment fragment=fragments.get(position);
        if(fragment instanceof PageTitleProvider){
            return ((PageTitleProvider)fragment).getTitle();
        }else{
            return "";
        }
    }

    public interface PageTitleProvider{
        CharSequence getTitle();
    }

}
