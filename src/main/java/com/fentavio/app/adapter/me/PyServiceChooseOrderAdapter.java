/*
 * Binds one choosable order per row of a list: each call of convert fills the order id, the type
 * with its name, the creation time and the price into the text views of the item layout. The
 * adapter starts with null data, so rows appear only after a list is handed to it. Any exception
 * while binding is printed, and the row keeps what it showed before.
 */
package com.fentavio.app.adapter.me;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.PyServiceChooseOrderBean;
import com.fentavio.app.util.Config;

public class PyServiceChooseOrderAdapter extends BaseQuickAdapter<PyServiceChooseOrderBean, BaseViewHolder> {

    private Context context;

    public PyServiceChooseOrderAdapter(Context context) {
        super(R.layout.item_py_service_choose_order_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PyServiceChooseOrderBean item) {
        try {
            TextView orderView = helper.getView(R.id.item_orderId);
            orderView.setText("订单号:" + item.getId());

            TextView typeView = helper.getView(R.id.item_type);
            // Type and name share one view, so type "A" with name "B" shows "A: B".
            typeView.setText(item.getType() + ": " + item.getName());

            TextView timeView = helper.getView(R.id.item_time);
            timeView.setText("时间:" + item.getCreateTime());

            TextView priceView = helper.getView(R.id.item_price);
            // A null price leaves the amount empty so the recycled view never keeps an old price.
            priceView.setText("价格:" + Config.MONEY + (item.getPrice() == null ? "" : item.getPrice().toString()));
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
