package com.fentavio.app.widget.toast;

import android.content.Context;
import android.view.Gravity;

/** A toast in the middle of the screen. */
public class SToastUtilCenter {
    private static final SToastUtilCenter INSTANCE = new SToastUtilCenter();

    private SToastUtilCenter() {
    }

    public static SToastUtilCenter getInstance() {
        return INSTANCE;
    }

    /** Shows the message centred for a short time; title may be null. */
    public void show(Context context, String title, String message) {
        ToastHelper.getInstance().show(context, title, message, Gravity.CENTER);
    }
}
