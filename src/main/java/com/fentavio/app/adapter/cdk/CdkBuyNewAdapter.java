/*
 * Shows games with their trade price in a list handed over through setData, and forwards row taps
 * to a listener. The adapter keeps the caller's list itself rather than a copy and sends no change
 * notifications. The caller must therefore call setData before the list is queried and notify the
 * adapter after changing the list. bindItem fills each row and re-attaches the tap handler, which
 * reports the holder's position at tap time.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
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
import com.fentavio.app.entity.py.CdkBuyListNewBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

import java.util.List;

public class CdkBuyNewAdapter extends RecyclerView.Adapter {

    public OnItemClickListener itemClickListener;
    private Context context;
    /**
     * Null until setData is called, and getItemCount reads its size directly.
     */
    private List<CdkBuyListNewBean.ContentBean> contents;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public CdkBuyNewAdapter(Context context) {
        this.context = context;

    }

    /**
     * Keeps the given list reference, so later edits by the caller appear when rows are next
     * bound.
     */
    public void setData(List<CdkBuyListNewBean.ContentBean> contents) {
        this.contents = contents;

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
        View view = LayoutInflater.from(context).inflate(R.layout.item_cdk_buy_new_layout, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {

        CdkBuyListNewBean.ContentBean item = contents.get(position);

        // 游戏封面
        holder.image.setImageURI(item.getGameAva());
        // 中文游戏名
        if(item.getGameNameCn() != null  && !TextUtils.isEmpty(item.getGameNameCn())){
            holder.nameCn.setText(item.getGameNameCn());
        }else {
            if(item.getGameName() != null && !TextUtils.isEmpty(item.getGameName())){
                holder.nameCn.setText(item.getGameName());
            }else{
                holder.nameCn.setText("未知");
            }

        }
        // 英文游戏名
        holder.gameName.setText(item.getGameName());


        // priceView holds txPrice, passed through String.valueOf and StringUtil.subZeroAndDot and
        // prefixed with Config.MONEY.
        holder.priceView.setText(Config.MONEY + StringUtil.subZeroAndDot(String.valueOf(item.getTxPrice())));

        // Each bind replaces the row's listener with a new one. It reads the position when tapped,
        // not when bound, so it reflects inserts and removals made since the last bind.
        holder.tab.setOnClickListener(v -> {
            handleItemClick(holder, v);
        });

    }
    private void handleItemClick(ViewHolder holder, View v) {
        itemClickListener.onItemClick(holder.getAdapterPosition());
    }


    /**
     * Caches each row's views once. priceView is bound to the tv_item_original_price id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView image;
        private TextView gameName,nameCn;
        private TextView priceView;

        private RelativeLayout tab;

        public ViewHolder(View itemView) {
            super(itemView);
            image =  itemView.findViewById(R.id.iv_item_game_logo);
            gameName = itemView.findViewById(R.id.tv_item_game_name);
            nameCn =   itemView.findViewById(R.id.item_name_cn);
            priceView = itemView.findViewById(R.id.tv_item_original_price);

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
