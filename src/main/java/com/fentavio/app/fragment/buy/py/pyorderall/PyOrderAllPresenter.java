/*
 * Loads a page of orders for the Steam area through ApiManager and reports the result to a
 * PyOrderAllView. loadOrders fixes the page size at 10 and the sort at createTime descending, so
 * callers choose only the page number. An anonymous BaseObserver passes a parsed response through
 * handleResult to showResult, turns a stream error into the net_error string, and forwards the
 * model's message from onNetNext to showError.
 */
package com.fentavio.app.fragment.buy.py.pyorderall;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PYSuccessBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PyOrderAllPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private PyOrderAllView view;
    private ApiManager api;

    /**
     * The view is kept for the presenter's whole lifetime and receives every callback.
     */
    public PyOrderAllPresenter(PyOrderAllView view) {
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void loadOrders(int pageNumber) {
        // The request runs on io.reactivex.schedulers.Schedulers.io(), and callbacks arrive on the main thread.
        api.getPySuccessForArea(pageNumber,10,"createTime","desc",Config.getSteamAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The unchecked cast assumes getPySuccessForArea emits
                        // BaseModel<PYSuccessBean>; otherwise this throws ClassCastException.
                        BaseModel<PYSuccessBean> model = (BaseModel<PYSuccessBean>) o;
                        handleResult(model);
                    }



                    public void handleResult(@NonNull BaseModel<PYSuccessBean> order) {
                        // BaseObserver's onNext handles the model first, then the view gets it.
                        super.onNext(order);
                        view.showResult(order);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Only the generic net_error string reaches the view; the exception itself
                        // is not shown or kept.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                });


    }
}
