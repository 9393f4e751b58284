/*
 * Binds a selectable row with image and name and highlights the chosen one: isChoose decides both
 * the choose icon's visibility and the tab background color.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.cdk.SuperSalePubBean;

public class SuperSalePubAdapter extends BaseQuickAdapter<SuperSalePubBean, BaseViewHolder> {

    private Context context;

    /**
     * Uses item_super_sale_pub_layout for every row and passes no initial data.
     */
    public SuperSalePubAdapter(Context context) {
        super(R.layout.item_super_sale_pub_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SuperSalePubBean item) {

        SimpleDraweeView gameAva = helper.getView(R.id.item_game_image);
        gameAva.setImageURI(item.getAvaUrl());
        helper.setText(R.id.item_game_name, item.getName());
        RelativeLayout title = helper.getView(R.id.tab);
        TextView chooseIcon = helper.getView(R.id.item_choose_icon);
        // The unselected icon is INVISIBLE rather than GONE, so it keeps its space and the row
        // does not shift when selection changes. The background switches between the bg_gray and
        // text_white colors.
        if (item.isChoose()) {
            chooseIcon.setVisibility(View.VISIBLE);
            title.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.bg_gray));
        } else {
            chooseIcon.setVisibility(View.INVISIBLE);
            title.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white));
        }

    }
}
