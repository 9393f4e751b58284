/*
 * Shows game media thumbnails in a horizontal RecyclerView whose inner adapter binds one picture
 * per media item. updateMedia swaps in a new list and source. The adapter's setItems then rebuilds
 * the outer gridItems list, one NineGridItem per media item, in the same order. Tapping a
 * non-video thumbnail opens NineGridItemDetailActivity with the whole gridItems list and the
 * tapped position, unless the source is "BlindBox". Video entries show no image and take no taps.
 */
package com.fentavio.app.widget.emotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.chatentity.NineGridItem;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.ninegridview.NineGridItemDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情图片横向列表
 */
public class GameDetailPicView extends RecyclerView {

    private LogUtil logger = LogUtil.getInstance();

    private Context context;
    /**
     * 数据
     */
    private List<GameDetailsBean.MdeiaData> mediaList;
    /**
     * Parallel to the adapter's items, index for index and including video entries, so an adapter
     * position can be used directly as an index here.
     */
    private List<NineGridItem> gridItems;
    private GameDetailPicAdapter adapter;
    private MediaClickListener listener;
    /**
     * Set by updateMedia; the value "BlindBox" stops a thumbnail tap from opening the viewer.
     */
    private String source;

    public interface MediaClickListener {

    }

    public GameDetailPicView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public GameDetailPicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GameDetailPicView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Starts with an empty list so getItemCount works before the first updateMedia; the layout
     * manager is built from the application context.
     */
    private void initView() {

        mediaList = new ArrayList<>();


        // set layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getAppContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);

        // set adapter
        adapter = new GameDetailPicAdapter(context);
        adapter.setItems(mediaList);
        setAdapter(adapter);

    }

    public List<GameDetailsBean.MdeiaData> getData() {
        return mediaList;
    }

    /**
     * media has to be non-null, because setItems iterates it and getItemCount calls size on it;
     * notifyDataSetChanged then rebinds every row.
     */
    public void updateMedia(List<GameDetailsBean.MdeiaData> media, String source) {
        this.mediaList = media;
        this.source = source;
        adapter.setItems(mediaList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(MediaClickListener listener) {
        this.listener = listener;
    }

    class GameDetailPicAdapter extends RecyclerView.Adapter<GameDetailPicAdapter.ViewHolder> {
        private List<GameDetailsBean.MdeiaData> items;

        private Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView picture;

            public ViewHolder(View itemView) {
                super(itemView);
                picture = itemView.findViewById(R.id.picture);

            }
        }

        public GameDetailPicAdapter(Context context) {
            this.context = context;
        }

        /**
         * Uses the thumbnail for both NineGridItem arguments. Three items, one of them a video,
         * give three grid entries, which keeps positions aligned.
         */
        public void setItems(List<GameDetailsBean.MdeiaData> items) {
            this.items = items;

            gridItems = new ArrayList<>();
            for (int i = 0; i < this.items.size(); i++) {
                NineGridItem itemGrid = new NineGridItem(items.get(i).getThumbnail(), items.get(i).getThumbnail());
                gridItems.add(itemGrid);
            }
        }

        @NonNull
        @Override
        public GameDetailPicAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public GameDetailPicAdapter.ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates without attaching (false), because RecyclerView attaches the item view
            // itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_game_detail_pic_layout, parent, false);
            return new GameDetailPicAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GameDetailPicAdapter.ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void bindItem(@NonNull GameDetailPicAdapter.ViewHolder holder, int position) {
            GameDetailsBean.MdeiaData info = items.get(position);

            // Any type other than "video", including null, gets an image and a tap handler. The
            // else branch clears both so a recycled holder keeps no stale picture or click.
            if (!("video".equals(info.getType()))) {

                holder.picture.setImageURI(info.getThumbnail());

                holder.picture.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    protected void onSafeClick() {
                        if ("BlindBox".equals(source)) {
                            return;
                        }
                        // The position is read at tap time, so it reflects later insertions or
                        // removals rather than the position at bind time.
                        int current = holder.getAdapterPosition();

                        Intent intent = new Intent(context, NineGridItemDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // gridItems is always created as an ArrayList, which is Serializable, so
                        // the cast succeeds.
                        bundle.putSerializable("MEDIA_INFO", (Serializable) gridItems);
                        bundle.putInt("CURRENT_ITEM", current);
                        intent.putExtras(bundle);
                        // context is cast to Activity for overridePendingTransition(0, 0), which
                        // turns off the open animation, so this view has to live inside an
                        // Activity context.
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(0, 0);
                    }

                });
            } else {
                holder.picture.setImageURI((String) null);
                holder.picture.setOnClickListener(null);
            }
        }
    }
}
