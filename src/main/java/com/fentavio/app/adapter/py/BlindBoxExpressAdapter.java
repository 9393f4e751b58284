/*
 * Binds one pickup order per list row. convert writes the quantity, the pickup id and the time,
 * then maps the TxStatus code to a fixed status label, falling back to the raw code. An exception
 * while binding is printed, and the remaining fields keep what the recycled row last showed.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.BlindBoxExpressBean;

public class BlindBoxExpressAdapter extends BaseQuickAdapter<BlindBoxExpressBean, BaseViewHolder> {
    private Context context;

    public BlindBoxExpressAdapter(Context context) {
        super(R.layout.item_blind_box_express_order_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlindBoxExpressBean item) {

        try {
            TextView sku = (TextView) helper.getView(R.id.item_sku);
            // The values are concatenated, so a null quantity, id or time shows as the text "null"
            // rather than failing.
            sku.setText("提货数量: " + item.getSku());

            TextView orderId = (TextView) helper.getView(R.id.item_orderId);
            orderId.setText("提货单号：" + item.getId());

            TextView createTime = (TextView) helper.getView(R.id.item_createTime);
            createTime.setText("提货时间：" + item.getCreateTime());

            TextView txStatus = (TextView) helper.getView(R.id.item_txStatus);

            // The code literal is the receiver of equals, so a null TxStatus falls through to
            // the raw branch below and the row's status text is always rewritten.
            if ("01".equals(item.getTxStatus())) {
                txStatus.setText("提货状态：未支付");
            } else if ("02".equals(item.getTxStatus())) {
                txStatus.setText("提货状态：已支付,未发货");
            } else if ("03".equals(item.getTxStatus())) {
                txStatus.setText("提货状态：发货中");
            } else if ("20".equals(item.getTxStatus())) {
                txStatus.setText("提货状态：已完成");
            } else if ("40".equals(item.getTxStatus())) {
                txStatus.setText("提货状态：支付超时");
            } else if ("51".equals(item.getTxStatus())) {
                txStatus.setText("提货状态：已退款");
            } else {
                // Unlisted codes are appended as they are; for example "30" gives 提货状态：30.
                txStatus.setText("提货状态：" + item.getTxStatus());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
