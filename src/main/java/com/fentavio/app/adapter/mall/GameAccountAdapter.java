/*
 * Binds GameAccountBean items into listing cards that show an image, subtitle, name and a price
 * line. The funType decides which price field is read: C2Cmarket items show a discount and all
 * other types a lowest amount. In either case, a mask layout is revealed when nothing is on offer
 * and hidden otherwise.
 */
package com.fentavio.app.adapter.mall;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.mall.GameAccountBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

import java.math.BigDecimal;

public class GameAccountAdapter extends BaseQuickAdapter<GameAccountBean, BaseViewHolder> {

    public GameAccountAdapter() {
        super(R.layout.item_steam_game_account_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, GameAccountBean item) {
        String type = item.getFunType();
        String imgUrl = item.getAva();
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.item_img);
        imageView.setImageURI(imgUrl);
        holder.setText(R.id.item_title, item.getSubTitle());
        holder.setText(R.id.item_subtitle, item.getName());
        TextView tvPrice = (TextView) holder.getView(R.id.item_price);
        RelativeLayout maskLayout = (RelativeLayout) holder.getView(R.id.itemMask);
        // The discount is multiplied by 10 and rounded HALF_DOWN to two places, so 0.8625 becomes
        // 8.62 rather than 8.63. The result then passes through StringUtil.subZeroAndDot and gets
        // the " 折" suffix. A null discount shows the mask and "暂无挂单" instead.
        if ("C2Cmarket".equals(type)) {
            if (item.getDiscount() != null) {
                tvPrice.setText(StringUtil.subZeroAndDot(item.getDiscount().multiply(new BigDecimal(10)).setScale(2, BigDecimal.ROUND_HALF_DOWN).toString()) + " 折");
                maskLayout.setVisibility(View.GONE);
            } else {
                maskLayout.setVisibility(View.VISIBLE);
                tvPrice.setText("暂无挂单");
            }
        } else {
            // compareTo ignores scale, so a lowest amount of 0 or 0.00 alike counts as nothing for
            // sale and shows "暂无商品出售" with the mask.
            if (item.getLowAmt().compareTo(BigDecimal.ZERO) != 0) {
                tvPrice.setText(Config.MONEY + StringUtil.subZeroAndDot(item.getLowAmt().toString()));
                maskLayout.setVisibility(View.GONE);
            } else {
                maskLayout.setVisibility(View.VISIBLE);
                tvPrice.setText("暂无商品出售");
            }
        }
    }

}
