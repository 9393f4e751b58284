/*
 * Fetches one page of cash-out records for a WithDrawRecordView and reports the outcome through
 * showRecords or showError. Each loadRecords call starts its own request. The response is handled
 * on the main thread, and nothing is delivered once the bound lifecycle reaches ON_DESTROY.
 */
package com.fentavio.app.activity.me.withdraw.detail.list;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CashOutRecordBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WithDrawRecordPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();

    private WithDrawRecordView view;

    private ApiManager api;

    public com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public WithDrawRecordPresenter(WithDrawRecordView view, com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.api = ApiManager.getInstance();
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * Requests 10 records per page, sorted by createTime descending. pageIndex is passed through
     * unchanged, so the caller owns page numbering and rollback.
     */
    public void loadRecords(int pageIndex) {
        api.getCashOutRecords(pageIndex, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The raw DefaultObserver receives Object, so the item is cast to the
                        // expected response type before it is handled.
                        handleResult((BaseModel<CashOutRecordBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any transport failure reaches the view as one fixed message, without the
                        // exception details.
                        view.showError("网络查询异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(@NonNull BaseModel<CashOutRecordBean> cashOutRecordBeanBaseModel) {
                        // Only a successful response with a non-null result reaches showRecords;
                        // both other cases pass the server's message to showError.
                        if (cashOutRecordBeanBaseModel.isSuccess()) {
                            if (cashOutRecordBeanBaseModel.getResult() != null) {
                                view.showRecords(cashOutRecordBeanBaseModel);
                            } else {
                                view.showError(cashOutRecordBeanBaseModel.getMessage());
                            }

                        } else {
                            view.showError(cashOutRecordBeanBaseModel.getMessage());
                        }
                    }
                });
    }
}
