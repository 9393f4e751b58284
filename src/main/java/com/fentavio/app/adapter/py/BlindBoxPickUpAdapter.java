/*
 * Lists blind-box items that are waiting for pickup, with an optional checkbox on each row for
 * selecting them. convert fills the chest, order, time, image, name and value fields from the
 * bean, and maps the status code to text. It sets the checkbox's visibility and checked state from
 * the bean's flags. Each change to a checkbox is reported to the OnPickUpCheckListener with the
 * row's current adapter position. The adapter does not write the new state back to the bean.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

public class BlindBoxPickUpAdapter extends BaseQuickAdapter<BlindBoxMarketOrderBean, BaseViewHolder> {

    private Context context;
    /**
     * Receives checkbox changes. It stays null until setOnCheckedListener is called, and changes
     * before that are not reported.
     */
    private BlindBoxPickUpAdapter.OnPickUpCheckListener listener;


    public BlindBoxPickUpAdapter(Context context) {
        super(R.layout.item_blind_box_pickup_order_layout, null);
        this.context = context;
    }

    public void setOnCheckedListener(BlindBoxPickUpAdapter.OnPickUpCheckListener listener){
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlindBoxMarketOrderBean item) {
        try{
            ////盒子名称
            TextView chestType = helper.getView(R.id.item_chestName);
            chestType.setText(item.getChestName());

            ////订单编号
            TextView tv_orderNum = helper.getView(R.id.item_orderNumber);
            tv_orderNum.setText("订单号：" + item.getOrderId());

            ////开盒时间
            TextView tv_createTime = helper.getView(R.id.item_createTime);
            tv_createTime.setText("开盒时间：" + item.getCreateTime());

            ////商品图片
            SimpleDraweeView icon_sdv = (SimpleDraweeView)helper.getView(R.id.item_gameava);
            icon_sdv.setImageURI(item.getAva());

            ////物品名称
            TextView gamename = helper.getView(R.id.item_gameName);
            gamename.setText(item.getName());

            ////物品价值
            TextView value = helper.getView(R.id.item_value);
            // A null value shows "待更新" instead of a number. A non-null value is passed through
            // StringUtil.subZeroAndDot before display.
            if (item.getSellPrice() != null) {
                value.setText("价值: " + Config.MONEY + StringUtil.subZeroAndDot(item.getSellPrice().toString()));
            } else {
                value.setText("价值: 待更新");
            }

            TextView order_status = helper.getView(R.id.item_orderstatus);
            ////订单状态
            if (item.getTxStatus().equals("02")) {
                order_status.setText("状态：等待提货");
            } else if (item.getTxStatus().equals("40")) {
                order_status.setText("状态：超期未提货，请联系管理员");
            } else {
                order_status.setText("状态：" + item.getTxStatus());
            }

            CheckBox checkBox = helper.getView(R.id.item_checkBox);
            // Both the visibility and the checked state come from the bean, so a recycled row
            // shows the state of its current item.
            checkBox.setVisibility(item.isShowOrHideCheckBox()?View.VISIBLE:View.GONE);
            checkBox.setChecked(item.isShowCheck());


            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Sets the box to the state it has just changed to.
                    checkBox.setChecked(isChecked);
                    if (listener != null) {
                        // Reads the position when the box changes rather than when the row was
                        // bound, so it stays correct after items above are added or removed. It
                        // can be NO_POSITION (-1) while a row is being removed.
                        listener.onCheckedChange(helper.getAdapterPosition(),isChecked);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reports a checkbox change together with the adapter position of its row.
     */
    public interface OnPickUpCheckListener {
        void onCheckedChange(int position,boolean isChecked);
    }
}
