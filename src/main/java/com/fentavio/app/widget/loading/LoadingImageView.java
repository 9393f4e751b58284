package com.fentavio.app.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A loading indicator: spins while it is on screen. With no image set it draws its own arc;
 * with an image set, the image turns. stopAnimation() stops the turning, stopLoading() also
 * hides the view.
 */
public class LoadingImageView extends AppCompatImageView {
    private static final long TURN_MS = 1000L;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private boolean running = true;
    private long startTime = -1;

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#4E8CEE"));
        arcPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /** Starts turning again. */
    public void startAnimation() {
        running = true;
        startTime = -1;
        invalidate();
    }

    /** Stops turning; the view stays. */
    public void stopAnimation() {
        running = false;
        invalidate();
    }

    /** Stops turning and hides the view. */
    public void stopLoading() {
        stopAnimation();
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float angle = 0;
        if (running) {
            long now = System.currentTimeMillis();
            if (startTime < 0) {
                startTime = now;
            }
            angle = ((now - startTime) % TURN_MS) * 360f / TURN_MS;
        }
        int w = getWidth();
        int h = getHeight();
        if (getDrawable() != null) {
            canvas.save();
            canvas.rotate(angle, w / 2f, h / 2f);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            float inset = arcPaint.getStrokeWidth();
            float size = Math.min(w, h) - 2 * inset;
            float left = (w - size) / 2f;
            float top = (h - size) / 2f;
            arcRect.set(left, top, left + size, top + size);
            canvas.drawArc(arcRect, angle, 270, false, arcPaint);
        }
        if (running && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
