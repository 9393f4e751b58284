/*
 * Shows today's best-selling offers as a horizontal strip of cards. setData replaces the list,
 * scrolls back to the first card and refreshes the inner adapter. Each card binds a cover image,
 * the name, the current price to two decimals and the original price, struck through and rounded
 * to whole units. A discount label appears only when both prices are known. Taps go to the
 * HotTodayClickListener with the tapped position and the bound bean, and the tap handler calls it
 * directly.
 */
package com.fentavio.app.widget.emotion;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.py.HotTodayBuyBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.widget.click.DebouncedClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 筹代购今日热销榜展示视图
 */
public class GameTodayBuyView extends RecyclerView {

    private LogUtil logger = LogUtil.getInstance();

    private Context context;
    /**
     * 数据
     */
    private List<HotTodayBuyBean> items;
    /**
     * Receives card taps; it is called without a null check.
     */
    private HotTodayClickListener clickListener;
    private GameDetailPicAdapter adapter;

    public interface HotTodayClickListener {

        void onItemClick(int position, HotTodayBuyBean info);
    }

    public GameTodayBuyView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public GameTodayBuyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GameTodayBuyView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Starts with an empty list so getItemCount works before setData; horizontal linear layout
     * built from the application context.
     */
    private void initView() {

        items = new ArrayList<>();


        // set layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getAppContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);

        // set adapter
        adapter = new GameDetailPicAdapter(context);
        adapter.setItems(items);
        setAdapter(adapter);

    }

    public List<HotTodayBuyBean> getData() {
        return items;
    }

    /**
     * list has to be non-null, because getItemCount calls size on it; the scroll to 0 is requested
     * before the rows are rebound.
     */
    public void setData(List<HotTodayBuyBean> list) {
        this.items = list;
        this.smoothScrollToPosition(0);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置点击事件
     */
    public void setOnHotTodayItemClickListener(HotTodayClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class GameDetailPicAdapter extends RecyclerView.Adapter<GameDetailPicAdapter.ViewHolder> {
        private List<HotTodayBuyBean> items;

        private Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final SimpleDraweeView cover;
            private final TextView nameText;
            private final TextView priceText;
            private final TextView originalPriceText;
            private final TextView discountText;
            private final ConstraintLayout itemLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.picture);
                nameText = itemView.findViewById(R.id.tv_name);
                priceText = itemView.findViewById(R.id.tv_price);
                originalPriceText = itemView.findViewById(R.id.original_price);
                discountText = itemView.findViewById(R.id.tv_discount);
                itemLayout = itemView.findViewById(R.id.item);

            }
        }

        public GameDetailPicAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list by reference; notifying the adapter is left to setData.
         */
        public void setItems(List<HotTodayBuyBean> items) {
            this.items = items;

        }

        @NonNull
        @Override
        public GameDetailPicAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public GameDetailPicAdapter.ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_game_today_buy_layout, parent, false);
            return new GameDetailPicAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GameDetailPicAdapter.ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void bindItem(@NonNull GameDetailPicAdapter.ViewHolder holder, int position) {
            HotTodayBuyBean info = items.get(position);

            String url = info.getGameAva();
            // Cover URLs containing "library_600x900_2x" have every "_2x" removed, so
            // ".../library_600x900_2x.jpg" loads ".../library_600x900.jpg".
            if (url.contains("library_600x900_2x")) {
                final String finalUrl = url.replace("_2x", "");
                holder.cover.setImageURI(finalUrl);
            } else {
                holder.cover.setImageURI(info.getGameAva());
            }

            holder.nameText.setText(info.getGameName());
            // setScale(2, ROUND_HALF_UP) turns 12.345 into "12.35"; a missing price shows
            // Config.MONEY followed by "0".
            if (info.getMiniPrice() != null) {
                holder.priceText.setText(Config.MONEY + info.getMiniPrice()
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            } else {
                holder.priceText.setText(Config.MONEY + "0");
            }
            // The strike-through flag is ORed into the paint's flags, so rebinding the same holder
            // leaves it set without side effects.
            holder.originalPriceText.getPaint().setFlags(
                    holder.originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (info.getOriPrice() != null) {
                // Scale 0 with HALF_UP rounds to whole units, so 19.5 shows as "20".
                holder.originalPriceText.setText(Config.MONEY + info.getOriPrice()
                        .setScale(0, BigDecimal.ROUND_HALF_UP).toString());
            } else {
                holder.originalPriceText.setText(Config.MONEY + "0");
            }
            // StringUtil.getDiscount gets both prices and Config.getDiscountUI(). The label is
            // hidden with GONE otherwise so a recycled card never shows an old discount.
            if (info.getMiniPrice() != null && info.getOriPrice() != null) {
                holder.discountText.setVisibility(VISIBLE);
                holder.discountText.setText(StringUtil.getDiscount(
                        info.getMiniPrice(), info.getOriPrice(), Config.getDiscountUI()));
            } else {
                holder.discountText.setVisibility(GONE);
            }

            // A new handler is set on each bind. info is the bean captured at bind time, while the
            // position is read when the tap happens.
            holder.itemLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSafeClick() {

                    int clickedPosition = holder.getAdapterPosition();
                    clickListener.onItemClick(clickedPosition, info);
                }
            });
        }
    }
}
