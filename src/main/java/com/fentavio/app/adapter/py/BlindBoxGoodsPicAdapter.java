/*
 * Shows one image per row; each list item is the image address string itself, handed unchanged to
 * the SimpleDraweeView.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;

public class BlindBoxGoodsPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;

    public BlindBoxGoodsPicAdapter(Context context) {
        // Starts with null data; the strings are supplied later through the base adapter.
        super(R.layout.item_blind_box_goods_pic_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        try {
            SimpleDraweeView sdvGamePic = (SimpleDraweeView) helper.getView(R.id.sdv_game_pic);
            sdvGamePic.setImageURI(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
