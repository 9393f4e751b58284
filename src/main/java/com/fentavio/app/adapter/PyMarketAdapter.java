/*
 * Supplies a four-page pager: each position gets a new fragment and a matching title string from
 * resources. Positions 0, 1 and 2 map to the hot-game, PY and CD-key pages; any other position
 * falls through to the Steam charge page and its title, so getCount and both switch chains must
 * change together.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fentavio.app.R;
import com.fentavio.app.fragment.buy.cdkey.CDKeyFragment;
import com.fentavio.app.fragment.buy.hotgame.HotGameFragment;
import com.fentavio.app.fragment.buy.py.pymarket.PYFragment;
import com.fentavio.app.fragment.buy.steamcharge.SteamChargeFragment;
import com.fentavio.app.util.LogUtil;

public class PyMarketAdapter extends FragmentStatePagerAdapter {
    private LogUtil log = LogUtil.getInstance();

    private Context context;

    public PyMarketAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // A fresh fragment is created each time the state pager asks for a page.
        if (position == 0) {
            fragment = new HotGameFragment();
        } else if (position == 1) {
            fragment = new PYFragment();
        } else if (position == 2) {
            fragment = new CDKeyFragment();
        } else {
            fragment = new SteamChargeFragment();
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getResources().getString(R.string.tab_hotgame);

        } else if (position == 1) {
            return context.getResources().getString(R.string.tab_py);
        } else if (position == 2) {
            return context.getResources().getString(R.string.tab_cdk);
        } else {
            return context.getResources().getString(R.string.tab_charge);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // A page view belongs to an object only when it is that fragment's root view.
        return view == ((Fragment) o).getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
    }

    @Override
    public int getCount() {
        // Fixed page count; positions 0 to 3 are the only ones requested.
        return 4;
    }
}
