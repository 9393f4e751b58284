/*
 * Shows custom emotion tiles in a RecyclerView grid, each tile a square a quarter of the screen
 * wide. Position 0 is always drawn as the add icon, and only a tap on it reaches onEmotionClick.
 * Later positions load their image by URI, and only their delete buttons reach onEmotionDel. The
 * item count reads the list directly, so setEmotions must run before the grid is laid out.
 */
package com.fentavio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.map.EmotionGridUtil;
import com.fentavio.app.entity.chatentity.EmotionListBean;
import com.fentavio.app.util.emotion.OnEmotionClickListener;

import java.util.List;

public class GalleryAllAdapter extends RecyclerView.Adapter<GalleryAllAdapter.ViewHolder> {

    private List<EmotionListBean.Datas.ImgList> emotions;
    private LayoutInflater inflater;
    private OnEmotionClickListener emotionClickListener;
    private Context context;
    private Activity activity;

    public void setOnEmotionClickListener(OnEmotionClickListener emotionClickListener) {
        this.emotionClickListener = emotionClickListener;
    }

    /**
     * Stores the list without notifying, so callers must call a notify method themselves before an
     * already shown grid changes.
     */
    public void setEmotions(List<EmotionListBean.Datas.ImgList> emotions) {
        this.emotions = emotions;
    }

    public GalleryAllAdapter(Context context,Activity activity) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return emotions.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_chat_emotion_manage_layout, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.emojiView = (SimpleDraweeView) view.findViewById(R.id.item_emotion);
        holder.tabLayout = (LinearLayout) view.findViewById(R.id.tab);
        holder.deleteView = (ImageView) view.findViewById(R.id.del);
        // Keeps the params from the inflated layout so image tiles can restore them after the
        // holder served as the add tile, which swaps in fixed 60 by 60 params.
        holder.emojiParams = holder.emojiView.getLayoutParams();

        //两边各留20的边距和 4列之间各留出20的间距
        int perWidth = (EmotionGridUtil.getScreenWidth(activity) - 100) / 4;
        // On a 1080 pixel wide screen, perWidth is (1080 - 100) / 4 = 245, so each tile is 245 by
        // 245.
        LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(perWidth, perWidth);
        holder.tabLayout.setLayoutParams(itemLP);
        holder.tabLayout.setGravity(Gravity.CENTER);
        // Both listeners read getAdapterPosition at tap time, so they stay right after items move
        // without a rebind; only position 0 answers a tile tap, and only positions above 0 answer
        // the delete button.
        holder.tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 处理item的点击事件
                if (holder.getAdapterPosition() == 0) {
                    emotionClickListener.onEmotionClick(holder.getAdapterPosition());
                }

            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 处理删除按钮的点击事件
                if (holder.getAdapterPosition() > 0) {
                    emotionClickListener.onEmotionDel(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A list of one entry shows just the add tile, whatever that entry holds, and returns
        // before any image URI is read.
        if (emotions.size() == 1) {
            holder.deleteView.setVisibility(View.GONE);

            int padding = 60;
            // 设置 LayoutParams 来控制Gallery中每个item的尺寸和位置
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(padding, padding);

            holder.emojiView.setLayoutParams(params);
            holder.emojiView.setImageResource(R.mipmap.icon_emotion_add);

            return;
        }
        if (position > 0) {
            // The delete button shows only for entries whose type is "del"; a null type hides it.
            if (emotions.get(position).getType() != null && emotions.get(position).getType().equals("del")) {
                holder.deleteView.setVisibility(View.VISIBLE);
            }else {
                holder.deleteView.setVisibility(View.GONE);
            }
            String emoji = emotions.get(position).getEmoji_id().getData();
            // 自定义表情
            holder.emojiView.setLayoutParams(holder.emojiParams);
            holder.emojiView.setImageURI(emoji);
            // 居中
            holder.emojiView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else {
            holder.deleteView.setVisibility(View.GONE);

            int padding = 60;
            // 设置 LayoutParams 来控制Gallery中每个item的尺寸和位置
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(padding, padding);

            holder.emojiView.setLayoutParams(params);
            holder.emojiView.setImageResource(R.mipmap.icon_emotion_add);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView emojiView;
        LinearLayout tabLayout;
        ImageView deleteView;
        ViewGroup.LayoutParams emojiParams;


        public ViewHolder(View view) {
            super(view);
        }
    }

}
