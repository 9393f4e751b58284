/*
 * Loads mall orders for a screen and reports the results through MallOrderView. loadMallOrders
 * sends one paged request to the API client created for Config.PY_API_URL_TWO. Results are
 * observed on the main thread, and the subscription stops at ON_DESTROY.
 */
package com.fentavio.app.activity.buy.mall.order;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.MallOrderBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MallOrderPresenter extends RxLifecycleBase {

    private MallOrderView view;
    private SteamApi apiClient;
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    /**
     * Unlike BuyOrderPresenter, this takes no result callback. The lifecycle provider is kept only
     * to bind requests to the screen's lifecycle.
     */
    public MallOrderPresenter(MallOrderView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        apiClient = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * Each page holds 10 orders. Page, status and buyer steam id go to the API as given, with no
     * checks here.
     */
    public void loadMallOrders(int page, String status, String buyerSteamId) {
        apiClient.getMallOrders(page, 10, status, buyerSteamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object beanResult) {
                        // The untyped result is cast to a list of mall orders before it reaches
                        // the view.
                        showMallOrders((BaseModelList<com.fentavio.app.entity.mall.MallOrderBean>) beanResult);
                    }

                    private void showMallOrders(@NonNull BaseModelList<com.fentavio.app.entity.mall.MallOrderBean> beanResult) {
                        view.showMallOrders(beanResult);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure here shows the generic network error string rather than the
                        // exception text.
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseBean) {
                        view.showError(baseBean.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
