package com.fentavio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.chatentity.EmojiEntity;

import java.util.List;

/**
 * Grid of emoji for reacting to a discussion. Each cell draws the emoji from its hex code point;
 * a tap reports the position.
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {

    private final Context context;
    private List<EmojiEntity> data;
    private OnEmotionItemListener listener;

    public EmojiAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<EmojiEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnEmotionItemListener(OnEmotionItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_emoji_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        EmojiEntity emoji = data.get(position);
        try {
            holder.emoji.setText(new String(Character.toChars(Integer.parseInt(emoji.getUnicode(), 16))));
        } catch (Exception e) {
            // A code point that is not hex or out of range shows the emoji's name instead.
            holder.emoji.setText(emoji.getName());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onEmotionItem(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView emoji;

        ViewHolder(View itemView) {
            super(itemView);
            emoji = itemView.findViewById(R.id.emojiCell);
        }
    }

    public interface OnEmotionItemListener {
        void onEmotionItem(int position);
    }
}
