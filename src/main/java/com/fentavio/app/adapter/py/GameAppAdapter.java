package com.fentavio.app.adapter.py;

import android.content.Context;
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

/**
 * Binds game store rows through BaseQuickAdapter. Each row shows the icon, a rating badge, name, a
 * historic-low flag, a coupon marker, the current price, a discount label and a struck-through
 * original price. Every value is read from the row's entry on each bind, and each bind re-attaches
 * a click handler that reports the adapter position to an optional listener. The rating is scaled
 * by ten and picks one of three badge backgrounds, or hides the badge.
 */
public class GameAppAdapter extends BaseQuickAdapter<HotGameBean.ContentBean, BaseViewHolder> {
      private LogUtil logUtil = LogUtil.getInstance();
      private GlideManager glideManager = new GlideManager(BaseApplication.getContext());
      /**
       * May be null. Clicks are ignored until setItemClickListener is called, and again after
       * clearListener.
       */
      public ItemClickListener listener;
      public void setItemClickListener(ItemClickListener listener){
            this.listener = listener;
      }
      private Context context;

      public GameAppAdapter(Context context) {
            super(R.layout.item_game_app_layout, null);
            this.context = context;
      }

      @Override
      protected void convert(BaseViewHolder helper,HotGameBean.ContentBean item) {
            // Any exception is printed and the rest of the row is skipped. Views set later keep a
            // recycled holder's old content.
            try {

                  // 游戏图标
                  SimpleDraweeView gameIcon = helper.getView(2131362729);
                  gameIcon.setImageURI(item.getGameAva());


                  TextView txtRating = helper.getView(R.id.txt_rating);

                  if (item.getRating() != null) {
                        // Scales the rating to a 0–10 style value rounded half-up to one decimal.
                        // 0.873 becomes 8.73, then 8.7, which is above 8.5 and picks the first
                        // background.
                        BigDecimal rating = item.getRating().multiply(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP);
                        if (rating.compareTo(new BigDecimal(8.5)) > 0) {
                              txtRating.setBackgroundResource(R.drawable.backgrond_hot_game_one);
                              txtRating.setVisibility(View.VISIBLE);
                        } else if (rating.compareTo(new BigDecimal(6)) > 0) {
                              txtRating.setBackgroundResource(R.drawable.backgrond_hot_game_two);
                              txtRating.setVisibility(View.VISIBLE);
                        } else if(rating.compareTo(new BigDecimal(0)) > 0){
                              txtRating.setBackgroundResource(R.drawable.backgrond_hot_game_three);
                              txtRating.setVisibility(View.VISIBLE);
                        }else {
                              txtRating.setVisibility(View.GONE);
                        }

                        // The text is set even when the badge is hidden for a rating of zero or
                        // below.
                        txtRating.setText(rating.toString());
                  } else {
                        txtRating.setVisibility(View.GONE);
                  }

                  // 游戏名称
                  TextView tTvName = helper.getView(2131362878);
                  // Both branches make the name visible and set whatever getGameName returns. An
                  // empty or null name leaves the view blank.
                  if (item.getGameName() != null && !TextUtils.isEmpty(item.getGameName())) {
                        tTvName.setVisibility(View.VISIBLE);
                        tTvName.setText(item.getGameName());
                  } else {
                        tTvName.setVisibility(View.VISIBLE);
                        tTvName.setText(item.getGameName());
                  }
                  // 新史低，平史低
                  TextView tTvHisFlag = helper.getView(R.id.txt_historic);
                  // Any flag other than null, "nh", "hn" or "hl" leaves the view as it was last
                  // bound.
                  if (item.getHisFlag() == null || item.getHisFlag().equals("nh")) {
                        tTvHisFlag.setVisibility(View.GONE);
                  } else if (item.getHisFlag().equals("hn")) {

                        tTvHisFlag.setVisibility(View.VISIBLE);
                        tTvHisFlag.setText("新史低");
                        tTvHisFlag.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_lightblue));
                  } else if (item.getHisFlag().equals("hl")) {
                        tTvHisFlag.setVisibility(View.VISIBLE);
                        tTvHisFlag.setText("平史低");
                        tTvHisFlag.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange));
                  }

                  // 优惠券
                  TextView discountCoupon = helper.getView(R.id.item_coupon);

                  if ("1".equals(item.getPromoFlag())) {
                        discountCoupon.setVisibility(View.VISIBLE);
                  } else {
                        discountCoupon.setVisibility(View.GONE);
                  }

                  // 当前价格
                  TextView tTxtCurPrice = helper.getView(R.id.txt_cur_price);

                  if (item.getMiniPrice() != null) {
                        // The current price uses BigDecimal's plain string with its own scale. It
                        // is not rounded, unlike the original price.
                        tTxtCurPrice.setText(Config.MONEY + item.getMiniPrice().toString());

                  } else {
                        tTxtCurPrice.setText(Config.MONEY + "0");
                  }
                  // 优惠折扣
                  TextView tTxtDiffPrice = helper.getView(R.id.txt_diff_price);
                  // The discount label needs both prices and is hidden when either is missing.
                  if (item.getMiniPrice() != null && item.getOriPrice() != null) {
                        tTxtDiffPrice.setVisibility(View.VISIBLE);
                        tTxtDiffPrice.setText(StringUtil.getDiscount(item.getMiniPrice(), item.getOriPrice(), Config.getDiscountUI()));
                  } else {
                        tTxtDiffPrice.setVisibility(View.GONE);
                  }

                  // 原价
                  TextView tTxtOldPrice = helper.getView(R.id.txt_old_price);
                  // Paint flag 16 is STRIKE_THRU_TEXT_FLAG. Other paint flags on this view are
                  // kept.
                  tTxtOldPrice.getPaint().setFlags(tTxtOldPrice.getPaint().getFlags() | 16);
                  if (item.getOriPrice() != null) {

                        // The original price is rounded half-up to a whole number. 59.5 is shown
                        // as 60.
                        tTxtOldPrice.setText(Config.MONEY + item.getOriPrice().setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                  } else {
                        tTxtOldPrice.setText(Config.MONEY + "0");
                  }

                  // The position is read at click time, so it follows later moves. It is
                  // NO_POSITION (-1) if the row was removed.
                  helper.getView(R.id.item).setOnClickListener(v -> {
                        if(listener != null){
                              listener.onItemClick(helper.getAdapterPosition());
                        }
                  });

            } catch (Exception e) {
                  e.printStackTrace();
            }
      }


      /**
       * After this, row clicks do nothing until a new listener is set.
       */
      public void clearListener(){
            if(listener != null){
                  listener = null;
            }
      }

      public interface ItemClickListener{
            void onItemClick(int position);
      }


}
