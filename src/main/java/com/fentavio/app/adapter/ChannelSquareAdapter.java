/*
 * Shows chat rooms as cards with a title, an avatar loaded through Fresco, a background image and
 * a description. Rows enter only through updateData, which replaces or appends to the adapter's
 * own list and sends matching range notifications so RecyclerView can animate them.
 * onCreateViewHolder and onBindViewHolder hand off to createItemViewHolder and bindItemView. A tap
 * on a card reports its current adapter position to the listener set by setOnItemClickListener.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.entity.chatentity.ChannelSquareBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import java.util.ArrayList;

public class ChannelSquareAdapter extends RecyclerView.Adapter {

    public OnItemClickListener itemClickListener;
    /**
     * Backing list owned by the adapter; updateData copies the passed rows into it rather than
     * keeping the caller's list.
     */
    private ArrayList<ChannelSquareBean.DataBean.ListBean> items;
    private LogUtil logger = LogUtil.getInstance();
    private Context context;

    public ChannelSquareAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Type 1 replaces everything: with 5 old rows and 3 new ones it reports removal of 0..4, then
     * insertion of 0..2. Type 2 appends: the same 3 rows on top of 5 are reported as inserted at 5
     * with a count of 3. Any other type changes nothing. datas must not be null, because addAll
     * would throw.
     */
    public void updateData(ArrayList<ChannelSquareBean.DataBean.ListBean> datas, int type) {
        if (type == 1) {
            int beforeCount = items.size();
            items.clear();
            // The removal is reported while the list is empty and before the new rows are added,
            // so each notification matches the list size at that moment.
            notifyItemRangeRemoved(0, beforeCount);
            items.addAll(datas);
            notifyItemRangeInserted(0, items.size());
        } else if (type == 2) {
            int beforeCount = items.size();
            items.addAll(datas);
            notifyItemRangeInserted(beforeCount, datas.size());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chart_channel_square, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemView((ViewHolder) holder, position);
    }

    public void bindItemView(@NonNull ViewHolder holder, int position) {
        ChannelSquareBean.DataBean.ListBean bean = items.get(position);
        // Uses fname when it is non-null and non-empty, and otherwise falls back to name.
        if (!TextUtils.isEmpty(bean.getFname())) {
            holder.titleView.setText(bean.getFname());
        } else {
            holder.titleView.setText(bean.getName());
        }

        String url;
        // The avatar URL carries the room id plus the chat user id and auth token as query
        // parameters. When an avatar ETag exists it is added as uuid, so a changed ETag gives a
        // different URI, and Fresco, which caches by URI, fetches the new image.
        if (bean.getAvatarETag() != null) {
            url = Config.CHAT_ALL_URL + "/avatar/room/" + bean.get_id() + "?rc_uid=" + Config.getChatUserId() +
                    "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + bean.getAvatarETag();
        } else {
            url = Config.CHAT_ALL_URL + "/avatar/room/" + bean.get_id() + "?rc_uid=" + Config.getChatUserId() +
                    "&rc_token=" + Config.getChatAuthToken();
        }
        // Passing the holder's old controller lets Fresco reuse it when a recycled row is rebound.
        // Animated avatars play on their own, and a failed load can be retried by tapping.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(holder.avatarView.getController())
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object info, Animatable animatable) {
                        onFinalImage(id, (ImageInfo) info, animatable);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, Object info) {
                        onIntermediateImage(id, (ImageInfo) info);
                    }

                    @Override
                    public void onRelease(String id) {
                    }

                    public void onIntermediateImage(String id, ImageInfo imageInfo) {
                    }

                    public void onFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                    }

                    @Override
                    public void onSubmit(String id, Object object) {
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }
                })
                .build();
        holder.avatarView.setController(controller);
        // Both branches set an image because holders are recycled; without the default resource, a
        // row with no background would keep the previous row's picture.
        if (bean.getBackground() != null) {
            holder.backgroundView.setImageURI(bean.getBackground().getUrl());
        } else {
            holder.backgroundView.setImageResource(R.mipmap.icon_cad_bg);
        }
        holder.describeView.setText(bean.getDescription());

        // The adapter position is read at click time, not captured at bind time, so the index
        // stays correct after later inserts or removals. NO_POSITION, which a holder has during a
        // pending layout or after removal, is ignored.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up the four child views once per inflated row so that binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private SimpleDraweeView avatarView;
        private SimpleDraweeView backgroundView;
        private TextView describeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            avatarView = itemView.findViewById(R.id.item_avatar);
            backgroundView = itemView.findViewById(R.id.item_background);
            describeView = itemView.findViewById(R.id.item_describe);
        }
    }
}
