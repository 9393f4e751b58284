/*
 * Lists users with their avatar and name, one row per UsersBean, and reports a tap with the
 * clicked view and its position. setUsers must be called before the list asks for its size,
 * because getItemCount reads that list directly. The avatar URL uses the same base URL, username
 * and chat user id and token as the discussion rows.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.chatentity.UserPeopleEntity;
import com.fentavio.app.util.Config;

import java.util.List;

public class EmotionMainFragmentAdapter extends RecyclerView.Adapter<EmotionMainFragmentAdapter.ViewHolder> {
    private List<UserPeopleEntity.UsersBean> users;
    private Context context;
    private OnEmotionPeopleClickListener listener;

    public EmotionMainFragmentAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnEmotionPeopleClickListener listener) {
        this.listener = listener;
    }

    public void setUsers(List<UserPeopleEntity.UsersBean> users) {
        this.users = users;
    }

    @NonNull
    @Override
    public EmotionMainFragmentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fragment_emotion_people, parent, false);
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull EmotionMainFragmentAdapter.ViewHolder holder, int position) {
        holder.nameView.setText(users.get(position).getName());
        String avatarUrl;
        // With an ETag the uuid parameter is added. Without one no uuid is added, so the URL is
        // the same on every bind and a cached image can be reused.
        if (users.get(position).getAvatarETag() != null) {
            avatarUrl = Config.CHAT_ALL_URL + "/avatar/" + users.get(position).getUsername() + "?format=jpeg&rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + users.get(position).getAvatarETag();
        } else {
            avatarUrl = Config.CHAT_ALL_URL + "/avatar/" + users.get(position).getUsername() + "?format=jpeg&rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
        }
        holder.avatarView.setImageURI(avatarUrl);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time with no null check, so it must be set before
                // rows can be tapped; the position is the adapter position at that moment.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Holds the avatar, name and day views found once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView dayView;

        public ViewHolder(View itemView, OnEmotionPeopleClickListener listener) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_avar);
            nameView = itemView.findViewById(R.id.item_name);
            dayView = itemView.findViewById(R.id.item_day);
        }
    }

    public interface OnEmotionPeopleClickListener {
        void onItemClick(View view, int position);
    }
}
