/*
 * Loads paged order lists from three endpoints and passes each page to CollectOrderView. The three
 * methods build the same chain, with the request on the io scheduler and delivery on the main
 * thread, and differ only in the ApiManager call. Each sends currentPage plus three fixed
 * arguments. Results of every list go to showOrders and every failure goes to showError, so a
 * caller loading more than one list must track which request it made.
 */
package com.fentavio.app.activity.account.collectgift;

import androidx.annotation.NonNull;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CollectOrderModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Unlike the other presenters here, no lifecycle provider is set up and the chains have no compose
 * step, so callbacks reach the view whenever a request finishes.
 */
public class CollectOrderPresenter extends RxLifecycleBase {
    private CollectOrderView view;
    private ApiManager apiService;
    private LogUtil logUtil = LogUtil.getInstance();

    public CollectOrderPresenter(CollectOrderView view) {
        this.view = view;
        apiService = ApiManager.getInstance();
    }

    public void loadCollectOrders(int currentPage) {
        // Only currentPage varies; the other three arguments are the same literals in all three
        // methods, so changing one means changing all three.
        apiService.getCollectOrders(currentPage,10,"createTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleOrders((BaseModel<CollectOrderModel>) o);
                    }

                    public void handleOrders(@NonNull BaseModel<CollectOrderModel> response) {
                        view.showOrders(response);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The Throwable is discarded, and showError takes no argument, so the view
                        // cannot tell one failure cause from another.
                        view.showError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void loadRecentOrders(int currentPage) {
        // Same as loadCollectOrders but calls getCollectOrdersTl.
        apiService.getCollectOrdersTl(currentPage, 10, "createTime", "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleOrders((BaseModel<CollectOrderModel>) o);
                    }

                    public void handleOrders(@NonNull BaseModel<CollectOrderModel> response) {
                        view.showOrders(response);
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

    public void loadUncollectedOrders(int currentPage) {
        // Same chain again against getCollectOrdersRu; its results land in the same showOrders
        // callback.
        apiService.getCollectOrdersRu(currentPage, 10, "createTime", "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleOrders((BaseModel<CollectOrderModel>) o);
                    }

                    public void handleOrders(@NonNull BaseModel<CollectOrderModel> response) {
                        view.showOrders(response);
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
}
