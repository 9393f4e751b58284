/*
 * Requests one page of sellers for a SKU from SteamApi, built on the PY_API_URL_TWO base, and
 * reports to a MallSellerView. The call runs on the IO scheduler, answers on the main thread and
 * is bound to the DESTROY event through the base class's provider. Successful emissions go to
 * showSellers, while both stream errors and onNetNext results end in showError.
 */
package com.fentavio.app.activity.buy.mall.seller;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.MallSellerBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class MallSellerPresenter extends RxLifecycleBase {
    private MallSellerView view;
    private ApiManager api;
    private SteamApi apiService;

    public MallSellerPresenter(MallSellerView view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.view = view;
        this.api = ApiManager.getInstance();
        this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void loadSellers(String skuId, int page) {
        // Ten sellers per page, ordered by price ascending; page is sent as given, so the caller
        // owns paging and rollback.
        this.apiService.getMallSellers(skuId, page,10,"price", "asc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverSellers((BaseModelList<MallSellerBean>) o);
                    }

                    public void deliverSellers(@NonNull BaseModelList<MallSellerBean> result) {
                        view.showSellers(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any stream error shows the same fixed message rather than the exception
                        // text.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        // When BaseObserver routes a result here, its server message is shown as
                        // an error.
                        view.showError(result.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
