/*
 * Loads pages of PyBean data for a PyArsView from three ApiManager endpoints, getPy, getPyRu and
 * getPyTl, one per load method. Each method builds the same chain: the request runs on the IO
 * scheduler, callbacks run on the main thread, and there is no lifecycle binding. All three
 * methods deliver to showArs, so the view receives each response as it arrives, with nothing
 * saying which endpoint it came from. Errors show the localized net_error text, and onNetNext
 * shows the model's message.
 */
package com.fentavio.app.fragment.buy.py.pymarket.ars;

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

public class PyArsPresenter extends RxLifecycleBase {
    
    private PyArsView view;
    private ApiManager api;

    private LogUtil logger = LogUtil.getInstance();

    public PyArsPresenter(PyArsView view) {
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    /**
     * Same endpoint and arguments as PyMarketPresenter.loadMarket: page, a fixed 14, sortName and
     * sortType pass straight to getPy.
     */
    public void loadArsPrimary(int page, String sortName, String sortType) {
        api.getPy(page, 14, sortName, sortType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> pyArs) {
                        // super.onNext runs before the view sees the result.
                        super.onNext(pyArs);
                        view.showArs(pyArs);
                    }

                    @Override
                    public void onError(@NonNull Throwable tr) {
                        // The Throwable is discarded; every failure shows the same net_error
                        // string.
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

    /**
     * Calls getPyRu, matching PyMarketPresenter.loadMarketSecondary.
     */
    public void loadArsSecondary(int page, String sortName, String sortType) {
        api.getPyRu(page, 14, sortName, sortType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> pyArs) {
                        super.onNext(pyArs);
                        view.showArs(pyArs);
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

    /**
     * Uses getPyTl, which neither sibling method nor PyMarketPresenter calls; its arguments and
     * callbacks match loadArsPrimary, including the fixed 14.
     */
    public void loadArsTertiary(int page, String sortName, String sortType) {
        api.getPyTl(page, 14, sortName, sortType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> pyArs) {
                        super.onNext(pyArs);
                        view.showArs(pyArs);
                    }

                    @Override
                    public void onError(@NonNull Throwable tr) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Passes the model's message text to the view unchanged.
                        view.showMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {}
                });
    }
}
