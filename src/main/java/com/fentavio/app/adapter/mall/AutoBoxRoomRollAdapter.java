/*
 * Binds roll result rows with avatar, name and the second roll value, written after "ROLL点 " (a
 * null value prints as "null").
 */
package com.fentavio.app.adapter.mall;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.mall.AutoBoxRoomMsgBean;

public class AutoBoxRoomRollAdapter extends BaseQuickAdapter<AutoBoxRoomMsgBean, BaseViewHolder> {


    public AutoBoxRoomRollAdapter() {
        super(R.layout.item_mall_auto_box_room_roll, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, AutoBoxRoomMsgBean item) {

        SimpleDraweeView simpleDraweeView = holder.getView(R.id.item_image);
        simpleDraweeView.setImageURI(item.getAva());

        TextView userName  = holder.getView(R.id.item_name);
        userName.setText(item.getName());

        TextView roll  = holder.getView(R.id.item_name_info);
        roll.setText("ROLL点 "+ item.getSecondRoll());

    }
}
