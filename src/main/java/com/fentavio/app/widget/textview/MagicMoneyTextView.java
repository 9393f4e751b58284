/*
 * Counts a money amount up from zero on screen. setMoney retargets the single animator to run from
 * 0 to the amount over one second. Each frame formats the value with two decimals and passes it
 * through StringUtil.subZeroAndDot before setText.
 */
package com.fentavio.app.widget.textview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.fentavio.app.util.StringUtil;

import java.text.DecimalFormat;

public class MagicMoneyTextView extends AppCompatTextView {

    private ValueAnimator animator;
    private DecimalFormat decimalFormat;

    public MagicMoneyTextView(Context context) {
        this(context, null);
    }

    public MagicMoneyTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicMoneyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        decimalFormat = new DecimalFormat("0.00");
        initAnimator();
    }

    private void initAnimator() {
        // The animator is created with a placeholder range, and setMoney replaces the values
        // before each start, so one animator and one listener serve every call.
        animator = ValueAnimator.ofFloat(0, 0);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float price = (float) animation.getAnimatedValue();
                // Values of 0 are skipped until the last frame, so the final amount is always shown.
                if (price != 0 || animation.getAnimatedFraction() >= 1f) {
                    setText(StringUtil.subZeroAndDot(decimalFormat.format(price)));
                }
            }
        });
    }

    public void setMoney(float money) {
        animator.setFloatValues(0, money);
        animator.start();
    }

    /**
     * With the listener removed, any later setMoney call still runs the animator but no longer
     * changes the text.
     */
    public void stopAnimation() {
        animator.removeAllUpdateListeners();
        animator.cancel();
    }

}
