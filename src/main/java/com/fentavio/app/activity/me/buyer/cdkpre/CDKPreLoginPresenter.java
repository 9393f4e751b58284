package com.fentavio.app.activity.me.buyer.cdkpre;

import com.fentavio.app.activity.buy.cdkpre.login.CdkPreLoginPresenter;
import com.fentavio.app.activity.buy.cdkpre.login.CdkPreLoginView;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Steam login of a CDK pre-order: the requests and polls of the pre-order login presenter
 * (CdkPreLoginPresenter), reported to a CDKPreLoginView.
 */
public class CDKPreLoginPresenter extends BasePresenter {

    private final CdkPreLoginPresenter requests;

    public CDKPreLoginPresenter(final CDKPreLoginView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        requests = new CdkPreLoginPresenter(new CdkPreLoginView() {
            @Override
            public void onBindFirstResult(BaseModel<BindFirstBean> bindFirstBean) {
                view.onBindFirstResult(bindFirstBean);
            }

            @Override
            public void onError(String msg) {
                view.onBindFirstFailure(msg);
            }

            @Override
            public void onBindSteamTokenResult(BaseModel<BindSteamTokenBean> bindSteamTokenBean) {
                view.onSteamTokenCheck(bindSteamTokenBean);
            }

            @Override
            public void onBindFailed(String failedMsg) {
                view.onSteamTokenFailure(failedMsg);
            }

            @Override
            public void onSteamTokenRetryResult(BaseModel<BindSteamTokenBean> tokenBean) {
                view.onSteamTokenResult(tokenBean);
            }

            @Override
            public void onOrderStatus(BaseModel<PyOrderResultBean> pyOrderResultBean) {
                view.onOrderResult(pyOrderResultBean);
            }

            @Override
            public void onBindFirstPoll(BaseModel<BindFirstBean> result) {
                view.onBindFirstStatus(result);
            }
        }, provider);
    }

    /** Account/password login for the order. */
    public void login(String orderId, String account, String password) {
        requests.requestBindFirst(account, orderId, password);
    }

    public void submitSteamToken(String orderId, String account, String password, String token) {
        requests.requestBindSteamToken(orderId, account, password, token);
    }

    public void submitCaptcha(String orderId, String account, String password, String captchaCode) {
        requests.requestSteamTokenRetry(orderId, account, password, captchaCode);
    }

    /** Polls the bind status of the account until it leaves the pending state. */
    public void queryBindStatus(String account, String orderId) {
        requests.pollBindStatus(orderId, account);
    }

    /** Polls the order status. */
    public void queryOrderStatus(String orderId) {
        requests.pollOrderStatus(orderId);
    }
}
