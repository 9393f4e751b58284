/*
 * Fetches one page of the seller's balance orders and hands it to the view. The request runs on an
 * IO thread, delivers on the main thread and is bound to the activity until DESTROY, so the stream
 * ends with the activity. Emitted models go to onOrdersLoaded unchanged. Any stream error is
 * printed and replaced by the net_error string passed to showError.
 */
package com.fentavio.app.activity.sell.balance.order;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.seller.AccSellerOrderBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SellerBalanceOrderPresenter extends RxLifecycleBase {
    private SellerBalanceOrderView view;
    private SteamApi api;

    public SellerBalanceOrderPresenter(SellerBalanceOrderView view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.view = view;
        api = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void loadOrders(int pageIndex,String sortType, String sortQualifier) {
        // Page size is fixed at 10; pageIndex is passed through as given, 1 for the first page.
        api.getAccSellerOrders(pageIndex, 10, sortType, sortQualifier).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The raw emission is cast to the order-list model; success is checked by
                        // the view, not here.
                        deliverOrders((BaseModelList<AccSellerOrderBean>) o);
                    }

                    public void deliverOrders(@NonNull BaseModelList<AccSellerOrderBean> result) {
                        view.onOrdersLoaded(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
