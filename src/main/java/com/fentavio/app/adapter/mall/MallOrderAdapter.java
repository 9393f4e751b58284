/*
 * Turns each MallOrderBean into an order history row with the order number, the SPU-SKU product
 * name, creation date and price. It also adds a status line chosen from the transaction status
 * code, together with funType for paid orders. An action button is shown only for some statuses,
 * and this class attaches no click handling to it.
 */
package com.fentavio.app.adapter.mall;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.mall.MallOrderBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;

public class MallOrderAdapter extends BaseQuickAdapter<MallOrderBean, BaseViewHolder> {

    private LogUtil logUtil = LogUtil.getInstance();
    private Context context;

    public MallOrderAdapter(Context context) {
        super(R.layout.item_mall_order_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MallOrderBean item) {
        String funType = item.getFunType();
        TextView tvNumber = (TextView) holder.getView(R.id.item_number);
        //订单编号
        tvNumber.setText("订单号: " + item.getId());
        TextView tvName = (TextView) holder.getView(R.id.item_title);
        // The name joins SPU and SKU with a hyphen: nameSpu "A" and nameSku "B" give "商品: A-B".
        tvName.setText("商品: " + item.getNameSpu() + "-" + item.getNameSku());
        TextView tvDate = (TextView) holder.getView(R.id.item_time);
        tvDate.setText("日期: " + item.getCreateTime());
        TextView tvPrice = (TextView) holder.getView(R.id.item_price);
        tvPrice.setText("价格: " + Config.MONEY + StringUtil.subZeroAndDot(item.getTxPrice().toString()));

        TextView tvStatus = (TextView) holder.getView(R.id.item_status);
        String status = item.getTxStatus();
        Button doButton = (Button) holder.getView(R.id.item_btn_info);
        // The button is hidden and the status shown before the branches run because views are
        // recycled. Each branch only ever turns the button on, so without this reset a row could
        // keep the button from an earlier order.
        doButton.setVisibility(View.GONE);
        tvStatus.setVisibility(View.VISIBLE);
        if ("01".equals(status)) {//支付中
            tvStatus.setText("状态: 支付中");
        } else if ("02".equals(status)) {//已支付
            // At status 02, only manualpw and manualacc orders ask for details to be filled in, so
            // only these show the button; other fun types read as processing.
            if ("manualpw".equals(funType) || "manualacc".equals(funType)) {
                tvStatus.setText("状态: 已支付,需填写资料");
                doButton.setVisibility(View.VISIBLE);
            } else {
                tvStatus.setText("状态: 已支付,交易处理中");
            }
        } else if ("03".equals(status)) {//卖家待处理
            tvStatus.setText("状态: 等待卖家处理");
            doButton.setVisibility(View.VISIBLE);
        } else if ("40".equals(status)) {//支付超时
            tvStatus.setText("状态: 支付超时");
        } else if ("20".equals(status)) {//已完成
            tvStatus.setText("状态: 已完成");
            doButton.setVisibility(View.VISIBLE);
        } else if ("21".equals(status)) {//卖家已处理
            tvStatus.setText("状态: 卖家已处理");
            doButton.setVisibility(View.VISIBLE);
        } else if ("51".equals(status) || "50".equals(status)) {//已退款
            tvStatus.setText("状态: 已退款");
        } else {//失败
            // Any unlisted code, including null, falls here and has the raw code appended, so "99"
            // shows "状态: 失败99".
            tvStatus.setText("状态: 失败" + item.getTxStatus());
        }
    }

}
