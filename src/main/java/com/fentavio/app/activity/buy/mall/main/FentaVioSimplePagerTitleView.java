/*
 * Renders one tab title of a MagicIndicator navigator as centered, single-line text, cut with an
 * ellipsis at the end, with 15dp padding on each side. The navigator calls onSelected and
 * onDeselected to switch between the two stored colors. It reads the four getContent methods so an
 * indicator can wrap the text itself rather than the whole padded view. Colors must be set through
 * the setters before the view is selected, since both fields start at 0, which Android treats as
 * transparent black.
 */
package com.fentavio.app.activity.buy.mall.main;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class FentaVioSimplePagerTitleView extends AppCompatTextView implements IMeasurablePagerTitleView {
    protected int selectedColor;
    protected int normalColor;

    public FentaVioSimplePagerTitleView(Context context) {
        super(context, null);
        initView(context);
    }

    private void initView(Context context) {
        this.setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 15);
        this.setPadding(padding, 0, padding, 0);
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        this.setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        this.setTextColor(normalColor);
    }

    /**
     * Nothing happens while swiping, so the color jumps at selection instead of blending across
     * the drag.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    /**
     * Horizontal bounds are the measured glyph width centered in the view, in the parent's
     * coordinates. For example, left 100, width 120 and text width 60 give 130 here and 190 from
     * getContentRight.
     */
    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        TextPaint textPaint = this.getPaint();
        textPaint.getTextBounds(this.getText().toString(), 0, getText().length(), bound);
        int contentWidth = bound.width();

        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    /**
     * Vertical bounds use the full font height rather than the glyphs, and are measured from the
     * view's own top without adding getTop. For example, height 40 and a font height of 20 give 10
     * here and 30 from getContentBottom.
     */
    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        TextPaint textPaint = this.getPaint();
        textPaint.getTextBounds(this.getText().toString(), 0, getText().length(), bound);
        int contentWidth = bound.width();

        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }
}
