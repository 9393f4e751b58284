package com.fentavio.app.widget.androidveil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a loading skeleton: veil() hides the list and draws a number of grey
 * placeholder rows (addVeiledItems) in its place; unVeil() shows the list again. The list itself
 * is reached with getRecyclerView(), or through setLayoutManager/setAdapter here.
 */
public class VeilRecyclerFrameView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final SkeletonView skeletonView;
    private boolean veiled;

    public VeilRecyclerFrameView(Context context) {
        this(context, null);
    }

    public VeilRecyclerFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VeilRecyclerFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        skeletonView = new SkeletonView(context);
        skeletonView.setVisibility(GONE);
        addView(skeletonView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @NonNull
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return recyclerView.getAdapter();
    }

    /** Number of placeholder rows drawn while veiled. */
    public void addVeiledItems(int count) {
        skeletonView.rows = Math.max(0, count);
        skeletonView.invalidate();
    }

    public void addVeilItems(int count) {
        addVeiledItems(count);
    }

    public void setVeilCount(int count) {
        addVeiledItems(count);
    }

    public void setVeilItemCount(int count) {
        addVeiledItems(count);
    }

    public void setVeilRowCount(int count) {
        addVeiledItems(count);
    }

    public void setSkeletonCount(int count) {
        addVeiledItems(count);
    }

    public void setItemCount(int count) {
        addVeiledItems(count);
    }

    public void setPageSize(int count) {
        addVeiledItems(count);
    }

    /** Hides the list behind its placeholder rows. */
    public void veil() {
        veiled = true;
        recyclerView.setVisibility(INVISIBLE);
        skeletonView.setVisibility(VISIBLE);
    }

    /** Shows the list again. */
    public void unVeil() {
        veiled = false;
        skeletonView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }

    public void showVeil() {
        veil();
    }

    public void hideVeil() {
        unVeil();
    }

    public boolean isVeiled() {
        return veiled;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return recyclerView.canScrollVertically(direction);
    }

    /** Draws the placeholder rows: a square and two bars per row. */
    private static class SkeletonView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final float density;
        int rows = 10;

        SkeletonView(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            paint.setColor(Color.parseColor("#E8E8E8"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float pad = 12 * density;
            float rowH = 72 * density;
            float r = 4 * density;
            float w = getWidth();
            for (int i = 0; i < rows; i++) {
                float top = i * rowH + pad;
                if (top > getHeight()) {
                    break;
                }
                float box = rowH - 2 * pad;
                rect.set(pad, top, pad + box, top + box);
                canvas.drawRoundRect(rect, r, r, paint);
                float x = 2 * pad + box;
                rect.set(x, top + 4 * density, w - pad, top + 16 * density);
                canvas.drawRoundRect(rect, r, r, paint);
                rect.set(x, top + box - 16 * density, x + (w - pad - x) * 0.6f, top + box - 4 * density);
                canvas.drawRoundRect(rect, r, r, paint);
            }
        }
    }
}
