package com.fentavio.app.widget.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.fentavio.app.widget.toast.ToastHelper;

/**
 * Tells the user a download is already running. It is called with the application context, on
 * which no dialog window can open, so the tip shows as a toast.
 */
public class DownloadTipDialog {
    private static final String DEFAULT_TIP = "正在下载中,请稍候";
    private static final DownloadTipDialog INSTANCE = new DownloadTipDialog();

    private DownloadTipDialog() {
    }

    public static DownloadTipDialog getInstance() {
        return INSTANCE;
    }

    /** Shows the message, or the default "downloading" tip when it is empty; title may be null. */
    public void show(Context context, String title, String message) {
        ToastHelper.getInstance().show(context, title, TextUtils.isEmpty(message) ? DEFAULT_TIP : message);
    }
}
