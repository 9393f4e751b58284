/*
 * Wrapping flexbox row of small white-tinted dot images whose count is set through setData.
 * setData stores the count and calls populateDots, which clears the row and adds containers built
 * by createDot, at most three of them. The two- and three-argument constructors set row direction,
 * start alignment and wrapping through init.
 */
package com.fentavio.app.widget.dotview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.fentavio.app.R;
import com.fentavio.app.util.LogUtil;

public class SteamBindDotListView extends FlexboxLayout {

  private LogUtil logUtil = LogUtil.getInstance();
  private Context context;
  private int data;
  private EmotionClickListener listener;
  /**
   * This constructor does not call init, so the flexbox defaults apply to a view made in code.
   */
  public SteamBindDotListView(Context context) {
    super(context);
    this.context = context;
  }

  public SteamBindDotListView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  public SteamBindDotListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
    this.context = context;
  }

  private void init() {
    //设置主轴排列方式 (row, flex-start, wrap)
    this.setFlexDirection(0);
    this.setJustifyContent(0);
    this.setFlexWrap(1);
  }

  public int getData() {
    return data;
  }

  public interface EmotionClickListener {
  }
  public void setData(int data) {
    this.data = data;
    populateDots();
  }

  public void setOnEmotionClickListener(EmotionClickListener listener) {
    this.listener = listener;
  }

  public void populateDots() {
    this.removeAllViews();
    // A count of zero or less leaves the row empty, since the old dots were already removed.
    if (data <= 0) { return; }
    int count = this.data;
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // Margins are in pixels: 5 above and below, 10 to the right of each dot.
    lp.setMargins(0, 5, 10, 5);
    for (int i = 0; i < count; i++) {
      View item = createDot(i);
      if (item == null) {
        throw new NullPointerException("list item layout is null, please check getView()...");
      }
      // addView throws for a child that already has a parent, so the view is first detached from
      // it.
      if (item.getParent() != null) {
        ((ViewGroup) item.getParent()).removeView(item);
      }
      // Only indices 0-2 are added, so setData(5) shows three dots, though createDot still runs
      // five times.
      if (i < 3) {
        this.addView(item, i, lp);
      }
    }
  }

  /**
   * Each dot is a horizontal LinearLayout with 1 px side padding holding a 12 by 12 px image
   * tinted with the text_white color.
   */
  private View createDot(int i) {
    LinearLayout container = new LinearLayout(context);
    container.setOrientation(LinearLayout.HORIZONTAL);
    FlexboxLayout.LayoutParams lpc = new FlexboxLayout.LayoutParams(
       FlexboxLayout.LayoutParams.WRAP_CONTENT,
       FlexboxLayout.LayoutParams.WRAP_CONTENT);
    container.setLayoutParams(lpc);
    container.setPadding(1, 0, 1, 0);
    ImageView v = new ImageView(context);
    v.setImageResource(R.mipmap.icon_dot_one);
    v.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_white)));
    FlexboxLayout.LayoutParams vItem = new FlexboxLayout.LayoutParams(
        12,
       12);
    v.setLayoutParams(vItem);
    container.addView(v);
    return container;
  }
}
