package com.fentavio.app.widget.indicator;

import android.content.Context;
import android.util.TypedValue;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * A tab title whose colour blends between normalColor and selectedColor and whose text size
 * (sp) moves from leaveTextSize to enterTextSize as its page is swiped in, and back as it is
 * swiped out.
 */
public class ColorTransitionTitleView extends ColorTransitionPagerTitleView {
    private float enterTextSize = 15f;
    private float leaveTextSize = 13f;

    public ColorTransitionTitleView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, leaveTextSize);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, leaveTextSize + (enterTextSize - leaveTextSize) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, enterTextSize + (leaveTextSize - enterTextSize) * leavePercent);
    }

    public float getEnterTextSize() {
        return enterTextSize;
    }

    public void setEnterTextSize(float enterTextSize) {
        this.enterTextSize = enterTextSize;
    }

    public float getLeaveTextSize() {
        return leaveTextSize;
    }

    public void setLeaveTextSize(float leaveTextSize) {
        this.leaveTextSize = leaveTextSize;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, leaveTextSize);
    }
}
