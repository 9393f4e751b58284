package com.fentavio.app.widget.ninegridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fentavio.app.adapter.NineGridPreviewHelper;
import com.fentavio.app.entity.chatentity.NineGridItem;

import java.util.List;

/**
 * Shows up to nine pictures of a post in a grid of three columns (one picture alone is shown
 * larger). With more than nine, the last cell shows "+N". A tap on a cell opens the full-screen
 * preview at that picture (NineGridPreviewHelper.openPreview).
 */
public class NineGridViewGroup extends ViewGroup {
    /** Four pictures in a 2x2 square. */
    public static final int MODE_FILL = 0;
    /** Always three columns. */
    public static final int MODE_GRID = 1;

    private static final int COLUMNS = 3;
    private static ImageLoader imageLoader = new GlideImageLoader();

    private final int spacing;
    private int maxSize = 9;
    private int mode = MODE_FILL;
    private NineGridPreviewHelper adapter;
    private int rows;
    private int columns;
    private int cellSize;
    private int shown;

    /** Loads the pictures and keeps the loaded ones for the preview. */
    public interface ImageLoader {
        void displayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }

    public NineGridViewGroup(Context context) {
        this(context, null);
    }

    public NineGridViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setAdapter(NineGridPreviewHelper adapter) {
        this.adapter = adapter;
        removeAllViews();
        List<NineGridItem> items = adapter == null ? null : adapter.getItems();
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int count = items.size();
        shown = Math.min(count, maxSize);
        if (count == 1) {
            rows = 1;
            columns = 1;
        } else if (count == 4 && mode == MODE_FILL) {
            rows = 2;
            columns = 2;
        } else {
            columns = COLUMNS;
            rows = (shown + COLUMNS - 1) / COLUMNS;
        }
        for (int i = 0; i < shown; i++) {
            final int index = i;
            ImageView iv = adapter.createPlaceholderImage(getContext());
            if (i == shown - 1 && iv instanceof NineGridItemWrapperView) {
                ((NineGridItemWrapperView) iv).setMoreNum(count - shown);
            }
            String url = items.get(i).thumbnailUrl;
            imageLoader.displayImage(getContext(), iv, url);
            iv.setOnClickListener(v -> this.adapter.openPreview(getContext(), this, index, this.adapter.getItems()));
            addView(iv);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (shown == 0 || width <= 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getPaddingTop() + getPaddingBottom());
            return;
        }
        int third = (width - spacing * (COLUMNS - 1)) / COLUMNS;
        cellSize = shown == 1 ? third * 2 + spacing : third;
        int spec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        int height = rows * cellSize + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i / columns;
            int col = i % columns;
            int left = getPaddingLeft() + col * (cellSize + spacing);
            int top = getPaddingTop() + row * (cellSize + spacing);
            child.layout(left, top, left + cellSize, top + cellSize);
        }
    }

    /** Loads with Glide and keeps the loaded bitmaps in memory for getCacheImage. */
    static class GlideImageLoader implements ImageLoader {
        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
                (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        @Override
        public void displayImage(Context context, ImageView imageView, String url) {
            if (url == null) {
                return;
            }
            Glide.with(context.getApplicationContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    cache.put(url, resource);
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }

        @Override
        public Bitmap getCacheImage(String url) {
            return url == null ? null : cache.get(url);
        }
    }
}
