/*
 * Binds each report the user has filed into a row showing its title, report date and a reason
 * label mapped from a numeric reason code from 1 to 6. Any exception while binding is printed, and
 * the row is left as it was.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.ReportHistoryBean;

public class ReportHistoryAdapter extends BaseQuickAdapter<ReportHistoryBean, BaseViewHolder> {

    public ReportHistoryAdapter(Context context) {
        super(R.layout.item_report_history_layout, null);
    }

    @Override
    protected void convert(final BaseViewHolder holder, ReportHistoryBean item) {
        try {
            TextView tvTitle =holder.getView(R.id.item_report_title);
            tvTitle.setText("内容:"+item.getTitle());

            TextView tvTime =holder.getView(R.id.item_time);
            tvTime.setText("举报日期:"+item.getCreateTime());

            TextView tvReason =holder.getView(R.id.item_reason);
            // For codes outside 1 to 6 the reason text is not set, so a recycled row keeps
            // whatever reason it showed before.
            switch (item.getReason())
            {
                case 1:
                    tvReason.setText("原因:违法违规");
                    break;
                case 2:
                    tvReason.setText("原因:低俗色情");
                    break;
                case 3:
                    tvReason.setText("原因:欺诈");
                    break;
                case 4:
                    tvReason.setText("原因:垃圾广告");
                    break;
                case 5:
                    tvReason.setText("原因:灌水垃圾");
                    break;
                case 6:
                    tvReason.setText("原因:辱骂引战");
                    break;
                default:
                    break;

            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
