package com.fentavio.app.activity.common.login;

import android.app.Activity;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.LoginModel;
import com.fentavio.app.entity.UserinfoModel;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * One-tap login of OneLoginHideActivity: the requests of OneKeyLoginPresenter (the same login
 * and the same follow-up calls as OneLoginGeTUIActivity), reported to an OneLoginView.
 */
public class OneLoginPresenter extends BasePresenter {

    private final OneKeyLoginPresenter requests;

    public OneLoginPresenter(final OneLoginView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        requests = new OneKeyLoginPresenter(new OneKeyLoginView() {
            @Override
            public void showLogin(LoginModel data) {
                view.onLoginResult(data);
            }

            @Override
            public void showErrorMessage(String message) {
                view.onLoginFailure(message);
            }

            @Override
            public void showUserinfo(UserinfoModel model) {
                view.onUserInfoResult(model);
            }
        }, provider);
    }

    /** The login with the operator token; the answer goes to onLoginResult. */
    public void oneLogin(String type, String token, String processId, String authCode, String ref, String source, String clientId) {
        requests.oneKeyLogin(type, token, processId, authCode, ref, source, clientId);
    }

    public void requestUserInfo() {
        requests.loadUserinfo();
    }

    /** Stores the app channel of this build (and reports it). */
    public void initAfterLogin(Activity activity) {
        requests.resolveChannelDevice(activity);
    }

    /** Caches the payment types. */
    public void loadAfterLogin() {
        requests.loadPayTypes();
    }

    /** Stores whether chat is available to the user. */
    public void syncAfterLogin() {
        requests.checkChatAccess();
    }

    /** Registers the push id of the device for the user. */
    public void refreshAfterLogin() {
        requests.registerMiPush();
    }
}
