/*
 * Binds each CdkPackExchangeBean to a row of an exchange-order list. It fills the unit name, order
 * number, creation time, image, exchange number, game name, value and exchange time, then picks
 * the status label and the visible action buttons from txStatus and, for txStatus "20", "50" and
 * "51", from exStatus. BaseQuickAdapter calls convert for every row it binds and reuses row views,
 * so each branch below sets the exchange button's visibility itself. The show-key button is hidden
 * before the branches, and only some of them show it again.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.cdk.CdkPackExchangeBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;

public class CdkPackExchangeOrderAdapter extends BaseQuickAdapter<CdkPackExchangeBean, BaseViewHolder> {


    /**
     * Held for the colour lookup in convert.
     */
    private Context context;

    /**
     * Starts with no data; rows arrive later through the adapter's list methods.
     */
    public CdkPackExchangeOrderAdapter(Context context) {
        super(R.layout.item_blind_box_exchange_order_layout_cdkpack, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CdkPackExchangeBean item) {

        // Any exception while binding is printed, and the status text and both buttons are then
        // cleared so that a recycled row shows no actions from another order.
        try {
            TextView tvName = helper.getView(R.id.item_chestName);
            tvName.setText(item.getBuName());

            TextView tvOrderId = helper.getView(R.id.item_orderId);
            tvOrderId.setText("订单号：" + item.getOrderId());

            TextView tvTime = helper.getView(R.id.item_createTime);
            tvTime.setText("时间：" + item.getCreateTime());

            SimpleDraweeView imgUrl = helper.getView(R.id.item_gameava);
            imgUrl.setImageURI(item.getAva());

            TextView tvChestType = helper.getView(R.id.item_chestType);
            // The colour is set on every bind because a reused row view keeps whatever colour it
            // was given before.
            tvChestType.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            tvChestType.setText("兑换单号：" + item.getId());

            TextView tvGameName = helper.getView(R.id.item_gameName);
            tvGameName.setText(item.getName());

            TextView tvSellPrice = helper.getView(R.id.item_sellprice);
            // A null sell price leaves only the currency symbol after the label.
            tvSellPrice.setText("价值：" + Config.MONEY + (item.getSellPrice() == null ? "" : item.getSellPrice().toString()));

            TextView tvSellTime = helper.getView(R.id.item_selltime);
            tvSellTime.setText("兑换时间：" + item.getActTime());


            TextView tvOrderStatus = helper.getView(R.id.item_orderStatus);

            Button btnExchange = helper.getView(R.id.item_exchange);

            Button btnShowKey = helper.getView(R.id.item_showkey);
            // Hidden first, so a reused row shows this button only when a branch below turns it
            // back on.
            btnShowKey.setVisibility(View.GONE);

            // For txStatus "03", the label and continue button are the same in both branches, and
            // only the age of the order decides whether the show-key button also appears.
            if ("03".equals(item.getTxStatus())) {
                // The limit is 48 * 60 * 60 * 1000 = 172,800,000 ms, which still fits in an int.
                // For example, an order created 50 hours ago exceeds it and gets both buttons,
                // while one created 10 hours ago gets only the continue button.
                if (System.currentTimeMillis() - TimerUtil.strToDate(item.getCreateTime()) > 48 * 60 * 60 * 1000) {
                    tvOrderStatus.setText("订单状态：兑换中");
                    btnShowKey.setVisibility(View.VISIBLE);
                    btnExchange.setVisibility(View.VISIBLE);
                    btnExchange.setText("继续兑换");
                } else {
                    tvOrderStatus.setText("订单状态：兑换中");
                    btnExchange.setVisibility(View.VISIBLE);
                    btnExchange.setText("继续兑换");
                }
            } else if ("04".equals(item.getTxStatus())) {
                tvOrderStatus.setText("订单状态：兑换中");
                btnExchange.setVisibility(View.VISIBLE);
                btnExchange.setText("继续兑换");
            } else if ("05".equals(item.getTxStatus())) {
                tvOrderStatus.setText("订单状态：兑换处理中");
                btnExchange.setVisibility(View.GONE);
            } else if ("07".equals(item.getTxStatus())) {
                tvOrderStatus.setText("订单状态：疑似货不对板等待人工审核");
                btnExchange.setVisibility(View.GONE);
            } else if ("08".equals(item.getTxStatus())) {
                tvOrderStatus.setText("订单状态：请过30分钟再试");
                btnExchange.setVisibility(View.GONE);
            } else if ("09".equals(item.getTxStatus())) {
                tvOrderStatus.setText("订单状态：等待发起赔付");
                btnExchange.setVisibility(View.GONE);
            } else if ("71".equals(item.getTxStatus())) {
                tvOrderStatus.setText("订单状态：货不对板已赔付");
                btnExchange.setVisibility(View.GONE);
            } else if ("20".equals(item.getTxStatus())) {
                if (!TextUtils.isEmpty(item.getExStatus()) && "9".equals(item.getExStatus())) {
                    tvOrderStatus.setText("订单状态：点击查看key");
                    btnShowKey.setVisibility(View.VISIBLE);
                    btnExchange.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(item.getExStatus()) && ("19".equals(item.getExStatus()) || "13".equals(item.getExStatus()))) {
                    tvOrderStatus.setText("订单状态：点击查看key");
                    btnShowKey.setVisibility(View.VISIBLE);
                    btnExchange.setVisibility(View.GONE);
                } else {
                    tvOrderStatus.setText("订单状态：兑换成功");
                    btnExchange.setVisibility(View.GONE);
                }
            } else if ("51".equals(item.getTxStatus()) || "50".equals(item.getTxStatus())) {
                if ("14".equals(item.getExStatus())) {
                    tvOrderStatus.setText("订单状态：已退款-代码无效");
                } else if ("15".equals(item.getExStatus())) {
                    tvOrderStatus.setText("订单状态：已退款-被另外一个steam激活");
                } else if ("53".equals(item.getExStatus())) {
                    tvOrderStatus.setText("订单状态：已退款- 尝试过多");
                } else if ("13".equals(item.getExStatus())) {
                    tvOrderStatus.setText("订单状态：已退款-地区错误");
                } else if ("9".equals(item.getExStatus())) {
                    // 已拥有
                    tvOrderStatus.setText("订单状态：已退款-已拥有");
                } else if ("24".equals(item.getExStatus())) {
                    tvOrderStatus.setText("订单状态：已退款-买家未拥有本体");
                } else if ("36".equals(item.getExStatus())) {
                    tvOrderStatus.setText("订单状态：已退款-PS3未注册");
                } else if ("50".equals(item.getExStatus())) {
                    tvOrderStatus.setText("订单状态：已退款-充值卡");
                } else if ("03".equals(item.getExStatus())) {
                    tvOrderStatus.setText("订单状态：已退款-买家超时未登录");
                } else if ("04".equals(item.getExStatus()) || "07".equals(item.getExStatus())) {
                    tvOrderStatus.setText("订单状态：已退款-steam账号不符合购买条件");
                } else if ("02".equals(item.getExStatus())) {
                    tvOrderStatus.setText("订单状态：已退款-CDK缺货");
                } else if ("44".equals(item.getExStatus())) {
                    tvOrderStatus.setText("订单状态：已退款-账号红信");
                } else {
                    tvOrderStatus.setText("订单状态：已退款");
                }
                // The exchange button is hidden for every refund reason, and the show-key button
                // stays hidden from before the branches.
                btnExchange.setVisibility(View.GONE);
            } else {
                tvOrderStatus.setText("订单状态：" + item.getTxStatus());
                btnExchange.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            helper.setText(R.id.item_orderStatus, "");
            helper.setGone(R.id.item_exchange, true);
            helper.setGone(R.id.item_showkey, true);
        }

    }
}
