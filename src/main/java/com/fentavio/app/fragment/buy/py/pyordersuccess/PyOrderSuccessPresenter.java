/*
 * Requests a page of orders from getPySuccess for the Steam area and hands the outcome to a
 * PyOrderSuccessView. Every request uses 10 rows per page sorted by createTime descending, with
 * the area name from Config. The anonymous BaseObserver sends a parsed model through handleResult
 * to showResult, maps a stream error to the net_error string, and passes the model's message from
 * onNetNext to showError.
 */
package com.fentavio.app.fragment.buy.py.pyordersuccess;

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

public class PyOrderSuccessPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private PyOrderSuccessView view;
    private ApiManager api;

    /**
     * This single view receives every result and error from every load.
     */
    public PyOrderSuccessPresenter(PyOrderSuccessView view) {
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void loadOrderSuccess(int pageNumber) {
        // The request runs on io.reactivex.schedulers.Schedulers.io(), and results come back on the main thread.
        api.getPySuccess(pageNumber,10,"createTime","desc",Config.getSteamAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The unchecked cast assumes the stream emits BaseModel<PYSuccessBean>;
                        // any other type throws ClassCastException here.
                        BaseModel<PYSuccessBean> model = (BaseModel<PYSuccessBean>) o;
                        handleResult(model);
                    }



                    public void handleResult(@NonNull BaseModel<PYSuccessBean> order) {
                        // The model goes through BaseObserver's onNext before showResult.
                        super.onNext(order);
                        view.showResult(order);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is discarded, so every stream error looks the same to the
                        // user.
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
