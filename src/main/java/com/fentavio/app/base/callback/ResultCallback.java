package com.fentavio.app.base.callback;

import com.fentavio.app.base.login.SteamLoginView;

/**
 * Receives user-facing results; implementers decide how each one is shown.
 */
public interface ResultCallback extends SteamLoginView {
    void showMessage(String communityCookie, String steamId, String refreshToken);
    void showMessageWithTitle(String title, String subTitle, String msg, String step);
    void onWarning(String step);
    void showToast(String message);
    void onFinish(String storeCookie);
    void clear();
    void remove(String sessionId);
}
