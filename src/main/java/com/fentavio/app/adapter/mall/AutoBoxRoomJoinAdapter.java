/*
 * Binds the option rows of a room. Each row shows a coloured name and description, then either a
 * choose checkbox or the share of choices it received. setRoomState stores the user status, room
 * status and total count that every row reads, so it must be called before binding. A list refresh
 * is needed for new values to show.
 */
package com.fentavio.app.adapter.mall;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.mall.AutoBoxRoomOptionBean;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AutoBoxRoomJoinAdapter extends BaseQuickAdapter<AutoBoxRoomOptionBean, BaseViewHolder> {

    /**
     * Compared with "00" and "01". null or any other value takes the branch that hides both
     * checkbox and result.
     */
    private String userStatus;

    private String roomStatus;

    /**
     * The denominator for the percentage. 0 is handled separately so no division by zero happens.
     */
    private int totalCount;


    public AutoBoxRoomJoinAdapter() {
        super(R.layout.item_mall_auto_box_room_weiguan, null);
    }

    /**
     * Only stores the values. Rows already on screen keep their old state until they are bound
     * again.
     */
    public void setRoomState(String userStatus, String roomStatus,int totalCount) {
        this.userStatus = userStatus;
        this.roomStatus = roomStatus;
        this.totalCount = totalCount;
    }

    @Override
    protected void convert(BaseViewHolder holder, AutoBoxRoomOptionBean item) {
        TextView name = holder.getView(R.id.item_name);
        name.setText(item.getName());
        // Color.parseColor throws on text it cannot parse, so nameColor and rsColor must be valid
        // colour strings.
        name.setTextColor(Color.parseColor(item.getNameColor()));

        TextView desc = holder.getView(R.id.item_name_info);
        desc.setTextColor(Color.parseColor(item.getRsColor()));
        desc.setText(item.getRs());

        ImageView checkBox = holder.getView(R.id.checkBox);
        TextView result = holder.getView(R.id.item_result);

        // The checkbox shows only when both userStatus and roomStatus are "00". Either one being "01"
        // switches the row to the percentage.
        if (("00").equals(userStatus) && ("00").equals(roomStatus)) {  //参与
            checkBox.setVisibility(View.VISIBLE);
            result.setVisibility(View.GONE);

            if (item.getChoose() == 0) {  //未选择
                checkBox.setImageResource(R.mipmap.icon_check_normal);
            } else {                      //已选择
                checkBox.setImageResource(R.mipmap.icon_check_select);
            }
        } else if (("01").equals(userStatus) || ("01").equals(roomStatus)) {   //已参与
            checkBox.setVisibility(View.GONE);
            result.setVisibility(View.VISIBLE);


            // With no choices made, the row shows "0% 围观" instead of dividing.
            if (totalCount == 0) {
                result.setText("0% " + "围观");
            }else{
                BigDecimal chosen = new BigDecimal(item.getChooseNum());
                BigDecimal total = new BigDecimal(totalCount);
                // Divides at two decimals before scaling, so 1 of 3 gives 0.33 × 100 = 33 and 2 of
                // 3 gives 0.67 × 100 = 67.
                BigDecimal percent = chosen.divide(total, 2, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal(100))
                        .setScale(0, BigDecimal.ROUND_HALF_UP);


                result.setText(percent + "% 围观");
            }
        } else {
            checkBox.setVisibility(View.GONE);
            result.setVisibility(View.GONE);
        }

    }
}
