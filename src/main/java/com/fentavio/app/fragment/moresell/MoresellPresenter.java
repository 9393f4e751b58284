/*
 * Backs the more-on-sale lists: each public method only builds a request, and load attaches the
 * single observer that forwards results to the MoresellView.
 */
package com.fentavio.app.fragment.moresell;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PyBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.Config;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Listings on sale at a given price, one page of 10 at a time, for the China or the ARS area.
 */
public class MoresellPresenter extends BasePresenter {

    private DataManager dataManager;
    private MoresellView view;

    public MoresellPresenter(MoresellView view) {
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Always queries the China area constant rather than Config.getAreaName(), whatever area the
     * app is set to.
     */
    public void getPYGameList(String price, int page, String field, String sort) {
        load(dataManager.getSalesByAmount(price, page, 10, field, sort, Config.CHINA_AREA));
    }

    /**
     * The ARS request takes no area argument; page size stays 10 as in the China call.
     */
    public void getPYGameListArs(String price, int page, String field, String sort) {
        load(dataManager.getSalesByAmountArs(price, page, 10, field, sort));
    }

    /**
     * Subscribes on io and observes on the main thread, so the view callbacks below run where UI
     * updates are allowed.
     */
    private void load(Observable<BaseModel<PyBean>> request) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> baseModel) {
                        view.getListSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any transport error becomes the localized net_error text; the throwable
                        // is discarded.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel basemodel) {
                        // Server-side failures pass the model's own message through to the view.
                        view.getError(basemodel.getMessage());
                    }
                });
    }
}
