/*
 * Shows a horizontal strip of emotion items as icons, each one sixth of the screen width and
 * shaded gray or white by its selected flag. Clicks and long presses go to a single
 * OnEmotionClickListener2 along with the whole item list, so the receiver can change selection
 * flags and rebind. The listener must be set before rows are bound, because handlers are attached
 * only during binding.
 */
package com.fentavio.app.activity.chat.emotion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.item.EmotionItem;
import com.fentavio.app.util.ScreenUtils;

import java.util.List;

/**
 * 表情子菜单横向列表adapter
 */
public class HorizontalRecyclerviewAdapter extends RecyclerView.Adapter<HorizontalRecyclerviewAdapter.EmotionViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<EmotionItem> items;
    private OnEmotionClickListener2 listener;

    public HorizontalRecyclerviewAdapter(Context context, List<EmotionItem> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public EmotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_emotion_horizontal, parent, false);
        EmotionViewHolder holder = new EmotionViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(EmotionViewHolder holder, final int position) {
        final EmotionItem entity = items.get(position);

        // Handlers are installed only when a listener exists at bind time, and rows bound earlier
        // stay without them until they are rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position when the click happens rather than the position
                    // captured at bind time, which can be stale after items move.
                    int pos = holder.getLayoutPosition();
                    listener.onEmotionClick(holder.itemView, pos, items);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    listener.onEmotionLongClick(holder.itemView, pos, items);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

        // 每行平均显示6个
        int itemSize = ScreenUtils.getScreenWidth(context) / 6;
        holder.image.getLayoutParams().width = itemSize;
        holder.image.setImageDrawable((entity.icon));
        // Both branches set a color, so a recycled view never keeps the previous item's highlight.
        if (entity.selected) {
            holder.image.setBackgroundColor(context.getResources().getColor(R.color.bg_gray_lin));
        } else {
            holder.image.setBackgroundColor(context.getResources().getColor(R.color.text_white));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnEmotionClickListener(OnEmotionClickListener2 listener) {
        this.listener = listener;

    }

    public interface OnEmotionClickListener2 {
        void onEmotionClick(View view, int position, List<EmotionItem> itemList);

        void onEmotionLongClick(View view, int position, List<EmotionItem> itemList);
    }

    class EmotionViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public EmotionViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_btn);
        }
    }

}
