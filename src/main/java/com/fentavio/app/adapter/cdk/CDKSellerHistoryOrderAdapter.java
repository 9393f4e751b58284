/*
 * Binds each seller history order to one row: order id, game name, the key used, date, price and a
 * status label chosen from the transaction status code. All binding runs inside one try block. An
 * exception from any getter or view lookup is printed, and the row is left partly filled rather
 * than stopping the list. The alert text and the chat, relogin, refund and claim buttons are
 * hidden on every bind, and no branch here shows them again.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.CdkSellOrderBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

public class CDKSellerHistoryOrderAdapter extends BaseQuickAdapter<CdkSellOrderBean.ContentBean, BaseViewHolder> {

    private Context context;

    public CDKSellerHistoryOrderAdapter(Context context) {
        super(R.layout.item_cdk_sell_list_new_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CdkSellOrderBean.ContentBean item) {

        try {
            ((TextView) helper.getView(R.id.item_order_id)).setText("订单号：" + item.getId());

            TextView gameName = (TextView) helper.getView(R.id.item_game_name);
            // A missing nested game or key-detail object falls back to an unknown label instead of
            // being dereferenced.
            if (item.getSteamGame() != null) {
                //游戏名
                gameName.setText("游戏: " + item.getSteamGame().getGameName());
            } else {
                gameName.setText("游戏: 未知");
            }

            TextView itemCdkGet = (TextView) helper.getView(R.id.item_cdk_get);
            if (item.getSteamKeySaleDetail() != null) {
                itemCdkGet.setText("使用KEY: " + item.getSteamKeySaleDetail().getCdKey());
            } else {
                itemCdkGet.setText("使用KEY: 未知");
            }

            ((TextView) helper.getView(R.id.item_price)).setText("日期: " + item.getCreateTime());

            ((TextView) helper.getView(R.id.item_tex_pay)).setText(item.getTxPrice() == null ? "价格: 未知" : "价格: " + Config.MONEY + StringUtil.subZeroAndDot(item.getTxPrice().toString()));

            TextView itemAlter = (TextView) helper.getView(R.id.item_alter);

            // Hiding these on each bind keeps a recycled row from showing views left visible by
            // whatever item it held before.
            itemAlter.setVisibility(View.GONE);

            Button itemRelogin = (Button) helper.getView(R.id.item_relogin);

            Button itemRefund = (Button) helper.getView(R.id.item_refund);

            Button itemChat = helper.getView(R.id.item_chat);
            Button itemClaim = (Button) helper.getView(R.id.item_claim);

            itemChat.setVisibility(View.GONE);
            itemRelogin.setVisibility(View.GONE);
            itemRefund.setVisibility(View.GONE);
            itemClaim.setVisibility(View.GONE);

            TextView itemStatus = (TextView) helper.getView(R.id.item_status);
            itemStatus.setVisibility(View.VISIBLE);

            String status = item.getTxStatus();

            // A null status falls through to the default branch.
            switch (status == null ? "" : status) {
                case "00":
                    //交易订单创建
                    itemStatus.setText("状态: 订单初始中");
                    break;
                case "01":
                    //支付中
                    itemStatus.setText("状态: 未支付");
                    break;
                case "02":
                    //02 支付成功
                    itemStatus.setText("状态: 已支付,请等待一分钟刷新查看状态");
                    break;
                case "03":
                case "04":
                    //重新登录
                    itemStatus.setText("状态: 重新登录");
                    break;
                case "40":
                    //支付超时
                    itemStatus.setText("状态: 支付超时");
                    break;
                case "05":
                    itemStatus.setText("状态: 兑换处理中");
                    break;
                // Codes "05" and "06" share the same processing label.
                case "06":
                    itemStatus.setText("状态: 兑换处理中");
                    break;
                case "07":
                    itemStatus.setText("状态: 疑似货不对板等待人工审核");
                    break;
                case "08":
                    itemStatus.setText("状态: 请过30分钟再试");
                    break;
                case "31":
                    itemStatus.setText("状态: 继续处理");
                    break;
                case "20":
                    itemStatus.setText("状态: 购买成功");

                    break;
                // "20" and "27" both read as purchase success; unlike the pre-order list, no claim
                // button is shown for either.
                case "27":
                    itemStatus.setText("状态: 购买成功");

                    break;
                case "51":
                case "50":
                    //判断是怎么失败的
                    if (item.getExStatus() == null) {
                        // Null is checked first because the following equals calls are made on
                        // exStatus itself. A null exStatus and an unlisted code both show only a
                        // tilde, with no status prefix.
                        itemStatus.setText("~");
                    } else if (item.getExStatus().equals("14")) {
                        itemStatus.setText("已退款-代码无效");
                    } else if (item.getExStatus().equals("15")) {
                        itemStatus.setText("已退款-被另外一个steam激活");
                    } else if (item.getExStatus().equals("53")) {
                        itemStatus.setText("已退款- 尝试过多");
                    } else if (item.getExStatus().equals("13")) {
                        itemStatus.setText("已退款-地区错误");
                    } else if (item.getExStatus().equals("9")) {
                        itemStatus.setText("已退款-已拥有");
                    } else if (item.getExStatus().equals("24")) {
                        itemStatus.setText("已退款-买家未拥有本体");
                    } else if (item.getExStatus().equals("36")) {
                        itemStatus.setText("已退款-PS3未注册");
                    } else if (item.getExStatus().equals("50")) {
                        itemStatus.setText("已退款-充值卡");
                    } else if (item.getExStatus().equals("03")) {
                        itemStatus.setText("已退款-买家超时未登录");
                    } else if (item.getExStatus().equals("04") || item.getExStatus().equals("07")) {
                        // Here "04" and "07" read as review completed and "02" gives a bare
                        // refunded label, which differs from the reason texts the pre-order list
                        // shows for the same codes.
                        itemStatus.setText("已退款-审核完毕");
                    } else if (item.getExStatus().equals("02")) {
                        itemStatus.setText("已退款");
                    } else if (item.getExStatus().equals("44")) {
                        itemStatus.setText("已退款-账号红信");
                    } else {
                        itemStatus.setText("~");
                    }
                    break;
                default:
                    // getTxStatus() is read again rather than the switched value, so a null status
                    // prints as the text null after the prefix.
                    itemStatus.setText("状态: " + item.getTxStatus());
                    break;
            }


        } catch (Exception e) {
            // The exception is only printed, so the row keeps whatever was set before the failure,
            // plus any text left from its previous item.
            e.printStackTrace();

        }

    }
}
