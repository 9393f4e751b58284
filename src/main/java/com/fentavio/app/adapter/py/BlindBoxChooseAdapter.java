/*
 * Lists blind box market orders to pick from. Each row shows the chest name, the order id and the
 * product name, each after a fixed prefix. convert binds one bean per row; a thrown exception is
 * printed, so that row keeps its earlier text while the rest of the list still binds.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;

public class BlindBoxChooseAdapter extends BaseQuickAdapter<BlindBoxMarketOrderBean, BaseViewHolder> {

    private Context context;
    public BlindBoxChooseAdapter(Context context) {
        super(R.layout.item_blind_choose_pickup_layout, null);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlindBoxMarketOrderBean item) {
        try {
            TextView chestName = helper.getView(R.id.item_chestName);
            chestName.setText(item.getChestName());
            TextView orderId = helper.getView(R.id.item_orderNo);
            orderId.setText("订单号：" + item.getId());
            TextView name = helper.getView(R.id.item_name);
            name.setText("商品名：" + item.getName());
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
