/*
 * Renders C2C buyer orders for balance purchases through BaseQuickAdapter, which calls convert
 * once per row with that row's bean. convert first resets the reused row. It then writes the order
 * id, goods description, paid amount, date and discount, maps the status code to a label and
 * decides whether the action button shows. Any exception while binding is printed, and the row
 * keeps whatever was set before it.
 */
package com.fentavio.app.adapter.seller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.seller.AccBuyerOrderBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;

import java.math.BigDecimal;

public class C2CBuyerOrderAdapter extends BaseQuickAdapter<AccBuyerOrderBean, BaseViewHolder> {
    private Context context;

    public C2CBuyerOrderAdapter(Context context) {
        // No initial list is passed here, so rows come from data set on the adapter later.
        super(R.layout.item_mall_c2c_order_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AccBuyerOrderBean item) {
        // Price, discount and status text are cleared and the action button is hidden first. A row
        // that throws partway therefore does not keep values from the order it showed before.
        try {
            ((TextView) helper.getView(R.id.item_txPrice)).setText("");
            ((TextView) helper.getView(R.id.item_discount)).setText("");
            ((TextView) helper.getView(R.id.item_status)).setText("");
            helper.getView(R.id.item_btn_do).setVisibility(View.GONE);
            ((TextView) helper.getView(R.id.item_orderId)).setText("订单号：" + item.getId());
            TextView mItemGoodsDesc = helper.getView(R.id.item_goodsDesc);
            // Without an area, the raw realTarget is shown. With an area, the area name comes from
            // Util and trailing zeros are stripped from the amount.
            if (TextUtils.isEmpty(item.getArea())) {
                mItemGoodsDesc.setText("商品：余额 " + item.getRealTarget() + "元");
            } else {

                mItemGoodsDesc.setText("商品：" + Util.getSteamAreaName(item.getArea()) + "区-余额 " + StringUtil.subZeroAndDot(item.getRealTarget().toString()) + "元");
            }
            TextView mItemTxPrice = helper.getView(R.id.item_txPrice);
            mItemTxPrice.setText("付款金额：" + Config.MONEY + StringUtil.subZeroAndDot(item.getTxPrice().toString()));

            TextView mItemCreateTime = helper.getView(R.id.item_createTime);
            mItemCreateTime.setText("日期：" + item.getCreateTime());

            TextView mItemDiscount = helper.getView(R.id.item_discount);

            // The discount is a fraction turned into a whole percent with half-down rounding:
            // 0.855 becomes 85.5 and then 85, while 0.856 gives 86. A null discount throws here,
            // and the catch below handles it.
            BigDecimal discountMulty = item.getDiscount().multiply(new BigDecimal(100));
            discountMulty = discountMulty.setScale(0, BigDecimal.ROUND_HALF_DOWN);
            mItemDiscount.setText("折扣：" + discountMulty + "%");

            Button mItemDo = helper.getView(R.id.item_btn_do);
            mItemDo.setVisibility(View.GONE);
            TextView mItemStatus = helper.getView(R.id.item_status);
            mItemStatus.setVisibility(View.VISIBLE);
            // The action button shows only for "02", "03", "04" and "31". "05" and "06" share one
            // label, and an unknown code is shown raw after the status prefix. A null status
            // throws in the switch and lands in the catch.
            switch (item.getTxStatus()) {
                case "00":
                    mItemStatus.setText("状态: 订单初始中");
                    break;
                case "01":
                    mItemStatus.setText("状态: 未支付");
                    break;
                case "02":
                    mItemStatus.setText("状态: 支付成功");
                    mItemDo.setVisibility(View.VISIBLE);
                    break;
                case "03":
                    mItemStatus.setText("状态: 发送道具");
                    mItemDo.setVisibility(View.VISIBLE);
                    break;
                case "04":
                    mItemStatus.setText("状态: 继续处理");
                    mItemDo.setVisibility(View.VISIBLE);
                    if ("1".equals(item.getRefundFlag())) {
                    }
                    break;
                case "31":
                    mItemStatus.setText("状态: 继续处理");
                    mItemDo.setVisibility(View.VISIBLE);
                    break;
                case "05":
                case "06":
                    mItemStatus.setText("状态: 处理中");
                    break;
                case "20":
                    mItemStatus.setText("状态: 购买成功");
                    break;
                case "30":
                    mItemStatus.setText("状态: 等待退款");
                    break;
                case "38":
                    mItemStatus.setText("状态: 申请退款成功,3天后到账");
                    break;
                case "40":
                    mItemStatus.setText("状态: 支付超时");
                    break;
                case "51":
                    mItemStatus.setText("状态: 已退款");
                    break;
                default:
                    mItemStatus.setText("状态: " + item.getTxStatus());
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
