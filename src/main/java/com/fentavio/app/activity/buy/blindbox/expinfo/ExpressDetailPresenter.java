/*
 * Fetches the pickup order detail for the activity. The request runs on the io scheduler, results
 * arrive on the main thread, and the subscription ends at the activity's DESTROY event, so no
 * callback reaches a destroyed view. Every response, successful or not, goes to onDetailLoaded,
 * which checks isSuccess itself. Any stream error becomes the generic net_error text passed to
 * onError.
 */
package com.fentavio.app.activity.buy.blindbox.expinfo;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxExpressDetailBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class ExpressDetailPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();

    private ExpressDetailView view;

    private ApiManager repository;
    private SteamApi apiService;

    public ExpressDetailPresenter(ExpressDetailView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.repository = ApiManager.getInstance();
        this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void loadDetail(String orderId) {
        this.apiService.getBlindBoxExpressDetail(orderId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The raw item is cast unchecked to the expected response type before it
                        // is handled.
                        handleDetail((BaseModel<BlindBoxExpressDetailBean>) o);
                    }

                    public void handleDetail(@NonNull BaseModel<BlindBoxExpressDetailBean> model) {
                        // BaseObserver's own onNext runs first, then the model goes to the view
                        // whatever its success flag says.
                        super.onNext(model);
                        ExpressDetailPresenter.this.view.onDetailLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // The throwable's details are dropped; the view only receives the
                        // localized net_error string.
                        ExpressDetailPresenter.this.view.onError(BaseApplication.a().getResources().getString(R.string.net_error));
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
