/*
 * Loads key sale listings for a game and passes them, or an error text, to a CdkView. The request
 * is subscribed on the IO scheduler and observed on the Android main thread. Unlike BuyPresenter,
 * it composes no lifecycle transformer on the request.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.cdk;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.KeySaleListBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CdkPresenter extends RxLifecycleBase {

    private CdkView view;
    private ApiManager api;
    private LogUtil logUtil = LogUtil.getInstance();

    public CdkPresenter(CdkView view) {
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    public void loadKeySales(String gameId, int page, int pageSize) {
        // Results are always sorted by keyPrice ascending and limited to Constant.AREA_CHINA, so
        // only gameId, page and pageSize vary; gameId is passed as the first argument of
        // searchByNameRu as given.
        api.searchByNameRu(gameId, page, pageSize, "keyPrice", "asc", Constant.AREA_CHINA)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleKeySales((BaseModel<KeySaleListBean>) o);
                    }

                    public void handleKeySales(@NonNull BaseModel<KeySaleListBean> model) {
                        view.showKeySales(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // Every transport failure collapses into the generic net_error string.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        // Forwards the message of the model that BaseObserver hands to this hook.
                        view.showError(value.getMessage());
                    }
                });
    }
}
