package com.fentavio.app.widget.circlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

/**
 * A round progress bar: a grey ring with a coloured arc over it that grows, animated, to
 * progress / maxNum of the circle (maxNum is 100). During the animation the listener may recolour
 * the arc and give the text shown in the TextView set with setTextView.
 */
public class CircleBarView extends View {

    /** Told on each animation frame; interpolatedTime goes from 0 to 1. */
    public interface AnimationListener {
        String howToChangeText(float interpolatedTime, float progress, float maxProgress);

        void howTiChangeProgressColor(Paint paint, float interpolatedTime, float progress, float maxProgress);
    }

    /** Told on each animation frame; interpolatedTime goes from 0 to 1. */
    public interface OnAnimationListener {
        String getProgressText(float interpolatedTime, float progressNum, float maxNum);

        void changePaintColor(Paint paint, float interpolatedTime, float progressNum, float maxNum);
    }

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float barWidth;
    private float maxNum = 100f;
    private float progressNum;
    private float sweepAngle;
    private TextView textView;
    private AnimationListener animationListener;
    private OnAnimationListener onAnimationListener;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = 8 * context.getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(barWidth);
        bgPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(barWidth);
        progressPaint.setColor(Color.parseColor("#2BD06B"));
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        this.onAnimationListener = listener;
    }

    /** Animates the arc from empty to progress (of 100) over time milliseconds. */
    public void setProgressNum(float progress, int time) {
        animateProgress(progress, time);
    }

    /** Animates the arc from empty to progress (of 100) over time milliseconds; 0 shows it at once. */
    public void animateProgress(float progress, int time) {
        this.progressNum = Math.max(0f, Math.min(progress, maxNum));
        clearAnimation();
        if (time <= 0) {
            applyFrame(1f);
            return;
        }
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                applyFrame(interpolatedTime);
            }
        };
        anim.setDuration(time);
        startAnimation(anim);
    }

    private void applyFrame(float interpolatedTime) {
        sweepAngle = 360f * interpolatedTime * progressNum / maxNum;
        String text = null;
        if (animationListener != null) {
            animationListener.howTiChangeProgressColor(progressPaint, interpolatedTime, progressNum, maxNum);
            text = animationListener.howToChangeText(interpolatedTime, progressNum, maxNum);
        }
        if (onAnimationListener != null) {
            onAnimationListener.changePaintColor(progressPaint, interpolatedTime, progressNum, maxNum);
            text = onAnimationListener.getProgressText(interpolatedTime, progressNum, maxNum);
        }
        if (textView != null && text != null) {
            textView.setText(text);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = barWidth / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        rect.set(left, top, left + size - barWidth, top + size - barWidth);
        canvas.drawArc(rect, 0, 360, false, bgPaint);
        canvas.drawArc(rect, -90, sweepAngle, false, progressPaint);
    }
}
