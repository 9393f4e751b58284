package com.fentavio.app.steam.client.login;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

/**
 * The Steam sign-in screen as {@link SteamLoginPresenter} drives it, step by step: proxy, RSA
 * key, auth session, Steam Guard confirmation, tokens.
 */
public interface LoginView {

    void showMessage(String message);

    void showTipInfo(BaseModel<TipInfoNetModel> model);

    /** The user chose a sign-in method in the tip dialog. */
    void onLoginStart();

    /** The proxy to reach Steam through. */
    void showAuthInfo(String ip, String port, String username, String password);

    void onLoginError(String code);

    /** The password encrypted with Steam's RSA key, and that key's timestamp. */
    void showLoginInfo(String encryptedPassword, String timestamp);

    /** Steam wants a confirmation of the given type (empty: none) for this auth session. */
    void showConfirmation(String clientId, String steamId, String confirmationType, String requestId);

    /** Steam accepted the sign-in without a confirmation step. */
    void onLoginSuccess();

    /** The tokens of the signed-in session; exp is the access token's expiry (seconds). */
    void showSessionInfo(String refreshToken, String accessToken, String accountName, long exp);

    /** Steam wants the user to accept an agreement on its web site first. */
    void onLogout();
}
