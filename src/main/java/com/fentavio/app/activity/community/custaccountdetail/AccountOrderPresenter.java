/*
 * Loads the screen's list of account purchase orders. buyCUSTAccountList asks the DataManager for
 * one page and passes the whole response to AccountOrderView.listAccountSuccess on the main
 * thread, or calls getError on any failure.
 */
package com.fentavio.app.activity.community.custaccountdetail;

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

    private AccountOrderView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    public AccountOrderPresenter(AccountOrderView view){
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public AccountOrderPresenter(AccountOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    //账号订单列表
    public void buyCUSTAccountList(int page,String state) {
        // Page size is fixed at 10 and the order is createTime descending, so the newest orders
        // come first. The caller chooses only the page number and the state filter, and asks for
        // further pages to load more.
        dataManager.buyCUSTAccountList(page,10,"createTime", "desc", state).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseModel<AccountOrderModel>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<AccountOrderModel> accountOrderModelBaseModel) {
                        view.listAccountSuccess(accountOrderModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is discarded, so the view gets no cause for the failed
                        // list load.
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
