/*
 * Loads one page of account orders off the main thread and hands the response, unchecked, to
 * AccountOrderView.showOrders on the main thread, or calls showError if the request fails.
 */
package com.fentavio.app.activity.account.custaccountdetail;

import androidx.annotation.NonNull;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class AccountOrderPresenter extends RxLifecycleBase {
    private ApiManager api;
    private AccountOrderView view;
    private LogUtil log = LogUtil.getInstance();

    public AccountOrderPresenter(AccountOrderView view) {
        this.view = view;
        api = ApiManager.getInstance();
    }

    /**
     * Page size is fixed at 10 and the sort at createTime descending; only page and total come
     * from the caller, so paging means calling again with a different page value.
     */
    public void loadOrders(int page, String total) {
        api.getAccountOrdersRu(page, 10, "createTime", "desc", total)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseModel<AccountOrderModel>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<AccountOrderModel> accountOrderModel) {
                        handleOrders(accountOrderModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Passes the model through as received; checking success or result is left to the view.
     */
    private void handleOrders(@NonNull BaseModel<AccountOrderModel> accountOrderModel) {
        view.showOrders(accountOrderModel);
    }
}
