/*
 * Renders the preview of at most three second-level replies inside a top-level reply row, each as
 * "name : text" on two lines. The row count comes from the total reply count given at
 * construction, not from the data list, so bindItem checks that a position exists in the list
 * before reading it. setData must run before the list binds any row, because bindItem reads the
 * data directly.
 */
package com.fentavio.app.adapter.discuss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.discuss.SecondReplyTextBean;
import com.fentavio.app.entity.discuss.SecondReplyUserBean;
import com.fentavio.app.entity.discuss.SecondaryReplyListBean;
import com.fentavio.app.widget.textview.DiscussSecondTextView;

public class SecondReplyLineAdapter extends RecyclerView.Adapter {
    private SecondaryReplyListBean.DataDTO data;
    private Context context;

    /**
     * The total reply count, which can be larger than the number of replies held in data.
     */
    private int count = 0 ;
    public SecondReplyLineAdapter(Context context,int count) {
        this.context = context;
        this.count = count;

    }

    public void setData(SecondaryReplyListBean.DataDTO data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_second_reply_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ViewHolder) viewHolder,position);
    }

    // Shows at most three replies
    @Override
    public int getItemCount() {
        // For example, a count of 5 gives 3 rows, 2 gives 2, and 0 gives none.
        if(count > 3){
            return 3;
        } else {
            return count;
        }
    }

    public void bindItem(@NonNull ViewHolder viewHolder, int position){

        SecondaryReplyListBean.DataDTO item = data;
        // With an empty reply list, nothing is bound.
        if(item.getList().size() > 0){
            if(position < item.getList().size()){
                // Reads the list entry at position only when the list holds it; other rows stay blank.
                SecondReplyTextBean text = item.getList().get(position);
                SecondReplyUserBean user = new SecondReplyUserBean();
                // Linear search over users. With no match, the empty bean stays, and the prefix
                // becomes "null : " through Java string concatenation.
                for(int j = 0;j < (item.getUsers().size()) ; j++){
                    if(item.getUsers().get(j).get_id().equals(text.getUid())){
                        user = item.getUsers().get(j);
                        break;
                    }
                }
                String userName ;
                // The display name is preferred, with the username as fallback.
                if(user.getName() != null){
                    userName = user.getName() + " : ";
                } else {
                    userName = user.getUsername() + " : ";
                }
                String fullText = userName + text.getText();
                viewHolder.contentView.setContent(fullText);
                viewHolder.contentView.setName(userName);
                viewHolder.contentView.setEmojiSize(30);
                viewHolder.contentView.setContentTextSize(13);
                // Two lines keep every preview row short regardless of the reply's length.
                viewHolder.contentView.setLines(2);
                viewHolder.contentView.renderText();
            }
        } else {
            return;
        }
    }

    /**
     * The text view is looked up once when the holder is created and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private DiscussSecondTextView contentView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.item_msg);
        }
    }

}
