/*
 * Lists blind box orders, one per row: chest name, order id, paid amount, opening time and a
 * status label, plus a pay button that only unpaid orders reveal. convert maps the transaction
 * status code to a label and shows unknown codes as they are. Exceptions are printed and leave the
 * row as drawn.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.BlindBoxOrderBean;
import com.fentavio.app.util.Config;

public class BlindBoxAllOrderAdapter extends BaseQuickAdapter<BlindBoxOrderBean, BaseViewHolder> {

    private Context context;
    public BlindBoxAllOrderAdapter(Context context) {
        super(R.layout.item_blind_box_all_order_layout, null);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlindBoxOrderBean item) {
        try {
            TextView titleView = helper.getView(R.id.item_chestName);
            titleView.setText(item.getChestName());
            TextView orderView = helper.getView(R.id.item_orderNo);
            orderView.setText("订单号：" + item.getId());
            TextView typeView = helper.getView(R.id.item_txPrice);
            // A null txPrice reads as "null" here, so the pay button and status below are still
            // bound.
            typeView.setText("付款金额：" + Config.MONEY + item.getTxPrice());
            TextView priceView = helper.getView(R.id.item_createTime);
            priceView.setText("开盒时间：" + item.getCreateTime());
            TextView payView = helper.getView(R.id.item_pay);
            TextView statusView = helper.getView(R.id.item_status);
            // The pay button is hidden first on every bind, so a recycled row from an unpaid order
            // does not keep it; only "01" turns it back on.
            payView.setVisibility(View.GONE);
            // The chain maps "01" to unpaid, "02" to paid, "03" to pending, "04" to handled, "20"
            // to complete, "40" to payment timed out, "60" and "61" to recycling and recycled, and
            // "50" and "51" to refunding and refunded.
            if ("01".equals(item.getTxStatus())) {
                statusView.setText("状态: 未支付");
                payView.setVisibility(View.VISIBLE);
            } else if ("02".equals(item.getTxStatus())) {
                statusView.setText("状态: 已支付");
            } else if ("03".equals(item.getTxStatus())) {
                statusView.setText("状态: 待处理");
            } else if ("04".equals(item.getTxStatus())) {
                statusView.setText("状态: 已处理");
            } else if ("20".equals(item.getTxStatus())) {
                statusView.setText("状态: 完成");
            } else if ("40".equals(item.getTxStatus())) {
                statusView.setText("状态: 支付超时");
            } else if ("60".equals(item.getTxStatus())) {
                statusView.setText("状态: 回收中");
            } else if ("61".equals(item.getTxStatus())) {
                statusView.setText("状态: 已回收");
            } else if ("50".equals(item.getTxStatus())) {
                statusView.setText("状态: 退款中");
            } else if ("51".equals(item.getTxStatus())) {
                statusView.setText("状态: 已退款");
            } else {
                // Unknown codes fall through to the raw value, so "99" shows "状态: 99" and a null
                // status shows "状态: null".
                statusView.setText("状态: " + item.getTxStatus());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
