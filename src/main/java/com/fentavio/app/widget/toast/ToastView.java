package com.fentavio.app.widget.toast;

import android.content.Context;

/** Toast used by the login screens and the web bridge; shows like ToastHelper. */
public class ToastView {
    private static final ToastView INSTANCE = new ToastView();

    private ToastView() {
    }

    public static ToastView getToastView() {
        return INSTANCE;
    }

    /** Shows the message for a short time; title may be null. */
    public void toastShow(Context context, String title, String message) {
        ToastHelper.getInstance().show(context, title, message);
    }
}
