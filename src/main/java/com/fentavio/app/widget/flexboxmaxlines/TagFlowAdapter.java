package com.fentavio.app.widget.flexboxmaxlines;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies a TagFlowLayout with one tag per text: a single-line label on a light grey rounded
 * background. setData replaces the texts; notifyDataChanged makes the layout show them.
 */
public class TagFlowAdapter {
    private final Context context;
    private final List<String> data = new ArrayList<>();
    private Runnable onChanged;

    public TagFlowAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
    }

    public int getCount() {
        return data.size();
    }

    public String getItem(int position) {
        return data.get(position);
    }

    /** Redraws the tags of the layout this adapter is set on. */
    public void notifyDataChanged() {
        if (onChanged != null) {
            onChanged.run();
        }
    }

    void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    /** The tag view for the text at position. */
    public View getView(FlowLayout parent, int position, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(parent.getContext());
        tv.setText(text);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setMaxWidth((int) (200 * density));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(Color.parseColor("#333333"));
        int h = (int) (12 * density);
        int v = (int) (6 * density);
        tv.setPadding(h, v, h, v);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F2F2F2"));
        bg.setCornerRadius(14 * density);
        tv.setBackground(bg);
        return tv;
    }
}
