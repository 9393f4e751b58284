/*
 * Binds each GameVersionBean.ContentBean to a game-version row showing the image, names, key
 * price, original price and a discount label. The Chinese name is preferred when present, and
 * prices are shown to two decimals, rounded half-up. Any exception is printed and binding stops at
 * the step that failed.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.GameVersionBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

import java.math.BigDecimal;

public class CdkTBGameVersionAdapter extends BaseQuickAdapter<GameVersionBean.ContentBean, BaseViewHolder> {

    /**
     * Set from the constructor's type argument.
     */
    private String version;

    public CdkTBGameVersionAdapter(Context context, String type) {
        super(R.layout.item_cdk_today_buy_version_layout, null);
        this.context = context;
        this.version = type;
    }

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, GameVersionBean.ContentBean item) {

        try {

            SimpleDraweeView imgUrl = helper.getView(R.id.item_avt);
            imgUrl.setImageURI(item.getGameAva());
            //游戏名称 游戏别称
            TextView tvName = helper.getView(R.id.item_name);
            TextView tvSubName = helper.getView(R.id.item_name_en);

            // With a Chinese name, the title shows it and the sub-line shows gameName. Without
            // one, both lines show gameName.
            if (!TextUtils.isEmpty(item.getGameNameCn())) {
                tvName.setText(item.getGameNameCn());
                tvSubName.setText(item.getGameName());
            } else {
                tvName.setText(item.getGameName());
                tvSubName.setText(item.getGameName());
            }

            TextView tvCnPrice = helper.getView(R.id.item_tv_cn_price);
            if (item.getKeyPrice() != null) {
                // For example, a key price of 12.345 is shown as 12.35. A null key price is shown
                // as 0.
                tvCnPrice.setText(Config.MONEY + item.getKeyPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            } else {
                tvCnPrice.setText(Config.MONEY + "0");
            }


            TextView tvCnPriceB = helper.getView(R.id.item_tv_b_price);
            // The original price is set only when it exists and the area is China. Otherwise the
            // view is cleared.
            if (item.getOriPrice() != null && Config.getAreaName().equals(Config.CHINA_AREA)) {  // 子区是中国
                tvCnPriceB.setText("原价: " + Config.MONEY + item.getOriPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            } else {
                tvCnPriceB.setText("");
            }

            TextView tvProfit = helper.getView(R.id.item_tv_profit);
            // The discount text comes from StringUtil.getDiscount and appears only when both
            // prices are non-null. Otherwise the view is hidden so that a reused row does not show
            // a stale value.
            if (item.getKeyPrice() != null && item.getOriPrice() != null) {
                tvProfit.setVisibility(View.VISIBLE);
                tvProfit.setText(StringUtil.getDiscount(item.getKeyPrice(), item.getOriPrice(), Config.getDiscountUI()));
            } else {
                tvProfit.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
