package com.fentavio.app.widget.androidveil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A layout that can be veiled while its content loads: when veiled, each visible leaf view of
 * its content is drawn as a grey rounded block (a skeleton of the page) and touches are held
 * back; unveiled, the content draws and reacts as usual. It starts unveiled.
 */
public class VeilLayout extends FrameLayout {
    private final Paint veilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private boolean veiled;

    public VeilLayout(Context context) {
        this(context, null);
    }

    public VeilLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VeilLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        veilPaint.setColor(Color.parseColor("#E8E8E8"));
        radius = 4 * context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    /** Covers the content with its skeleton. */
    public void veil() {
        veiled = true;
        invalidate();
    }

    /** Shows the content again. */
    public void unVeil() {
        veiled = false;
        invalidate();
    }

    public void showVeil() {
        veil();
    }

    public void hideVeil() {
        unVeil();
    }

    public void show() {
        veil();
    }

    public void hide() {
        unVeil();
    }

    public boolean isVeiled() {
        return veiled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!veiled) {
            super.dispatchDraw(canvas);
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            drawSkeleton(canvas, getChildAt(i), 0, 0);
        }
    }

    private void drawSkeleton(Canvas canvas, View v, float offX, float offY) {
        if (v.getVisibility() != VISIBLE || v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        float left = offX + v.getLeft();
        float top = offY + v.getTop();
        if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                drawSkeleton(canvas, g.getChildAt(i), left - g.getScrollX(), top - g.getScrollY());
            }
            return;
        }
        rect.set(left, top, left + v.getWidth(), top + v.getHeight());
        canvas.drawRoundRect(rect, radius, radius, veilPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return veiled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return veiled || super.onTouchEvent(event);
    }
}
