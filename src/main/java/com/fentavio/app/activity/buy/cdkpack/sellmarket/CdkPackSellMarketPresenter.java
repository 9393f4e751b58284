/*
 * Runs the two network requests of the sell screen and reports back through CdkPackSellMarketView.
 * loadGameDetail fetches game details from ApiManager for Config.CHINA_AREA, and sellKey posts the
 * listing through the api client built for Config.PY_API_URL_TWO. Both run on the io scheduler and
 * deliver on the main thread. Both are disposed when the activity reaches DESTROY, so no callback
 * reaches a destroyed view.
 */
package com.fentavio.app.activity.buy.cdkpack.sellmarket;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CdkPackSellMarketPresenter extends RxLifecycleBase {

    private ApiManager repository;
    /**
     * Receives every result; the activity passes itself here and as the lifecycle provider.
     */
    private CdkPackSellMarketView view;
    private SteamApi api;

    public CdkPackSellMarketPresenter(CdkPackSellMarketView view,
                                      LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        repository = ApiManager.getInstance();
        api = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void loadGameDetail(String gameId) {
        Observable<BaseModel<GameDetailBean>> observable = repository.getGameDetail(gameId,
                Config.CHINA_AREA);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<GameDetailBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<GameDetailBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNetNext(BaseModel model) {
                        // The onNetNext hook of BaseObserver sends the model's message to
                        // showError, which also hides loading.
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport failures show the generic net_error string rather than the
                        // exception text.
                        view.showError(BaseApplication.getInstance().getResources()
                                .getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull BaseModel<GameDetailBean> gameDetailBeanBaseModel) {
                        // The whole model is passed on whether it succeeded or not; the view
                        // checks isSuccess itself.
                        handleGameDetail(gameDetailBeanBaseModel);
                    }

                    private void handleGameDetail(@NonNull BaseModel<GameDetailBean> gameDetailBeanBaseModel) {
                        view.showGameDetail(gameDetailBeanBaseModel);
                    }
                });
    }

    public void sellKey(String orderId, String detailId, String price) {
        // price is the string the activity collected and is sent without parsing here.
        Observable<BaseModel<Object>> observable = api.sellCdkPackOnMarket(orderId, detailId, price);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources()
                                .getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull BaseModel<Object> objectBaseModel) {
                        // Success and failure are both judged in onSellResult from the model.
                        handleSellResult(objectBaseModel);
                    }

                    private void handleSellResult(@NonNull BaseModel<Object> gameDetailBeanBaseModel) {
                        view.onSellResult(gameDetailBeanBaseModel);
                    }
                });
    }
}
