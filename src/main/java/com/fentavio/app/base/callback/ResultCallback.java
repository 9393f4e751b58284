package com.fentavio.app.base.callback;

import com.fentavio.app.base.login.SteamLoginView;

/**
 * Receives user-facing results; implementers decide how each one is shown.
 */
public interface ResultCallback extends SteamLoginView {
    void showMessage(String title, String msg, String posTxt);
    void showMessageWithTitle(String title, String subTitle, String msg, String posTxt);
    void onWarning(String msg);
    void showToast(String message);
    void onFinish(String message);
    void clear();
    void remove(String key);
}
