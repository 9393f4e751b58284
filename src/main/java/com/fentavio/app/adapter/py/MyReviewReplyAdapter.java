/*
 * Binds each reply by the user into a row showing avatar, nickname, date and reply text, and
 * reports row taps through ReplyActionListener as the holder's current adapter position. Any
 * exception while binding is printed, and the remaining views of that row are left as they were.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.ReviewReplyBean;
import com.fentavio.app.util.LogUtil;

public class MyReviewReplyAdapter extends BaseQuickAdapter<ReviewReplyBean.ReplyContent, BaseViewHolder>{

    /**
     * Used only to read the comment_time format string.
     */
    private Context                    context;
    private LogUtil                    logUtil  = LogUtil.getInstance();
    /**
     * Set through setListener; it may stay null, because onItemClicked checks it first.
     */
    public MyReviewReplyAdapter.ReplyActionListener listener;
    public MyReviewReplyAdapter(Context context) {
        super(R.layout.item_game_review_myreply_layout, null);
        this.context = context;
    }

    public void setListener(ReplyActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, ReviewReplyBean.ReplyContent item) {
        try {

            SimpleDraweeView   vAvatar = holder.getView(R.id.item_avatar);
            vAvatar.setImageURI(item.getAvatar());

            TextView vUserName = holder.getView(R.id.name);
            vUserName.setText(item.getNickName());

            TextView vTime = holder.getView(R.id.item_time);
            // createTime must have at least 11 characters. A shorter value makes substring throw,
            // and the catch below ends binding for this row at this point.
            vTime.setText(String.format(context.getResources().getString(R.string.comment_time),
                    item.getCreateTime().substring(0,11)));//前11个字符

            TextView vState = holder.getView(R.id.item_review_content);
            vState.setText(item.getReview());

            View vItem = holder.getView(R.id.item);



            vItem.setOnClickListener(v -> onItemClicked(holder, v));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the position at tap time, so it reflects list changes made after binding.
     */
    private void onItemClicked(BaseViewHolder holder, View v) {
        if (null != listener) {
            listener.onItemClick(holder.getAdapterPosition());
        }
    }

    public interface ReplyActionListener {
        void onItemClick(int position);

    }
}
