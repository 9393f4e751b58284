/*
 * Shows a message's reaction summary: each JSON entry names an emotion and lists the users who
 * picked it. Binding looks the emotion name up in the emoji list stored in Config to get its code
 * point, shows how many usernames there are, and switches the background when the current chat
 * user is among them. Clicks report the row's layout position, but only if a listener was
 * registered before the row was bound.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.entity.chatentity.EmojiEntity;
import com.fentavio.app.util.Config;

import java.util.List;

public class EmotionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each object is read for an "emotion" string and a "users" object that holds a "usernames"
     * array.
     */
    private List<JSONObject> emotions;
    private Context context;
    private EmotionListAdapter.OnEmotionItemClickListener listener;

    public EmotionListAdapter(List<JSONObject> emotions, Context context) {
        this.emotions = emotions;
        this.context = context;
    }

    public void setOnItemClickListener(EmotionListAdapter.OnEmotionItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return emotions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_emoiton_list_layout, parent, false);
        return new EmotionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hh, int position) {
        if (hh instanceof EmotionViewHolder) {
            final EmotionViewHolder holder = (EmotionViewHolder) hh;
            JSONObject json = emotions.get(position);
            String emotionName = json.getString("emotion");
            // A fixed default code point is used when the stored emoji list is empty or has no
            // entry with a matching name.
            String HexCodeStr = "1f61b";
            if (!TextUtils.isEmpty(Config.getEmotionList())) {
                // The emoji list is parsed from its stored JSON string again on every bind, and
                // the first entry whose name matches is used.
                List<EmojiEntity> emojis = JSON.parseArray(Config.getEmotionList(), EmojiEntity.class);
                for (EmojiEntity emoji : emojis) {
                    if (emoji.getName().equals(emotionName.toString())) {
                        HexCodeStr = emoji.getUnicode();
                        break;
                    }
                }
            }
            holder.emojiView.setText(new String(Character.toChars(Integer.parseInt(HexCodeStr, 16))));
            JSONObject users = json.getJSONObject("users");
            JSONArray names = users.getJSONArray("usernames");
            // The usernames count is wrapped in String.valueOf, because setText with an int would
            // be read as a resource id.
            holder.userCountView.setText(String.valueOf(names.size()));
            // The selected background is used when the usernames array holds an entry equal to the
            // current chat user name. Otherwise the plain background is set.
            if (!names.contains(Config.getChatUserName())) {
                holder.container.setBackgroundResource(R.drawable.background_emotion_list);
            } else {
                holder.container.setBackgroundResource(R.drawable.background_emotion_list_selector);
            }
            // The listener is checked at bind time, so one set later takes effect only for rows
            // bound after that.
            if (listener != null) {
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the other adapters here, this uses the layout position, the row's
                        // place in the current layout.
                        int pos = holder.getLayoutPosition();
                        listener.onItemClick(holder.container, pos);
                    }
                });
            }
        }
    }

    class EmotionViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView emojiView;
        TextView userCountView;

        public EmotionViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.view);
            emojiView = itemView.findViewById(R.id.item_emotion);
            userCountView = itemView.findViewById(R.id.item_users);
        }
    }

    public interface OnEmotionItemClickListener {
        void onItemClick(View view, int pos);
    }
}
