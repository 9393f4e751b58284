/*
 * Binds a list of reply notifications. Each row shows the first member's avatar, up to three
 * member usernames, the member count and the discussion title. The list, a user map keyed by each
 * member's from value, and the listener are set through setters. Binding resolves members through
 * that map, so it must hold the users the list refers to. Taps on the avatar or the count go to
 * onItemClick and taps on the quote block go to onMoreClick, each with the holder's current
 * adapter position.
 */
package com.fentavio.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.tidings.TidingsUpListBean;
import com.fentavio.app.util.Config;

import java.util.HashMap;
import java.util.List;

public class UpTidingsAdapter extends RecyclerView.Adapter<UpTidingsAdapter.ViewHolder> {

    private List<TidingsUpListBean.DataDTO.ListDTO> tidings;
    /**
     * Keyed by a member's from value. It is looked up for the first member's avatar and for each
     * member whose name is shown.
     */
    private HashMap<String,TidingsUpListBean.DataDTO.UsersDTO> users;
    private TidingsActionListener listener;

    public interface TidingsActionListener {

        void onItemClick(int position);

        void onMoreClick(int position);
    }

    public void setData(List<TidingsUpListBean.DataDTO.ListDTO> tidings) {
        this.tidings = tidings;
    }

    public void setUsers(HashMap<String,TidingsUpListBean.DataDTO.UsersDTO> users) {
        this.users = users;
    }

    public void setListener(TidingsActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tidings_up_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TidingsUpListBean.DataDTO.ListDTO tiding = tidings.get(position);
        // The avatar, names and count are only set when the first member's user is found.
        // Otherwise those views keep whatever a recycled holder last showed.
        if(users.get(tiding.getMembers().get(0).getFrom())!=null){
            String imageUrl=Config.CHAT_ALL_URL + "/avatar/" + users.get(tiding.getMembers().get(0).getFrom()).getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
            // The uuid parameter is added only when the user has an avatar tag.
            if(users.get(tiding.getMembers().get(0).getFrom()).getAvatarETag()!=null){
                imageUrl=Config.CHAT_ALL_URL + "/avatar/" + users.get(tiding.getMembers().get(0).getFrom()).getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken()+"&uuid="+users.get(tiding.getMembers().get(0).getFrom()).getAvatarETag();
            }
            holder.avatar.setImageURI(imageUrl);
            StringBuilder sb = new StringBuilder();
            // Visits at most the first three members, breaking after index 2. A member missing
            // from the map is skipped but still uses up one of the three slots.
            for (int i = 0; i < tiding.getMembers().size(); i++) {
                TidingsUpListBean.DataDTO.UsersDTO user = users.get(tiding.getMembers().get(i).getFrom());
                if (user != null) {
                    sb.append(user.getUsername());
                    sb.append("、");
                }
                if (i == 2) {
                    break;
                }
            }
            // Drops the trailing separator. Members A, B, C, D give "A、B、C", and the count text "
            // 等 4人 " uses the full member count.
            sb.delete(sb.length() - 1, sb.length());
            holder.members.setText(sb);
            holder.memberCount.setText(" 等 " + tiding.getMembers().size() + "人 ");
        }
        // The title is set outside the user check, so it is refreshed on every bind.
        holder.title.setText(tiding.getDiscussionDTO().getFname());
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the avatar and the count open the item, while the quote block opens the
                // more action.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.memberCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.quoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreClick(holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return tidings.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView avatar;
        public final TextView members;
        public final TextView memberCount;
        public final TextView title;
        public final LinearLayout quoteLayout;
        public ViewHolder(View view) {
            super(view);
            avatar = (SimpleDraweeView) view.findViewById(R.id.item_avatar);
            members = (TextView) view.findViewById(R.id.item_name);
            memberCount = (TextView) view.findViewById(R.id.item_name_num);
            title = (TextView) view.findViewById(R.id.tv_quote_message);
            quoteLayout = (LinearLayout) view.findViewById(R.id.linMsgQuote);
        }
    }
}
