/*
 * Shows game search results with a cover image, name, historical-low flag, struck-through original
 * price, current price, discount and a rating badge. setItems either replaces the whole list or
 * appends a page to it, and sends the matching RecyclerView notifications. Each bind works from
 * the item at that position and sets colors and visibility per row. Taps report the holder's
 * current adapter position to SearchClickListener, with fast repeat taps dropped.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.glide.GlideManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PySearchNewAdapter extends RecyclerView.Adapter<PySearchNewAdapter.ViewHolder> {

    private final Context           context;
    private       GlideManager      glideManager;
    private       SearchClickListener listener;

    /**
     * Owned by the adapter and never replaced; setItems copies elements into it.
     */
    private List<HotGameBean.ContentBean> items;

    public PySearchNewAdapter(Context context) {
        this.context = context;
        glideManager = new GlideManager(context);
        items = new ArrayList<>();
    }

    public void setListener(SearchClickListener listener) {
        this.listener = listener;
    }


    /**
     * @param type 1刷新 2追更
     */
    public void setItems(List<HotGameBean.ContentBean> items, int type) {
        if (type == 1) {
            final int oldSize = this.items.size();
            this.items.clear();
            notifyItemRangeRemoved(0, oldSize);
            this.items.addAll(items);
            notifyItemRangeInserted(0, this.items.size());
        } else if (type == 2) {
            final int oldSize = this.items.size();
            this.items.addAll(items);
            // Here items is the parameter, so only the newly added page is reported as inserted.
            notifyItemRangeInserted(oldSize, items.size());
        }


    }

    @Override
    public PySearchNewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PySearchNewAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView  nameText;
        public final TextView discountText;
        public final TextView  originalPriceText;
        public final TextView  currentPriceText;
        public final TextView  flagText;
        public final TextView  ratingText;

        public ViewHolder(View itemView) {
            super(itemView);

            cover = (ImageView) itemView.findViewById(R.id.coverImage);
            nameText = (TextView) itemView.findViewById(R.id.name);
            originalPriceText = (TextView) itemView.findViewById(R.id.originalPrice);
            currentPriceText = (TextView) itemView.findViewById(R.id.currentPrice);
            discountText = (TextView) itemView.findViewById(R.id.discount);
            flagText = (TextView) itemView.findViewById(R.id.actFlag);
            ratingText = (TextView) itemView.findViewById(R.id.score);
        }
    }

    public PySearchNewAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_game_layout_new, parent, false);
        return new PySearchNewAdapter.ViewHolder(view);
    }

    public void bindItem(PySearchNewAdapter.ViewHolder holder, int position) {
        HotGameBean.ContentBean item = items.get(position);
        // 游戏图片
        glideManager.loadUrlImageOption(item.getGameAva(), holder.cover, R.color.bg_gray);

        // A null or empty name shows "~".
        if (null != item.getGameName() && !TextUtils.isEmpty(item.getGameName())) {
            holder.nameText.setText(item.getGameName());
        } else {
            holder.nameText.setText("~");
        }
        

        // "nh" hides the flag, "hn" shows the new-historical-low label and "hl" shows the
        // matched-historical-low label. Any other value leaves the flag's visibility, text and
        // color as a previous bind set them.
        if ("nh".equals(item.getHisFlag())) {
            holder.flagText.setVisibility(View.GONE);
        } else if ("hn".equals(item.getHisFlag())) {
            holder.flagText.setVisibility(View.VISIBLE);
            holder.flagText.setText("新史低");
            holder.flagText.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_lightblue));
        } else if ("hl".equals(item.getHisFlag())) {
            holder.flagText.setVisibility(View.VISIBLE);
            holder.flagText.setText("平史低");
            holder.flagText.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange));
        }

        // 划掉原价
        holder.originalPriceText.getPaint().setFlags(holder.originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        // A missing price, or an original price of zero, hides the discount and shows both prices
        // as the currency sign, a space and "0". Prices that are present are printed with no space
        // after the sign.
        if (item.getOriPrice() == null || item.getMiniPrice() == null || item.getOriPrice().compareTo(BigDecimal.ZERO) == 0) {
            holder.discountText.setVisibility(View.GONE);
            holder.originalPriceText.setText(Config.MONEY + " " + "0");// 原价
            holder.currentPriceText.setText(Config.MONEY + " " + "0");// 现价
        } else {
            holder.originalPriceText.setText(Config.MONEY + item.getOriPrice().toString());// 原价
            holder.currentPriceText.setText(Config.MONEY + item.getMiniPrice().toString());// 现价
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText.setText(StringUtil.getDiscount(item.getMiniPrice(), item.getOriPrice(), Config.getDiscountUI()));
        }

        if (item.getRating() != null) {
            // The rating is scaled by 10 and rounded half-up to one decimal place. Example: 0.874
            // becomes 8.7, above 8.5, so it gets rate_one. 0.6 becomes 6.0, which is not above 6,
            // so it gets rate_three. Exactly 8.5 falls to rate_two.
            BigDecimal level = item.getRating().multiply(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP);
            if (level.compareTo(new BigDecimal("8.5")) > 0) {
                holder.ratingText.setBackgroundColor(context.getResources().getColor(R.color.hot_game_rate_one));
            } else if (level.compareTo(new BigDecimal("6")) > 0) {
                holder.ratingText.setBackgroundColor(context.getResources().getColor(R.color.hot_game_rate_two));
            } else {
                holder.ratingText.setBackgroundColor(context.getResources().getColor(R.color.hot_game_rate_three));
            }
            holder.ratingText.setVisibility(View.VISIBLE);
            holder.ratingText.setText(level.toString());
        } else {
            holder.ratingText.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // The listener is called without a null check.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface SearchClickListener {

        void onItemClick(int position);
    }
}
