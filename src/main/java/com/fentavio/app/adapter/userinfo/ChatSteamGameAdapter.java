/*
 * Binds game entries into rows with an icon, a name, a playtime and achievement progress. When an
 * entry has no app data, placeholder text is shown instead. setGames must be called before the
 * adapter is shown, since getItemCount reads the list directly. Row taps go to SteamGameListener
 * with the current position.
 */
package com.fentavio.app.adapter.userinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.userinfo.ChatPyGameBean;
import com.fentavio.app.util.Config;

import java.util.List;

public class ChatSteamGameAdapter extends RecyclerView.Adapter<ChatSteamGameAdapter.ViewHolder> {
    //Context
    private Context context;
    //data
    private List<ChatPyGameBean.ContentBean> games;
    //点击回调
    public SteamGameListener listener;

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public void setListener(SteamGameListener listener) {
        this.listener = listener;
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public ChatSteamGameAdapter(Context context) {
        this.context = context;
    }

    public void setGames(List<ChatPyGameBean.ContentBean> games) {
        // Kept by reference with no notify call, so the caller refreshes the list after setting
        // it.
        this.games = games;
    }

    @NonNull
    @Override
    public ChatSteamGameAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_steam_game_layout, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public int getItemCount() {
        return games.size();
    }


    @Override
    public void onBindViewHolder(@NonNull ChatSteamGameAdapter.ViewHolder holder, int position) {
        ChatPyGameBean.ContentBean item = games.get(position);
        //头像属性
        if (item.getSteamApp() != null) {
            holder.icon.setImageURI(item.getSteamApp().getGameAva());
            holder.name.setText(item.getSteamApp().getGameName());
            //小于60分钟
            if (item.getPlaytimeForever() < 60) {
                holder.playtime.setText(item.getPlaytimeForever() + " m");
            } else {
                holder.playtime.setText(item.getPlaytimeForever() / 60 + " h");
            }
            //成就
            if (item.getSteamApp() != null) {
                // A getAchieved of -1 means there is no progress data, and a total of 0 means no
                // achievements; both show "~". Otherwise 12 of 40 shows "12/40".
                if (item.getAchieved() != -1) {
                    if (item.getSteamApp().getAchv() != 0) {
                        holder.achievement.setText(item.getAchieved() + "/" + item.getSteamApp().getAchv());
                    } else {
                        holder.achievement.setText("~");
                    }
                } else {
                    holder.achievement.setText("~");
                }
            } else {
                holder.achievement.setText("~");
            }
        } else {
            // Without app data the row shows the default avatar, "未知" and zeroed stats, so a
            // recycled row never keeps an earlier game's values.
            holder.icon.setImageURI(Config.DEFAULT_AVATAR);
            holder.name.setText("未知");
            holder.playtime.setText("0 h");
            holder.achievement.setText("0/0");
        }
        //点击事件
        holder.itemLayout.setOnClickListener(v -> onItemClick(holder, v));

    }

    private void onItemClick(@NonNull ChatSteamGameAdapter.ViewHolder holder, View v) {
        // Needs setListener to have been called. The position is read at tap time.
        listener.onItemClick(holder.getAdapterPosition());
    }

    /**
     * Viewholer
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //游戏头像
        private SimpleDraweeView icon;
        //名称
        private TextView name;
        //玩的时间
        private TextView playtime;
        //成就
        private TextView achievement;
        //Item
        private RelativeLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_ava);
            name = itemView.findViewById(R.id.item_name);
            playtime = itemView.findViewById(R.id.item_playtime);
            achievement = itemView.findViewById(R.id.item_achieve);
            itemLayout = itemView.findViewById(R.id.item);
        }
    }

    /**
     * 回调监听
     */
    public interface SteamGameListener {
        //点击
        void onItemClick(int pos);
    }


}
