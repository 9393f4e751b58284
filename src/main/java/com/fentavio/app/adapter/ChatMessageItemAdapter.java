/*
 * Shows a list of plain strings in a BaseQuickAdapter, one per row, using a single text view.
 * Tapping that text reports the row's current adapter position to the listener set by
 * setOnItemClickListener.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.util.LogUtil;

public class ChatMessageItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public OnItemClickListener itemClickListener;
    private LogUtil logger = LogUtil.getInstance();
    private Context context;

    public ChatMessageItemAdapter(Context context) {
        super(R.layout.item_chat_message_do_layout, null);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, String quote) {
        // The catch covers only binding. The click handler runs later, outside it, so a missing
        // listener at click time is not caught here.
        try {
            TextView textView = holder.getView(R.id.quote);
            textView.setText(quote);
            holder.getView(R.id.quote).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the holder's position at click time, so the index stays correct if rows
                    // were added or removed after binding.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
