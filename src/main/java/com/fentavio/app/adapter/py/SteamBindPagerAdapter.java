/*
 * Builds one ViewPager page per Steam buyer account in the list given to setBeans. Each page shows
 * the avatar, a display name, the area and the Steam id, plus a dot indicator when there is more
 * than one account. The bind text on a page reports that account's area through
 * OnBindActionListener, and the card reports its list index. setBeans must run before the pager
 * asks for a count, and setListener before any page is tapped, because both are used without null
 * checks.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.model.database.SteamAccountBuyerBean;
import com.fentavio.app.widget.dotview.SteamBindDotListView;

import java.util.List;

public class SteamBindPagerAdapter extends PagerAdapter {
    private List<SteamAccountBuyerBean> beans;
    private Context context;
    private OnBindActionListener listener;

    public void setListener(OnBindActionListener listener) {
        this.listener = listener;
    }

    public SteamBindPagerAdapter(Context context) {
        this.context = context;
    }

    public void setBeans(List<SteamAccountBuyerBean> beans) {
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object here is the page view that instantiateItem added and returned, so removing it
        // undoes that add.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_steam_bind_viewpage_layout,container,false);
        SimpleDraweeView avatarSteam = view.findViewById(R.id.avatarSteam);
        TextView steamName = view.findViewById(R.id.steamName);
        TextView steamAreaName = view.findViewById(R.id.steamAreaName);
        TextView steamId = view.findViewById(R.id.steamId);
        TextView steamBind = view.findViewById(R.id.steamBind);
        SteamBindDotListView dotView = view.findViewById(R.id.dotView);
        RelativeLayout viewLayout = view.findViewById(R.id.viewLayout);


        // Pager positions wrap around the account list
        int current = position % beans.size();
        // current is also captured by both click listeners, so each page reports the index it was
        // built for.
        SteamAccountBuyerBean bean = beans.get(current);
        if (bean != null){
            avatarSteam.setImageURI(bean.getAvatarUrl());
            // An empty nickname falls back to the account name.
            if (!TextUtils.isEmpty(bean.getSteamNickName())){
                steamName.setText(bean.getSteamNickName());
            }else{
                steamName.setText(bean.getAccountName());
            }
            steamAreaName.setText(bean.getArea());
            steamId.setText(bean.getSteamId());
        }

        // Each page draws its own indicator, sized to the account count: three accounts give three
        // dots. A single account hides it.
        if (beans.size() > 1){
            dotView.setVisibility(View.VISIBLE);
            dotView.setData(beans.size());
        }else{
            dotView.setVisibility(View.GONE);
        }

        steamBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area is read from the list at tap time, not taken from the bean that filled
                // the page.
                listener.onAreaClick(beans.get(current).getArea());
            }
        });
        viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(current);
            }
        });


        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check matches a
        // page to its key.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as stale. After notifyDataSetChanged the pager destroys all pages
        // and rebuilds them through instantiateItem, which picks up a list passed to setBeans.
        return POSITION_NONE;
    }

    @Override
    public void startUpdate(@NonNull View container) {

    }

    @Override
    public void finishUpdate(@NonNull View container) {

    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState below ignores whatever it is given.
        return null;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {

    }


    /**
     * onItemClick receives the list index of the tapped card, and onAreaClick receives the
     * account's area string.
     */
    public interface OnBindActionListener{
        void onItemClick(int position);
        void onAreaClick(String area);
    }
}
