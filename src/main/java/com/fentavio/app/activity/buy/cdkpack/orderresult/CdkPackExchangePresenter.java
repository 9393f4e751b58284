/*
 * Fetches a CDK pack's exchange list and an order's CD key for a CdkPackExchangeView. Each request
 * runs on the io scheduler, and its result is delivered on the Android main thread. Both chains
 * are bound to ON_DESTROY of the lifecycle provider given at construction, and every outcome,
 * including a failed request, reaches the view through one of its callbacks.
 */
package com.fentavio.app.activity.buy.cdkpack.orderresult;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackExchangeBean;
import com.fentavio.app.entity.py.BlindBoxShowKeyBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CdkPackExchangePresenter extends RxLifecycleBase {
    private CdkPackExchangeView view;
    private ApiManager client;
    private SteamApi apiService;
    public LifecycleProvider<Lifecycle.Event> lifecycle;

    /**
     * The view and lifecycle provider are kept for later use: each chain reads lifecycle while it
     * is built and calls the view when results arrive.
     */
    public CdkPackExchangePresenter(CdkPackExchangeView view, LifecycleProvider<Lifecycle.Event> lifecycle) {
        this.view = view;
        client = ApiManager.getInstance();
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycle = lifecycle;
    }

    /**
     * The server's list model goes to the view as is, without checking its success flag; only a
     * transport error takes the message path.
     */
    public void loadExchangeList(String cdkPackId, int page, int pageSize, String userId, String sign) {
        apiService.getCdkPackExchange(cdkPackId, page, pageSize, userId, sign)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleExchangeList((BaseModelList<CdkPackExchangeBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every failure, whatever its cause, is reported with the same fixed text
                        // rather than the throwable's message.
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleExchangeList(@NonNull BaseModelList<CdkPackExchangeBean> result) {
                        view.showExchangeList(result);
                    }
                });
    }

    /**
     * showCopy is not read here; it is handed on untouched with the key so the view can decide how
     * to present it.
     */
    public void loadCdKey(String orderId,int showCopy){
        apiService.cdkPackShowKey(orderId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleCdKey((BaseModel<BlindBoxShowKeyBean>) o);
                    }

                    public void handleCdKey(@NonNull BaseModel<BlindBoxShowKeyBean> result) {
                        // The key is shown only when the response is marked successful and carries
                        // a result; a successful response with no result still ends in the
                        // server's message instead of a key.
                        if(result.isSuccess() && result.getResult()!=null){
                            view.showCdKey(result.getResult().getCdKey(),showCopy);
                        }else{
                            view.showMessage(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
