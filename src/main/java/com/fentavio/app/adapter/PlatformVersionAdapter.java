/*
 * Shows a group's choices as toggleable chips and tracks which one is on. The constructor seeds
 * the selection from the TypeBean flags. Each bind then paints a chip on or off by comparing its
 * index with selectedPosition, and rewrites the bean's flag to match. A tap toggles based on the
 * bean flag and reports either onSelected with the previous selection index or onDeselected. Only
 * the select path moves selectedPosition, which lets the listener rebind the old chip to turn it
 * off.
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
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.py.PlatformBuyInfoBean;

import java.util.List;

public class PlatformVersionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<PlatformBuyInfoBean.TypeBean> versions;

    private PlatformVersionSelectListener listener;
    /**
     * Index of the chip last turned on (at first, the one its TypeBean marks selected), or -1
     * when none has been.
     */
    private int selectedPosition = -1;

    /**
     * If several beans are flagged, the loop keeps the last, so the highest index wins; if none
     * are flagged, selectedPosition stays -1.
     */
    public PlatformVersionAdapter(Context context,List<PlatformBuyInfoBean.TypeBean> versions) {
        this.context = context;
        this.versions = versions;
        for (int i = 0; i < versions.size(); i++) {
            if (versions.get(i).isSelected()) {
                selectedPosition = i;
            }
        }
    }

    @Override
    public int getItemCount() {
        return versions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_platform_version,parent,false);
        return new PlatformVersionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binds only holders this adapter created; a negative position returns early and leaves
        // the holder untouched.
        if (holder instanceof PlatformVersionViewHolder && versions.size()>0){
            if (position < 0){
                return;
            }
            String name = versions.get(position).getName();
            PlatformVersionViewHolder itemVH = (PlatformVersionViewHolder) holder;
            itemVH.titleView.setText(name);
            itemVH.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position read at tap time; -1 means the row is leaving the list, so the tap
                    // is ignored.
                    int curPosition = itemVH.getAdapterPosition();
                    if (curPosition < 0){
                        return;
                    }
                    // The toggle decision reads the bean flag, not selectedPosition, so it follows
                    // whatever a bind or click last wrote.
                    if (versions.get(curPosition).isSelected()){
                        itemVH.rootLayout.setBackgroundResource(R.drawable.background_platform_version);
                        itemVH.titleView.setTextColor(BaseApplication.getContext().getColor(R.color.text_gray3));
                        versions.get(curPosition).setSelected(false);
                        if (listener != null){
                            listener.onDeselected(versions.get(curPosition).getType());
                        }
                    }else {
                        itemVH.rootLayout.setBackgroundResource(R.drawable.backgrond_platform_version_click);
                        itemVH.titleView.setTextColor(BaseApplication.getContext().getColor(R.color.text_white));
                        versions.get(curPosition).setSelected(true);
                        if (listener != null){
                            // Passes the old selectedPosition before updating it, and click is
                            // always 0. Example: with chips 0–2 and chip 1 on, tapping chip 2
                            // reports old position 1 and sets selectedPosition to 2. When the
                            // listener's rebind of chip 1 runs, 1 no longer matches 2, so chip 1
                            // is painted off and its flag cleared.
                            listener.onSelected(versions.get(curPosition).getType(),versions.get(curPosition).getId(),selectedPosition,0);
                        }

                        selectedPosition = curPosition;
                    }
                }
            });

            // The bind overrides whatever flag the bean held, so after binding, a chip's flag is
            // true only if it is the tracked selection.
            if (selectedPosition == position){
                itemVH.rootLayout.setBackgroundResource(R.drawable.backgrond_platform_version_click);
                itemVH.titleView.setTextColor(BaseApplication.getContext().getColor(R.color.text_white));
                versions.get(position).setSelected(true);
            }else {
                itemVH.rootLayout.setBackgroundResource(R.drawable.background_platform_version);
                itemVH.titleView.setTextColor(BaseApplication.getContext().getColor(R.color.text_gray3));
                versions.get(position).setSelected(false);
            }

        }

    }

    static class PlatformVersionViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout rootLayout;
        private TextView titleView;

        public PlatformVersionViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.listitem_layout);
            titleView = view.findViewById(R.id.tv_title);
        }
    }

    public interface PlatformVersionSelectListener{
        void onSelected(String type,String id,int oldPosition,int click);
        void onDeselected(String type);
    }

    public void setSelectListener(PlatformVersionSelectListener listener) {
        this.listener = listener;
    }
}
