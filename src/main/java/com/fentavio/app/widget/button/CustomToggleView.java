package com.fentavio.app.widget.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track, green when on and grey when off, with a white knob at the
 * matching end. A tap flips it and tells the OnCheckBoxListener; setDefOff sets the state without
 * telling it.
 */
public class CustomToggleView extends View {

    public interface OnCheckBoxListener {
        void onCheckedChanged(boolean isChecked);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked = true;
    private OnCheckBoxListener listener;

    public CustomToggleView(Context context) {
        this(context, null);
    }

    public CustomToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        knobPaint.setColor(Color.WHITE);
        setClickable(true);
        setOnClickListener(v -> {
            checked = !checked;
            invalidate();
            if (listener != null) {
                listener.onCheckedChanged(checked);
            }
        });
    }

    public void setCheckBoxCall(OnCheckBoxListener listener) {
        this.listener = listener;
    }

    /** true shows the switch off, false on. */
    public void setDefOff(boolean off) {
        this.checked = !off;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        trackPaint.setColor(checked ? Color.parseColor("#2BD06B") : Color.parseColor("#DDDDDD"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, trackPaint);
        float knobR = r - 2 * getResources().getDisplayMetrics().density;
        float cx = checked ? w - r : r;
        canvas.drawCircle(cx, r, knobR, knobPaint);
    }
}
