/*
 * Paints text justified to the view width line by line, in place of the default TextView drawing.
 * onDraw reads the layout TextView built, steps a baseline stored in currentY, and sends each line
 * that is neither last nor newline-terminated to drawJustifiedLine. drawJustifiedLine draws
 * characters one at a time with equal extra spacing. Only the two-argument constructor exists, so
 * the view can be created only with an attribute set, as layout inflation supplies.
 */
package com.fentavio.app.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Same justified drawing as JustifyTextView.
 */
public class MyTextView extends AppCompatTextView {

    private int viewWidth;
    private int currentY;
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String lineText = getText().toString();
        currentY = 0;
        currentY += getTextSize();
        Layout layout = getLayout();
        // Until TextView builds its layout there are no lines to walk, so nothing is drawn.
        if (layout == null) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) (Math.ceil(fm.descent - fm.ascent));
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        for (int i = 0; i < layout.getLineCount(); i++) {


            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float width = StaticLayout.getDesiredWidth(lineText, lineStart, lineEnd, getPaint());
            String line = lineText.substring(lineStart, lineEnd);

            // The last line and lines ending in '\n' keep natural spacing, because stretching them
            // would spread a paragraph's final words across the full width.
            if (i < layout.getLineCount() - 1) {

                if (endsWithoutNewline(line)) {
                    drawJustifiedLine(canvas, lineStart, line, width);
                } else {
                    canvas.drawText(line, 0, currentY, paint);
                }

            } else {
                canvas.drawText(line, 0, currentY, paint);
            }

            currentY += textHeight;
        }

    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float width) {
        float x = 0;
        // The check needs two leading spaces on a line longer than three characters; those spaces
        // are drawn at natural width and cut off.
        if (startsWithIndent(lineStart, line)) {
            String indent = "  ";
            canvas.drawText(indent, 0, currentY, getPaint());
            float indentWidth = StaticLayout.getDesiredWidth(indent, getPaint());
            x += indentWidth;
            line = line.substring(2);
        }


        int gapCount = line.length() - 1;
        int i = 0;


        //开头的两个全角空格按原宽度绘制，不参与两端对齐
        if (line.length() > 2 && line.charAt(0) == '\u3000'
                && line.charAt(1) == '\u3000') {
            String three = line.substring(0, 2);

            float threeWidth = StaticLayout.getDesiredWidth(three, getPaint());
            canvas.drawText(three, x, currentY, getPaint());
            x += threeWidth;
            i += 2;
        }


        float d = (viewWidth - width) / (gapCount - i);
        for (; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, currentY, getPaint());
            x += cw + d;
        }
    }

    private boolean startsWithIndent(int lineStart, String line) {
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    /**
     * 是否不以换行符结尾
     */
    private boolean endsWithoutNewline(String text) {
        // A null or empty line counts as ending with a newline, so it is never justified.
        return text != null && text.length() != 0 && text.charAt(text.length() - 1) != '\n';
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
