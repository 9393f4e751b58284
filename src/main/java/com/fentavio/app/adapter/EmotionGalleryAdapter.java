/*
 * Shows emoji glyphs, one per EmojiEntity, and reports the tapped position to an
 * OnEmotionClickListener2. setEmojis must run before the list asks for its size, because
 * getItemCount reads that list directly. setListener must run before any tap.
 */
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
import com.fentavio.app.util.LogUtil;

import java.util.List;

public class EmotionGalleryAdapter extends RecyclerView.Adapter<EmotionGalleryAdapter.ViewHolder> {
    private LogUtil logger = LogUtil.getInstance();
    private List<EmojiEntity> emojis;
    private Context context;
    public OnEmotionClickListener2 listener;

    public EmotionGalleryAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnEmotionClickListener2 listener) {
        this.listener = listener;
    }

    public void setEmojis(List<EmojiEntity> emojis) {
        this.emojis = emojis;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_emotion_list_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reads the list set through setEmojis.
        return emojis.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EmojiEntity emoji = emojis.get(position);
        // The unicode field is parsed as a hexadecimal code point and turned into chars. For
        // example, "1f600" is 128512, which is above 0xFFFF, so Character.toChars returns a
        // surrogate pair of two chars. A value that is not hexadecimal throws
        // NumberFormatException.
        holder.emojiView.setText(new String(Character.toChars(Integer.parseInt(emoji.getUnicode(), 16))));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it reflects changes made to the list after
                // binding.
                listener.onEmotionItem(holder.getAdapterPosition());
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView emojiView;

        public ViewHolder(View itemView) {
            super(itemView);
            emojiView = itemView.findViewById(R.id.item_img);
        }
    }

    public interface OnEmotionClickListener2 {
        void onEmotionItem(int position);
    }
}
