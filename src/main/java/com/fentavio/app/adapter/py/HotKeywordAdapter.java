package com.fentavio.app.adapter.py;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.py.PyKeyHotBean;

import java.util.List;

/**
 * The hot search keywords, numbered from 1; a tap reports the position.
 */
public class HotKeywordAdapter extends RecyclerView.Adapter<HotKeywordAdapter.ViewHolder> {

    private final Context context;
    private List<PyKeyHotBean.ResultDTO.ContentDTO> keywords;
    private HotKeywordListener listener;

    public HotKeywordAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PyKeyHotBean.ResultDTO.ContentDTO> keywords) {
        this.keywords = keywords;
        notifyDataSetChanged();
    }

    public void setListener(HotKeywordListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_keyword, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.rank.setText(String.valueOf(position + 1));
        holder.keyword.setText(keywords.get(position).getKeyWord());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onHotKeywordClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return keywords == null ? 0 : keywords.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView rank;
        final TextView keyword;

        ViewHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.hotKeywordRank);
            keyword = itemView.findViewById(R.id.hotKeywordText);
        }
    }

    public interface HotKeywordListener {
        void onHotKeywordClick(int pos);
    }
}
