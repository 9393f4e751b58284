/*
 * Sends a login request with five strings and reports the outcome to CollectLoginView. The chain
 * runs on the io scheduler, delivers on the main thread and is bound until ActivityEvent.DESTROY
 * of the provider handed to the constructor. Success passes the model to showLoginResult, while
 * errors and onNetNext responses both become text for showMessage.
 */
package com.fentavio.app.activity.account.collectlogin;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CollectLoginPresenter extends RxLifecycleBase {

    private CollectLoginView view;
    private ApiManager apiService;
    private LogUtil logUtil = LogUtil.getInstance();

    /**
     * The provider goes to the base class and is read back through getProvider() when login builds
     * its chain.
     */
    public CollectLoginPresenter(CollectLoginView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        apiService = ApiManager.getInstance();
    }

    boolean loading = false;

    /**
     * The five arguments are forwarded in this order to getAccountOrdersType without validation.
     */
    public void login(String account, String telegram, String adopted, String token, String password) {
        apiService.getAccountOrdersType(account, telegram, adopted, token, password)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleLogin((BaseModel<AccountOrderModel>) o);
                    }

                    public void handleLogin(@NonNull BaseModel<AccountOrderModel> response) {
                        view.showLoginResult(response);
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The error text comes from application resources, so it needs no Activity
                        // context.
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel response) {
                        // Unlike the gift-account presenter, this one shows the server's message
                        // rather than a generic error.
                        view.showMessage(response.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
