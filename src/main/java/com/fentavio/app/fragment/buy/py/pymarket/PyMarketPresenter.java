/*
 * Loads pages of PyBean market data through ApiManager and passes them to a PyMarketView. Both
 * load methods build the same chain, with the request on the IO scheduler and callbacks on the
 * main thread. They differ only in the endpoint, getPy or getPyRu. Results from either method go
 * to showMarket, so the view cannot tell which endpoint answered. Errors and onNetNext go to
 * showMessage.
 */
package com.fentavio.app.fragment.buy.py.pymarket;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PyMarketPresenter extends RxLifecycleBase {
    
    private PyMarketView view;
    private ApiManager api;

    private LogUtil logger = LogUtil.getInstance();

    public PyMarketPresenter(PyMarketView view) {
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    /**
     * page, sortName and sortType pass through unchanged, with a fixed 14 between page and
     * sortName; nothing is validated here.
     */
    public void loadMarket(int page, String sortName, String sortType) {
        api.getPy(page, 14, sortName, sortType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> pyArs) {
                        super.onNext(pyArs);
                        view.showMarket(pyArs);
                    }

                    @Override
                    public void onError(@NonNull Throwable tr) {
                        // Any error maps to the localized net_error text; the Throwable is neither
                        // logged nor shown.
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Forwards model.getMessage() to the view as is.
                        view.showMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Identical to loadMarket except that it calls getPyRu; PyArsPresenter.loadArsSecondary makes
     * the same call with the same fixed 14.
     */
    public void loadMarketSecondary(int page, String sortName, String sortType) {
        api.getPyRu(page, 14, sortName, sortType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> pyArs) {
                        super.onNext(pyArs);
                        view.showMarket(pyArs);
                    }

                    @Override
                    public void onError(@NonNull Throwable tr) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {}
                });
    }
}
