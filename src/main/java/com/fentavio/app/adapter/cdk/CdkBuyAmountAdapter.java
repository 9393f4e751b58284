/*
 * Shows a list of games with their lowest trade price and trade count, and reports taps on a row
 * to a listener by adapter position. The adapter owns its list, which starts empty and changes
 * only through updateList. That method replaces or appends rows and sends matching range
 * notifications. Each holder is inflated with its click handler attached once. bindItem then fills
 * it from the list, writing every field in both branches so that recycled rows show no stale data.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.CDKBuyAmountBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CdkBuyAmountAdapter extends RecyclerView.Adapter {

    /**
     * Set this through setOnItemClickListener before rows can be tapped, since handleItemClick
     * calls it directly.
     */
    public OnItemClickListener itemClickListener;
    private Context context;
    /**
     * Created empty in the constructor and never reassigned, so getItemCount returns 0 before any
     * data arrives.
     */
    private List<CDKBuyAmountBean.ContentBean> contents;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public CdkBuyAmountAdapter(Context context) {
        this.context = context;
        this.contents = new ArrayList<>();
    }


    /**
     * 列表更新：1 刷新，2 追加
     */
    public void updateList( List<CDKBuyAmountBean.ContentBean> item, int type) {
        // Refresh reports the old rows as removed before the new ones are inserted. With 5 old and
        // 3 new items, that gives notifyItemRangeRemoved(0, 5) and then notifyItemRangeInserted(0,
        // 3). A type other than 1 or 2 leaves the list unchanged.
        if (type == 1) {
            int initSize = contents.size();
            contents.clear();
            notifyItemRangeRemoved(0,initSize);
            contents.addAll(item);
            notifyItemRangeInserted(0,contents.size());
        } else if (type == 2) {
            // Append reports only the new tail: 5 existing plus 3 new items give
            // notifyItemRangeInserted(5, 3). The size is read before addAll because afterwards it
            // would point past the inserted range.
            int initSize = contents.size();
            contents.addAll(item);
            notifyItemRangeInserted(initSize, item.size());
        }
    }


    @Override
    public int getItemCount() {
        return contents.size();
    }




    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder,position);
    }

    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_cdk_buy_amount_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The handler is attached once per holder and looks up the position at click time, so it
        // stays correct after rows are inserted or removed.
        holder.tab.setOnClickListener(v -> {
            handleItemClick(holder, v);
        });

        return holder;
    }
    private void handleItemClick(ViewHolder holder, View v) {
        int position = holder.getAdapterPosition();
        // getAdapterPosition returns NO_POSITION when the holder's row has been removed or a
        // layout pass is pending, and such clicks are ignored.
        if (position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(position);
        }
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {

        CDKBuyAmountBean.ContentBean item = contents.get(position);

        if(item.getSteamGame() != null){

            // 游戏封面
            holder.image.setImageURI(item.getSteamGame().getGameAva());
            // The Chinese name is used when it is present and non-empty, otherwise the plain name.
            // The second text always shows the plain name.
            if(item.getSteamGame().getGameNameCn() != null && !TextUtils.isEmpty(item.getSteamGame().getGameNameCn().toString())){
                holder.nameCn.setText(item.getSteamGame().getGameNameCn());

            }else {
                holder.nameCn.setText(item.getSteamGame().getGameName());

            }
            holder.gameName.setText(item.getSteamGame().getGameName());

            // 原价
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.oldPrice.setText(Config.MONEY + StringUtil.subZeroAndDot(String.valueOf(item.getSteamGame().getOriPrice())));
        } else {

            // Rows without game data get the default cover and "未知" for both names; the original
            // price is cleared in this branch.
            holder.image.setImageURI(Config.DEFAULT_STEAM_GAME);
            holder.nameCn.setText("未知");
            holder.gameName.setText("未知");
            holder.oldPrice.setText("");
        }



        // 最低价
        holder.highPrice.setText(Config.MONEY +  StringUtil.subZeroAndDot(String.valueOf(item.getTxPrice())));
        // String.valueOf turns the count into text. An int passed to setText directly would be
        // read as a string resource id.
        holder.txCount.setText(String.valueOf(item.getTx()));

    }



    /**
     * Caches each row's views once at creation. tab is the tappable area wired in
     * inflateViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView image;
        private TextView gameName,nameCn;
        private TextView oldPrice;
        private TextView highPrice;
        private TextView txCount;
        private RelativeLayout tab;

        public ViewHolder(View itemView) {
            super(itemView);
            image =  itemView.findViewById(R.id.iv_item_game_logo);
            gameName = itemView.findViewById(R.id.tv_item_game_name);
            nameCn =   itemView.findViewById(R.id.item_name_cn);
            oldPrice = itemView.findViewById(R.id.tv_item_original_price);
            highPrice =  itemView.findViewById(R.id.item_high_price);
            txCount = itemView.findViewById(R.id.tx_count);

            tab = itemView.findViewById(R.id.tab);
        }
    }


    /**
     * 列表项点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
