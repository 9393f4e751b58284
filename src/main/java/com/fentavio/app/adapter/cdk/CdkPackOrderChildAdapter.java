/*
 * Binds one CdkPackOrderBean.Details entry to a nested row inside a pack order. It shows the
 * image, name, value, a step label and, when txStatus is "02", the two action buttons.
 * CdkPackWaitDealOrderAdapter creates this adapter for each parent row and routes the button
 * clicks of these rows itself. Any exception is printed and binding stops at the step that failed.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.cdk.CdkPackOrderBean;
import com.fentavio.app.util.Config;

public class CdkPackOrderChildAdapter extends BaseQuickAdapter<CdkPackOrderBean.Details, BaseViewHolder> {


    private Context context;

    public CdkPackOrderChildAdapter(Context context) {
        super(R.layout.item_cdkpack_order_child_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CdkPackOrderBean.Details item) {

        try {

            SimpleDraweeView imgUrl = helper.getView(R.id.item_gameava);
            imgUrl.setImageURI(item.getAva());

            TextView tvChestType = helper.getView(R.id.item_chestType);
            tvChestType.setText(item.getName());

            TextView tvGameName = helper.getView(R.id.item_gameName);
            // sellPrice is read without a null check, so a null value throws here, the exception
            // is caught below, and the row keeps its remaining views as they were.
            tvGameName.setText("价值：" + Config.MONEY + item.getSellPrice().toString());


            TextView tvOrderStatus = helper.getView(R.id.item_orderStatus);

            // A "resell" step shows the relisted label and "keyLog" shows the exchanged label. An
            // empty or unlisted step hides the label.
            if (!TextUtils.isEmpty(item.getStep())) {
                if ("resell".equals(item.getStep())) {
                    tvOrderStatus.setVisibility(View.VISIBLE);
                    tvOrderStatus.setText("订单状态：已转挂单");
                } else if ("keyLog".equals(item.getStep())) {
                    tvOrderStatus.setVisibility(View.VISIBLE);
                    tvOrderStatus.setText("订单状态：已兑换");
                } else {
                    tvOrderStatus.setVisibility(View.GONE);
                }
            } else {
                tvOrderStatus.setVisibility(View.GONE);
            }


            Button btnExchange = helper.getView(R.id.item_exchange);

            Button btnShowKey = helper.getView(R.id.item_tomarket);


            // Only txStatus "02" shows the two buttons; the layout has them gone.
            if ("02".equals(item.getTxStatus())) {
                btnExchange.setVisibility(View.VISIBLE);
                btnShowKey.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
