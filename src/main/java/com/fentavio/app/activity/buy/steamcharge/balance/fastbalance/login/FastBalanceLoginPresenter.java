package com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.login;

import android.app.Activity;

import com.fentavio.app.activity.buy.steamcharge.fastbalance.login.BindAccountPresenter;
import com.fentavio.app.activity.buy.steamcharge.fastbalance.login.LoginView;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Steam login of a fast balance order: the requests and polls of the fast balance login presenter
 * (fastbalance.login.BindAccountPresenter, used by the other version of this screen), reported to
 * a FastBalanceLoginView.
 */
public class FastBalanceLoginPresenter extends BasePresenter {

    private final BindAccountPresenter requests;

    public FastBalanceLoginPresenter(final FastBalanceLoginView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        requests = new BindAccountPresenter(new LoginView() {
            @Override
            public void showTipInfo(BaseModel<TipInfoNetModel> model) {
                view.onTipInfoResult(model);
            }

            @Override
            public void showError(String msg) {
                view.onRequestError(msg);
            }

            @Override
            public void dismissLoading() {
                view.showMaintenanceTip();
            }

            @Override
            public void showMessage(String message) {
                view.onOrderError(message);
            }

            @Override
            public void showBindFirst(BaseModel<BindFirstBean> entity) {
                view.onBindFirstResult(entity);
            }

            @Override
            public void showBindResult(BaseModel<BindFirstBean> model) {
                view.onBindCodeResult(model);
            }

            @Override
            public void onStatusChanged(int type) {
                view.onDeleteConfirmed(type);
            }

            @Override
            public void showCdkList(BaseModelList<CdkAliveSteamListBean> aliveSteamBeanList) {
                view.onAccountListResult(aliveSteamBeanList);
            }

            @Override
            public void showResult(BaseModel<Object> model, int type) {
                view.onDeleteAccountResult(model, type);
            }

            @Override
            public void showBindToken(BaseModel<BindSteamTokenBean> model) {
                view.onBindSteamTokenResult(model);
            }

            @Override
            public void showBalance(BaseModel<BalanceResultBean> balanceResultBeanBaseModel) {
                view.onBalanceResult(balanceResultBeanBaseModel);
            }
        }, provider);
    }

    /** The saved Steam accounts usable for the grant type and area. */
    public void autoGrant(String grantType, String area) {
        requests.loadAliveSteamList(grantType, area);
    }

    /** Asks to confirm deleting the saved account at position. */
    public void deleteAccount(Activity activity, int position) {
        requests.showDeleteDialog(activity, position);
    }

    public void deleteSteamAccount(String id, int index) {
        requests.cancelOrder(id, index);
    }

    /** Polls the balance result of the order. */
    public void getBalanceStatus(String orderId) {
        requests.pollBalanceResult(orderId);
    }

    public void getTipInfo(String type) {
        requests.loadTipInfo(type);
    }

    /** Account/password login for the order. */
    public void login(String orderId, String steamAccount, String password, boolean save) {
        requests.bindFirstStep(orderId, steamAccount, password, save);
    }

    public void loginWithSteamToken(String orderId, String steamAccount, String password, String steamToken) {
        requests.bindSteamToken(orderId, steamAccount, password, steamToken);
    }

    /** Polls the bind status of the account for the order. */
    public void retryOrder(String orderId, String steamAccount) {
        requests.pollBindResult(orderId, steamAccount);
    }
}
