/*
 * Renders coupon rows through BaseQuickAdapter, choosing one of three looks in priority order. A
 * non-empty copyStatus gives a CDK entry, a non-zero promo price gives a priced coupon, and a
 * non-null promo type gives a typed coupon. Each look sets the texts, the action label and the
 * tint of the left block. An item that matches none leaves the views as the recycled row had them.
 * Row taps go to OnCouponActionListener by position.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.CouponListAllBean;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;

public class CouponListAllAdapter extends BaseQuickAdapter<CouponListAllBean.ContentBean, BaseViewHolder> {
    private LogUtil logger = LogUtil.getInstance();
    private Context context;
    public OnCouponActionListener listener;

    public CouponListAllAdapter(Context context) {
        // No initial data is given. Items reach the base adapter later through its own data
        // methods.
        super(R.layout.item_coupon_list_all_layout, null);
        this.context = context;
    }

    public void setListener(OnCouponActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponListAllBean.ContentBean item) {
        // Any exception while binding is printed and swallowed, so a bad item leaves its row
        // partly bound instead of crashing the list.
        try {
            // The position is read when the tap happens, so it stays correct after items move.
            helper.getView(R.id.tab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(helper.getAdapterPosition());
                }
            });
            RelativeLayout relativeLayout = helper.getView(R.id.coupon_left);
            TextView itemRmb = (TextView) helper.getView(R.id.item_rmb);
            TextView name = (TextView) helper.getView(R.id.tv_name);
            TextView denomin = (TextView) helper.getView(R.id.tv_denomin);
            TextView timeInfo = (TextView) helper.getView(R.id.tv_timeinfo);
            TextView type = (TextView) helper.getView(R.id.tv_type);
            TextView btn = (TextView) helper.getView(R.id.btn_use);
            // The CDK check comes first, so an item with a copyStatus shows as a CDK even if it
            // also has a promo price.
            if (!TextUtils.isEmpty(item.getCopyStatus())) {
                itemRmb.setVisibility(View.INVISIBLE);
                name.setText("奖");
                denomin.setText("新用户活动CDK");
                timeInfo.setText("游戏:" + item.getGameName());
                // A null code shows as empty text. toString() turns a non-String code into text.
                type.setText(item.getCode() == null ? "" : item.getCode().toString());
                btn.setText("点击\n复制");
                // Pressed and enabled states get the same color, so the tint does not change on
                // press.
                int[] colors = new int[]{context.getColor(R.color.bg_coupon_cdk), context.getColor(R.color.bg_coupon_cdk)};
                int[][] states = new int[2][];
                states[0] = new int[]{android.R.attr.state_pressed};
                states[1] = new int[]{android.R.attr.state_enabled};
                ColorStateList colorStateList = new ColorStateList(states, colors);
                relativeLayout.setBackgroundTintList(colorStateList);
            } else if (item.getPromoPrice() != 0) {
                // Priced coupon: a flagged item reads "click to claim" and others read "click to
                // use".
                itemRmb.setVisibility(View.VISIBLE);
                name.setText(StringUtil.subZeroAndDot(String.valueOf(item.getPromoPrice())));
                denomin.setText(item.getName());
                timeInfo.setText("有效日期:" + item.getExpStart() + "至" + item.getExpEnd());
                type.setText(item.getRemark());
                if (item.isAvailableFlag()) {
                    btn.setText("点击\n领取");
                } else {
                    btn.setText("点击\n使用");
                }
                int[] colors = new int[]{context.getColor(R.color.bg_coupon_py), context.getColor(R.color.bg_coupon_py)};
                int[][] states = new int[2][];
                states[0] = new int[]{android.R.attr.state_pressed};
                states[1] = new int[]{android.R.attr.state_enabled};
                ColorStateList colorStateList = new ColorStateList(states, colors);
                relativeLayout.setBackgroundTintList(colorStateList);
            } else if (item.getPromoType() != null) {
                itemRmb.setVisibility(View.VISIBLE);
                // This branch runs only when promoPrice is 0, so it shows codePrice and the promo
                // type's name and remark.
                name.setText(StringUtil.subZeroAndDot(String.valueOf(item.getCodePrice())));
                denomin.setText(item.getPromoType().getName());
                timeInfo.setText("有效日期:" + item.getExpStart() + "至" + item.getExpEnd());
                type.setText(item.getPromoType().getRemark());
                btn.setText("点击\n使用");
                int[] colors = new int[]{context.getColor(R.color.bg_coupon_un_use), context.getColor(R.color.bg_coupon_un_use)};
                int[][] states = new int[2][];
                states[0] = new int[]{android.R.attr.state_pressed};
                states[1] = new int[]{android.R.attr.state_enabled};
                ColorStateList colorStateList = new ColorStateList(states, colors);
                relativeLayout.setBackgroundTintList(colorStateList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnCouponActionListener {
        void onItemClick(int position);
    }
}
