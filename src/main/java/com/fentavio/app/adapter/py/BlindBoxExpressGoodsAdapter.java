/*
 * Binds one goods entry in a shipment's nested list, showing its image, order number and item name
 * from a DetialsBean. BlindBoxExpressDetailAdapter creates a new instance of this adapter for each
 * shipment row it binds.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.BlindBoxExpressDetailBean;

public class BlindBoxExpressGoodsAdapter extends BaseQuickAdapter<BlindBoxExpressDetailBean.DetialsBean, BaseViewHolder> {
    private Context context;

    public BlindBoxExpressGoodsAdapter(Context context) {
        super(R.layout.item_blind_box_express_goods_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlindBoxExpressDetailBean.DetialsBean item) {

        try {

            SimpleDraweeView gameava = (SimpleDraweeView) helper.getView(R.id.item_gameava);
            gameava.setImageURI(item.getAva());

            TextView orderId = (TextView) helper.getView(R.id.item_gameId);
            // Plain concatenation, so a null order id or name shows as the text "null".
            orderId.setText("订单号: " + item.getOrderId());

            TextView name = (TextView) helper.getView(R.id.item_gameName);
            name.setText("物品: " + item.getName());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
