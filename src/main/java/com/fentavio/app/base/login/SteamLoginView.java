package com.fentavio.app.base.login;

/**
 * Receives the outcome of a Steam web login run by base.callback.SteamLoginPresenter. The three
 * parts of a login arrive in this order: showMessage (community cookie, steam id, refresh token),
 * onFinish (store cookie) and remove (session id, last, so a view saves the cookies there). A failed
 * attempt calls onWarning with its step, then showMessageWithTitle once the proxy has been read
 * again, so the view can retry; clear means the token is no longer valid and a new login is needed.
 */
public interface SteamLoginView {
    void showMessage(String communityCookie, String steamId, String refreshToken);
    void showMessageWithTitle(String title, String subTitle, String msg, String step);
    void onWarning(String step);
    void showToast(String message);
    void onFinish(String storeCookie);
    void clear();
    void remove(String sessionId);
}
