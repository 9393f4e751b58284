/*
 * Runs the three network calls behind the order tab and hands each result to a CsGoOrderView. The
 * order list comes from the ApiManager singleton, while token and status requests go through a
 * SteamApi instance built on Config.PY_API_URL_TWO. Every request subscribes on the io scheduler
 * and observes on the Android main thread, so view callbacks run on the UI thread. Stream errors
 * go to onOrdersNetError for the list and to onNetError for the other two calls.
 */
package com.fentavio.app.activity.account.csgo;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CsGoOrderPresenter extends RxLifecycleBase {
    private CsGoOrderView view;
    private ApiManager apiClient;
    private SteamApi apiService;
    private LogUtil logUtil = LogUtil.getInstance();
    /**
     * Keeps the view for all callbacks, and fetches both API clients once per presenter.
     */
    public CsGoOrderPresenter(CsGoOrderView view) {
        this.view = view;
        apiClient = ApiManager.getInstance();
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Requests one page with a fixed size of 10, ordered by createTime descending, for the given
     * type. Any reply, successful or not, goes to onOrdersLoaded, which sorts out success from
     * failure.
     */
    public void loadOrders(int pageNum, String type) {
        apiClient.getAccountOrders(pageNum, 10, "createTime",
                "desc", type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<AccountOrderModel>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<AccountOrderModel> baseModel) {
                        handleOrders(baseModel);
                    }

                    public void handleOrders(@NonNull BaseModel<AccountOrderModel> baseModel) {
                        view.onOrdersLoaded(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed list request also lets the view step back its page.
                        view.onOrdersNetError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Asks for the token of order id. The reply is cast to BaseModel and passed to onTokenLoaded,
     * and any stream error goes to onNetError.
     */
    public void fetchToken(String id) {
        apiService.getAccountToken(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // BaseObserver delivers an Object here, so the raw cast is what turns it
                        // into the BaseModel the view expects.
                        handleToken((BaseModel) o);
                    }

                    public void handleToken(@NonNull BaseModel<String> baseModel) {
                        view.onTokenLoaded(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onNetError();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * Follows the same flow as fetchToken, but against getAccountStatus, and ends in
     * onStatusUpdated or onNetError.
     */
    public void fetchStatus(String id) {
        apiService.getAccountStatus(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleStatus((BaseModel) o);
                    }

                    public void handleStatus(@NonNull BaseModel<String> baseModel) {
                        view.onStatusUpdated(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onNetError();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
