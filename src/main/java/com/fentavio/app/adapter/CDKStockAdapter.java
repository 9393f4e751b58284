/*
 * Shows CDK stock entries in a plain RecyclerView.Adapter and, as an
 * ItemSlideHelper.SlideItemCallback, lets rows slide sideways to reveal a second child view.
 * onAttachedToRecyclerView stores the RecyclerView and registers an ItemSlideHelper touch listener
 * on it. The three callback methods then answer the helper through that stored RecyclerView, so
 * they rely on the adapter being attached first. setItems must be called before the list is laid
 * out, because getItemCount reads the list directly.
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
import com.fentavio.app.entity.CDKStockBean;
import com.fentavio.app.widget.slider.ItemSlideHelper;

import java.util.List;

public class CDKStockAdapter extends RecyclerView.Adapter<CDKStockAdapter.RemindViewHolder> implements ItemSlideHelper.SlideItemCallback {
    private List<CDKStockBean.ContentBean> items;
    private CDKStockItemClickListener itemClickListener;
    private RecyclerView recyclerView;

    public interface CDKStockItemClickListener {
        void onStockItemClick(int position);
    }

    public void setItemClickListener(CDKStockItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The context is not stored, and rows are inflated from the parent's context instead.
     */
    public CDKStockAdapter(Context context) {

    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so callers must refresh it
     * themselves.
     */
    public void setItems(List<CDKStockBean.ContentBean> items) {
        this.items = items;
    }

    @Override
    public RemindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRemindViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RemindViewHolder holder, int position) {
        bindRemindViewHolder(holder, position);
    }

    public RemindViewHolder createRemindViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cdk_sell_stock_layout, parent, false);
        return new RemindViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Every attach adds a new ItemSlideHelper, so attaching this adapter to a second
        // RecyclerView registers a separate helper there.
        this.recyclerView.addOnItemTouchListener(new ItemSlideHelper(this.recyclerView.getContext(), this));
    }

    public void bindRemindViewHolder(final RemindViewHolder holder, int position) {
        holder.titleText.setText("CDK:  " + items.get(position).getCdKey());
        holder.timeText.setText("更新时间:  " + items.get(position).getCreateTime());
        // The status is a string code. "0", "1" and "2" map to fixed labels, and any other value
        // is shown after a fixed prefix together with the raw code; for example, "5" shows the
        // prefix followed by 5.
        switch (items.get(position).getStatus()) {
            case "0":
                holder.statusText.setText("出错了");
                break;
            case "1":
                holder.statusText.setText("未出库");
                break;
            case "2":
                holder.statusText.setText("已出库");
                break;
            default:
                holder.statusText.setText("失败:" + items.get(position).getStatus());
        }
        // The handler reads getAdapterPosition at click time, and a listener must be set before
        // the action view is tapped.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onStockItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RemindViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView timeText;
        TextView statusText;
        TextView actionView;

        public RemindViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_title);
            timeText = itemView.findViewById(R.id.item_time);
            statusText = itemView.findViewById(R.id.item_status);
            actionView = itemView.findViewById(R.id.add);
        }
    }

    // width of the second child, which is revealed when the item is slid open
    @Override
    public int getSlideWidth(RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof LinearLayout) {
            ViewGroup row = (ViewGroup) holder.itemView;
            ViewGroup.LayoutParams lp = row.getChildAt(1).getLayoutParams();
            // The result is the child's declared layout width, so it is a pixel size only when the
            // layout gives that child a fixed width.
            return lp.width;
        }
        // Rows whose root view is not a LinearLayout report a slide width of 0.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolderForView(View itemView) {
        // Maps a touched row view back to its holder so the slide helper can ask for its slide
        // width.
        return recyclerView.getChildViewHolder(itemView);
    }

    @Override
    public View findItemViewAt(float x, float y) {
        // Hit-tests the point against the currently laid-out children and returns null when no
        // child lies under it.
        return recyclerView.findChildViewUnder(x, y);
    }
}
