/*
 * Loads one page of account orders through DataManager and delivers it to an AccountOrderView. The
 * request runs on the io scheduler and its result is observed on the Android main thread, so the
 * view can update UI in its callbacks. Success goes to listAccountSuccess and any error to
 * getError. Page size and sort order are fixed inside buyAccountList, so callers choose only the
 * page and the token.
 */
package com.fentavio.app.activity.community.accountdetail;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class AccountOrderPresenter extends BasePresenter {

    private LogUtil log = LogUtil.getInstance();
    private AccountOrderView view;
    private DataManager dataManager;

    public AccountOrderPresenter(AccountOrderView view, LifecycleProvider<ActivityEvent>
            provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Implicitly uses BasePresenter's no-argument constructor, so no lifecycle provider is passed
     * to the base class.
     */
    public AccountOrderPresenter(AccountOrderView view) {
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Requests 10 records per page sorted by createTime descending, so page n+1 returns the next
     * 10 older orders after page n.
     */
    public void buyAccountList(int page, String token) {
        dataManager.buyAccountList(page, 10, "createTime", "desc", token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseModel<AccountOrderModel>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<AccountOrderModel> model) {
                        view.listAccountSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    // Completion needs no handling because the single result was already delivered
                    // in onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }

}
