/*
 * Loads one page of account orders from ApiManager and hands the raw response to the
 * AccountOrderView, or reports a network error. It keeps no paging state, so the caller chooses
 * page and type on each call.
 */
package com.fentavio.app.activity.account.accountdetail;

import androidx.annotation.NonNull;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AccountOrderPresenter extends RxLifecycleBase {
    private LogUtil log = LogUtil.getInstance();
    private AccountOrderView view;
    private ApiManager api;

    public AccountOrderPresenter(AccountOrderView view) {
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    public void fetchOrders(int page, String type) {
        // Requests 10 orders per page, sorted by createTime descending and filtered by type. The
        // call runs on the io scheduler and is observed on the Android main thread, so the view
        // callbacks can touch widgets. onNext casts the untyped item to
        // BaseModel<AccountOrderModel>.
        api.getAccountOrders(page, 10, "createTime", "desc", type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverOrders((BaseModel<AccountOrderModel>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showNetError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void deliverOrders(@NonNull BaseModel<AccountOrderModel> model) {
                        view.showOrderList(model);
                    }
                });
    }
}
