/*
 * Requests a page of PYSuccessBean results through ApiManager and reports the outcome to a
 * PyListView: data goes to showSuccess, text goes to showMessage. The request runs on the IO
 * scheduler, callbacks run on the main thread, and no lifecycle binding is applied.
 */
package com.fentavio.app.fragment.buy.py.pylist;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PYSuccessBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PyListPresenter extends RxLifecycleBase {
    
    private PyListView view;
    private ApiManager api;

    private LogUtil logger = LogUtil.getInstance();

    public PyListPresenter(PyListView view) {
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    /**
     * Only page varies; 10, "createTime" and "desc" are fixed, in the slots where
     * PyMarketPresenter passes 14, sortName and sortType.
     */
    public void loadPyList(int page) {
        api.getPySuccessByCard(page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PYSuccessBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PYSuccessBean> success) {
                        // super.onNext runs first, so BaseObserver's handling comes before the
                        // view update.
                        super.onNext(success);
                        view.showSuccess(success);
                    }

                    @Override
                    public void onError(@NonNull Throwable tr) {
                        // Every error, whatever its cause, shows the same localized net_error
                        // string.
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Forwards the message carried by the model to the view unchanged.
                        view.showMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {}
                });
    }
}
