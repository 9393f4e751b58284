/*
 * Drives the blind-box result screen. Each public method starts one network request on the io
 * scheduler, delivers the result on the Android main thread, and ends the subscription when the
 * lifecycle provider reaches ON_DESTROY. Three calls use the SteamApi client built for
 * Config.PY_API_URL_TWO. The CD-key sale update uses ApiManager instead. Every outcome ends in one
 * BlindBoxResultView callback. The methods share only the view, the two clients and the lifecycle
 * provider, so they can be called in any order and their requests can be in flight at the same
 * time.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKSellUpdateBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.entity.py.BlindBoxShowKeyBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class BlindBoxResultPresenter extends RxLifecycleBase {
    private ApiManager apiManager;
    private BlindBoxResultView view;
    private SteamApi steamApi;
    /**
     * Source of the ON_DESTROY binding that every request in this class composes in. It must be
     * non-null before any load or submit call.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    /**
     * Both API clients are fetched once here and reused by each request. The view is held for the
     * presenter's whole lifetime.
     */
    public BlindBoxResultPresenter(BlindBoxResultView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        apiManager = ApiManager.getInstance();
        steamApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycleProvider = lifecycleProvider;
    }


    /**
     * Fetches one page of market orders for the given access value, page, size, query and sort
     * order. The raw list model goes to showList without its success flag being checked. Any
     * stream error shows a fixed timeout message instead of the exception's details.
     */
    public void loadMarketOrders(String access,int page,int size,String query,String order) {
        steamApi.getBlindBoxMarketOrders(access,page,size,query,order)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object basemodel) {
                        handleList((BaseModelList<BlindBoxMarketOrderBean>) basemodel);
                    }

                    public void handleList(@NonNull BaseModelList<BlindBoxMarketOrderBean> basemodel) {
                        view.showList(basemodel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络请求超时");
                    }

                    // Nothing happens on completion, because the view was already updated in
                    // onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts the key and forwards the whole response model to showResult. Deciding what counts as
     * success is left to the view.
     */
    public void submit(String key) {
        steamApi.postBlindBoxResult(key)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object basemodel) {
                        handleModel((BaseModel<Object>) basemodel);
                    }

                    public void handleModel(@NonNull BaseModel<Object> basemodel) {
                        view.showResult(basemodel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the CD key for access. The anonymous observer captures the caller's position and
     * returns it with the key, so the view gets both together.
     */
    public void loadCdKey(String access, int position) {
        steamApi.getBlindBoxShowKey(access)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object basemodel) {
                        handleModel((BaseModel<BlindBoxShowKeyBean>) basemodel);
                    }

                    public void handleModel(@NonNull BaseModel<BlindBoxShowKeyBean> basemodel) {
                        // A success flag and a non-null result are both required before getCdKey
                        // is read. In every other case the server's message goes to showError.
                        if (basemodel.isSuccess()&&basemodel.getResult()!=null){
                            view.showCdKey(basemodel.getResult().getCdKey(),position);
                        }else{
                            view.showError(basemodel.getMessage());
                        }

                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the order id, code, sell price, transaction password and access token through
     * ApiManager rather than SteamApi. It uses the app's BaseObserver, built with the application
     * instance, instead of a plain DefaultObserver.
     */
    public void updateCdkSell(String orderId,String kmCode,String sellPrice,String txPwd,String accessToken) {
        apiManager.updateCdkSell(orderId,kmCode,sellPrice,txPwd,accessToken)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object basemodel) {
                        handleModel((BaseModel< CDKSellUpdateBean >) basemodel);
                    }

                    public void handleModel(@NonNull BaseModel< CDKSellUpdateBean > basemodel) {
                        view.showSellUpdate(basemodel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport errors show the localized net_error string resource rather
                        // than a hard-coded message.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    // onNetNext is a BaseObserver hook. This override passes the model's message
                    // to showError, while onNext forwards the full model to showSellUpdate.
                    @Override
                    public void onNetNext(BaseModel basemodel) {
                        view.showError(basemodel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
