/*
 * Shows a list of image URI strings in a horizontal RecyclerView. init builds the layout manager
 * and the inner adapter, and both hold the same list that setData later replaces before a full
 * refresh. Each bind either loads a non-empty URI at the size declared in the item layout, or
 * loads the fixed default image through Fresco and resizes the view to its aspect ratio once the
 * image arrives. Taps pass the adapter position to the listener given to setOnItemClickListener.
 * Touch dispatch stops parents from intercepting, so drags stay with this list.
 */
package com.fentavio.app.widget.emotion;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class BlindBoxGamePicView extends RecyclerView {
    private Context context;
    private List<String> data;
    private GameDetailPicAdapter adapter;
    private String title;
    private OnItemClickListener itemClickListener;

    /**
     * Every constructor creates the layout manager and adapter.
     */
    public BlindBoxGamePicView(Context context) {
        super(context);
        // Assigned before init() because init hands it to the adapter, which inflates item views
        // with it.
        this.context = context;
        init();
    }

    public BlindBoxGamePicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BlindBoxGamePicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        List<String> strings = new ArrayList<>();
        // Starts empty so getItemCount reports 0 until setData supplies real content.
        data = strings;
        // The layout manager is given the application context rather than the view's context.
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        adapter = new GameDetailPicAdapter(context);
        adapter.setData(data);
        setAdapter(adapter);
    }

    public List<String> getData() {
        return data;
    }

    /**
     * The adapter gets this same list reference, not a copy, so later edits through getData only
     * show after another notify. The list must not be null, because getItemCount calls size() on
     * it.
     */
    public void setData(List<String> data,String title) {
        this.data = data;
        this.title = title;
        adapter.setData(this.data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event, including ACTION_DOWN, so an enclosing scrolling parent never
        // takes over a horizontal swipe that starts on this list.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    class GameDetailPicAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<String> data;
        public GameDetailPicAdapter(Context context) {
            this.context = context;
        }
        public void setData(List<String> data){
            this.data = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing parent with attach=false resolves the layout params against the RecyclerView
            // while leaving attachment to it.
            View view = LayoutInflater.from(context).inflate(R.layout.item_game_detail_pic_layout_blind_box, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            String item = data.get(position);
            // Size is reset on every bind because a recycled holder may still carry the size that
            // applyImageSize gave it for an empty entry; this restores the values captured in the
            // ViewHolder constructor.
            if (!TextUtils.isEmpty(item)) {
                ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
                params.width = viewHolder.layoutWidth;
                params.height = viewHolder.layoutHeight;
                viewHolder.image.setLayoutParams(params);
                viewHolder.image.setImageURI(item);
            } else {
                // Empty or null entries get the default image; setOldController lets Fresco reuse
                // the recycled view's previous controller, and tap-to-retry lets a failed load be
                // retried by touch.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(Config.DEFAULT_AVATAR)).setAutoPlayAnimations(true).setTapToRetryEnabled(true)
                        .setOldController(viewHolder.image.getController())
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                // The values from imageInfo.getWidth() and b() are passed on as width and
                                // height.
                                int width = imageInfo.getWidth();
                                int height = imageInfo.getHeight();
                                // Resizing waits for the final image because its aspect ratio is
                                // unknown until it has decoded.
                                applyImageSize(viewHolder.image,width,height);
                            }

                            @Override
                            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                            }

                            @Override
                            public void onRelease(String id) {
                            }

                            @Override
                            public void onSubmit(String id, Object callerContext) {
                            }

                            @Override
                            public void onIntermediateImageFailed(String id, Throwable throwable) {
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                            }
                        }).build();
                viewHolder.image.setController(controller);
            }
            // The listener is rebound on each bind, and the position is read at click time so it
            // reflects moves since binding. itemClickListener must be set before any image is
            // tapped.
            viewHolder.image.setOnClickListener(view -> {
                itemClickListener.onItemClick(viewHolder.getAdapterPosition());
            });

        }

        @Override
        public int getItemCount() {
            return data.size();
        }
        /**
         * Fixes the height at 90dp and scales the width by the image's aspect ratio; e.g. a
         * 300x200 image at 3x density (90dp = 270px) becomes 405x270px. The image's parent in the
         * item layout must be a LinearLayout, or the cast below fails.
         */
        private void applyImageSize(SimpleDraweeView image,int width, int height) { // 指定图片尺寸
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            float  originalWidth = width;
            float originalHeight = height;
            float targetMaxSide = originalWidth / originalHeight * Util.dip2px(BaseApplication.getInstance(), 90);
            params.width = (int) (targetMaxSide);
            params.height = Util.dip2px(BaseApplication.getInstance(), 90);
            image.setLayoutParams(params);
            // CENTER_CROP fills the computed box and trims any overflow evenly from both sides.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);//居中裁剪
        }
        public class ViewHolder extends RecyclerView.ViewHolder {

            private SimpleDraweeView image;
            private int layoutWidth;
            private int layoutHeight;
            public ViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                // Records the layout's declared size once per holder, before applyImageSize can
                // change it, so onBindViewHolder can restore it.
                layoutWidth = image.getLayoutParams().width;
                layoutHeight = image.getLayoutParams().height;
            }
        }
    }
    /**
     * Receives the adapter position of the tapped image.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener okListener) {
        this.itemClickListener = okListener;
    }
}
