/*
 * Shows saved review drafts, one row per PyReviewBean, each with a name label, the comment text
 * and the save time. RecyclerView's onCreateViewHolder and onBindViewHolder pass straight to
 * createHolder and bindItem. Taps on a row and on its delete view go to the DraftActionListener
 * with the row's current adapter position. setDrafts only swaps the list reference, so the caller
 * refreshes the view itself, and the list must be set before RecyclerView first asks for the item
 * count.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.model.database.PyReviewBean;
import com.fentavio.app.util.LogUtil;

import java.util.List;

public class ReviewDraftAdapter extends RecyclerView.Adapter<ReviewDraftAdapter.ViewHolder>{
    private LogUtil logUtil = LogUtil.getInstance();
    public DraftActionListener listener;
    private Context context;
    private List<PyReviewBean> drafts;

    public ReviewDraftAdapter(Context context){
        this.context = context;
    }

    public void setListener(DraftActionListener listener){
        this.listener = listener;
    }

    /**
     * Keeps the caller's list object, so later changes to that list appear on the next bind.
     */
    public void setDrafts(List<PyReviewBean> rebateBeans){
        this.drafts = rebateBeans;
    }

    public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_review_draft,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return drafts.size();
    }

    public void bindItem(@NonNull ViewHolder holder, int position){
        PyReviewBean item = drafts.get(position);
        // The label shows the bean's user name after a fixed prefix.
        holder.gameName.setText("游戏："+item.getUserName());
        holder.comment.setText(item.getComment());
        holder.createTime.setText("存储时间: "+item.getCreateTime());
        // The position is read from the holder at tap time rather than taken from bind, so the
        // callback names the right row after rows move. The listener must be set before the first
        // tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDraftClick(holder.getAdapterPosition());
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(holder.getAdapterPosition());
            }
        });
    }

    public interface DraftActionListener{
        void onDraftClick(int position);
        void onDeleteClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView gameName;
        private TextView comment;
        private TextView createTime;
        private TextView deleteButton;
        public ViewHolder(View itemView) {
            super(itemView);
            gameName = itemView.findViewById(R.id.nickName);
            comment = itemView.findViewById(R.id.item_comment);
            createTime = itemView.findViewById(R.id.item_createTime);
            deleteButton = itemView.findViewById(R.id.item_del);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindItem(holder,position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
