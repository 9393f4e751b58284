/*
 * Fetches one page of game-play orders through SteamApi and hands the result to a
 * GamePlayOrderView. loadOrders runs the request on the IO scheduler and delivers results on the
 * Android main thread. The request is bound to the supplied lifecycle, so it is disposed at
 * ON_DESTROY. A success passes the whole BaseModel to showOrders, and any error shows one fixed
 * message.
 */
package com.fentavio.app.activity.account.steamPlay.main;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.GamePlayOrder;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

public class GamePlayOrderPresenter extends RxLifecycleBase {
    private GamePlayOrderView view;
    private ApiManager api;
    private SteamApi apiClient;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Used by loadOrders to bind the request, so it must be set before the first load; the
     * constructor fills it from its argument.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public GamePlayOrderPresenter(GamePlayOrderView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.api = ApiManager.getInstance();
        // Order requests go only through this client, which is built for Config.PY_API_URL_TWO;
        // api and logger are not used by this class.
        this.apiClient = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycleProvider = lifecycleProvider;
    }

    public void loadOrders(int page, String orderStatus) {
        // Each call asks for ten orders of the given page, sorted by createTime descending, and
        // passes orderStatus through unchanged as the filter.
        apiClient.getGamePlayOrder(page, 10, "createTime", "desc",orderStatus)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<GamePlayOrder>>() {

                    @Override
                    public void onNext(@NonNull BaseModel<GamePlayOrder> entity) {
                        deliverOrders(entity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is dropped, so the view gets the same text for every kind
                        // of failure.
                        view.showError("网络查询异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void deliverOrders(@NonNull BaseModel<GamePlayOrder> entity) {
        view.showOrders(entity);
    }
}
