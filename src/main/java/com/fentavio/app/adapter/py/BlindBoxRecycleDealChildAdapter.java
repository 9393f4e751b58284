/*
 * Binds the items of one order inside each row of BlindBoxOrderAdapter, using the same child
 * layout as BlindBoxOrderChildAdapter. The parent adapter calls setOrderInfo before setList, and
 * convert then uses the stored order status with each item's status, material and game id to show
 * or hide the exchange, to-market and pickup buttons. Clicks on to-market and exchange are
 * registered and handled by the parent adapter, not here. Unlike BlindBoxOrderChildAdapter, pickup
 * for physical items does not depend on a stop flag or a recycle permission.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.BlindBoxOrderBean;
import com.fentavio.app.util.Config;

import java.math.BigDecimal;

public class BlindBoxRecycleDealChildAdapter extends BaseQuickAdapter<BlindBoxOrderBean.DetialsBean, BaseViewHolder> {

    private Context context;
    private BigDecimal price;
    private String refundTime;
    /**
     * The parent order's status. convert decides the button block with this field alone. The
     * stored price and time are not read there.
     */
    private String txStatus;

    public BlindBoxRecycleDealChildAdapter(Context context) {
        super(R.layout.item_blind_box_order_child_layout, null);
        this.context = context;

    }

    /**
     * When status is null because this was not called, both branches in convert are skipped and
     * the buttons keep their layout defaults.
     */
    public void setOrderInfo(BigDecimal price,String time,String status){
        this.price = price;
        this.refundTime = time;
        this.txStatus = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlindBoxOrderBean.DetialsBean item) {
        try{
            ////商品图片
            SimpleDraweeView icon_sdv = (SimpleDraweeView)helper.getView(R.id.item_gameava);
            icon_sdv.setImageURI(item.getAva());
            ////档次
            TextView tv_gradeName = helper.getView(R.id.item_chestType);
            // Levels outside 1 to 4 leave the label's text and colour as they were.
            if (item.getLv()==1) {
                tv_gradeName.setTextColor(ContextCompat.getColor(context, R.color.text_red7));
                tv_gradeName.setText("传说赏");
            } else if (item.getLv()==2) {
                tv_gradeName.setTextColor(ContextCompat.getColor(context, R.color.text_orange4));
                tv_gradeName.setText("史诗赏");
            } else if (item.getLv()==3) {
                tv_gradeName.setTextColor(ContextCompat.getColor(context, R.color.text_pink));
                tv_gradeName.setText("稀有赏");
            } else if (item.getLv()==4) {
                tv_gradeName.setTextColor(ContextCompat.getColor(context, R.color.text_blue7));
                tv_gradeName.setText("精良赏");

            }

            ////物品名称
            TextView item_name = helper.getView(R.id.item_gameName);
            item_name.setText(item.getName());

            ////物品价值
            TextView tv_value = helper.getView(R.id.item_value);

            ////物品回收价值
            TextView tv_recyclevalue = helper.getView(R.id.item_recyclevalue);

            //兑换按钮
            Button item_exchange = helper.getView(R.id.item_exchange);
            //转市场按钮
            Button item_tomarket = helper.getView(R.id.item_tomarket);
            //提货按钮
            Button item_pickup = helper.getView(R.id.item_pickup);

            // Parent status "03" shows the value and hides the recycle-value view. Status "61"
            // only hides the three buttons.
            if ("03".equals(txStatus)) {
                tv_value.setText("价值："+Config.MONEY+item.getSellPrice().toString());
                tv_recyclevalue.setVisibility(View.GONE);
                if ("02".equals(item.getTxStatus())) {
                    // For a physical item ("M" or "C") in item status "02", pickup always shows
                    // here.
                    if ("M".equals(item.getMaterial()) || "C".equals(item.getMaterial())){
                        //实体货品
                        item_exchange.setVisibility(View.GONE);
                        item_tomarket.setVisibility(View.GONE);
                        item_pickup.setVisibility(View.VISIBLE);
                    } else {
                        //虚拟货品
                        item_exchange.setVisibility(View.VISIBLE);
                        // Only the exact game id "hiplus" hides to-market. Exchange stays visible.
                        if ("hiplus".equals(item.getGameId())) {
                            //hiplus不支持转市场
                            item_tomarket.setVisibility(View.GONE);
                        } else {
                            //其余货品
                            item_tomarket.setVisibility(View.VISIBLE);
                        }
                        item_pickup.setVisibility(View.GONE);
                    }
                } else {
                    // An item status other than "02" under a "03" order hides all three action
                    // buttons.
                    item_exchange.setVisibility(View.GONE);
                    item_tomarket.setVisibility(View.GONE);
                    item_pickup.setVisibility(View.GONE);
                }
            } else if ("61".equals(txStatus)) {
                item_exchange.setVisibility(View.GONE);
                item_tomarket.setVisibility(View.GONE);
                item_pickup.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }


    }
}
