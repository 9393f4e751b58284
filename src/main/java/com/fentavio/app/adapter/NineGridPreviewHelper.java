/*
 * Opens an image detail screen from a nine-grid of thumbnails after storing each item's on-screen
 * bounds in its NineGridItem. openPreview walks the given list and reads the width, height and
 * window position of the matching grid child for each item, then passes the list and the clicked
 * index to NineGridItemDetailActivity as Bundle extras. createPlaceholderImage builds a
 * center-cropped grid cell that shows the default drawable.
 */
package com.fentavio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fentavio.app.R;
import com.fentavio.app.entity.chatentity.NineGridItem;
import com.fentavio.app.widget.ninegridview.NineGridItemDetailActivity;
import com.fentavio.app.widget.ninegridview.NineGridItemWrapperView;
import com.fentavio.app.widget.ninegridview.NineGridViewGroup;

import java.io.Serializable;
import java.util.List;

/**
 * 九宫格图片预览辅助类
 * 处理图片预览的启动
 */
public class NineGridPreviewHelper {
    
    /**
     * The list is kept as given and only returned by getItems; openPreview works on the list
     * passed to it.
     */
    private final List<NineGridItem> items;

    public NineGridPreviewHelper(List<NineGridItem> items) {
        this.items = items;
    }

    public List<NineGridItem> getItems() {
        return items;
    }

    /**
     * 打开图片预览
     * @param context 上下文
     * @param groupView 九宫格视图组
     * @param index 当前点击的图片索引
     * @param items 所有图片数据
     */
    public void openPreview(Context context,  NineGridViewGroup groupView, int index, List<NineGridItem> items) {
        // Every item gets bounds, including items with no cell of their own: with a max size of 9
        // and 12 items, items 9 to 11 copy the bounds of child 8.
        for (int i = 0; i < items.size(); i++) {
            NineGridItem nineGridItem = items.get(i);
            View iv;
            if (i < groupView.getMaxSize()) {
                iv = groupView.getChildAt(i);
            } else {
                iv = groupView.getChildAt(groupView.getMaxSize()-1);
            }
            nineGridItem.nineGridViewItemWidth = iv.getWidth();
            nineGridItem.nineGridViewItemHeight = iv.getHeight();
            // getLocationInWindow fills x then y, relative to the window rather than the whole
            // screen.
            int[] location = new int[2];
            iv.getLocationInWindow(location);
            nineGridItem.nineGridViewItemX = location[0];
            nineGridItem.nineGridViewItemY = location[1];
        }
        Intent intentDetail = new Intent(context, NineGridItemDetailActivity.class);
        Bundle mBundle = new Bundle();
        // The list goes under MEDIA_INFO and the clicked position under CURRENT_ITEM; the cast
        // needs the passed list to implement Serializable, as ArrayList does.
        mBundle.putSerializable("MEDIA_INFO",(Serializable) items);
        mBundle.putInt("CURRENT_ITEM",index);
        intentDetail.putExtras(mBundle);
        // The next line casts context to Activity, so this method needs an Activity context;
        // overridePendingTransition(0,0) turns off the default open animation.
        context.startActivity(intentDetail);
        ((Activity) context).overridePendingTransition(0,0);
    }

    /**
     * 创建占位图片
     * @param context 上下文
     * @return 默认图片
     */
    public ImageView createPlaceholderImage(Context context) {
        // The wrapper view comes back typed as a plain ImageView, with center crop and the default
        // colour drawable already set.
        NineGridItemWrapperView iv = new NineGridItemWrapperView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(R.drawable.ic_default_color);
        return iv;
    }
}
