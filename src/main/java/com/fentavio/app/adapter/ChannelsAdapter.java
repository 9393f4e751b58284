/*
 * Lists channels held in a fastjson JSONArray, one title row per element, showing the element's
 * "name" or a fixed placeholder title when that is empty. The row count is the array's size, and
 * the array starts empty. A tap passes the position the row was bound at to the public
 * itemClickListener field.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.fentavio.app.R;
import com.fentavio.app.util.LogUtil;

public class ChannelsAdapter extends RecyclerView.Adapter {

    public OnItemClickListener itemClickListener;
    /**
     * Starts as an empty array, so getItemCount returns 0 until elements are present.
     */
    private JSONArray items = new JSONArray();
    private Context context;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_channel_list_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemView((ViewHolder) holder, position);
    }

    public void bindItemView(@NonNull ViewHolder holder, int position) {
        // Reads "name" from the object at this position; a missing key gives null, which is
        // treated like an empty string below.
        String name = items.getJSONObject(position).getString("name");
        if (TextUtils.isEmpty(name)) {
            holder.titleView.setText("置顶频道");
        } else {
            holder.titleView.setText(name);
        }

        // The click captures the bind-time position, so it reports where the row was when last
        // bound. itemClickListener is called without a null check, so it has to be assigned before
        // any row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.getInstance().e("这里是点击每一行item的响应事件");
                itemClickListener.onItemClick(position);
            }
        });

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
        }

    }
}
