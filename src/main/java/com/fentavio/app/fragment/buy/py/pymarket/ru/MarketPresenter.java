/*
 * Fetches one page of area listings through ApiManager and reports the outcome to a MarketView.
 * loadListings builds the request from the caller's page, sort field and order, plus the area name
 * from Config. An anonymous BaseObserver then routes each outcome: a parsed response goes through
 * handleResult to showResult, a stream error becomes the net_error string, and onNetNext passes
 * the model's own message to showError.
 */
package com.fentavio.app.fragment.buy.py.pymarket.ru;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MarketPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private MarketView view;
    private ApiManager api;

    /**
     * Every callback of every load reports to this one view for as long as the presenter lives.
     */
    public MarketPresenter(MarketView view) {
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void loadListings(int pageNumber, String sortBy, String orderBy) {
        // Pages hold 14 listings; the request runs on io.reactivex.schedulers.Schedulers.io() and results come back
        // on the main thread.
        api.getPyArea(pageNumber,14,sortBy,orderBy,Config.getAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The unchecked cast assumes getPyArea emits a BaseModel<PyBean>; any
                        // other type fails here with ClassCastException.
                        BaseModel<PyBean> model = (BaseModel<PyBean>) o;
                        handleResult(model);
                    }



                    public void handleResult(@NonNull BaseModel<PyBean> listing) {
                        // The model passes through BaseObserver's own onNext before the view sees
                        // it.
                        super.onNext(listing);
                        view.showResult(listing);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is dropped, so the user sees only the fixed net_error
                        // text, whatever the cause.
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
