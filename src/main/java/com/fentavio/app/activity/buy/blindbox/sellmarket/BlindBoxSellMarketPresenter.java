/*
 * Runs the two network calls for the market listing screen and passes their replies to the view.
 * loadGameDetail uses the shared ApiManager with the China area, and sellKey uses a SteamApi
 * instance built for Config.PY_API_URL_TWO. Both calls subscribe on the io scheduler, deliver on
 * the main thread and are bound to the activity until DESTROY, so no callback reaches the view
 * after the activity is destroyed.
 */
package com.fentavio.app.activity.buy.blindbox.sellmarket;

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

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Loads the game details and submits the market listing.
 */
public class BlindBoxSellMarketPresenter extends RxLifecycleBase {

    private BlindBoxSellMarketView view;
    private ApiManager api;
    private SteamApi marketApi;

    public BlindBoxSellMarketPresenter(BlindBoxSellMarketView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
        marketApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void loadGameDetail(String gameId) {
        // Each reply from onNext is cast unchecked to BaseModel<GameDetailBean> and handed to
        // showGameDetail, which checks success itself.
        api.getGameDetail(gameId, Config.CHINA_AREA)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleGameDetail((BaseModel<GameDetailBean>) o);
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any stream error becomes the generic network error text, and showMessage
                        // also hides loading.
                        view.showMessage(BaseApplication.getContext().getResources().getString(R.string.net_error));
                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        // A model that BaseObserver passes to onNetNext is reported only by its
                        // message.
                        view.showMessage(model.getMessage());
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void sellKey(String orderId, String detailId, String price) {
        // The price is sent as the string the user typed, after the activity has removed any yuan
        // sign.
        marketApi.blindBoxDetailResell(orderId, detailId, price)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleSellResult((BaseModel<Object>) o);
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getContext().getResources().getString(R.string.net_error));
                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Forwards the reply unchanged; showSellResult decides between success and failure.
     */
    private void handleSellResult(@NonNull BaseModel<Object> value) {
        BaseModel<Object> model = value;
        view.showSellResult(model);
    }

    private void handleGameDetail(@NonNull BaseModel<GameDetailBean> value) {
        view.showGameDetail(value);
    }
}
