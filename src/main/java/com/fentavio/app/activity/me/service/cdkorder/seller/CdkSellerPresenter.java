/*
 * Loads pages of the seller's CDK orders from SteamApi and reports them to a CdkSellerView. The
 * activity calls loadOrders once for each page. The request runs on the IO scheduler and results
 * come back on the main thread. getProvider() binds the stream so that it stops at
 * ActivityEvent.DESTROY. Successful results reach showOrders after BaseObserver's own onNext;
 * stream errors send the net_error string to showError.
 */
package com.fentavio.app.activity.me.service.cdkorder.seller;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CdkSellOrderBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CdkSellerPresenter extends RxLifecycleBase {

    private CdkSellerView view;
    private SteamApi orderApi;

    public CdkSellerPresenter(CdkSellerView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        // A SteamApi instance obtained for Config.PY_API_URL_TWO.
        orderApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Page size is fixed at 10. sortField and sortOrder come from the caller, which passes
     * createTime and desc.
     */
    public void loadOrders(int page, String sortField, String sortOrder) {
        orderApi.getCdkSellOrder(page, 10, sortField, sortOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Unchecked cast, so a value of any other runtime type throws
                        // ClassCastException here.
                        handleResult((BaseModel<CdkSellOrderBean>) o);
                    }

                    public void handleResult(@NonNull BaseModel<CdkSellOrderBean> baseResult) {
                        // BaseObserver's own onNext handling runs before the view receives the
                        // result.
                        super.onNext(baseResult);
                        view.showOrders(baseResult);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        view.showError(BaseApplication.getContext().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }
                });
    }
}
