/*
 * Runs the two network requests for the account list screen and passes each outcome to an
 * AccountListView. Each request subscribes on the IO scheduler and delivers on the Android main
 * thread. Each is bound to the activity lifecycle, so emissions stop at DESTROY. A failure reaches
 * the screen only as a fixed network-error string through showError.
 */
package com.fentavio.app.activity.account.accountlist;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.SteamAccountModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class AccountListPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private ApiManager repository;
    private AccountListView view;

    /**
     * The provider supplies the lifecycle used by bindUntilEvent; presentView receives every
     * result and error.
     */
    public AccountListPresenter(AccountListView presentView, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        view = presentView;
        repository = ApiManager.getInstance();
    }

    public void fetchAccounts(boolean showLoading) {
        // showLoading is passed straight to ApiManager.getSteamAccounts; this presenter adds no
        // indicator of its own.
        repository.getSteamAccounts(showLoading).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<List<SteamAccountModel>>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<List<SteamAccountModel>> result) {
                        handleAccounts(result);
                    }

                    public void handleAccounts(@NonNull BaseModel<List<SteamAccountModel>> result) {
                        view.showAccounts(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable's detail is dropped, so every failure produces the same
                        // message.
                        view.showError("网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void fetchTipInfo(String type) {
        repository.getTipInfo(type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> result) {
                        handleTipInfo(result);
                    }

                    public void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> result) {
                        view.showTipInfo(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }
}
