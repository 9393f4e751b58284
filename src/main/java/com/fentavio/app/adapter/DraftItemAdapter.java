/*
 * Lists saved discussion drafts, one row per DraftBean, each with its title and a delete control.
 * getItemCount reads the drafts list directly, so setDrafts must be called before the list first
 * asks for its size. Taps on the row and on the delete view report the holder's current adapter
 * position to the listener, which maps it back to the drafts list.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.db.DraftBean;
import com.fentavio.app.util.LogUtil;

import java.util.ArrayList;

public class DraftItemAdapter extends RecyclerView.Adapter<DraftItemAdapter.ViewHolder> {
    private LogUtil logger = LogUtil.getInstance();
    private ArrayList<DraftBean> drafts;
    private Context context;
    public OnDraftActionListener listener;

    public DraftItemAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnDraftActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only the reference is stored, so changes to the list appear after the owner calls one of the
     * adapter's notify methods.
     */
    public void setDrafts(ArrayList<DraftBean> drafts) {
        this.drafts = drafts;
    }

    @NonNull
    @Override
    public DraftItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_draft_discuss, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return drafts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DraftItemAdapter.ViewHolder holder, int position) {
        DraftBean draft = drafts.get(position);
        // An empty or null title sets an empty string instead of skipping, so a recycled row does
        // not keep the previous draft's title.
        if (!TextUtils.isEmpty(draft.getTitle())) {
            holder.titleView.setText(draft.getTitle());
        } else {
            holder.titleView.setText("");
        }
        // The position is read when the click happens, not when the row is bound, so it stays
        // correct after earlier rows are deleted.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }


    /**
     * Looks up the title and delete views once per holder, so binding only fills them in.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView deleteView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            deleteView = itemView.findViewById(R.id.item_deleted);
        }
    }

    public interface OnDraftActionListener {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }
}
