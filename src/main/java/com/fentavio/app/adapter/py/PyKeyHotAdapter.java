/*
 * Shows the hot search keyword ranking, one row per keyword with its 1-based rank number and the
 * keyword text. The top three ranks each get their own color, and all other ranks share a gray.
 * setItems only stores the list reference and sends RecyclerView no change notification. Because
 * getItemCount reads the list directly, a list must be set before the adapter is asked for its
 * size. Taps report the holder's current adapter position to KeyHotClickListener, with fast repeat
 * taps dropped.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.py.PyKeyHotBean;
import com.fentavio.app.util.Util;

import java.util.List;

/**
 * Py搜索热词列表适配器
 *
 */

public class PyKeyHotAdapter extends RecyclerView.Adapter<PyKeyHotAdapter.ViewHolder> {

    private final Context                 context;
    private       KeyHotClickListener     listener;
    /**
     * Null until setItems is called. It holds the caller's list itself, so later changes to that
     * list show up here.
     */
    private       List<PyKeyHotBean.ResultDTO.ContentDTO> items;

    public PyKeyHotAdapter(Context context) {
        this.context = context;
    }

    public void setListener(KeyHotClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the reference only; no notify call is made, so visible rows do not update by
     * themselves.
     */
    public void setItems(List<PyKeyHotBean.ResultDTO.ContentDTO> items) {
        this.items = items;
    }


    @Override
    public PyKeyHotAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PyKeyHotAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView rankText;
        public final TextView keywordText;

        public ViewHolder(View itemView) {
            super(itemView);

            rankText = (TextView) itemView.findViewById(R.id.rank);
            keywordText = (TextView) itemView.findViewById(R.id.name);
        }
    }

    public PyKeyHotAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_py_key_hot_layout, parent, false);
        return new PyKeyHotAdapter.ViewHolder(view);
    }

    /**
     * The rank color is chosen by list position, not by any field of the item. For example,
     * position 0 shows "1" in text_red6, position 2 shows "3" in text_yellow1, and position 5
     * shows "6" in text_gray3.
     */
    public void bindItem(PyKeyHotAdapter.ViewHolder holder, int position) {
        PyKeyHotBean.ResultDTO.ContentDTO item = items.get(position);
        switch (position) {
            case 0:
                holder.rankText.setTextColor(context.getResources().getColor(R.color.text_red6));
                break;
            case 1:
                holder.rankText.setTextColor(context.getResources().getColor(R.color.text_red5));
                break;
            case 2:
                holder.rankText.setTextColor(context.getResources().getColor(R.color.text_yellow1));
                break;
            default:
                holder.rankText.setTextColor(context.getResources().getColor(R.color.text_gray3));
                break;
        }
        holder.rankText.setText(String.valueOf(position+1));
        holder.keywordText.setText(item.getKeyWord());


        // The listener is called without a null check, so it must be set before rows are tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Throws if setItems has not yet been called, because items is still null.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface KeyHotClickListener {
        /**
         * 列表点击事件监听
         */
        void onItemClick(int position);
    }
}
