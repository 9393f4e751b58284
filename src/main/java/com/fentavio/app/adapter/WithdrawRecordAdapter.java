/*
 * Shows withdrawal records with a BaseQuickAdapter that starts with no data and inflates
 * item_withdraw_record_layout for each row. convert fills each row's order id, amount, date, fee,
 * card number and status label. It also wires the row's tab view to the listener with the current
 * adapter position.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.CashOutRecordBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

public class WithdrawRecordAdapter extends BaseQuickAdapter<CashOutRecordBean.ContentBean, BaseViewHolder> {

    private LogUtil logUtil = LogUtil.getInstance();
    private Context context;
    public WithdrawRecordListener listener;

    public interface WithdrawRecordListener {
        void onItemClick(int position);
    }

    public WithdrawRecordAdapter(Context context) {
        // Passes null as the initial data, so the records are supplied later through the base
        // adapter.
        super(R.layout.item_withdraw_record_layout, null);
        this.context = context;
    }

    public void setListener(WithdrawRecordListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, CashOutRecordBean.ContentBean entity) {
        // Any exception while filling a row is caught and printed, so a bad record leaves that row
        // partly filled instead of stopping the list.
        try {
            holder.setText(R.id.item_businessCode, "订单号: " + entity.getId());
            // The amount and fee are prefixed with Config.MONEY and shown through toString of
            // their values.
            holder.setText(R.id.item_amount, "提现金额： " + Config.MONEY + entity.getCashed().toString());
            holder.setText(R.id.item_date, "日期： " + entity.getCreateTime());
            holder.setText(R.id.item_fee, "提现费用： " + Config.MONEY + entity.getFee().toString());
            TextView targetView = holder.getView(R.id.item_account);
            targetView.setText("账号： " + entity.getCardNo());

            TextView amount = holder.getView(R.id.item_status);
            // Maps status codes to labels: "00" under review, "01" paying out, "02" succeeded,
            // "40" rejected. Any other code clears the status text.
            if ("00".equals(entity.getStatus())) {
                amount.setText("审核中");
            } else if ("01".equals(entity.getStatus())) {
                amount.setText("发放中");
            } else if ("02".equals(entity.getStatus())) {
                amount.setText("提现成功");
            } else if ("40".equals(entity.getStatus())) {
                amount.setText("已驳回");
            } else {
                amount.setText("");
            }
            holder.getView(R.id.tab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set before taps, and the position is read at tap time.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
