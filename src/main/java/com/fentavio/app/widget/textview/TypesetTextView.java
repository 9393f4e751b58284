/*
 * Draws text justified to both edges by doing its own line wrapping. When the text changes, onDraw
 * copies the view's paint settings, then wrapText splits the source at newlines and wrapLine
 * recursively cuts each paragraph into pieces that fit measuredWidth, joining them with newlines
 * into wrappedText. onDraw then sets the view height from the wrapped line count and draws each
 * line. Near-full lines go through drawLine, which spreads the spare width evenly between
 * characters, and the rest are drawn as plain left-aligned strings. maxLineLength, recorded during
 * wrapping, decides which lines count as near-full.
 */
package com.fentavio.app.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 两端对齐的TextView
 */
public class TypesetTextView extends AppCompatTextView {

  /**
   * Result of wrapText: the source with extra newlines inserted wherever a paragraph was cut to
   * fit the width.
   */
  private StringBuffer wrappedText;
  /**
   * Copy of the text last wrapped; onDraw rewraps only when the current text differs from it.
   */
  private StringBuffer sourceText;

  //绘制文字的画笔
  private Paint paint;
  //当前行的字数
  private int charsPerLine;
  //高度
  private int totalHeight;
  private int measuredWidth;
  /**
   * Baseline of the line being drawn, reset each frame to top padding plus text size and advanced
   * by one line height per line.
   */
  private int baseY;
  /**
   * Largest per-line character estimate seen by wrapLine; onDraw justifies only lines whose
   * trimmed length exceeds this minus 5.
   */
  private int maxLineLength;

  public TypesetTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override protected void onDraw(Canvas canvas) {
    String text = getText().toString();
    if (null == sourceText || !text.contentEquals(sourceText)) {
      sourceText = new StringBuffer(text);
      TextPaint textPaint = getPaint();
      textPaint.setColor(getCurrentTextColor());
      textPaint.setTextSize(getTextSize());
      textPaint.setTypeface(getTypeface());
      textPaint.drawableState = getDrawableState();
      measuredWidth = getMeasuredWidth();
      paint = textPaint;
      //处理文字
      wrapText();
    }
    baseY = (int) (getPaddingTop() + getTextSize());
    Layout layout = getLayout();
    if (layout == null) {
      return;
    }
    Paint.FontMetrics fm = paint.getFontMetrics();
    //设置这段文字的行距
    int lineHeight =
        (int) ((int) Math.ceil(fm.descent - fm.ascent) * layout.getSpacingMultiplier() + layout.getSpacingAdd());
    String[] texts = wrappedText.toString().split("\n");
    if (texts != null && texts.length > 0) {
      int h = 0;
      // Height is the wrapped line count times the line height, e.g. 5 lines at 48 px gives 240
      // px.
      h += texts.length * lineHeight;
      //设置这段文字的高度
      setHeight(h);
    }
    for (int i = 0; i < texts.length; i++) {
      String currentText = texts[i];
      // Natural width of the line, passed to drawLine as the width to stretch from.
      float spaceWidth = StaticLayout.getDesiredWidth(currentText, 0, currentText.length(), getPaint());
      if (null == currentText || TextUtils.isEmpty(currentText)) {
        continue;
      }
      // Measuring the line plus two extra characters tests whether it is within two characters of
      // the full width, so short final lines of a paragraph stay left-aligned.
      int width = (int) paint.measureText(currentText + "好好");
      if (hasTrailingText(currentText) && currentText.trim().length() > maxLineLength - 5 && measuredWidth < width) {
        drawLine(canvas, getPaddingLeft(), texts[i], spaceWidth, i);
      } else {
        canvas.drawText(texts[i], getPaddingLeft(), baseY, paint);
      }
      baseY += lineHeight;
    }
  }

