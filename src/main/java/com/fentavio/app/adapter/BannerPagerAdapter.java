/*
 * Feeds a ViewPager with banner pages, inflating one page per requested position. It maps that
 * position onto the banner list by modulo, so the fixed large page count cycles through the same
 * banners. Each page shows the banner's image and title and reports a tap to the
 * OnBannerClickListener as the list index.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.BannerBean;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<BannerBean> banners;
    private int placeholderColor = R.color.bg_gray ;
    private Context context;
    private int selectedIndex = -1;
    private OnBannerClickListener listener;

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    public BannerPagerAdapter(List<BannerBean> banners, Context context) {
        this.banners = banners;
        this.context = context;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_img_layout, container, false);

        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.item_img);
        TextView tvTitle = (TextView)view.findViewById(R.id.item_name);
        // banners must be non-empty, since position % 0 throws ArithmeticException; e.g. with 3
        // banners, page 7 shows banner 1.
        final int index = position%banners.size();
        loadBannerImage(banners.get(index).getAva(),simpleDraweeView);
        tvTitle.setText(banners.get(index).getTitle());
        // The captured list index, not the pager position, goes to the listener, which must be set
        // before any tap.
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBannerClick(index);
            }
        });
        container.addView(view);
        return view;
    }

    public void loadBannerImage(String url, SimpleDraweeView simpleDraweeView) {
        if (selectedIndex==-1){
            simpleDraweeView.setImageURI(url);
        }else {
            simpleDraweeView.setImageURI(url);
        }
    }

    @Override
    public int getCount() {
        // The fixed count lets the pager page far beyond the list size, each page wrapping back
        // through the modulo in instantiateItem.
        return 500000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the inflated view itself as the
        // page key, and destroyItem removes that same view.
        return view == object;
    }
}
