/*
 * Fetches one page of orders through ApiManager.getPySuccessForArea and passes the outcome to a
 * PyAllOrdersView. The caller builds the presenter with a view and a lifecycle provider, then
 * calls loadOrders once for each page. The request runs on the IO scheduler and its callbacks
 * arrive on the main thread, so the view can touch its widgets. The stream is bound to ON_DESTROY,
 * so no callback reaches the view after that event. Results go to showOrders, and stream errors
 * and onNetNext responses go to showError.
 */
package com.fentavio.app.activity.me.sell.py;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PYSuccessBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PyAllOrdersPresenter extends RxLifecycleBase {

    private PyAllOrdersView view;

    private LogUtil logger = LogUtil.getInstance();

    private ApiManager orderApi;

    /**
     * Stored here instead of being passed to the superclass; loadOrders reads it to bind each
     * request.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycle;

    public PyAllOrdersPresenter(PyAllOrdersView view, LifecycleProvider<Lifecycle.Event> lifecycle) {
        this.view = view;
        this.lifecycle = lifecycle;
        orderApi = ApiManager.getInstance();
    }

    /**
     * Page size is fixed at 10 and the sort at createTime descending; only the page and tradeNo
     * vary between calls.
     */
    public void loadOrders(int page, String tradeNo) {
        orderApi.getPySuccessForArea(page, 10, "createTime",
                "desc", tradeNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Unchecked cast, so a value of any other runtime type throws
                        // ClassCastException here.
                        handleResult((BaseModel<PYSuccessBean>) o);
                    }

                    public void handleResult(@NonNull BaseModel<PYSuccessBean> baseResult) {
                        // BaseObserver's own onNext handling runs before the view receives the
                        // result.
                        super.onNext(baseResult);
                        view.showOrders(baseResult);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        view.showError("查询卖家代购全部订单列表异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Shows the message carried by the model that BaseObserver routes to this
                        // callback.
                        view.showError(baseModel.getMessage());
                    }
                });
    }
}
