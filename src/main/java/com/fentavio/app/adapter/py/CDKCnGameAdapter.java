/*
 * Binds game key listings to grid rows: a cover image, a rating badge coloured by score band, a
 * name pair, a discount percentage, a historical-low flag, and current and struck-through original
 * prices. A tap on the whole row reports its adapter position to OnGameClickListener.
 * clearListener detaches that listener, after which taps do nothing. Binding errors are printed
 * and swallowed.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.KeyHotBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

import java.math.BigDecimal;

public class CDKCnGameAdapter extends BaseQuickAdapter<KeyHotBean.ContentBean, BaseViewHolder> {
    public CDKCnGameAdapter.OnGameClickListener listener;

    public void setListener(CDKCnGameAdapter.OnGameClickListener listener) {
        this.listener = listener;
    }

    public CDKCnGameAdapter(Context context) {
        super(R.layout.item_cdk_list_new_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyHotBean.ContentBean item) {
        try {
            SimpleDraweeView pic = helper.getView(R.id.item_pic);
            pic.setImageURI(item.getGameAva());
            TextView steamScoreTx = helper.getView(R.id.item_steamscore);
            if (item.getRating() != null) {
                // The rating is scaled by ten and rounded half-up to one decimal, so 0.873 becomes
                // 8.73 and then 8.7.
                BigDecimal steamScore = item.getRating().multiply(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP);
                // Bands use strict greater-than: above 8.5 takes the first style, above 6.0 the
                // second, above 0 the third, and 0 or below hides the badge. An exact 8.5
                // therefore falls into the second band. The text is set even when the badge is
                // hidden.
                if (steamScore.compareTo(new BigDecimal(8.5)) > 0) {
                    steamScoreTx.setBackgroundResource(R.drawable.backgrond_hot_game_one);
                    steamScoreTx.setVisibility(View.VISIBLE);
                } else if (steamScore.compareTo(new BigDecimal(6.0)) > 0) {
                    steamScoreTx.setBackgroundResource(R.drawable.backgrond_hot_game_two);
                    steamScoreTx.setVisibility(View.VISIBLE);
                } else if (steamScore.compareTo(new BigDecimal(0)) > 0) {
                    steamScoreTx.setBackgroundResource(R.drawable.backgrond_hot_game_three);
                    steamScoreTx.setVisibility(View.VISIBLE);
                } else {
                    steamScoreTx.setVisibility(View.GONE);
                }
                steamScoreTx.setText(steamScore.toString());
            } else {
                steamScoreTx.setVisibility(View.GONE);
            }
            TextView nameTx = helper.getView(R.id.item_name);
            TextView nameEn = helper.getView(R.id.item_name_en);
            // The Chinese name leads, with gameName beneath it, only when both names are
            // non-empty. Otherwise gameName alone is shown, and the second line is made INVISIBLE
            // so it keeps its space.
            if (item.getGameName() == null || TextUtils.isEmpty(item.getGameName()) || TextUtils.isEmpty(item.getGameNameCn())) {
                nameTx.setVisibility(View.VISIBLE);
                nameEn.setVisibility(View.INVISIBLE);
                nameTx.setText(item.getGameName());
            } else {
                nameTx.setVisibility(View.VISIBLE);
                nameTx.setText(item.getGameNameCn());
                nameEn.setVisibility(View.VISIBLE);
                nameEn.setText(item.getGameName());
            }
            TextView discount = helper.getView(R.id.item_discount);
            if (item.getKeyDiscount() != null) {
                discount.setVisibility(View.VISIBLE);
                // The discount is shown as (keyDiscount - 1) x 100, rounded half-up to a whole
                // number. A factor of 0.25 gives "-75%", and 0.333 gives -66.7, which rounds to
                // "-67%".
                BigDecimal curPointDis = item.getKeyDiscount().subtract(BigDecimal.ONE).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
                discount.setText(curPointDis.toString() + "%");
            } else {
                discount.setVisibility(View.GONE);
            }
            TextView sellingFlag = helper.getView(R.id.item_sellingFlag);
            // Only "hn" and "hl" show the flag. "nh", any other value and null hide it.
            if (!"hn".equals(item.getHisFlag()) && !"hl".equals(item.getHisFlag())) {
                sellingFlag.setVisibility(View.GONE);
            } else if (item.getHisFlag().equals("hn")) {
                sellingFlag.setVisibility(View.VISIBLE);
                sellingFlag.setText("新史低");
                sellingFlag.setBackgroundColor(ContextCompat.getColor(BaseApplication.instance(), R.color.text_lightblue));
            } else if (item.getHisFlag().equals("hl")) {
                sellingFlag.setVisibility(View.VISIBLE);
                sellingFlag.setText("平史低");
                sellingFlag.setBackgroundColor(ContextCompat.getColor(BaseApplication.instance(), R.color.text_orange));
            }
            TextView currentPrice = helper.getView(R.id.item_price);
            // A missing current price is shown as the currency symbol followed by 0.
            if (item.getKeyPrice() != null) {
                currentPrice.setText(Config.MONEY + StringUtil.subZeroAndDot(item.getKeyPrice().toString()));
            } else {
                currentPrice.setText(Config.MONEY + "0");
            }
            TextView originalPrice = helper.getView(R.id.item_price_old);
            // The strike-through is added on every bind. Other paint flags are kept.
            originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (item.getOriPrice() != null) {
                // The original price is rounded to a whole number, so 59.5 shows as 60.
                originalPrice.setText(Config.MONEY + item.getOriPrice().setScale(0, BigDecimal.ROUND_HALF_UP).toString());
            } else {
                originalPrice.setText(Config.MONEY + "0");
            }
            // The whole-row listener is reattached on each bind and reads the position only when
            // tapped.
            helper.getView(R.id.item).setOnClickListener(view -> onItemClick(helper, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onItemClick(BaseViewHolder helper, View view) {
        if (listener == null) return;
        // A row that is being removed reports NO_POSITION; such taps are dropped so the listener
        // never receives -1.
        if (helper.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        listener.onItemClick(helper.getAdapterPosition());
    }

    /**
     * After this runs, onItemClick returns early on every tap until setListener is called again.
     */
    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    public interface OnGameClickListener {
        void onItemClick(int position);
    }
}
