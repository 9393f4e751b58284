/*
 * Shows one row per option group, each with a title and a nested list of choice chips run by a
 * PlatformVersionAdapter built for that row. A chip selection sets the group's selected flag and
 * goes to a PlatformOptionSelectListener along with the group's row position; a deselection passes
 * on only the type. setData and setListener must both be called before the list is shown and
 * tapped, since the count and the callbacks use them without null checks.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.py.PlatformBuyInfoBean;
import com.fentavio.app.widget.flexboxmaxlines.FlexBoxLayoutMaxLines;

import java.util.ArrayList;
import java.util.List;

public class PlatformOptionAdapter extends RecyclerView.Adapter{

    private final Context context;

    public PlatformOptionAdapter(Context context) {
        this.context = context;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{
        public final RelativeLayout rootLayout;
        public final TextView titleView;
        public final RecyclerView optionRecycler;

        public ViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.choose_option_root);
            titleView = view.findViewById(R.id.choose_option);
            optionRecycler = view.findViewById(R.id.option_recyclerView);
        }
    }

    /**
     * Groups whose TypeBean lists are handed to the chip adapters, so chip flags written there are
     * still there on the next bind.
     */
    private ArrayList<PlatformBuyInfoBean.option> options;

    public interface PlatformOptionSelectListener{
        /**
         * position is the group's row position, not a chip index.
         */
        void onOptionSelected(String type, String id, int position);
        void onOptionDeselected(String type);
    }

    private PlatformOptionSelectListener listener;

    public void setListener (PlatformOptionSelectListener listener){
        this.listener=listener;
    }

    public void setData(ArrayList<PlatformBuyInfoBean.option>options){
        this.options=options;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_platform_option_layout,parent,false);
        return new ViewHolder(view);
    }

    /**
     * A new layout manager and version adapter are built on every bind. The new adapter starts
     * from the chip its TypeBeans mark selected, so a rebound row still shows the choice made.
     */
    public void bindItem(@NonNull ViewHolder holder, int position) {
        List<PlatformBuyInfoBean.TypeBean> typeBean = options.get(position).getTypeBean();
        RecyclerView optionRecycler = holder.optionRecycler;
        FlexBoxLayoutMaxLines layoutManager = new FlexBoxLayoutMaxLines(context);
        layoutManager.setFlexDirection(0);
        layoutManager.setFlexWrap(1);
        layoutManager.setJustifyContent(0);
        optionRecycler.setLayoutManager(layoutManager);
        // The chip adapter works on the group's own TypeBean list, so the selection flags it
        // writes are the ones the next bind reads.
        PlatformVersionAdapter versionAdapter = new PlatformVersionAdapter(context,typeBean);
        optionRecycler.setAdapter(versionAdapter);
        versionAdapter.setSelectListener(new PlatformVersionAdapter.PlatformVersionSelectListener() {
            @Override
            public void onSelected(String type, String id,int position,int click) {
                // Uses the row's current position, since the bind position may be stale by the
                // time a chip is tapped.
                options.get(holder.getAdapterPosition()).setSelected(true);
                // Here position is the chip adapter's previous selection index, shadowing the row
                // position. Rebinding that chip paints it as off, because the chip adapter has
                // moved its selection by the time the rebind runs.
                versionAdapter.notifyItemChanged(position);
                listener.onOptionSelected(type,id,holder.getAdapterPosition());
            }

            @Override
            public void onDeselected(String type) {
                listener.onOptionDeselected(type);
            }
        });

        optionRecycler.setSelected(true);
        holder.titleView.setText(options.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder,position);
    }
}
