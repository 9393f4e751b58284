/*
 * Fills game deal rows with a cover image, a color-banded rating badge, a name, a discount
 * percentage, a historical-low label, the current key price and the original price struck through.
 * Each part reads fields of the row's ContentBean and sets visibility by value. Any exception is
 * printed and leaves the rest of the row unfilled.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.RecommendInfoDetailModel;
import com.fentavio.app.util.Config;

import java.math.BigDecimal;

public class RecommendDetailAdapter extends BaseQuickAdapter<RecommendInfoDetailModel.PageBean.ContentBean, BaseViewHolder> {

    private Context context;

    public RecommendDetailAdapter(Context context) {
        super(R.layout.item_hot_game_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RecommendInfoDetailModel.PageBean.ContentBean dpHotGameOutput) {
        try {
            SimpleDraweeView imageView = baseViewHolder.getView(R.id.item_img);
            imageView.setImageURI(dpHotGameOutput.getGameAva());
            TextView textRate = baseViewHolder.getView(R.id.tv_rate);
            BigDecimal source;
            BigDecimal rate;
            if (dpHotGameOutput.getRating() != null) {
                // The rating is scaled by ten and rounded to one place, so 0.873 becomes 8.73 and
                // then 8.7.
                source = dpHotGameOutput.getRating().multiply(BigDecimal.TEN);

                rate = source.setScale(1, BigDecimal.ROUND_HALF_UP);

                // Bands use strict greater-than: 8.7 gets the first color, exactly 8.5 falls to
                // the second, 6.0 to the third, and 0 or below hides the badge, though its text is
                // still set. new BigDecimal(8.5) is exact because 8.5 is a binary fraction.
                if (rate.compareTo(new BigDecimal(8.5)) > 0) {
                    textRate.setBackgroundColor(context.getResources().getColor(R.color.hot_game_rate_one));
                    textRate.setVisibility(View.VISIBLE);
                } else if (rate.compareTo(new BigDecimal(6)) > 0) {
                    textRate.setBackgroundColor(context.getResources().getColor(R.color.hot_game_rate_two));
                    textRate.setVisibility(View.VISIBLE);
                } else if (rate.compareTo(new BigDecimal(0)) > 0) {
                    textRate.setBackgroundColor(context.getResources().getColor(R.color.hot_game_rate_three));
                    textRate.setVisibility(View.VISIBLE);
                } else {
                    textRate.setVisibility(View.GONE);
                }
                textRate.setText(rate.toString());
            } else {
                textRate.setVisibility(View.GONE);
            }


            TextView gameName = baseViewHolder.getView(R.id.item_content);
            // Falls back to the other name when the localized name is null or empty; both branches
            // set the view visible.
            if (dpHotGameOutput.getGameNameCn() != null && !TextUtils.isEmpty(dpHotGameOutput.getGameNameCn()))

            {
                gameName.setVisibility(View.VISIBLE);
                gameName.setText(dpHotGameOutput.getGameNameCn());
            } else

            {
                gameName.setVisibility(View.VISIBLE);
                gameName.setText(dpHotGameOutput.getGameName());
            }

            // Shown as 1 − discount × gamePrice / oriPrice, with the ratio rounded to two places
            // first. For example, discount 1, gamePrice 30 and oriPrice 100 give 0.30, then 0.70,
            // shown as "-70%". A zero oriPrice leaves the discount text empty.
            if (dpHotGameOutput.getOriPrice().signum() == 0) {
                baseViewHolder.setText(R.id.tv_discount, "");
            } else {
                baseViewHolder.setText(R.id.tv_discount, "-" + BigDecimal.ONE
                        .subtract(dpHotGameOutput.getDiscount().multiply(dpHotGameOutput.getGamePrice())
                                .divide(dpHotGameOutput.getOriPrice(), 2, BigDecimal.ROUND_HALF_UP))
                        .multiply(new BigDecimal(100))
                        .setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%");
            }
            TextView distoryType = baseViewHolder.getView(R.id.item_low);
            // A null flag throws here and stops the bind before the prices are set. Any flag other
            // than the three checked leaves the label as the recycled holder last had it.
            if (dpHotGameOutput.getHisFlag().equals("nh")) {
                distoryType.setVisibility(View.GONE);
            } else if (dpHotGameOutput.getHisFlag().equals("hn")) {
                distoryType.setVisibility(View.VISIBLE);
                distoryType.setText("新史低");
                distoryType.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_lightblue));
            } else if (dpHotGameOutput.getHisFlag().equals("hl")) {
                distoryType.setVisibility(View.VISIBLE);
                distoryType.setText("平史低");
                distoryType.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange));
            }
            // The key price is shown at its own scale, while the original price below is rounded
            // to whole units.
            baseViewHolder.setText(R.id.item_price, Config.MONEY + dpHotGameOutput.getKeyPrice().toString());
            TextView oriPrice = baseViewHolder.getView(R.id.tv_ori_price);
            // setFlags replaces all of the paint's flags with strike-through alone.
            oriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oriPrice.setText(Config.MONEY + dpHotGameOutput.getOriPrice().setScale(0, BigDecimal.ROUND_HALF_UP).toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
