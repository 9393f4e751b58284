/*
 * Binds AutoBoxSetPropBean items into a selectable cell. It colours the name by rarity as the
 * single-item adapter does, loads the avatar through Fresco, and shows or hides a selection tick
 * and its overlay layout from the item's choose flag. Selection state lives only in each bean, so
 * changing choose on a bean and then notifying the adapter is what updates the tick on screen.
 */
package com.fentavio.app.adapter.mall;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.mall.AutoBoxSetPropBean;

public class AutoBoxSetPropXAdapter extends BaseQuickAdapter<AutoBoxSetPropBean, BaseViewHolder> {

    public AutoBoxSetPropXAdapter() {
        super(R.layout.item_mall_auto_box_setprop_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, AutoBoxSetPropBean item) {
        String level = item.getRarity();
        String unusual = item.getUnusual();
        TextView tv = (TextView) holder.getView(R.id.item_title);
        // This is the same rarity-to-colour table as AutoBoxSetPropAdapter: "军规级" is blue, "受限"
        // pink and "保密" red8, while "隐秘" and "非凡" are red, or yellow1 when unusual is "1". The two
        // adapters need to be edited together to keep rows consistent.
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
        tv.setText(item.getName());
        SimpleDraweeView itemImg = (SimpleDraweeView) holder.getView(2131362730);
        itemImg.setImageURI(item.getAva());
        ImageView check = (ImageView) holder.getView(R.id.item_checkBox);
        RelativeLayout checkLayout = (RelativeLayout) holder.getView(R.id.chooseLayout);
        // Both the tick and its layout are set on every bind, in both directions, so a recycled
        // cell never keeps a tick from an item bound earlier. Only the exact string "1" counts as
        // chosen; null or any other value hides both views.
        if ("1".equals(item.getChoose())) {
            check.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
        }
    }

}
