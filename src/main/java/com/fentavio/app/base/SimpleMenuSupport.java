package com.fentavio.app.base;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavio.app.R;

/**
 * Builds the plain menu screens (layout activity_simple_menu): a title bar with back, an optional
 * header text and rows of tappable entries.
 */
public final class SimpleMenuSupport {

    private SimpleMenuSupport() {
    }

    /**
     * Sets the content view, the title and the back button of activity.
     */
    public static void setUp(final Activity activity, String title) {
        activity.setContentView(R.layout.activity_simple_menu);
        ((TextView) activity.findViewById(R.id.menuTitle)).setText(title);
        activity.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public static void setHeader(Activity activity, String text) {
        TextView header = activity.findViewById(R.id.menuHeader);
        header.setText(text);
        header.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Adds one entry row and returns it, so its text can be changed later.
     */
    public static TextView addRow(Activity activity, String text, View.OnClickListener listener) {
        LinearLayout container = activity.findViewById(R.id.menuContainer);
        TextView row = new TextView(activity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setBackgroundColor(0xFFFFFFFF);
        row.setTextColor(0xFF333333);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setText(text);
        row.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 1;
        container.addView(row, params);
        return row;
    }
}
