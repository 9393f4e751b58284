/*
 * Shows a list of named steps, each with a status icon chosen from the step value of a
 * PyorderResultModel. The adapter owns its own list. replaceItems clears that list and refills it
 * from the given one, with matching removal and insertion notifications so RecyclerView redraws
 * every row.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.PyorderResultModel;

import java.util.ArrayList;
import java.util.List;

public class PyOrderResultNewAdapter extends RecyclerView.Adapter<PyOrderResultNewAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts empty and is never replaced; replaceItems only changes its contents.
     */
    private       List<PyorderResultModel> items;

    public PyOrderResultNewAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * 替换列表
     */
    public void replaceItems(List<PyorderResultModel> items) {
        // The old size must be captured before clear(), so the removal notification covers every
        // previous row. Example: 3 old items and 5 new ones give a removal of rows 0 to 2, then an
        // insertion of rows 0 to 4.
        final int oldSize = this.items.size();
        this.items.clear();
        notifyItemRangeRemoved(0, oldSize);
        // Copies the given elements into this adapter's own list, so later additions to or
        // removals from the caller's list do not affect it.
        this.items.addAll(items);
        notifyItemRangeInserted(0, this.items.size());
    }

    @Override
    public PyOrderResultNewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PyOrderResultNewAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final ImageView statusIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.name);
            statusIcon = (ImageView) itemView.findViewById(R.id.icon_status);


        }
    }

    public PyOrderResultNewAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_py_result_layout_new, parent, false);
        return new PyOrderResultNewAdapter.ViewHolder(view);
    }

    public void bindItem(PyOrderResultNewAdapter.ViewHolder holder, int position) {
        PyorderResultModel item = items.get(position);

        // Step 0 shows the ok icon and step 1 the un icon. Any other value, including negatives,
        // shows the error icon.
        if (item.getStep() == 0) {
            holder.statusIcon.setImageResource(R.mipmap.icon_py_ok);
        } else if (item.getStep() == 1) {
            holder.statusIcon.setImageResource(R.mipmap.icon_py_un);
        } else {
            holder.statusIcon.setImageResource(R.mipmap.icon_py_error);
        }
        holder.nameText.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
