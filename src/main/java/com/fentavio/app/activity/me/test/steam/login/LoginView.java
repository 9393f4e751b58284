/*
 * Callbacks through which the Steam login flow reports to its screen: code verification, guard
 * confirmation, completion, status and errors, plus requests to store tokens and to show loading
 * or messages.
 */
package com.fentavio.app.activity.me.test.steam.login;

public interface LoginView {
    void onVerifyCode(String account, String password);
    void onError(String message);
    void onConfirmationRequired(String sessionId, String steamId,
                                String confirmationType, String requestId);
    void onLoginComplete(String accessToken, String refreshToken, String steamId, String avatarUrl);
    void onStatusUpdate(String message);
    void saveLoginBean(String refreshToken, String accessToken, String accountName, long exp);
    void showLoadingDialog();
    void showMessage(String message);
}
