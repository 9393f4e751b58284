/*
 * Binds wishlist game cards from HotGameBean.ContentBean: a cover image, a coloured score badge, a
 * historic-low tag, a coupon tag, the lowest price, a discount and a struck-through original
 * price. Holders are recycled, so convert sets each view's visibility again for the cases it
 * handles. Clicking a card reports its adapter position to an optional GameWishItemListener.
 */
package com.fentavio.app.adapter.py;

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
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.glide.GlideManager;

import java.math.BigDecimal;

public class GameWishHfAdapter extends BaseQuickAdapter<HotGameBean.ContentBean, BaseViewHolder> {
    private Context context;
    private GlideManager glideManager = new GlideManager(BaseApplication.a());
    private LogUtil log=LogUtil.getInstance();
    public GameWishHfAdapter(Context context)
    {
        super(R.layout.item_game_wish_hf_layout,null);
        this.context=context;
    }
    public GameWishHfAdapter.GameWishItemListener listener;
    public void setListener(GameWishHfAdapter.GameWishItemListener listener)
    {
        this.listener=listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, HotGameBean.ContentBean item) {
        try {
            SimpleDraweeView image=(SimpleDraweeView)helper.getView(R.id.item_image);
            // The cover is loaded by the SimpleDraweeView straight from the getGameAva URI string.
            image.setImageURI(item.getGameAva());
            TextView score=(TextView)helper.getView(R.id.item_score);

            if(item.getRating()!=null) {
                // The rating is scaled by ten to one decimal. For example, 0.87 → 8.7 is above 8.5
                // and takes the first background, while 0.6 → 6.0 is not above 6 and falls to the
                // third. Zero or below hides the badge, though its text is still set.
                BigDecimal scaledRating=item.getRating().multiply(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP);
                if (scaledRating.compareTo(new BigDecimal(8.5)) > 0) {
                    score.setBackgroundResource(R.drawable.backgrond_hot_game_one);
                    score.setVisibility(View.VISIBLE);
                } else if (scaledRating.compareTo(new BigDecimal(6)) > 0) {
                    score.setBackgroundResource(R.drawable.backgrond_hot_game_two);
                    score.setVisibility(View.VISIBLE);
                } else if (scaledRating.compareTo(new BigDecimal(0)) > 0) {
                    score.setBackgroundResource(R.drawable.backgrond_hot_game_three);
                    score.setVisibility(View.VISIBLE);
                } else {
                    score.setVisibility(View.GONE);
                }
                score.setText(scaledRating.toString());
            }
            else
            {
                score.setVisibility(View.GONE);
            }
            TextView itemName=(TextView)helper.getView(R.id.item_name);
            if(item.getGameName()!=null&&!TextUtils.isEmpty(item.getGameName()))
            {
                itemName.setVisibility(View.VISIBLE);
                itemName.setText(item.getGameName());
            }
            else
            {
                itemName.setVisibility(View.VISIBLE);
                itemName.setText(item.getGameName());
            }
            // Only three flag values are handled; any other value leaves the tag's visibility and
            // text as they were from the holder's previous row.
            TextView itemLow=(TextView)helper.getView(R.id.item_low);
            // "nh" or null means no historic low. "hn" is a new low and "hl" equals the previous
            // low, each with its own label and colour.
            if(item.getHisFlag()==null||item.getHisFlag().equals("nh")) itemLow.setVisibility(View.GONE);
            else if(item.getHisFlag().equals("hn")) {
                itemLow.setVisibility(View.VISIBLE);
                itemLow.setText("新史低");
                itemLow.setBackgroundColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_lightblue));
            }
            else if(item.getHisFlag().equals("hl")) {
                itemLow.setVisibility(View.VISIBLE);
                itemLow.setText("平史低");
                itemLow.setBackgroundColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_orange));
            }

            TextView itemCoupon=(TextView)helper.getView(R.id.item_coupon);
            // Putting the constant first means a null promo flag hides the coupon tag instead of
            // throwing.
            if("1".equals(item.getPromoFlag()))
            {
                itemCoupon.setVisibility(View.VISIBLE);
            }
            else
            {
                itemCoupon.setVisibility(View.GONE);
            }
            TextView itemPrice=(TextView)helper.getView(R.id.item_price);
            // The lowest price is printed as the BigDecimal's own string without rounding, unlike
            // the original price below.
            if(item.getMiniPrice()!=null) {
                itemPrice.setText(Config.MONEY + item.getMiniPrice().toString());
            }
            else
            {
                itemPrice.setText(Config.MONEY + "0");
            }

            TextView itemDiscount=(TextView)helper.getView(R.id.item_discount);
            // The discount label needs both prices; StringUtil.getDiscount also receives the
            // discount display setting from Config.
            if(item.getMiniPrice()!=null&&item.getOriPrice()!=null)
            {
                itemDiscount.setVisibility(View.VISIBLE);
                itemDiscount.setText(StringUtil.getDiscount(item.getMiniPrice(),item.getOriPrice(),Config.getDiscountUI()));
            }
            else
            {
                itemDiscount.setVisibility(View.GONE);
            }

            TextView itemOriPrice=(TextView)helper.getView(R.id.item_last_price);
            // OR-ing in the strike-through bit keeps the paint's other flags, and repeating it on
            // a recycled holder changes nothing further.
            itemOriPrice.getPaint().setFlags(itemOriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if(item.getOriPrice()!=null) {
                // The original price is rounded half-up to a whole number, e.g. 59.5 → 60 and
                // 59.49 → 59.
                itemOriPrice.setText(Config.MONEY + item.getOriPrice().setScale(0,BigDecimal.ROUND_HALF_UP).toString());
            }
            else
            {
                itemOriPrice.setText(Config.MONEY+"0");
            }
            // The position is read when the card is clicked, so it stays right after items shift;
            // the listener is replaced on each bind.
            helper.getView(R.id.item).setOnClickListener(v->onItemClick(helper,v));
            // Returning false leaves the long press unconsumed, so it is not reported as handled.
            helper.getView(R.id.item).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Nothing happens when no listener is set.
     */
    private void onItemClick(BaseViewHolder helper,View view)
    {
        if(listener!=null)
        {
            listener.onItemClick(helper.getAdapterPosition());
        }
    }

    public interface GameWishItemListener
    {
        void onItemClick(int position);
    }

}
