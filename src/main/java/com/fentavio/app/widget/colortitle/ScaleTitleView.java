/*
 * Pager title that adds scaling on top of the inherited color transition. As the indicator reports
 * enter or leave progress, it scales between minScale and full size and switches between bold and
 * regular type, each with its own text size. Both posted runnables read the shared minScale,
 * enterTextSize and leaveTextSize fields.
 */
package com.fentavio.app.widget.colortitle;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTitleView extends ColorTransitionPagerTitleView {
    private float minScale = 0.75f;

    private float enterTextSize = 16;

    private float leaveTextSize = 18;

    public ScaleTitleView(Context context) {
        super(context);
    }

    public void setEnterTextSize(float enterTextSize) {
        this.enterTextSize = enterTextSize;
    }

    public void setLeaveTextSize(float leaveTextSize) {
        this.leaveTextSize = leaveTextSize;
    }

    @Override
    public void onEnter(final int index, final int totalCount, final float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);      // 实现颜色渐变
        // The scale, typeface and size changes are posted to the view's queue, so they run after
        // this callback returns. Example: with minScale 0.75 and enterPercent 0.5, the scale is
        // 0.75 + 0.25 × 0.5 = 0.875.
        post(new Runnable() {
            @Override
            public void run() {
                setScaleX(minScale + (1.0f - minScale) * enterPercent);
                setScaleY(minScale + (1.0f - minScale) * enterPercent);
                setTypeface(Typeface.DEFAULT_BOLD);
                // setTextSize without a unit reads the value as sp.
                setTextSize(enterTextSize);
            }
        }); // 实现放大
    }

    @Override
    public void onLeave(final int index, final int totalCount, final float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);  // 实现颜色渐变
        post(new Runnable() {
            @Override
            public void run() {
                // This mirrors the enter formula: leavePercent 0 gives 1.0 and 1 gives minScale.
                // With 0.75 and 0.5, it gives -0.25 × 0.5 + 1 = 0.875.
                setScaleX((minScale - 1.0f) * leavePercent + 1.0f);
                setScaleY((minScale - 1.0f) * leavePercent + 1.0f);
                setTypeface(Typeface.DEFAULT);
                setTextSize(leaveTextSize);
            }
        });  // 实现缩小
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
