/*
 * Fetches the account list for the charge screen and hands it to ChargeListView on the main
 * thread. The request runs on the io scheduler and is bound to the activity lifecycle given at
 * construction, so it is disposed at DESTROY.
 */
package com.fentavio.app.activity.account.main;

import androidx.annotation.NonNull;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.SteamAccountModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class ChargeListPresenter extends RxLifecycleBase {
    private ApiManager api;
    private ChargeListView view;
    private LogUtil log = LogUtil.getInstance();

    /**
     * The provider goes to RxLifecycleBase and loadAccounts reads it back through getProvider();
     * ChargeNewListActivity passes itself as both arguments.
     */
    public ChargeListPresenter(ChargeListView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void loadAccounts() {
        // The list is always requested with the fixed argument "3"; callers cannot choose another.
        api.getSteamAccountList("3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider()
                        .bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BaseModel<List<SteamAccountModel>>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<List<SteamAccountModel>> listBaseModel) {
                        handleAccounts(listBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Failures produce a toast with a fixed network-error message; the view's
                        // list is left untouched.
                        view.showToast("网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleAccounts(@NonNull BaseModel<List<SteamAccountModel>> listBaseModel) {
        view.showAccounts(listBaseModel);
    }
}
