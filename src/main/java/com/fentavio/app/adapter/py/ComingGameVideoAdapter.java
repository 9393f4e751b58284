/*
 * A plain RecyclerView adapter over an upcoming game's media entries. Each row shows a Fresco
 * image when the entry type is "image", and otherwise a JzvdStd video player with a Glide-loaded
 * poster. onCreateViewHolder and onBindViewHolder only delegate to inflateViewHolder and
 * bindMedia. replaceMediaList swaps the whole list and issues remove and insert notifications.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.comesoon.main.RoundCornerTransform;
import com.fentavio.app.entity.py.UpComingBean;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.jzVideo.JZMediaExo;
import com.fentavio.app.widget.jzVideo.JzvdStd;

import java.util.ArrayList;
import java.util.List;

public class ComingGameVideoAdapter extends RecyclerView.Adapter {

    private List<UpComingBean.ResultBean.ContentBean.MdeiaBean> mediaList;
    private Context context;
    private LogUtil logUtil = LogUtil.getInstance();
    public ComingGameVideoAdapter(Context context) {
        this.context = context;
        mediaList = new ArrayList<>();
    }

    /**
     * The old size is captured before clear so the removal notice covers the old rows. With 3 old
     * and 5 new entries, this reports items 0-2 removed and then 0-4 inserted. The new elements
     * are copied into this adapter's own list.
     */
    public void replaceMediaList(List<UpComingBean.ResultBean.ContentBean.MdeiaBean> dataSet) {
        final int itemCount = mediaList.size();
        mediaList.clear();
        notifyItemRangeRemoved(0, itemCount);
        mediaList.addAll(dataSet);
        notifyItemRangeInserted(0, mediaList.size());
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_buy_coming_game_video_layout, parent, false));
    }

    public void bindMedia(ViewHolder viewHolder, int position) {
        // With an empty list there is nothing to bind, so the method returns before indexing.
        if (mediaList.size() == 0) {
            return;
        }
        final UpComingBean.ResultBean.ContentBean.MdeiaBean media = mediaList.get(position);
        // A null or empty type leaves the holder untouched, so a recycled view keeps its earlier
        // content. Any non-empty type other than "image" is treated as a video.
        if (!TextUtils.isEmpty(media.getType())) {
            if (media.getType().equals("image")) {
                viewHolder.picView.setVisibility(View.VISIBLE);
                viewHolder.videoPlayer.setVisibility(View.GONE);
                if (TextUtils.isEmpty(media.getThumbnail())) {
                    // An image entry without a thumbnail falls back to a fixed picture address.
                    viewHolder.picView.setImageURI("https://media.st.dl.eccdnx.com/steam/apps/403640/header.jpg?t=1544905361");
                } else {
                    viewHolder.picView.setImageURI(media.getThumbnail());
                }
            } else {
                viewHolder.picView.setVisibility(View.GONE);
                viewHolder.videoPlayer.setVisibility(View.VISIBLE);
                // The full-screen control is hidden but still takes up its layout space.
                viewHolder.videoPlayer.setFullScreenVisible(View.INVISIBLE);
                // The player is given the preWebm source with an empty title, and uses JZMediaExo
                // as its media engine.
                viewHolder.videoPlayer.setUp(media.getPreWebm(), "", 0, JZMediaExo.class);
                // The thumbnail is drawn with rounded corners into the player's own poster view,
                // which is shown before playback starts.
                Glide.with(context)
                        .load(media.getThumbnail())
                        .apply(RequestOptions.bitmapTransform(new RoundCornerTransform(context, 20, 20, 20, 20)))
                        .into(viewHolder.videoPlayer.posterImageView);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMedia((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    /**
     * Both views are looked up once, when the holder is inflated, and reused on every later bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView picView;
        public final JzvdStd videoPlayer;

        public ViewHolder(View view) {
            super(view);
            picView = (SimpleDraweeView) view.findViewById(R.id.item_pic);
            videoPlayer = (JzvdStd) view.findViewById(R.id.videoPlayer);
        }
    }
}
