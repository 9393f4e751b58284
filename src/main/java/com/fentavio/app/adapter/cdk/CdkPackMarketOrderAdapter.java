/*
 * Binds each CdkPackExchangeBean to a row of the user's market listings. It shows the listing
 * amount and listing time in place of the exchange fields, and it always hides the chest-type
 * view. txStatus decides the status label and whether the two listing buttons are shown. Any
 * exception is printed and binding stops at the step that failed.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.cdk.CdkPackExchangeBean;
import com.fentavio.app.util.Config;

public class CdkPackMarketOrderAdapter extends BaseQuickAdapter<CdkPackExchangeBean, BaseViewHolder> {


    private Context context;

    public CdkPackMarketOrderAdapter(Context context) {
        super(R.layout.item_blind_box_market_order_layout_cdkpack, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CdkPackExchangeBean item) {

        try {

            TextView tvName = helper.getView(R.id.item_chestName);
            tvName.setText(item.getBuName());

            TextView tvOrderId = helper.getView(R.id.item_orderId);
            tvOrderId.setText("订单号：" + item.getOrderId());

            TextView tvTime = helper.getView(R.id.item_createTime);
            tvTime.setText("时间：" + item.getCreateTime());

            SimpleDraweeView imgUrl = helper.getView(R.id.item_gameava);
            imgUrl.setImageURI(item.getAva());

            // Hidden on every bind, so it never shows the exchange number that the exchange-order
            // adapter puts in this view.
            TextView tvChestType = helper.getView(R.id.item_chestType);
            tvChestType.setVisibility(View.GONE);

            TextView tvGameName = helper.getView(R.id.item_gameName);
            tvGameName.setText(item.getName());

            TextView tvSellPrice = helper.getView(R.id.item_sellprice);
            // A null sell price leaves only the currency symbol after the label.
            tvSellPrice.setText("挂单金额：" + Config.MONEY + (item.getSellPrice() == null ? "" : item.getSellPrice().toString()));

            TextView tvSellTime = helper.getView(R.id.item_selltime);
            tvSellTime.setText("挂单时间：" + item.getActTime());


            TextView tvOrderStatus = helper.getView(R.id.item_orderStatus);

            Button btnExchange = helper.getView(R.id.item_exchange);

            Button btnUpdate = helper.getView(R.id.item_update);

            // Only "03" and unlisted statuses show both buttons. Finished ("20"), compensated
            // ("71") and still-generating ("02") listings hide both.
            if ("03".equals(item.getTxStatus())) {
                tvOrderStatus.setText("订单状态：已挂单");
                btnExchange.setVisibility(View.VISIBLE);
                btnUpdate.setVisibility(View.VISIBLE);
            } else if ("20".equals(item.getTxStatus())) {
                tvOrderStatus.setText("订单状态：已完成");
                btnExchange.setVisibility(View.GONE);
                btnUpdate.setVisibility(View.GONE);
            } else if ("71".equals(item.getTxStatus())) {
                tvOrderStatus.setText("订单状态：已赔付");
                btnExchange.setVisibility(View.GONE);
                btnUpdate.setVisibility(View.GONE);
            } else if ("02".equals(item.getTxStatus())) {
                tvOrderStatus.setText("订单状态：挂单生成中");
                btnExchange.setVisibility(View.GONE);
                btnUpdate.setVisibility(View.GONE);
            } else {
                tvOrderStatus.setText("订单状态：" + item.getTxStatus());
                btnExchange.setVisibility(View.VISIBLE);
                btnUpdate.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
