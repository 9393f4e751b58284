/*
 * Binds CdkPackOrderBean orders to rows showing the name, order id, paid amount, purchase time and
 * a status line chosen from txStatus. The whole bind runs inside one try block. The cancel button
 * and the second status tag appear only for unpaid orders.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.cdk.CdkPackOrderBean;
import com.fentavio.app.util.Config;

public class CdkPackAllOrderAdapter extends BaseQuickAdapter<CdkPackOrderBean, BaseViewHolder> {

    private Context context;
    public CdkPackAllOrderAdapter(Context context) {
        super(R.layout.item_cdk_pack_all_order_layout, null);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, CdkPackOrderBean item) {
        // Any exception while binding is only printed. Fields bound before the failure keep their
        // new values, and the rest keep whatever the recycled view held.
        try {
            TextView chestNameView = (TextView) helper.getView(R.id.item_chestName);
            // getBuName is shown as it is. A null value leaves the view empty.
            chestNameView.setText(item.getBuName());
            TextView orderIdView = (TextView) helper.getView(R.id.item_orderId);
            orderIdView.setText("订单号："+item.getId());
            TextView txPriceView = (TextView) helper.getView(R.id.item_txPrice);
            // A null txPrice leaves only the label and currency prefix, with no number.
            txPriceView.setText("付款金额："+ Config.MONEY +(item.getTxPrice() == null ? "" : item.getTxPrice().toString()));
            TextView createTimeView = (TextView) helper.getView(R.id.item_createTime);
            createTimeView.setText("购买时间："+item.getCreateTime());
            Button cancelView = (Button) helper.getView(R.id.item_cancel);
            // The cancel button and 待人工审核 are hidden first because holders are recycled. Only
            // unpaid orders ("01") show them again.
            cancelView.setVisibility(View.GONE);
            TextView exStatusView = (TextView) helper.getView(R.id.item_status_two);
            exStatusView.setVisibility(View.GONE);
            TextView statusView = (TextView) helper.getView(R.id.item_status);
            // The codes map to fixed labels: "01" unpaid, "02" paid, "03" pending, "04" processed,
            // "20" done, "40" timed out, "50"/"51" refunding and refunded, "60"/"61" recovering
            // and recovered.
            if ("01".equals(item.getTxStatus())) {
                statusView.setText("状态: 未支付");
                cancelView.setVisibility(View.VISIBLE);
                exStatusView.setVisibility(View.VISIBLE);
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
                // Any other code is shown raw, so "70" becomes "状态: 70", and a null status shows
                // "状态: null".
                statusView.setText("状态: "+item.getTxStatus());
            }
        }catch (Exception e) {
            // The trace only goes to standard error, and the row is still displayed.
            e.printStackTrace();
        }
    }
}
