/*
 * Lists search history strings handed in at construction, one text row each. The adapter keeps the
 * given list reference, so its current size and contents are read on every count and bind. Long
 * entries are shortened for display. A tap on a row is passed to the listener with the row's
 * layout position.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.util.LogUtil;

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<String> histories;

    public SearchHistoryAdapter(Context context, ArrayList<String> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.searchhistory_list_item, parent, false);
        return new HistoryViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        if (holder instanceof HistoryViewHolder) {
            // Logs the index and list size through LogUtil's error level on every bind.
            LogUtil.getInstance().e("index:" + index + " listitemList:" + histories.size());
            String title = histories.get(index);
            HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            // Keeps the first 10 characters and adds "...". For example, a 12-character entry
            // shows as its first 10 characters followed by "...", while an entry of exactly 10
            // characters is shown whole.
            if (title.length() > 10) {
                viewHolder.title.setText(title.substring(0, 10) + "...");
            } else {
                viewHolder.title.setText(title);
            }

            // The click handler is attached only if a listener exists at bind time. Rows bound
            // before setListener is called do not respond until they are bound again.
            if (listener != null) {
                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when tapped, not captured at bind.
                        int pos = viewHolder.getLayoutPosition();
                        listener.onItemClick(viewHolder.layout, pos);
                    }
                });
            }
        }

    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView title;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.listitem_layout);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

    private OnHistoryClickListener listener;

    public void setListener(OnHistoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnHistoryClickListener {
        void onItemClick(View view, int position);
    }
}
