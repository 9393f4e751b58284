package com.fentavio.app.base.callback;

/**
 * Receives user-facing results; implementers decide how each one is shown.
 */
public interface ResultCallback {
    void showMessage(String title, String msg, String posTxt);
    void showMessageWithTitle(String title, String subTitle, String msg, String posTxt);
    void onWarning(String msg);
    void showToast(String message);
    void onFinish(String message);
    void clear();
    void remove(String key);
}