  /**
   * 根据控件所限制的最大行宽，返回换行处理后的字符串
   */
  private String wrapLine(String line) {
    //获取这行字符串所占的宽度
    int lineWidth = (int) paint.measureText(line);
    int length = line.length();
    //根据所占宽度计算行数
    int rowLineCount = lineWidth / measuredWidth;
    // A line narrower than measuredWidth needs no cut; measuredWidth must be nonzero or this
    // integer division throws.
    if (rowLineCount == 0) {
      //不需要换行
      totalHeight += 40;
      return line;
    }
    rowLineCount++;
    //总字数除以行数得到行字数
    charsPerLine = (length / rowLineCount);
    //记录出现过的最大行字数
    if (maxLineLength < charsPerLine) {
      maxLineLength = charsPerLine;
    }
    //基于行字数和文字大小，控制文本行的宽度在最大宽度附近摆动，并以此宽度为断点换行
    String lineText = line.substring(0, charsPerLine);
    int lineTextWidth = (int) paint.measureText(lineText);
    int breakIndex;
    //行实际宽度小于控件实际宽度
    if (lineTextWidth < measuredWidth) {
      // Grow the prefix until it reaches or passes the width, then drop two characters so the kept
      // piece is back inside it.
      while (lineTextWidth < measuredWidth) {
        //行字数加一
        charsPerLine++;
        //截取字符串
        lineText = line.substring(0, charsPerLine);
        //动态计算行实际宽度
        lineTextWidth = (int) paint.measureText(lineText);
      }
      lineText = lineText.substring(0, lineText.length() - 2);
      breakIndex = charsPerLine - 1;
    } else {
      // Shrink the prefix until it fits, then drop one more character.
      while (lineTextWidth > measuredWidth) {
        //行字数减一
        charsPerLine--;
        //截取字符串
        lineText = line.substring(0, charsPerLine);
        //动态计算行实际宽度
        lineTextWidth = (int) paint.measureText(lineText);
      }
      lineText = lineText.substring(0, lineText.length() - 1);
      breakIndex = charsPerLine;
    }
    totalHeight += 40;
    // After this decrement breakIndex equals lineText's length in both branches, so the recursive
    // call resumes at the first character not kept.
    breakIndex--;
    return lineText + "\n" + wrapLine(line.substring(breakIndex));
  }

  /**
   * 处理换行符
   */
  public void wrapText() {
    wrappedText = new StringBuffer();
    String[] lines = sourceText.toString().split("\n");
    for (String line : lines) {
      String wrappedLine = wrapLine(line);
      if (!TextUtils.isEmpty(wrappedLine)) {
        wrappedText.append(wrappedLine);
        wrappedText.append("\n");
      }
    }
    // Sets a provisional height of 40 per wrapped line; onDraw later sets one based on the real
    // line height.
    setHeight(totalHeight);
  }

  /**
   * 绘制文字两端对齐
   * 段首的两个全角空格原样绘制，不参与字间距分配
   */
  private void drawLine(Canvas canvas, int x, String line, float targetWidth, int lineNum) {
    float drawX = 0.0F;
    // An ASCII two-space indent is drawn at x 0 and stripped, so it gets no extra spacing.
    if (hasIndent(x, line)) {
      canvas.drawText("  ", 0.0F, baseY, getPaint());
      drawX = 0.0F + StaticLayout.getDesiredWidth("  ", getPaint());
      line = line.substring(2);
    }
    int lineStartIndex = 0;
    //段首两个全角空格单独绘制
    if (line.length() > 2 && line.charAt(0) == '　' && line.charAt(1) == '　') {
      String doubleSpaceStr = line.substring(0, 2);
      float doubleSpaceW = StaticLayout.getDesiredWidth(doubleSpaceStr, getPaint());
      canvas.drawText(doubleSpaceStr, drawX, baseY, getPaint());
      lineStartIndex = 2;
      drawX += doubleSpaceW;
    }
    // 剩余字间宽度 用于平均分配
    float d = (this.measuredWidth - targetWidth) / (line.length() - 1 - lineStartIndex);

    for (int i = lineStartIndex; i < line.length(); i++) {
      String c = String.valueOf(line.charAt(i));
      float cw = StaticLayout.getDesiredWidth(c, getPaint());
      canvas.drawText(c, drawX, baseY, getPaint());
      drawX += cw + d;
    }
  }

  /**
   * 段首是否有大段空格
   */
  private boolean hasIndent(int x, String line) {
    return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
  }

  /**
   * 是否拥有后续字
   */
  private boolean hasTrailingText(String currentText) {
    // Lines from onDraw come from splitting on newlines and never end in one, so for them this
    // returns false only when empty.
    if (currentText == null || currentText.length() == 0) {
      return false;
    }
    if (currentText.charAt(currentText.length() - 1) == '\n') {
      return false;
    }
    return true;
  }
}
