/*
 * Shows reaction images as a management grid. Position 0 is an add tile, and each later position
 * shows its image URL with a delete icon. Tile size is computed once per holder from the screen
 * width. Taps go to OnEmotionClickListener: the tile goes to onEmotionClick only at position 0,
 * and the delete icon goes to onEmotionDel only above 0. The list is held by reference, so callers
 * must notify after changing it.
 */
package com.fentavio.app.adapter;

import android.app.Activity;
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
import com.fentavio.app.activity.chat.emotion.EmotionUtils;
import com.fentavio.app.entity.chatentity.DiscussImgResult;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.emotion.OnEmotionClickListener;

import java.util.List;

public class DiscussImgAdapter extends RecyclerView.Adapter<DiscussImgAdapter.ViewHolder> {
    private Activity activity;
    private List<DiscussImgResult.DataDTO> images;
    private OnEmotionClickListener emotionListener;
    private LogUtil logger = LogUtil.getInstance();

    private LayoutInflater inflater;

    public DiscussImgAdapter(Activity activity, List<DiscussImgResult.DataDTO> images, OnEmotionClickListener emotionListener) {
        this.activity = activity;
        this.images = images;
        this.emotionListener = emotionListener;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are looked up here and stored in the holder's package-private fields, not in the
        // holder's constructor.
        View view = inflater.inflate(R.layout.item_chat_discussimg_manage_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.imageView = (SimpleDraweeView) view.findViewById(R.id.item_descussImg);
        holder.tabView = (LinearLayout) view.findViewById(R.id.tab2);
        holder.deleteView = (ImageView) view.findViewById(R.id.item_descussImgDel);
        // four tiles per row, 100px left for margins
        int screenWidth = EmotionUtils.DisplayUtil.getScreenWidth(activity);
        // Integer division floors the result, e.g. a 1080px-wide screen gives (1080 - 100) / 4 =
        // 245px square tiles.
        int emotionWidth = (screenWidth - 100) / 4;
        int emotionHeight = emotionWidth;
        LinearLayout.LayoutParams layoutParamsEmotionTab = new LinearLayout.LayoutParams(emotionWidth, emotionHeight);
        holder.tabView.setLayoutParams(layoutParamsEmotionTab);
        holder.tabView.setGravity(Gravity.CENTER);
        //初始化emotion_plus加号按钮的tab事件，让用户可以添加自己心仪的点赞图片
        holder.tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the add tile responds. NO_POSITION (-1) also fails this check, so a
                // detached holder does nothing.
                if (holder.getAdapterPosition() != 0) {
                    return;
                }
                emotionListener.onEmotionClick(holder.getAdapterPosition());
            }
        });
        // The "<= 0" check skips the add tile and NO_POSITION alike.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() <= 0) {
                    return;
                }
                emotionListener.onEmotionDel(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With one entry or fewer, nothing below runs, and the tile keeps whatever the layout or a
        // recycled holder last set.
        logger.e(images.size());
        if (images.size() > 1) {
            if (position > 0) {
                holder.deleteView.setVisibility(View.VISIBLE);
                // Layout params are reset to MATCH_PARENT because a recycled holder may still
                // carry the 60x60 size from the add tile. CENTER_CROP fills the square without
                // distortion.
                holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                String imageUrl = images.get(position).getUrl();
                holder.imageView.setImageURI(imageUrl);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.deleteView.setVisibility(View.GONE);
                // first tile is the add button
                holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(60, 60));
                // The 60x60 size is in raw pixels, so the icon's on-screen size varies with screen
                // density.
                holder.imageView.setImageResource(R.mipmap.icon_emotion_add);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Includes the add tile, so the count is one more than the number of images.
        return images.size();
    }

    /**
     * The fields are filled by onCreateViewHolder after construction.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;
        LinearLayout tabView;
        ImageView deleteView;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
