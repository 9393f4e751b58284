package com.fentavio.app.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with a small red dot at its top right corner; setRedVisibility(1) shows the dot, any
 * other value (2) hides it.
 */
public class TextAndCircle extends AppCompatTextView {
    public static final int RED_SHOW = 1;
    public static final int RED_HIDE = 2;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private boolean redVisible;

    public TextAndCircle(Context context) {
        this(context, null);
    }

    public TextAndCircle(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextAndCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setColor(Color.parseColor("#FF3B30"));
        dotRadius = 3.5f * context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        int pad = (int) Math.ceil(dotRadius * 2);
        setPadding(Math.max(getPaddingLeft(), pad), Math.max(getPaddingTop(), pad), Math.max(getPaddingRight(), pad), getPaddingBottom());
    }

    public void setRedVisibility(int visibility) {
        redVisible = visibility == RED_SHOW;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redVisible) {
            float textWidth = getPaint().measureText(getText().toString());
            float cx = Math.min(getWidth() - dotRadius, getWidth() / 2f + textWidth / 2f + dotRadius);
            canvas.drawCircle(cx, dotRadius, dotRadius, dotPaint);
        }
    }
}
