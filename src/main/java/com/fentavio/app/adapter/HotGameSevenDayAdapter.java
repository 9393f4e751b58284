/*
 * Binds hot-game entries into list rows through BaseQuickAdapter's convert. Each row shows the
 * avatar, a rating badge, two names, a discount percent, an area-dependent current price, a
 * history-low label, a coupon mark and a struck-through original price. Prices are scaled by
 * discountRate, which stays at one here, so they show unchanged. Row taps go to the
 * OnItemClickListener with the position read at tap time. Any exception during a bind stops that
 * row where it occurs and is only printed.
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
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.glide.GlideManager;

import java.math.BigDecimal;

public class HotGameSevenDayAdapter extends BaseQuickAdapter<HotGameBean.ContentBean, BaseViewHolder> {
    public OnItemClickListener listener;
    private LogUtil logger= LogUtil.getInstance();
    private GlideManager glideManager=new GlideManager(BaseApplication.a());
    private Context context;
    /**
     * Multiplies every shown current price and the discount quotient; nothing here changes it, so
     * it acts as one.
     */
    private BigDecimal discountRate = BigDecimal.ONE;

    public HotGameSevenDayAdapter(Context context) {
        super(R.layout.item_hot_game_layout,null);
        this.context=context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, HotGameBean.ContentBean bean) {
        // The discount is 1 minus discountRate × GamePrice / OriPrice, with the quotient rounded
        // to two places and shown as a whole percent. For example, rate 0.9, price 50 and original
        // 100 give -55%. An OriPrice of zero leaves the discount text empty.
        try {
            SimpleDraweeView gameImg=(SimpleDraweeView)holder.getView(R.id.item_icon);
            // The avatar URI is set directly, with no fallback image on failure.
            gameImg.setImageURI(bean.getGameAva());
            //评分
            TextView eval=(TextView)holder.getView(R.id.item_eval);
            if(bean.getRating()!=null){
                // This uses the same scaling as the card adapter: 0.6 × 10 = 6.0, which is not
                // above 6, so that rating takes the third color.
                BigDecimal rating = bean.getRating().multiply(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP);
                if(rating.compareTo(new BigDecimal(8.5))>0){
                    eval.setBackgroundColor(context.getResources().getColor(R.color.hot_game_rate_one));
                    eval.setVisibility(View.VISIBLE);
                }else if(rating.compareTo(new BigDecimal(6))>0){
                    eval.setBackgroundColor(context.getResources().getColor(R.color.hot_game_rate_two));
                    eval.setVisibility(View.VISIBLE);
                }else if(rating.compareTo(new BigDecimal(0))>0){
                    eval.setBackgroundColor(context.getResources().getColor(R.color.hot_game_rate_three));
                    eval.setVisibility(View.VISIBLE);
                }else{
                    eval.setVisibility(View.GONE);
                }
                // The badge text is set even when the badge is hidden, so a zero rating still gets
                // the text 0.0.
                eval.setText(rating.toString());
            }else{
                eval.setVisibility(View.GONE);
            }
            TextView name=(TextView)holder.getView(R.id.item_name);
            TextView nameEn=(TextView)holder.getView(R.id.item_name_english);
            // With a non-empty getGameNameCn, that name goes on top and getGameName below; without
            // one, getGameName goes on top and the lower line turns INVISIBLE, which keeps its
            // space in the layout.
            if(bean.getGameNameCn()!=null && !TextUtils.isEmpty(bean.getGameNameCn())){
                nameEn.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
                name.setText(bean.getGameNameCn());
                nameEn.setText(bean.getGameName());
            }else{
                nameEn.setVisibility(View.INVISIBLE);
                name.setVisibility(View.VISIBLE);
                name.setText(bean.getGameName());
            }
            //折扣
            if(bean.getOriPrice().signum()==0){
                holder.setText(R.id.item_discount,"");
            }else{
                holder.setText(R.id.item_discount,"-"+BigDecimal.ONE.subtract(discountRate.multiply(bean.getGamePrice()).divide(bean.getOriPrice(),2,BigDecimal.ROUND_HALF_UP))
                        .multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString()+"%");
            }
            //显示价格
            if (Config.getAreaName().equals(Config.CHINA_AREA)) {
                BigDecimal price = bean.getGamePrice().multiply(discountRate).setScale(2, BigDecimal.ROUND_HALF_UP);
                holder.setText(R.id.item_price_cny,Config.MONEY+price.toString());
            } else if (Config.getAreaName().equals(Config.ARS_AREA)) {
                BigDecimal price = bean.getGameCnyPrice().multiply(discountRate).setScale(2, BigDecimal.ROUND_HALF_UP);
                holder.setText(R.id.item_price_cny,Config.MONEY+price.toString());
            } else if (Config.getAreaName().equals(Config.RU_AREA)) {
                BigDecimal price = bean.getGameCnyPrice().multiply(discountRate).setScale(2, BigDecimal.ROUND_HALF_UP);
                holder.setText(R.id.item_price_cny,Config.MONEY+price.toString());
            }

            //新史低
            TextView historyLow=(TextView)holder.getView(R.id.item_history_low);
            // Other flag values, null too, keep the label's previous visibility.
            if("nh".equals(bean.getHisFlag())){
                historyLow.setVisibility(View.GONE);
            }else if("hn".equals(bean.getHisFlag())){
                historyLow.setVisibility(View.VISIBLE);
                historyLow.setText("新史低");
                historyLow.setBackgroundColor(ContextCompat.getColor(BaseApplication.a(),R.color.text_lightblue));
            }else if("hl".equals(bean.getHisFlag())){
                historyLow.setVisibility(View.VISIBLE);
                historyLow.setText("平史低");
                historyLow.setBackgroundColor(ContextCompat.getColor(BaseApplication.a(),R.color.text_orange));
            }

            TextView coupon=(TextView)holder.getView(R.id.item_coupon);
            // Only the string "1" shows the coupon mark; any other value, null included, hides it.
            if("1".equals(bean.getPromoFlag())){
                coupon.setVisibility(View.VISIBLE);
            }else{
                coupon.setVisibility(View.GONE);
            }

            //原价
            TextView priceChina=(TextView)holder.getView(R.id.item_price_china);
            priceChina.getPaint().setFlags(priceChina.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Unlike the current price, the original price takes the Config.getAreaMoney prefix
            // and always shows two places, so 100 appears as 100.00.
            priceChina.setText(Config.getAreaMoney()+bean.getOriPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            // The click listener is replaced on each bind and reads the position when tapped, so
            // moved rows report their current index; setListener must have run before any row is
            // tapped.
            holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
