/*
 * Binds one blind-box exchange order per list row. BaseQuickAdapter inflates the row from the
 * layout id given in the constructor, and convert fills the row's texts, image and two buttons
 * from a BlindBoxMarketOrderBean. The TxStatus code chooses the status text and whether the
 * continue button shows. For some codes, ExStatus then chooses a finer text and whether the
 * show-key button appears. Every branch sets the continue button's visibility and the show-key
 * button is reset first, so a recycled row never keeps the previous order's buttons.
 */
package com.fentavio.app.adapter.py;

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
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;

public class BlindBoxExchangeOrderAdapter extends BaseQuickAdapter<BlindBoxMarketOrderBean, BaseViewHolder> {
    /**
     * Read only in convert, to resolve a colour resource.
     */
    private Context context;

    public BlindBoxExchangeOrderAdapter(Context context) {
        // Starts with null data, so rows appear only once a list is supplied through the base
        // adapter.
        super(R.layout.item_blind_box_exchange_order_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlindBoxMarketOrderBean item) {

        // Any exception is caught and printed.
        // Fields not yet set then keep whatever the recycled row showed before.
        try {
            TextView chestName = (TextView) helper.getView(R.id.item_chestName);
            chestName.setText(item.getChestName());

            TextView orderId = (TextView) helper.getView(R.id.item_orderId);
            orderId.setText("订单号：" + item.getOrderId());

            TextView createTime = (TextView) helper.getView(R.id.item_createTime);
            createTime.setText("开盒时间：" + item.getCreateTime());

            SimpleDraweeView ava = (SimpleDraweeView) helper.getView(R.id.item_gameava);
            ava.setImageURI(item.getAva());

            TextView id = (TextView) helper.getView(R.id.item_chestType);
            id.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            id.setText("兑换单号：" + item.getId());

            TextView gamename = (TextView) helper.getView(R.id.item_gameName);
            gamename.setText(item.getName());

            TextView price = (TextView) helper.getView(R.id.item_sellprice);
            // A null SellPrice leaves just the currency prefix instead of the text "null".
            price.setText("价值：" + Config.MONEY + (item.getSellPrice() == null ? "" : item.getSellPrice().toString()));

            TextView time = (TextView) helper.getView(R.id.item_selltime);
            time.setText("兑换时间：" + item.getActTime());

            TextView txStatus = (TextView) helper.getView(R.id.item_txStatus);
            Button bt = (Button) helper.getView(R.id.item_exchange);
            Button showkey = (Button) helper.getView(R.id.item_showkey);
            // Hidden on every bind so that only two cases leave it visible: TxStatus 03 older than
            // the threshold below, and TxStatus 20 with ExStatus 9, 19 or 13.
            showkey.setVisibility(View.GONE);

            if ("03".equals(item.getTxStatus())) {

                // The threshold is 1*24*60*60*1000*2 = 172,800,000, two days in milliseconds,
                // which still fits in an int. Past it, the row also gets the show-key button;
                // otherwise it looks exactly like the 04 case.
                if ((System.currentTimeMillis() - TimerUtil.strToDate(item.getCreateTime())) > (1 * 24 * 60 * 60 * 1000) * 2) {
                    txStatus.setText("订单状态：兑换中");
                    showkey.setVisibility(View.VISIBLE);
                    bt.setVisibility(View.VISIBLE);
                    bt.setText("继续兑换");
                } else {
                    txStatus.setText("订单状态：兑换中");
                    bt.setVisibility(View.VISIBLE);
                    bt.setText("继续兑换");
                }
            } else if ("04".equals(item.getTxStatus())) {
                txStatus.setText("订单状态：兑换中");
                bt.setVisibility(View.VISIBLE);
                bt.setText("继续兑换");
            } else if ("05".equals(item.getTxStatus())) {
                // Codes 05, 07, 08, 09 and 71 each get their own text and hide the continue
                // button; show-key stays hidden from the reset above.
                txStatus.setText("订单状态：兑换处理中");
                bt.setVisibility(View.GONE);
            } else if ("07".equals(item.getTxStatus())) {
                txStatus.setText("订单状态：疑似货不对板等待人工审核");
                bt.setVisibility(View.GONE);
            } else if ("08".equals(item.getTxStatus())) {
                txStatus.setText("订单状态：请过30分钟再试");
                bt.setVisibility(View.GONE);
            } else if ("09".equals(item.getTxStatus())) {
                txStatus.setText("订单状态：等待发起赔付");
                bt.setVisibility(View.GONE);
            } else if ("71".equals(item.getTxStatus())) {
                txStatus.setText("订单状态：货不对板已赔付");
                bt.setVisibility(View.GONE);
            } else if ("20".equals(item.getTxStatus())) {

                // ExStatus refines the success case. 9, 19 or 13 offers the key; any other value,
                // including empty or null, shows plain success. Example: TxStatus 20 with ExStatus
                // 13 shows the view-key text with the show-key button and no continue button.
                if (!TextUtils.isEmpty(item.getExStatus()) && "9".equals(item.getExStatus())) {
                    txStatus.setText("订单状态：点击查看key");
                    showkey.setVisibility(View.VISIBLE);
                    bt.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(item.getExStatus()) && "19".equals(item.getExStatus()) || "13".equals(item.getExStatus())) {
                    txStatus.setText("订单状态：点击查看key");
                    showkey.setVisibility(View.VISIBLE);
                    bt.setVisibility(View.GONE);
                } else {
                    txStatus.setText("订单状态：兑换成功");
                    bt.setVisibility(View.GONE);
                }
            } else if ("51".equals(item.getTxStatus()) || "50".equals(item.getTxStatus())) {

                // Codes 50 and 51 share one refund-reason table keyed by ExStatus, and an unlisted
                // or null ExStatus shows a bare refund text. Example: TxStatus 51 with ExStatus 14
                // gives the invalid-code refund reason, and the button is then hidden after the
                // chain.
                if ("14".equals(item.getExStatus())) {
                    txStatus.setText("订单状态：已退款-代码无效");
                } else if ("15".equals(item.getExStatus())) {
                    txStatus.setText("订单状态：已退款-被另外一个steam激活");
                } else if ("53".equals(item.getExStatus())) {
                    txStatus.setText("订单状态：已退款- 尝试过多");
                } else if ("13".equals(item.getExStatus())) {
                    txStatus.setText("订单状态：已退款-地区错误");
                } else if ("9".equals(item.getExStatus())) {
                    txStatus.setText("订单状态：已退款-已拥有");
                } else if ("24".equals(item.getExStatus())) {
                    txStatus.setText("订单状态：已退款-买家未拥有本体");
                } else if ("36".equals(item.getExStatus())) {
                    txStatus.setText("订单状态：已退款-PS3未注册");
                } else if ("50".equals(item.getExStatus())) {
                    txStatus.setText("订单状态：已退款-充值卡");
                } else if ("03".equals(item.getExStatus())) {
                    txStatus.setText("订单状态：已退款-买家超时未登录");
                } else if ("04".equals(item.getExStatus()) || "07".equals(item.getExStatus())) {
                    txStatus.setText("订单状态：已退款-steam账号不符合购买条件");
                } else if ("02".equals(item.getExStatus())) {
                    txStatus.setText("订单状态：已退款-CDK缺货");
                } else if ("44".equals(item.getExStatus())) {
                    txStatus.setText("订单状态：已退款-账号红信");
                } else {
                    txStatus.setText("订单状态：已退款");
                }
                bt.setVisibility(View.GONE);
            } else {
                // Any other TxStatus, including null, is appended raw, so a null code shows as the
                // text "null".
                txStatus.setText("订单状态：" + item.getTxStatus());
                bt.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
