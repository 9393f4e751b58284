/*
 * Binds AutoBoxSetPropBean items into a single-item row: the title shows the item name, coloured
 * by its rarity string, and a Fresco SimpleDraweeView loads the item's avatar URL.
 * BaseQuickAdapter calls convert once per bound row, and the adapter keeps no state of its own.
 */
package com.fentavio.app.adapter.mall;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.mall.AutoBoxSetPropBean;

public class AutoBoxSetPropAdapter extends BaseQuickAdapter<AutoBoxSetPropBean, BaseViewHolder> {

    public AutoBoxSetPropAdapter() {
        super(R.layout.item_mall_auto_box_setprop_layout_single, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, AutoBoxSetPropBean item) {
        // The rarity picks the title colour. For the two top rarities, the unusual flag "1"
        // switches the colour from red to yellow: rarity "隐秘" with unusual "1" gives text_yellow1,
        // and with any other unusual value it gives text_red.
        String level = item.getRarity();
        String unusual = item.getUnusual();
        TextView tv = (TextView) holder.getView(R.id.item_title);
        // Comparisons are written as literal.equals(value), so a null rarity or unusual flag
        // matches nothing instead of throwing. Rarities outside the five listed set no colour
        // here.
        if ("军规级".equals(level)) {
            tv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_blue));
        } else if ("受限".equals(level)) {
            tv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_pink));
        } else if ("保密".equals(level)) {
            tv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red8));
        } else if ("隐秘".equals(level)) {
            if ("1".equals(unusual)) {
                tv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_yellow1));
            } else {
                tv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red));
            }
        } else if ("非凡".equals(level)) {
            if ("1".equals(unusual)) {
                tv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_yellow1));
            } else {
                tv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red));
            }
        }
        // The name is set after the colour branch, so it appears for every rarity, including
        // unknown ones.
        tv.setText(item.getName());
        SimpleDraweeView itemImg = (SimpleDraweeView) holder.getView(2131362730);
        itemImg.setImageURI(item.getAva());
    }

}
