package com.fentavio.app.activity.buy.steamcharge.balancelogin;

import com.fentavio.app.activity.buy.steamcharge.aglogin.BindAccountPresenter;
import com.fentavio.app.activity.buy.steamcharge.aglogin.BindResultListener;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.base.BaseModel;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Steam login for a balance order: the requests of the account binding presenter
 * (aglogin.BindAccountPresenter, used by the other version of this screen), reported to a
 * BalanceLoginView.
 */
public class BalanceLoginPresenter extends BasePresenter {

    private final BindAccountPresenter requests;

    public BalanceLoginPresenter(final BalanceLoginView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        requests = new BindAccountPresenter(new BindResultListener() {
            @Override
            public void onFirstBindResult(BaseModel<BindFirstBean> result) {
                view.onBindFirstResult(result);
            }

            @Override
            public void onBindError(String error) {
                view.onLoginError(error);
            }

            @Override
            public void onBindPending(BaseModel<BindFirstBean> bindFirstBeanBaseModel) {
                view.onBindFirstResponse(bindFirstBeanBaseModel);
            }

            @Override
            public void onSteamTokenBound(BaseModel<BindSteamTokenBean> bindSteamTokenBeanBaseModel) {
                view.onBindSteamTokenResponse(bindSteamTokenBeanBaseModel);
            }

            @Override
            public void onSteamTokenRefreshed(BaseModel<BindSteamTokenBean> bindSteamTokenBeanBaseModel) {
                view.onVerifySteamTokenResponse(bindSteamTokenBeanBaseModel);
            }
        }, provider);
    }

    /** Account/password login (with the guard code when given) for the order. */
    public void login(String accountName, String password, String guardCode, String orderId) {
        requests.bindSteamAccount(accountName, password, guardCode, orderId);
    }

    /** Polls the bind status of the account for the order. */
    public void checkBindStatus(String accountName, String orderId) {
        requests.pollBindResult(accountName, orderId);
    }

    public void loginWithSteamToken(String accountName, String password, String steamToken, String orderId) {
        requests.bindSteamToken(accountName, password, steamToken, orderId);
    }

    public void loginWithCaptcha(String accountName, String password, String captchaCode, String orderId) {
        requests.refreshSteamToken(accountName, password, captchaCode, orderId);
    }
}
