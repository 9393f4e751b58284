/*
 * Binds each pre-order record to one list row: order id, game name, creation date, out-of-stock
 * compensation and transaction price, then a status label and the action views that fit it. The
 * transaction status code (txStatus) picks the branch. For some codes, the secondary exStatus code
 * refines the label or reveals a button.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.cdk.CdkPreOrderBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;

public class CDKPreOrderAdapter extends BaseQuickAdapter<CdkPreOrderBean, BaseViewHolder> {

    private Context context;

    private LogUtil logUtil = LogUtil.getInstance();

    public CDKPreOrderAdapter(Context context) {
        // The row layout is inflated for every item, and the adapter starts with no data until
        // items are supplied through the base adapter.
        super(R.layout.item_cdk_pre_order_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CdkPreOrderBean item) {
        ((TextView) helper.getView(R.id.item_order_id)).setText("订单号: " + item.getId());
        //游戏名
        ((TextView) helper.getView(R.id.item_game_name)).setText("游戏: " + item.getGameModel().getName());
        ((TextView) helper.getView(R.id.item_price)).setText("日期：" + item.getCreateTime());

        TextView payView=(TextView) helper.getView(R.id.item_pay);
        // A null claim shows a literal zero amount, so the label never contains the text null.
        if(item.getClaim()!=null){
            payView.setText("无货赔付 "+ Config.MONEY+ item.getClaim());
        }else{
            payView.setText("无货赔付 "+Config.MONEY+" 0");
        }
        ((TextView) helper.getView(R.id.item_tex_pay)).setText("游戏金额: " + Config.MONEY + StringUtil.subZeroAndDot(item.getTxPrice().toString()));

        TextView tex_status = (TextView) helper.getView(R.id.item_status);
        String status = item.getTxStatus();

        TextView item_alter =  helper.getView(R.id.item_alter);
        Button bt_relogin = (Button) helper.getView(R.id.item_relogin);
        Button bt_refund = (Button) helper.getView(R.id.item_refund);
        Button bt_claim = (Button) helper.getView(R.id.item_claim);

        // Every view is reset before branching because rows are recycled. For example, a row first
        // bound to a paid, refundable order shows the refund button. When it is rebound to a "40"
        // order, only this reset hides that button, since the "40" branch sets text alone.
        tex_status.setVisibility(View.VISIBLE);
        item_alter.setVisibility(View.GONE);
        bt_relogin.setVisibility(View.GONE);
        bt_refund.setVisibility(View.GONE);
        bt_claim.setVisibility(View.GONE);

        //支付中
        if ("01".equals(status)) {
            tex_status.setText("状态: 支付中");
        }else if ("02".equals(status)) {//02指已支付
            tex_status.setText("状态: 已支付");
            //查看是否可以退款
            if (item.getCanRefund() == 1) {
                //添加退款
                bt_refund.setVisibility(View.VISIBLE);
            }
        }else if("03".equals(status) || "04".equals(status)){
            tex_status.setText("状态: 重新登录");//03 04 重新登录
            bt_relogin.setVisibility(View.VISIBLE);
            // Only an exStatus of "99" shows the alert text for relogin states; a null exStatus
            // leaves it hidden.
            if (item.getExStatus() != null && "99".equals(item.getExStatus())){
                item_alter.setVisibility(View.VISIBLE);
            }

        } else if("40".equals(status)){
            tex_status.setText("状态: 支付超时");
        } else if("05".equals(status)){
            tex_status.setText("状态: 兑换处理中");
        }else if("07".equals(status)){
            tex_status.setText("状态: 疑似货不对板等待人工审核");
        }else if("08".equals(status)){
            tex_status.setText("状态: 请过10分钟再试");
        }else if("20".equals(status) || "27".equals(status)){
            // Both completed codes show the same label. The claim button appears only when
            // exStatus is "27", whether txStatus is "20" or "27".
            if ("27".equals(item.getExStatus())){
                bt_claim.setVisibility(View.VISIBLE);
            }
            tex_status.setText("状态: 已完成");
        }else if("51".equals(status)|| "50".equals(status)){
            // For refunded orders ("50" or "51"), exStatus selects the reason appended to the
            // label. A null or unlisted exStatus makes every equals test false and falls to the
            // plain refunded label.
            if ("14".equals(item.getExStatus())){
                tex_status.setText("状态: 已退款-代码无效");
            } else if ("15".equals(item.getExStatus())){
                tex_status.setText("状态: 已退款-被另外一个steam激活");
            } else if ("53".equals(item.getExStatus())){
                tex_status.setText("状态: 已退款- 尝试过多");
            }else if ("13".equals(item.getExStatus())){
                tex_status.setText("状态: 已退款-地区错误");
            }else if ("9".equals(item.getExStatus())){
                tex_status.setText("状态: 已退款-已拥有");
            }else if ("24".equals(item.getExStatus())){
                tex_status.setText("状态: 已退款-买家未拥有本体");
            }else if ("36".equals(item.getExStatus())){
                tex_status.setText("状态: 已退款-PS3未注册");
            }else if ("50".equals(item.getExStatus())){
                tex_status.setText("状态: 已退款-充值卡");
            }else if ("03".equals(item.getExStatus())){
                tex_status.setText("状态: 已退款-买家超时未登录");
            }else if ("04".equals(item.getExStatus()) || "07".equals(item.getExStatus())){
                tex_status.setText("状态: 已退款-steam账号不符合购买条件");
            }else if ("02".equals(item.getExStatus())){
                tex_status.setText("状态: 已退款-CDK缺货");
            }else if("44".equals(item.getExStatus())){
                tex_status.setText("状态: 已退款-账号红信");
            }else {
                tex_status.setText("状态: 已退款");
            }

        }else{
            // Any code not matched above lands here, including a null status, which string
            // concatenation prints as the text null after the failure label.
            tex_status.setText("状态: 失败" + item.getTxStatus());
        }

    }
}
