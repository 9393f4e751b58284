package com.fentavio.app.widget.magnet;

import android.content.Context;

/** Height of the system status bar. */
public class StatusBarHeightUtil {
    /** In pixels; a 24 dp estimate when the system doesn't say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
