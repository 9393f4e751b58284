/*
 * Fetches one page of auto-box orders and hands it to a view on the main thread. The constructor
 * keeps the view and a lifecycle provider and takes the repository singleton. loadOrders requests
 * ten orders per page with the caller's sort field and direction and runs the call on the IO
 * scheduler. It drops the subscription once the lifecycle reaches ON_DESTROY, so no callback
 * reaches a destroyed view.
 */
package com.fentavio.app.activity.buy.mall.order;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxOrderBean;
import com.fentavio.app.net.client.mall.MallBoxRepository;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AutoBoxOrderPresenter extends RxLifecycleBase {

    private AutoBoxOrderView view;
    private MallBoxRepository api;
    public LifecycleProvider<Lifecycle.Event> lifecycle;

    public AutoBoxOrderPresenter(AutoBoxOrderView view, LifecycleProvider<Lifecycle.Event> lifecycle) {
        this.lifecycle = lifecycle;
        this.view = view;
        this.api = MallBoxRepository.getInstance();
    }

    public void loadOrders(int pageIndex, String sort, String direction) {
        // The page number is passed through unchanged; only the page size of 10 is fixed here.
        api.fetchBuyBoxOrders(pageIndex, 10, sort, direction).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver<BaseModelList<AutoBoxOrderBean>>() {
            @Override
            public void onNext(@NonNull BaseModelList<AutoBoxOrderBean> autoBoxOrderBeanBaseModelList) {
                handleOrders(autoBoxOrderBeanBaseModelList);
            }

            public void handleOrders(@NonNull BaseModelList<AutoBoxOrderBean> model) {
                view.onOrdersLoaded(model);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // The throwable is discarded, so the view always receives the same localized
                // network error text whatever went wrong.
                view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
