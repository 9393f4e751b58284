/*
 * Shows a list of image URLs in a vertical two-column grid. setData replaces the list and
 * refreshes the inner adapter. A non-empty URL loads directly into the cell. An empty or null URL
 * loads Config.DEFAULT_AVATAR through a Fresco controller that resizes the cell to the image's
 * aspect ratio once it arrives. Taps report the current position and the bound URL to the
 * PicClickListener, but only when one is set.
 */
package com.fentavio.app.widget.emotion;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务区域图片展示（两列网格）
 */
public class PyServiceFourPicView extends RecyclerView {


    private Context context;
    /**
     * 数据
     */
    private List<String> urls;
    /**
     * Optional; taps are dropped while it is null.
     */
    private PicClickListener itemClickListener;
    private PicAdapter adapter;

    public interface PicClickListener {

        void onItemClick(int position, String url);
    }

    public PyServiceFourPicView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public PyServiceFourPicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PyServiceFourPicView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {

        urls = new ArrayList<>();

        // Two columns laid out top to bottom, built from the application context.
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.getAppContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);

        // With change animations off, a rebound cell swaps its picture in place instead of
        // crossfading.
        if (getItemAnimator() != null) {
            ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // set adapter
        adapter = new PicAdapter(context);
        adapter.setUrls(urls);
        setAdapter(adapter);

    }

    public List<String> getData() {
        return urls;
    }

    /**
     * urls has to be non-null, because getItemCount calls size on it.
     */
    public void setData(List<String> urls) {
        this.urls = urls;
        adapter.setUrls(this.urls);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(PicClickListener listener) {
        this.itemClickListener = listener;
    }

    class PicAdapter extends RecyclerView.Adapter<PicAdapter.ViewHolder> {
        private List<String> urls;

        private Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView picture;

            public ViewHolder(View itemView) {
                super(itemView);
                picture = itemView.findViewById(R.id.picture);

            }
        }

        public PicAdapter(Context context) {
            this.context = context;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }

        @NonNull
        @Override
        public PicAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public PicAdapter.ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_py_service_pic_layout, parent, false);
            return new PicAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PicAdapter.ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }

        public void bindItem(@NonNull PicAdapter.ViewHolder holder, int position) {
            String url = urls.get(position);

            // TextUtils.isEmpty is true for both null and "", so both take the default-image
            // branch.
            if (!TextUtils.isEmpty(url)) {
                holder.picture.setImageURI(url);
            } else {
                // 地址为空时加载默认图片，加载完成后按宽高比调整尺寸
                com.facebook.drawee.controller.AbstractDraweeController oldController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(Config.DEFAULT_AVATAR)).setAutoPlayAnimations(true).setTapToRetryEnabled(true).setOldController(holder.picture.getController())
                        .setControllerListener(new BaseControllerListener() {
                            @Override
                            public void onSubmit(String id, Object callerContext) {

                            }

                            @Override
                            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                ImageInfo info = (ImageInfo) imageInfo;
                                resizeImage(holder.picture, info.getWidth(), info.getHeight());
                            }

                            @Override
                            public void onIntermediateImageSet(String id, Object imageInfo) {

                            }

                            @Override
                            public void onIntermediateImageFailed(String id, Throwable throwable) {

                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {

                            }

                            @Override
                            public void onRelease(String id) {

                            }
                        }).build();
                holder.picture.setController(oldController);
            }

            // url is captured at bind time and may be empty, while the position is read when the
            // tap happens.
            holder.picture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.getAdapterPosition(), url);
                    }
                }
            });
        }

        /**
         * Fixes the height at Util.dip2px(..., 10) and scales the width by width/height. For a
         * 300x150 image and a height of 30 px, the width is 2.0 * 30 = 60 px, with the fraction
         * truncated by the int cast. The view's layout params have to be
         * LinearLayout.LayoutParams, or the cast throws ClassCastException.
         */
        private void resizeImage(SimpleDraweeView simpleDraweeView, int imageWidth, int imageHeight) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) simpleDraweeView.getLayoutParams();
            lp.width = (int) ((float) imageWidth / imageHeight * Util.dip2px(BaseApplication.getAppContext(), 10));
            lp.height = Util.dip2px(BaseApplication.getAppContext(), 10);
            simpleDraweeView.setLayoutParams(lp);
            simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
