// Stand-in for DotBadge (com.dotbadge.view.badge, not served): a red dot, with a count when asked, drawn over a target view's corner.
package com.dotbadge.view.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The badge is drawn in the target's overlay, its centre at the top-right corner. Arguments, in
 * the callers' order: the count, the badge colour and text colour (colour resources), the text
 * size (sp), the badge width and height (px), and whether the count is written in it.
 */
public class DotBadge {
    private final BadgeDrawable drawable = new BadgeDrawable();
    private View target;

    public DotBadge(Context context, int count, int colorRes, int textColorRes, int textSizeSp,
                    int widthPx, int heightPx, boolean showCount) {
        drawable.count = count;
        drawable.showCount = showCount;
        drawable.width = widthPx;
        drawable.height = heightPx;
        drawable.fill.setColor(ContextCompat.getColor(context, colorRes));
        drawable.text.setColor(ContextCompat.getColor(context, textColorRes));
        drawable.text.setTextSize(textSizeSp * context.getResources().getDisplayMetrics().scaledDensity);
        drawable.text.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows the badge on this view (and takes it off the view it was on). */
    public void setTargetView(View view) {
        hide();
        target = view;
        if (view != null) {
            int right = view.getWidth();
            drawable.setBounds(right - drawable.width / 2, -drawable.height / 2,
                    right + drawable.width / 2, drawable.height / 2);
            view.getOverlay().add(drawable);
            view.invalidate();
        }
    }

    public void hide() {
        if (target != null) {
            target.getOverlay().remove(drawable);
            target.invalidate();
            target = null;
        }
    }

    private static final class BadgeDrawable extends Drawable {
        final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        int count;
        boolean showCount;
        int width;
        int height;

        @Override
        public void draw(Canvas canvas) {
            float radius = Math.min(getBounds().width(), getBounds().height()) / 2f;
            canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), radius, fill);
            if (showCount && count > 0) {
                Paint.FontMetrics fm = text.getFontMetrics();
                float y = getBounds().exactCenterY() - (fm.ascent + fm.descent) / 2;
                canvas.drawText(count > 99 ? "99+" : String.valueOf(count), getBounds().exactCenterX(), y, text);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            fill.setAlpha(alpha);
            text.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fill.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
