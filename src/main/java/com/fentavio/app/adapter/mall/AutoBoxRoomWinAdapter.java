/*
 * Binds winner rows with avatar, name, how the prize was won, and the prize name coloured by its
 * level. A step of "1" selects the first source label. Any other step, including null, selects the
 * roll label. Only levels "1" to "5" set a colour, so other values keep the text colour the
 * recycled view already had.
 */
package com.fentavio.app.adapter.mall;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.mall.AutoBoxRoomWinBean;

public class AutoBoxRoomWinAdapter extends BaseQuickAdapter<AutoBoxRoomWinBean, BaseViewHolder> {


    public AutoBoxRoomWinAdapter() {
        // Inflates item_mall_auto_box_room_win for every row and starts with no data.
        super(R.layout.item_mall_auto_box_room_win, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, AutoBoxRoomWinBean item) {
        SimpleDraweeView image = holder.getView(R.id.item_image);
        image.setImageURI(item.getAva());

        TextView name = holder.getView(R.id.item_name);
        name.setText(item.getName());


        TextView info = holder.getView(R.id.item_name_info);
        if ("1".equals(item.getStep())) {
            info.setText("通过围观获得:");
        }else{
            info.setText("通过ROLL点获得:");
        }

        TextView result = holder.getView(R.id.item_result);
        result.setText(item.getPropName());
        // The level is compared as a string here, unlike the integer level in the prop adapter,
        // with the same level-to-colour mapping.
        String level = item.getLv();
        if ("1".equals(level)) {
            result.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_blue));
        } else if ("2".equals(level)) {
            result.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_pink));
        } else if ("3".equals(level)) {
            result.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red8));
        } else if ("4".equals(level)) {
            result.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red));
        } else if ("5".equals(level)) {
            result.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_yellow1));
        }

    }
}
