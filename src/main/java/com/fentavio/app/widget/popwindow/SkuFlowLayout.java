/*
 * Lays out children left to right in rows and starts a new row whenever the next child, with its
 * margins, would pass the width inside the padding. onMeasure sets every visible child's margins
 * to 10 pixels and sums row widths and heights to size the view. onLayout repeats the row split
 * with those same margins into lines, lineHeights and lineWidths, then places each row below the
 * previous one. Gone children take no space. The generateLayoutParams overrides give children
 * MarginLayoutParams, which both passes cast to.
 */
package com.fentavio.app.widget.popwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SkuFlowLayout extends ViewGroup
{

    /**
     * Rebuilt on every layout. lines holds each row's children, and lineHeights and lineWidths
     * hold, at the same index, that row's height and its total width including margins.
     */
    protected List<List<View>> lines = new ArrayList<>();
    protected  List<Integer> lineHeights = new ArrayList<>();
    protected List<Integer> lineWidths = new ArrayList<>();
    /**
     * The row being filled during onLayout. Once it is added to lines it is replaced by a new
     * list, so stored rows are not shared.
     */
    private List<View> currentLine = new ArrayList<>();
    private int gravity;

    public SkuFlowLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SkuFlowLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SkuFlowLayout(Context context)
    {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int count = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;
        // 由于自定义 View 并不能获得 wrap_content 属性值，故需要手动计算
        int factHeight = 0;
        int factWidth = 0;

        for (int i = 0; i < count; i++)
        {
            View childView = getChildAt(i);

            // A gone child is skipped, but if it is the last child it still closes the open row,
            // because otherwise the row is closed only at the last child's step below.
            if (childView.getVisibility() == View.GONE) {
                if (i == count - 1)
                {
                    factWidth = Math.max(lineWidth, factWidth);
                    factHeight += lineHeight;
                }
                continue;
            }

            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams) childView
                    .getLayoutParams();

            // Margins are overwritten to 10 pixels each on every measure, whatever the layout XML
            // says. onLayout reads these same values, so both passes use the same child widths.
            params.leftMargin=10;
            params.rightMargin=10;
            params.topMargin=10;
            params.bottomMargin=10;
            int childW = childView.getMeasuredWidth() + params.leftMargin
                    + params.rightMargin;
            int childH = childView.getMeasuredHeight() + params.topMargin
                    + params.bottomMargin;

            // Example with 500 pixels free: children measured at 200, 200 and 100 take 220, 220
            // and 120 with margins. The first two fit (440), but the third would make 560, so the
            // row closes at 440 and a new one starts at 120. A child wider than the free space
            // starts a row by itself.
            if (lineWidth + childW > sizeWidth - getPaddingLeft()
                    - getPaddingRight())
            { // 换行
                factWidth = Math.max(factWidth, lineWidth);
                factHeight += lineHeight;
                lineWidth = childW;
                lineHeight = childH;
            }
            else
            { // 不换行
                lineWidth += childW;
                lineHeight = Math.max(lineHeight, childH);
            }

            // The last child closes the open row. factWidth ends as the widest row, 440 in the
            // example, and factHeight as the sum of the row heights.
            if (i == count - 1)
            {
                factWidth = Math.max(lineWidth, factWidth);
                factHeight += lineHeight;
            }
        }

        // In each ternary the padding is added only to the computed size, because + binds tighter
        // than ?:. An EXACTLY spec is used as it is, and other modes get content plus padding.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : factWidth
                        + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : factHeight
                        + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // All row state is cleared, so lists from the previous layout pass do not add up.
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();

        // Rows are split by the view's actual width here, not by the measure spec.
        int clientWidth = this.getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View childView = getChildAt(i);

            if (childView.getVisibility() == View.GONE){
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) childView
                    .getLayoutParams();
            int wSpace = childView.getMeasuredWidth();
            int hSpace = childView.getMeasuredHeight();
            if (wSpace + lineWidth + lp.leftMargin + lp.rightMargin > clientWidth
                    - this.getPaddingLeft() - this.getPaddingRight())
            {
                // Closing a row stores its height, children and width. If the first visible child
                // is wider than the inner width, it closes an empty row of height 0.
                lineHeights.add(lineHeight);
                lines.add(currentLine);
                lineWidths.add(lineWidth);

                lineWidth = 0;
                lineHeight = hSpace + lp.topMargin + lp.bottomMargin;
                currentLine = new ArrayList<>();
            }
            lineWidth += wSpace + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, hSpace + lp.topMargin
                    + lp.bottomMargin);
            currentLine.add(childView);
        }
        // The open row is always stored after the loop, so with no visible children lines holds
        // one empty row.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(currentLine);
        int left = this.getPaddingLeft();

        int top = this.getPaddingTop();

        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++)
        {
            currentLine = lines.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);

            // -1 and 0 start each line at the left padding, 1 aligns the line to the right
            switch (gravity)
            {
                case -1:
                    left = this.getPaddingLeft();
                    break;
                case 0:
                    left = this.getPaddingLeft();
                    break;
                case 1:
                    left = clientWidth - lineWidth + this.getPaddingLeft();
                    break;
                default:
                    break;
            }

            for (int j = 0; j < currentLine.size(); j++)
            {
                View childView = currentLine.get(j);

                if (childView.getVisibility() == View.GONE){
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) childView
                        .getLayoutParams();

                // Each child sits at left plus its left margin and top plus its top margin, and
                // left then moves past the child and both its margins. top advances by the row's
                // full height, which is its tallest child plus margins.
                int cLeft = left + lp.leftMargin;
                int cTop = top + lp.topMargin;
                int cRight = cLeft + childView.getMeasuredWidth();
                int cBottom = cTop + childView.getMeasuredHeight();
                childView.layout(cLeft, cTop, cRight, cBottom);
                left += childView.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
            }
            top += lineHeight;
        }
    }

    /**
     * Children inflated from XML get MarginLayoutParams, so the casts in onMeasure and onLayout
     * succeed.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    /**
     * Params of any other type are wrapped as MarginLayoutParams, keeping their width and height.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
    {
        return new MarginLayoutParams(p);
    }

}
