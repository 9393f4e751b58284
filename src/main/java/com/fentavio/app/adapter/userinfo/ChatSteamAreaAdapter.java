/*
 * Shows a list of strings, one per row, and reports taps on a row's container through
 * SteamAreaListener with the row's current position. The list is given to the constructor and kept
 * by reference, so the caller must call a notify method after changing it.
 */
package com.fentavio.app.adapter.userinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;

import java.util.List;

public class ChatSteamAreaAdapter extends RecyclerView.Adapter<ChatSteamAreaAdapter.ViewHolder> {
    //Context
    private Context context;
    //data
    private List<String> areas;
    //点击回调
    public SteamAreaListener listener;

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public void setListener(SteamAreaListener listener) {
        this.listener = listener;
    }

    /**
     * 构造函数
     *
     * @param context
     * @param areas
     */
    public ChatSteamAreaAdapter(Context context, List<String> areas) {
        this.context = context;
        this.areas = areas;
    }

    @NonNull
    @Override
    public ChatSteamAreaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_steam_area_layout, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }


    @Override
    public void onBindViewHolder(@NonNull ChatSteamAreaAdapter.ViewHolder holder, int position) {
        String item = areas.get(position);
        //title
        holder.title.setText(item);
        //点击事件
        holder.container.setOnClickListener(v -> onItemClick(holder, v));

    }

    private void onItemClick(@NonNull ChatSteamAreaAdapter.ViewHolder holder, View v) {
        // getAdapterPosition can return RecyclerView.NO_POSITION if the row was removed before the
        // tap was handled.
        listener.onAreaItem(holder.getAdapterPosition());
    }

    /**
     * Viewholer
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // item
        private TextView title;
        private LinearLayout container;


        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_name);
            // This container is the tap target for the whole row.
            container = itemView.findViewById(R.id.item);
        }
    }

    /**
     * 回调监听
     */
    public interface SteamAreaListener {
        //点击
        void onAreaItem(int pos);
    }


}
