/*
 * Binds a list of entries into rows that show a lead avatar, up to three member names, a member
 * count and an optional quoted message. Callers pass in the entry list with setData and a lookup
 * from member id to user record with setUsers. onBindViewHolder reads both, so both must be set
 * before the list is shown. Taps on the avatar, the count and the quote go to the listener with
 * the row's current adapter position.
 */
package com.fentavio.app.adapter.tidings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.tidings.TidingsUpListBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.textview.ChatMessageTextView;

import java.util.HashMap;
import java.util.List;

public class UpTidingsAdapter extends RecyclerView.Adapter<UpTidingsAdapter.ViewHolder> {
    //Context
    private final Context context;
    //Item Listener
    private TidingsItemListener listener;
    //data
    private List<TidingsUpListBean.DataDTO.ListDTO> dataList;
    //users
    private HashMap<String, TidingsUpListBean.DataDTO.UsersDTO> userMap;

    /**
     * 构造函数
     *
     * @param context
     */
    public UpTidingsAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setListener(TidingsItemListener listener) {
        this.listener = listener;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<TidingsUpListBean.DataDTO.ListDTO> data) {
        // The list is kept by reference and no notify call is made here, so the caller must
        // trigger a refresh after replacing it.
        this.dataList = data;
    }

    /**
     * 设置用户数据源
     *
     * @param users
     */
    public void setUsers(HashMap<String, TidingsUpListBean.DataDTO.UsersDTO> users) {
        // Keys are the ids returned by a member's getFrom. A member with no entry is skipped when
        // names are built. A missing entry for the first member blanks the whole row header.
        this.userMap = users;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tidings_up_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each entry needs at least one member, because the first member decides the avatar and
        // whether the header is filled at all.
        TidingsUpListBean.DataDTO.ListDTO item = dataList.get(position);
        //Group Avatar
        if (userMap.get(item.getMembers().get(0).getFrom()) != null) {
            String url ="";
            //url
            if (userMap.get(item.getMembers().get(0).getFrom()).getAvatarETag() != null){
                // With an ETag, the avatar URL gets a uuid parameter carrying it, so a changed
                // avatar yields a new URL. Both URL forms carry the current chat user id and token
                // as query parameters.
                url = Config.CHAT_ALL_URL + "/avatar/" + userMap.get(item.getMembers().get(0).getFrom()).getUsername()
                        + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + userMap.get(item.getMembers().get(0).getFrom()).getAvatarETag();
            }else {
                url = Config.CHAT_ALL_URL + "/avatar/" + userMap.get(item.getMembers().get(0).getFrom()).getUsername()
                        + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
            }
            holder.avatar.setImageURI(url);
            //name
            //Group
            StringBuilder name = new StringBuilder();
            // Only members at indexes 0, 1 and 2 are considered. For known members A, B, C and D
            // the text becomes "A、B、C", while the count still reports 4.
            for (int i = 0; i < item.getMembers().size(); i++) {
                if (userMap.get(item.getMembers().get(i).getFrom()) != null) {
                    name.append(userMap.get(item.getMembers().get(i).getFrom()).getName());
                    name.append("、");
                }
                if (i == 2) {
                    break;
                }
            }
            // Strips the trailing "、". The outer check guarantees that member 0 was appended, so
            // there is always at least one character to remove.
            name.delete(name.length() - 1, name.length());
            holder.name.setText(name);

            //数量
            holder.count.setText(" 等 " + item.getMembers().size() + "人 ");

        } else {
            // Rows are recycled, so every field is reset here; otherwise the row would keep a
            // previous entry's avatar, names or count.
            holder.avatar.setImageURI((String) null);
            holder.name.setText("");
            holder.count.setText("");
        }
        //Quote
        if (item.getDiscussionDTO() != null){
        // The quote block is shown only when the entry carries a discussion. Its text is the
        // discussion's fname, rendered with the current chat user name.
        holder.quoteLayout.setVisibility(View.VISIBLE);
        holder.quoteMessage.setMessageText(item.getDiscussionDTO().getFname(),Config.getChatUserName(),context, 1);
        } else {
            holder.quoteLayout.setVisibility(View.GONE);
        }
        //事件回调
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so the listener gets the row's position
                // at that moment rather than the one it was bound at. The listener must be set
                // before the first tap.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        //事件回调
        holder.count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        //事件回调
        holder.quoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onQuoteClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Requires setData to have been called first, since the count is read straight from the
        // list.
        return dataList.size();
    }

    /**
     * 容器
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView avatar;
        public final TextView name;
        public final TextView count;
        public final ChatMessageTextView quoteMessage;
        public final LinearLayout quoteLayout;


        /**
         * Child views are looked up once per holder and reused across every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_avatar);
            name = itemView.findViewById(R.id.item_name);
            count = itemView.findViewById(R.id.item_name_num);
            quoteMessage = itemView.findViewById(R.id.tv_quote_message);
            quoteLayout = itemView.findViewById(R.id.linMsgQuote);
        }
    }

    /**
     * 回调监听
     */
    public interface TidingsItemListener {
        //头像点击
        void onItemClick(int pos);
        //引用点击
        void onQuoteClick(int pos);
    }

}
