/*
 * Lists past CDK purchase orders, one read-only row each with the order id, game name, creation
 * time, price and a status line. Every bind hides the key text and all four action buttons, so
 * only the status text varies between rows. That text comes from txStatus, and for the refund
 * codes 50 and 51 from exStatus. Rows are supplied through BaseQuickAdapter's own data methods,
 * because the constructor passes no list.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.CDKOrderBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

public class CDKBuyHistoryOrderAdapter extends BaseQuickAdapter<CDKOrderBean.ContentBean, BaseViewHolder> {

    private Context context;

    public CDKBuyHistoryOrderAdapter(Context context) {
        // Every row inflates item_cdk_order_layout_history; the null list means the adapter starts
        // with no rows.
        super(R.layout.item_cdk_order_layout_history, null);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, CDKOrderBean.ContentBean s) {
        // Any exception (for example a null status or exStatus) is printed, and the status text
        // then falls back to "~" so the row shows nothing left over from a recycled view.
        try {
            TextView tv_ordernum = (TextView) baseViewHolder.getView(R.id.item_order_num);
            /**
             * 显示兑换码订单号
             */
            tv_ordernum.setText("订单号：" + s.getId());

            /**
             * 显示游戏名
             */
            TextView tv_gameId = (TextView) baseViewHolder.getView(R.id.item_game);
            // A missing game object shows "游戏: 未知"; a null game name inside an existing game
            // prints as "null".
            if (s.getSteamGame() != null)
                tv_gameId.setText("游戏: " + s.getSteamGame().getGameName());
            else
                tv_gameId.setText("游戏: 未知");

            /**
             * 显示兑换码的创建时间
             */
            TextView tv_time = (TextView) baseViewHolder.getView(R.id.item_time);
            // The time string is shown as it comes, prefixed with "日期: ", with no formatting.
            tv_time.setText("日期: " + s.getCreateTime());


            /**
             * 显示兑换码的价格
             */
            TextView price = (TextView) baseViewHolder.getView(R.id.item_price);
            // A null txPrice shows the label with no amount.
            price.setText("价格: " + (s.getTxPrice() == null ? "" : Config.MONEY + StringUtil.subZeroAndDot(s.getTxPrice().toString())));


            TextView cdk = (TextView) baseViewHolder.getView(R.id.item_cdk_key);
            // The four buttons and the key view are hidden on every bind because rows are
            // recycled, so a history row never shows an action left over from another layout
            // state.
            cdk.setVisibility(View.GONE);
            Button btn_Payment = (Button) baseViewHolder.getView(R.id.item_Payment);
            Button btn_cancel = (Button) baseViewHolder.getView(R.id.item_cancel);
            Button btn_Payed = (Button) baseViewHolder.getView(R.id.item_Payed);
            Button btn_Continue = (Button) baseViewHolder.getView(R.id.item_Continue);
            btn_Payment.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_Payed.setVisibility(View.GONE);
            btn_Continue.setVisibility(View.GONE);
            TextView statustx = (TextView) baseViewHolder.getView(R.id.item_detail_statustx);
            statustx.setVisibility(View.VISIBLE);

            /**
             * 显示订单状态
             */
            switch (s.getTxStatus()) {
                // Status codes are compared as exact strings, so "0" does not match "00". The
                // codes 03 and 04, 20 and 27, and 05 and 06 each share one text.
                case "00":
                    statustx.setText("状态: 订单初始中");
                    break;
                case "01":
                    statustx.setText("状态: 未支付");
                    break;
                case "02":
                    statustx.setText("状态: 已支付,请等待一分钟刷新查看状态");
                    break;
                case "03":
                    statustx.setText("状态: 重新登录");
                    break;
                case "04":
                    statustx.setText("状态: 重新登录");
                    break;
                case "31":
                    statustx.setText("状态: 继续处理");
                    break;
                case "20":
                case "27":
                    /**购买成功**/
                    statustx.setText("状态: 购买成功");
                    break;
                case "40":
                    statustx.setText("状态: 支付超时");
                    break;
                case "08":
                    /**请过30分钟再试**/
                    statustx.setText("状态: 请过30分钟再试");
                    break;
                case "05":
                case "06":
                    /**兑换处理中**/
                    statustx.setText("状态: 兑换处理中");
                    break;
                case "07":
                    /**疑似货不对板等待人工审核**/
                    statustx.setText("状态: 疑似货不对板等待人工审核");
                    break;
                // Refund texts are written without the "状态: " prefix. exStatus is matched exactly,
                // so "9" maps to "已退款-已拥有" but "09" falls through to "~".
                case "51":
                case "50":
                    if (s.getExStatus().equals("14")) {
                        statustx.setText("已退款-代码无效");
                    } else if (s.getExStatus().equals("15")) {
                        statustx.setText("已退款-被另外一个steam激活");
                    } else if (s.getExStatus().equals("53")) {
                        statustx.setText("已退款- 尝试过多");
                    } else if (s.getExStatus().equals("13")) {
                        statustx.setText("已退款-地区错误");
                    } else if (s.getExStatus().equals("9")) {
                        statustx.setText("已退款-已拥有");
                    } else if (s.getExStatus().equals("24")) {
                        statustx.setText("已退款-买家未拥有本体");
                    } else if (s.getExStatus().equals("36")) {
                        statustx.setText("已退款-PS3未注册");
                    } else if (s.getExStatus().equals("50")) {
                        statustx.setText("已退款-充值卡");
                    } else if (s.getExStatus().equals("03")) {
                        statustx.setText("已退款-买家超时未登录");
                    } else if (s.getExStatus().equals("04") || s.getExStatus().equals("07")) {
                        statustx.setText("已退款-审核完毕");
                    } else if (s.getExStatus().equals("02")) {
                        statustx.setText("已退款");
                    } else if (s.getExStatus().equals("44")) {
                        statustx.setText("已退款-账号红信");
                    } else
                        statustx.setText("~");
                    break;
                // Any unlisted code is shown raw, so "99" becomes "状态: 99".
                default:
                    statustx.setText("状态: " + s.getTxStatus());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The status text is set through the holder by id, which still works if the exception
            // came before the local statustx view was fetched.
            baseViewHolder.setText(R.id.item_detail_statustx, "~");
        }

    }
}
