/*
 * Shows a user's past service tickets, one per row: ticket id, title, time of the last reply and a
 * coloured status label. convert runs for each row as it is bound and maps the status code string
 * to a label and a text colour. Exceptions are printed and leave the row as it was drawn.
 */
package com.fentavio.app.adapter.me;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.py.PyServiceHistoryBean;

public class PyServiceHistoryAdapter extends BaseQuickAdapter<PyServiceHistoryBean, BaseViewHolder> {

    private Context context;
    public PyServiceHistoryAdapter(Context context) {
        super(R.layout.item_py_service_history_layout, null);
        this.context=context;
    }
    @Override
    protected void convert(BaseViewHolder helper, PyServiceHistoryBean item) {
        try {
            TextView orderView = helper.getView(R.id.item_orderId);
            orderView.setText("工单号:" + item.getId());

            TextView titleView = helper.getView(R.id.item_title);
            titleView.setText(item.getTitle());

            TextView timeView = helper.getView(R.id.item_time);
            timeView.setText("最后回复: " + item.getLastTime());

            // Codes "20", "40", "01" or "02", and "00" map to done (green), closed (grey), replied
            // (red) and awaiting reply (black). Any other code, including null, sets nothing, so a
            // reused view keeps the previous row's label and colour.
            TextView statusView = helper.getView(R.id.item_status);
            // equals is called on the literal, so a null status matches no branch and does not
            // throw.
            if ("20".equals(item.getStatus())) {
                statusView.setText("处理完成");
                statusView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_green2));
            } else if ("40".equals(item.getStatus())) {
                statusView.setText("关闭");
                statusView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray));
            } else if ("01".equals(item.getStatus()) || "02".equals(item.getStatus())) {
                statusView.setText("已回复");
                statusView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red));
            } else if ("00".equals(item.getStatus())) {
                statusView.setText("待回复");
                statusView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_black));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


}
