package com.fentavio.app.activity.me.test.steam.login;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * The test panel's Steam sign-in: the steps of the app's Steam login presenter (RSA key, auth session, Guard code,
 * polling), reported through this screen's LoginView.
 */
public class SteamLoginPresenter extends com.fentavio.app.steam.client.login.SteamLoginPresenter {

    public SteamLoginPresenter(LoginView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(new com.fentavio.app.steam.client.login.LoginView() {
            @Override
            public void showMessage(String message) {
                view.showMessage(message);
            }

            @Override
            public void showTipInfo(BaseModel<TipInfoNetModel> model) {
                view.showMessage(model.getMessage());
            }

            @Override
            public void onLoginStart() {
                view.showLoadingDialog();
            }

            @Override
            public void showAuthInfo(String ip, String port, String username, String password) {
            }

            @Override
            public void onLoginError(String code) {
                view.onError(code);
            }

            @Override
            public void showLoginInfo(String encryptedPassword, String timestamp) {
                view.onVerifyCode(encryptedPassword, timestamp);
            }

            @Override
            public void showConfirmation(String clientId, String steamId, String confirmationType, String requestId) {
                view.onConfirmationRequired(clientId, steamId, confirmationType, requestId);
            }

            @Override
            public void onLoginSuccess() {
                view.onLoginComplete(null, null, null, null);
            }

            @Override
            public void showSessionInfo(String refreshToken, String accessToken, String accountName, long exp) {
                view.saveLoginBean(refreshToken, accessToken, accountName, exp);
            }

            @Override
            public void onLogout() {
                view.onStatusUpdate("logout");
            }
        }, lifecycle);
    }
}
