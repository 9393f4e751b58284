package com.fentavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.RecommendInfoDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The games of one recommendation issue: cover and name; a tap reports the position.
 */
public class RecommendGameAdapter extends RecyclerView.Adapter<RecommendGameAdapter.ViewHolder> {

    private final Context context;
    private final List<RecommendInfoDetailModel.PageBean.ContentBean> dataList = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public RecommendGameAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<RecommendInfoDetailModel.PageBean.ContentBean> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<RecommendInfoDetailModel.PageBean.ContentBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = dataList.size();
        dataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        RecommendInfoDetailModel.PageBean.ContentBean bean = dataList.get(position);
        holder.name.setText(bean.getGameName());
        if (!TextUtils.isEmpty(bean.getGameAva())) {
            holder.cover.setImageURI(bean.getGameAva());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView cover;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.gameResultCover);
            name = itemView.findViewById(R.id.gameResultName);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
