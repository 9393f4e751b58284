/*
 * Binds prop rows. The name is coloured by its integer level from 1 to 5, and the icon is loaded
 * from its URL. Levels outside 1 to 5 leave the text colour as it was, which on a recycled view
 * can be the previous row's colour.
 */
package com.fentavio.app.adapter.mall;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.mall.MallCsgoPropBean;

public class AutoBoxRoomPropAdapter extends BaseQuickAdapter<MallCsgoPropBean, BaseViewHolder> {


    public AutoBoxRoomPropAdapter() {
        // Inflates item_mall_auto_box_roomprop_layout for every row and starts with no data.
        super(R.layout.item_mall_auto_box_roomprop_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, MallCsgoPropBean item) {
        TextView textView = holder.getView(R.id.item_name);

        int level = item.getLv();
        if (level == 1) {
         textView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_blue));
        } else if (level == 2) {
            textView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_pink));
        } else if (level == 3) {
            textView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red8));
        } else if (level == 4) {
            textView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red));
        } else if (level == 5) {
            textView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_yellow1));
        }

        textView.setText(item.getPropName());

        SimpleDraweeView simpleDraweeView = holder.getView(R.id.item_image);
        simpleDraweeView.setImageURI(item.getIconUrl());
    }
}
