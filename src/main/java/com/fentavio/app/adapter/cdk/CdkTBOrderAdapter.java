/*
 * Binds each purchased CDK order row: game image, order id, game name, date and price, then a
 * status area whose views are chosen by the order's transaction status code. convert first resets
 * the status text, the button and the two extra status views to a default state. The switch then
 * turns on only what that code needs, so a recycled row never keeps views from an earlier order.
 * For codes 50 and 51 a second code, the exchange status, selects the refund label shown.
 */
package com.fentavio.app.adapter.cdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.CdkBuyListBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

public class CdkTBOrderAdapter extends BaseQuickAdapter<CdkBuyListBean.ContentBean, BaseViewHolder> {

    /**
     * Uses item_cdk_tb_layout for every row and passes no initial data.
     */
    public CdkTBOrderAdapter() {
        super(R.layout.item_cdk_tb_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CdkBuyListBean.ContentBean item) {
        SimpleDraweeView gameImage = helper.getView(R.id.item_game_image);
        gameImage.setImageURI(item.getGameAva());
        helper.setText(R.id.item_order_num, item.getId());
        // Shows the Chinese game name when it is non-empty, otherwise falls back to the plain game
        // name, behind the same prefix.
        if (item.getGameNameCn() != null && !TextUtils.isEmpty(item.getGameNameCn())) {
            helper.setText(R.id.item_game_name, "游戏：" + item.getGameNameCn());
        } else {
            helper.setText(R.id.item_game_name, "游戏：" + item.getGameName());
        }
        helper.setText(R.id.item_date, "日期：" + item.getCreateTime());
        helper.setText(R.id.item_price, "金额：" + Config.MONEY + StringUtil.subZeroAndDot(String.valueOf(item.getTxPrice())));
        TextView item_status = helper.getView(R.id.item_status);
        TextView item_status_two = helper.getView(R.id.item_status_two);

        TextView item_status_three = helper.getView(R.id.item_status_three);
        Button item_status_btn = helper.getView(R.id.item_status_btn);
        // Default state for every row: only the status text is visible, and the cases below switch
        // views on or off from here.
        item_status.setVisibility(View.VISIBLE);
        item_status_btn.setVisibility(View.GONE);
        item_status_two.setVisibility(View.GONE);
        item_status_three.setVisibility(View.GONE);
        switch (item.getTxStatus()) {
            case "01":
                //待支付
                item_status.setText("未支付");
                // The third status view appears only when less than the full transaction price has
                // been paid, e.g. payPrice 10 against txPrice 12.
                if (item.getPayPrice() < item.getTxPrice())
                    item_status_three.setVisibility(View.VISIBLE);

                break;
            case "02":
                item_status.setText("等待分配CDK");

                break;

            case "27":
            case "20":
                item_status.setText("交易完成");
                break;
            case "40":
                item_status.setText("支付超时");
                break;
            case "05":
                item_status.setText("兑换处理中");
                break;
            case "07":
                item_status.setText("兑换异常等待人工处理");
                break;
            case "08":
                item_status.setText("请过30分钟再试");
                break;
            // For codes 03 and 04 the button replaces the status text, and the second status view
            // is added only when the exchange status is 99.
            case "03":
            case "04":
                item_status_btn.setVisibility(View.VISIBLE);
                item_status.setVisibility(View.GONE);
                if (item.getExStatus() != null && "99".equals(item.getExStatus()))
                    item_status_two.setVisibility(View.VISIBLE);
                break;
            case "51":
            case "50":
                // Each listed exchange status has its own refund label, and a null or unmatched
                // exchange status both show "~". Codes 04 and 07 share one label.
                if (item.getExStatus() == null) {
                    item_status.setText("~");
                } else if (item.getExStatus().equals("14")) {
                    item_status.setText("已退款-代码无效");
                } else if (item.getExStatus().equals("15")) {
                    item_status.setText("已退款-被另外一个steam激活");
                } else if (item.getExStatus().equals("53")) {
                    item_status.setText("已退款- 尝试过多");
                } else if (item.getExStatus().equals("13")) {
                    item_status.setText("已退款-地区错误");
                } else if (item.getExStatus().equals("9")) {
                    item_status.setText("已退款-已拥有");
                } else if (item.getExStatus().equals("24")) {
                    item_status.setText("已退款-买家未拥有本体");
                } else if (item.getExStatus().equals("36")) {
                    item_status.setText("已退款-PS3未注册");
                } else if (item.getExStatus().equals("50")) {
                    item_status.setText("已退款-充值卡");
                } else if (item.getExStatus().equals("03")) {
                    item_status.setText("已退款-买家超时未登录");
                } else if (item.getExStatus().equals("04") || item.getExStatus().equals("07")) {
                    item_status.setText("已退款-审核完毕");
                } else if (item.getExStatus().equals("02")) {
                    item_status.setText("已退款");
                } else if (item.getExStatus().equals("44")) {
                    item_status.setText("已退款-账号红信");
                } else {
                    item_status.setText("~");
                }
                break;
            // Any transaction code not listed above is shown raw after the failure prefix, e.g.
            // code 99 renders as 失败:99.
            default:
                item_status.setText("失败:" + item.getTxStatus());
        }
    }
}
