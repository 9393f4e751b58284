package com.fentavio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.chatentity.DiscussListBean;

import java.util.List;

/**
 * The user's own posts: first message and author; "更多" reports the position and the view to
 * anchor the post menu on.
 */
public class MyPostAdapter extends RecyclerView.Adapter<MyPostAdapter.ViewHolder> {

    private final Context context;
    private List<DiscussListBean.DiscussionsDTO> data;
    private OnPostMoreClickListener listener;

    public MyPostAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DiscussListBean.DiscussionsDTO> data) {
        this.data = data;
    }

    public void setOnPostMoreClickListener(OnPostMoreClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_simple_two_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        DiscussListBean.DiscussionsDTO post = data.get(position);
        holder.title.setText(post.getFirstMessage() != null ? post.getFirstMessage().getMsg() : "");
        holder.subTitle.setText(post.getU() != null ? post.getU().getUsername() : "");
        holder.more.setText("更多");
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onMoreClick(pos, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subTitle;
        final TextView more;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.simpleTitle);
            subTitle = itemView.findViewById(R.id.simpleSubTitle);
            more = itemView.findViewById(R.id.simpleAction);
        }
    }

    public interface OnPostMoreClickListener {
        void onMoreClick(int position, View view);
    }
}
