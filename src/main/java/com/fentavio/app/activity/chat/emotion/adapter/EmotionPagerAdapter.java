/*
 * Serves a fixed list of GridView pages to a ViewPager. Each page view is added to the pager when
 * it is instantiated, returned as its own key and removed again on destroy, so isViewFromObject
 * can match pages by identity.
 */
package com.fentavio.app.activity.chat.emotion.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class EmotionPagerAdapter extends PagerAdapter {
    /**
     * Starts empty, so the no-argument constructor yields zero pages.
     */
    private List<GridView> items = new ArrayList<>();

    public EmotionPagerAdapter() {
    }

    public EmotionPagerAdapter(List<GridView> items) {
        // Keeps the caller's list itself, and positions are read from it directly.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(items.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(items.get(position));
        return items.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
