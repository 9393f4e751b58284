/*
 * Binds each blind-box order that has been listed on the market to one row inflated from
 * item_blind_box_market_order_layout. BaseQuickAdapter calls convert with the row's view holder
 * and the bean at that position. convert then fills the chest name, order id, open time, image,
 * grade, item name, listing price and listing time. Last, it picks the status text and whether the
 * exchange and retrieve buttons show. The context passed to the constructor is kept only to
 * resolve the grade text colours.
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
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.util.Config;

public class BlindBoxMarketOrderAdapter extends BaseQuickAdapter<BlindBoxMarketOrderBean, BaseViewHolder> {

    /**
     * Used only by ContextCompat.getColor when colouring the grade label.
     */
    private Context context;

    public BlindBoxMarketOrderAdapter(Context context) {
        // Passes null as the initial data, so the list starts empty until the owner supplies data,
        // for example with setList.
        super(R.layout.item_blind_box_market_order_layout, null);
        this.context = context;
    }

    /**
     * Called once per bound row. Recycled rows reuse views, so every view whose state depends on
     * the bean must be set here on each call.
     */
    @Override
    protected void convert(BaseViewHolder helper, BlindBoxMarketOrderBean item) {
        // Any exception is only printed and ends binding for this row at that step. Views not yet
        // reached keep what they held before.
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

            ////档次
            TextView tv_gradeName = helper.getView(R.id.item_chestType);
            // Only levels 1 to 4 set the grade label and colour. Any other level clears the label.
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
            } else {
                // The text colour is left as it was, which does not show because the label is
                // empty.
                tv_gradeName.setText("");
            }

            ////物品名称
            TextView item_name = helper.getView(R.id.item_gameName);
            item_name.setText(item.getName());

            ////挂单金额
            TextView item_sellPrice = helper.getView(R.id.item_sellprice);
            // A null price shows only the label and currency prefix. Otherwise the value's
            // toString is appended, so 12.5 becomes "挂单金额：" + Config.MONEY + "12.5".
            item_sellPrice.setText("挂单金额："+Config.MONEY+(item.getSellPrice() == null ? "" : item.getSellPrice().toString()));

            ////挂单时间
            TextView item_selltime = helper.getView(R.id.item_selltime);
            item_selltime.setText("挂单时间："+item.getActTime());

            // Status codes map as follows: "03" and any code not listed show both buttons. "20",
            // "71", "02" and "07" hide both. An unlisted code is printed raw, so "99" gives
            // "订单状态：99". A null status also reaches the last branch and prints "null".
            TextView order_status = helper.getView(R.id.item_orderstatus);
            //兑换按钮
            Button item_exchange = helper.getView(R.id.item_exchange);
            //取回按钮
            Button item_recover = helper.getView(R.id.item_update);

            ////订单状态
            if ("03".equals(item.getTxStatus())) {
                //已挂单,可操作
                order_status.setText("订单状态：已挂单");
                item_exchange.setVisibility(View.VISIBLE);
                item_recover.setVisibility(View.VISIBLE);
            } else if ("20".equals(item.getTxStatus())) {
                //已完成,不可操作
                order_status.setText("订单状态：已完成");
                // GONE rather than INVISIBLE, so the buttons take no space in the row.
                item_exchange.setVisibility(View.GONE);
                item_recover.setVisibility(View.GONE);
            } else if ("71".equals(item.getTxStatus())) {
                //已赔付,不可操作
                order_status.setText("订单状态：已赔付");
                item_exchange.setVisibility(View.GONE);
                item_recover.setVisibility(View.GONE);
            } else if ("02".equals(item.getTxStatus())) {
                //挂单生成中,不可操作
                order_status.setText("订单状态：挂单生成中");
                item_exchange.setVisibility(View.GONE);
                item_recover.setVisibility(View.GONE);
            } else if ("07".equals(item.getTxStatus())) {
                //等待审核,不可操作
                order_status.setText("订单状态：等待审核");
                item_exchange.setVisibility(View.GONE);
                item_recover.setVisibility(View.GONE);
            }  else {
                //其他状态,等同于已挂单,可操作
                order_status.setText("订单状态：" + item.getTxStatus());
                item_exchange.setVisibility(View.VISIBLE);
                item_recover.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
