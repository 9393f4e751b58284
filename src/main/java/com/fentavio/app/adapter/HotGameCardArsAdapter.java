/*
 * Binds one hot-game entry to a card row: the icon, a rating badge coloured by band, the names, a
 * discount percent, a historical-low tag, a promo marker, the discounted CNY price and the
 * struck-through original price. Each bind runs as a single try block, so an exception partway
 * leaves the rest of that row as the recycled holder had it. Taps on the row go to the listener
 * that setListener stored, with the holder's current adapter position.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.glide.GlideManager;

import java.math.BigDecimal;

public class HotGameCardArsAdapter extends BaseQuickAdapter<HotGameBean.ContentBean, BaseViewHolder> {
    /**
     * Context passed to the constructor; only the rating colours are read through it, while the
     * other colours and the image loader use BaseApplication.get().
     */
    private Context mContext;
    private LogUtil log = LogUtil.getInstance();

    private GlideManager glideManager = new GlideManager(BaseApplication.get());

    public interface OnGameItemClickListener {
        void onItem(int position);
    }

    /**
     * A tap calls onItem on this field directly, so setListener must run before rows can be
     * tapped.
     */
    public OnGameItemClickListener listener;


    public HotGameCardArsAdapter(Context mContext) {
        // Passes the row layout and no initial data list; entries reach the adapter through the
        // base class.
        super(R.layout.item_hot_game_layout, null);
        this.mContext = mContext;

    }

    public void setListener(OnGameItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HotGameBean.ContentBean item) {
        try {


            ImageView gameIcon = helper.getView(R.id.item_icon);
            glideManager.loadUrlImageOption(item.getGameAva(), gameIcon, R.color.bg_gray);

            TextView rate = helper.getView(R.id.item_rate);

            if (item.getRating() != null) { //如果有评分则显示评分以及背景颜色
                // Rating times ten, rounded half up to one decimal, e.g. 0.87 gives 8.70 and then
                // 8.7.
                BigDecimal scaledRating = item.getRating().multiply(BigDecimal.TEN)
                        .setScale(1, BigDecimal.ROUND_HALF_UP);

                // Bands are strict: above 8.5 uses the first colour, above 6 the second, above 0
                // the third; 8.5 itself falls in the second band and 0 or less hides the badge.
                if (scaledRating.compareTo(new BigDecimal(8.5)) > 0) {
                    rate.setBackgroundColor(mContext.getResources().getColor(R.color.hot_game_rate_one));
                    rate.setVisibility(View.VISIBLE);
                } else if (scaledRating.compareTo(new BigDecimal(6)) > 0) {
                    rate.setBackgroundColor(mContext.getResources().getColor(R.color.hot_game_rate_two));
                    rate.setVisibility(View.VISIBLE);
                } else if (scaledRating.compareTo(new BigDecimal(0)) > 0) {
                    rate.setBackgroundColor(mContext.getResources().getColor(R.color.hot_game_rate_three));
                    rate.setVisibility(View.VISIBLE);
                } else {
                    rate.setVisibility(View.GONE);
                }

                // The text is set even when the badge was hidden in the last branch.
                rate.setText(scaledRating.toString());
            } else {
                rate.setVisibility(View.GONE); //无评分不显示
            }

            TextView gmName = helper.getView(R.id.item_name);
            TextView gmNameCn = helper.getView(R.id.item_name_cn);

            // With a Chinese name, it goes in the main name view and the original name in the
            // second view; without one, the second view is INVISIBLE, so it keeps its space in the
            // layout.
            if (item.getGameNameCn() == null || TextUtils.isEmpty(item.getGameNameCn())) {  //中文名为空
                gmNameCn.setVisibility(View.INVISIBLE);
                gmName.setVisibility(View.VISIBLE);
                gmName.setText(item.getGameName());
            } else {
                gmNameCn.setVisibility(View.VISIBLE);
                gmName.setVisibility(View.VISIBLE);
                gmName.setText(item.getGameNameCn());
                gmNameCn.setText(item.getGameName());
            }

            //折扣信息
            //(1-(折扣*游戏价格)/(原价))*100
            BigDecimal oneHundred = new BigDecimal(100);

            // The ratio is rounded to 2 places before the ×100, so the result is a whole percent.
            // For example, discount 0.8, gamePrice 100 and oriPrice 200 give 0.40, then 0.60, then
            // "-60%". An oriPrice of zero leaves the discount text empty.
            BigDecimal disCount = item.getOriPrice().signum() == 0 ? null : BigDecimal.ONE.subtract( //被减数
                    item.getDiscount().multiply(item.getGamePrice()).divide(item.getOriPrice(), 2,
                            BigDecimal.ROUND_HALF_UP))
                    .multiply(oneHundred).setScale(0, BigDecimal.ROUND_HALF_UP);
            helper.setText(R.id.item_discount, disCount == null ? "" : "-" + disCount.toString() + "%");

            // The three tags compare with the constant first, so a null flag never throws here.
            TextView hisFlag = helper.getView(R.id.item_type);
            // Only "nh", "hn" and "hl" are handled. Any other value, null too, leaves this view as
            // the recycled holder had it.
            if ("nh".equals(item.getHisFlag())) {
                hisFlag.setVisibility(View.GONE);
            } else if ("hn".equals(item.getHisFlag())) {
                hisFlag.setVisibility(View.VISIBLE);
                hisFlag.setText("新史低");
                hisFlag.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_lightblue));
            } else if ("hl".equals(item.getHisFlag())) {
                hisFlag.setVisibility(View.VISIBLE);
                hisFlag.setText("平史低");
                hisFlag.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_orange));
            }

            TextView itemCoupon = helper.getView(R.id.item_coupon);
            // A null promo flag throws here, and the catch then skips the price, original-price
            // and click binding for this row.
            if (item.getPromoFlag().equals("1")) {  //促销信息
                itemCoupon.setVisibility(View.VISIBLE);
            } else {
                itemCoupon.setVisibility(View.GONE);
            }
            //折后人民币价格
            String priceText = "￥" + item.getGameCnyPrice().multiply(item.getDiscount())
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            helper.setText(R.id.item_price, priceText);

            TextView itemPrice2 = helper.getView(R.id.item_price_ars2);
            // OR-ing keeps the paint's other flags; repeated binds of the same holder leave the
            // flag set once.
            itemPrice2.getPaint().setFlags(itemPrice2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Original price is rounded half up to a whole number and prefixed by
            // Config.getAreaMoney(), e.g. 199.5 gives that prefix plus "200".
            String primary = Config.getAreaMoney() + item.getOriPrice().setScale(0, BigDecimal.ROUND_HALF_UP).toString();
            itemPrice2.setText(primary);

            // A new click listener is attached on every bind; the position is read at click time,
            // so it follows later moves of the row.
            helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItem(helper.getAdapterPosition());
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
