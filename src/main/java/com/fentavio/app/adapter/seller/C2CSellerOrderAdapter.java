/*
 * Renders C2C seller orders through BaseQuickAdapter's convert. Each row shows the order id, date,
 * selling account and discount percent, the sold balance with a scaled figure beside it, the
 * seller's proceeds and a status label chosen from the status code. Discount, oriTarget and
 * sellerPrice are dereferenced with no null check and no catch, so every bean must have them set.
 */
package com.fentavio.app.adapter.seller;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.seller.AccSellerOrderBean;
import com.fentavio.app.util.StringUtil;

import java.math.BigDecimal;

public class C2CSellerOrderAdapter extends BaseQuickAdapter<AccSellerOrderBean, BaseViewHolder> {
    private Context context;

    public C2CSellerOrderAdapter(Context context) {
        super(R.layout.item_seller_c2c_order_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AccSellerOrderBean item) {
        ((TextView) helper.getView(R.id.item_orderId)).setText("订单号: " + item.getId());
        ((TextView) helper.getView(R.id.item_createTime)).setText("日期: " + item.getCreateTime());
        ((TextView) helper.getView(R.id.item_sell_account)).setText("账号: " + item.getSellSteam());

        ((TextView) helper.getView(R.id.item_discount)).setText("折扣: " + item.getDiscount().multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_DOWN) + "%");
        TextView mSaleAmount = helper.getView(R.id.item_saleAmount);
        // oriTarget is multiplied by 1.15 and kept to two decimals with half-down rounding. An
        // oriTarget of 200 gives 230.00, which displays as 230 once trailing zeros are stripped.
        BigDecimal percent = item.getOriTarget().multiply(new BigDecimal(1.15)).setScale(2, BigDecimal.ROUND_HALF_DOWN);
        mSaleAmount.setText("出售余额: " + item.getCcy() + " " + StringUtil.subZeroAndDot(item.getOriTarget().toString()) + " (" + item.getCcy() + " " + StringUtil.subZeroAndDot(percent.toString()) + ")");

        TextView mItemReward = helper.getView(R.id.item_reward);
        // The proceeds use the same ccy prefix and zero stripping as the sold balance above.
        mItemReward.setText("到账收益:  " + item.getCcy() + " " + StringUtil.subZeroAndDot(item.getSellerPrice().toString()));
        TextView mStatus = helper.getView(R.id.item_status);
        String status = item.getTxStatus();
        // Several codes share a label: "03" through "06" all show the system-processing text, and
        // "50" and "51" both show the buyer-refunded text. Any other code goes to the last branch,
        // which shows the failure prefix followed by the raw code. A null status also lands there
        // and prints as null.
        if ("00".equals(status)) {
            mStatus.setText("订单初始中");
        } else if ("01".equals(status)) {
            mStatus.setText("等待买家支付");
        } else if ("02".equals(status)) {
            mStatus.setText("买家已支付");
        } else if ("40".equals(status)) {
            mStatus.setText("买家支付超时");
        } else if ("30".equals(status)) {
            mStatus.setText("买家等待退款");
        } else if ("03".equals(status) || "04".equals(status)) {
            mStatus.setText("系统处理中");
        } else if ("31".equals(status)) {
            mStatus.setText("等待买家处理");
        } else if ("05".equals(status)) {
            mStatus.setText("系统处理中");
        } else if ("06".equals(status)) {
            mStatus.setText("系统处理中");
        } else if ("20".equals(status)) {
            mStatus.setText("已完成");
        } else if ("51".equals(status)) {
            mStatus.setText("买家已退款");
        } else if ("33".equals(status)) {
            mStatus.setText("余额购买失败");
        } else if ("50".equals(status)) {
            mStatus.setText("买家已退款");
        } else {
            mStatus.setText("状态: 失败" + item.getTxStatus());
        }
    }
}
