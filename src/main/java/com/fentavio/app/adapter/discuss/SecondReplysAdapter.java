/*
 * Shows up to three second-level replies of a discussion, each as one coloured HTML line in a
 * ChatDiscussTextView. The constructor's count sets how many rows appear. setData supplies the
 * reply list, the users map and the owner id, which bindReply reads for each position. Each bind
 * looks up the author, and any reply target, in the users map. It then builds a font-tagged string
 * from escaped names and text, adds the owner marker to whichever of the two is the owner, and
 * passes the parsed result to setEmojiText.
 */
package com.fentavio.app.adapter.discuss;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.discuss.SecondReplyTextBean;
import com.fentavio.app.entity.discuss.SecondReplyUserBean;
import com.fentavio.app.entity.discuss.SecondaryReplyListBean;
import com.fentavio.app.steam.utils.Logger;
import com.fentavio.app.widget.textview.ChatDiscussTextView;

public class SecondReplysAdapter extends RecyclerView.Adapter<SecondReplysAdapter.ViewHolder> {

    private Context context;
    private SecondaryReplyListBean.DataDTO data;
    /**
     * Reply total supplied by the caller; getItemCount caps it at three rows, and bindReply
     * ignores positions at or beyond it.
     */
    private int count;

    public SecondReplysAdapter(Context context,int count) {
        this.context = context;
        this.count = count;
    }

    /**
     * Must be called before the list is laid out, with usersMap and ownerId already filled, since
     * bindReply reads data directly.
     */
    public void setData(SecondaryReplyListBean.DataDTO data) {
        this.data = data;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindReply(holder,position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    /**
     * Caches the item_content text view so each bind skips a view lookup.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private ChatDiscussTextView contentView;
        public ViewHolder(View view) {
            super(view);
            this.contentView = (ChatDiscussTextView)view.findViewById(R.id.item_content);
        }
    }

    @NonNull
    public SecondReplysAdapter.ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // attachToRoot is false because the RecyclerView attaches the row itself.
        itemView = LayoutInflater.from(this.context).inflate(R.layout.item_second_reply_layout, parent, false);
        return new SecondReplysAdapter.ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
       // For example, a count of 5 gives 3 rows, 2 gives 2, and 0 gives an empty list.
       if(count > 3)
       {
           return 3;
       }
       return count;
    }

    public void bindReply(@NonNull SecondReplysAdapter.ViewHolder holder, int position) {
        SecondaryReplyListBean.DataDTO data = this.data;
        Logger.getInstance().log("这"+data);
        Logger.getInstance().log("这"+data.getUsersMap());
        // An empty reply list binds nothing.
        if (data.getList().size() > 0) {
            if(position >= count) return;
            SecondReplyTextBean chatDiscussReplyBean = data.getList().get(position);
            SecondReplyUserBean secondReplyUserBean = data.getUsersMap().get(chatDiscussReplyBean.getUid());
            // A reply whose author is absent from the users map leaves the row unbound.
            if(secondReplyUserBean == null) return;

            if (chatDiscussReplyBean.getTo() != null) {
                SecondReplyUserBean secondReplyUserBeanTo = data.getUsersMap().get(chatDiscussReplyBean.getTo());
                // The same applies when the reply target is missing from the users map.
                if(secondReplyUserBeanTo == null) return;

                String htmUserBean;
                // The target is checked first, so when both author and target are the owner, the
                // marker goes after the target's name only.
                if (data.getOwnerId().equals(secondReplyUserBeanTo.get_id())) {
                    htmUserBean = "<font color='#00B3FF'>" + escapeText(secondReplyUserBean.getName()) + "</font><font color='#8D8D8D'>回复 "  + escapeText(secondReplyUserBeanTo.getName()) + "（楼主）: </font>" + escapeText(chatDiscussReplyBean.getText());
                } else if (data.getOwnerId().equals(secondReplyUserBean.get_id())) {
                    htmUserBean = "<font color='#00B3FF'>" + escapeText(secondReplyUserBean.getName()) + "（楼主）</font><font color='#8D8D8D'>回复 "  + escapeText(secondReplyUserBeanTo.getName()) + ": </font>" + escapeText(chatDiscussReplyBean.getText());
                } else {
                    htmUserBean = "<font color='#00B3FF'>" + escapeText(secondReplyUserBean.getName()) + "</font><font color='#8D8D8D'>回复 "  + escapeText(secondReplyUserBeanTo.getName()) + ": </font>" + escapeText(chatDiscussReplyBean.getText());
                }

                holder.contentView.setEmojiText(Html.fromHtml(htmUserBean), 30,context,1);
            }else{

                String htmUserBean;
                // With no target the line reads "name: text", and no owner marker is added.
                htmUserBean = "<font color='#00B3FF'>" + escapeText(secondReplyUserBean.getName()) + ": </font>" + escapeText(chatDiscussReplyBean.getText());

                holder.contentView.setEmojiText(Html.fromHtml(htmUserBean), 30,context,1);
            }
        }
    }

    /**
     * Escapes every name and text before it is put into the font markup, so "a<b" becomes "a&lt;b"
     * and cannot open a tag; String.valueOf turns a null into the text "null".
     */
    private static String escapeText(Object value) {
        return Html.escapeHtml(String.valueOf(value));
    }
}
