/*
 * Binds each LotteryAirBean to a row of the main draw list: avatar loaded by URI, name, draw time,
 * participant count and a status-driven button. BaseQuickAdapter calls convert per row. The
 * context is used only to resolve button tint colors.
 */
package com.fentavio.app.adapter.zerobuy;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.buy.LotteryAirBean;

public class ZeroBuyMainAdapter extends BaseQuickAdapter<LotteryAirBean, BaseViewHolder> {

    private Context context;

    public ZeroBuyMainAdapter(Context context) {
        // Passing null starts with no rows until data is supplied.
        super(R.layout.item_zerobuy_main_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryAirBean item) {
        SimpleDraweeView icon = helper.getView(R.id.item_icon);
        icon.setImageURI(item.getAva());
        helper.setText(R.id.item_name, item.getName());
        TextView item_rand_time = helper.getView(R.id.item_rand_time);
        // String concatenation renders a null roll time or attendance as the text "null".
        item_rand_time.setText(item.getRollTime() + " 开奖");
        TextView item_join_count = helper.getView(R.id.item_join);
        item_join_count.setText(item.getAttendance() + " 人参与");

        TextView item_choice_btn = helper.getView(R.id.item_choice_btn);
        // Status "01" (black, draw prompt) and "20" (gray, drawn) set the button. Any
        // other status clears its text and tint.
        String status = item.getStatus();
        if ("01".equals(status)) {
            item_choice_btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_black)));
            item_choice_btn.setText("去抽奖");
        } else if ("20".equals(status)) {
            item_choice_btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.bg_gray4)));
            item_choice_btn.setText("已开奖");
        } else {
            // Clearing the tint matters on recycled views, which would otherwise keep the previous
            // row's button color.
            item_choice_btn.setBackgroundTintList(null);
            item_choice_btn.setText("");
        }


    }
}
