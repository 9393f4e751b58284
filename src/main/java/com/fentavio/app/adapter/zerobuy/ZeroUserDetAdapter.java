/*
 * Binds each LotteryMyDetBean to a row showing the user's avatar loaded by URI, the name, and the
 * ticket count, with nothing conditional.
 */
package com.fentavio.app.adapter.zerobuy;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.buy.LotteryMyDetBean;

public class ZeroUserDetAdapter extends BaseQuickAdapter<LotteryMyDetBean, BaseViewHolder> {

    private Context context;

    public ZeroUserDetAdapter(Context context) {
        super(R.layout.item_zerobuy_user_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryMyDetBean item) {
        SimpleDraweeView icon = helper.getView(R.id.myIcon);
        icon.setImageURI(item.getAva());
        helper.setText(R.id.myName, item.getName());
        TextView myTicks = helper.getView(R.id.myTicks);
        // A null ticket count is shown as the text "null" by string concatenation.
        myTicks.setText(item.getTkts() + " 奖券");
    }
}
