/*
 * Fetches the data for a game detail screen and hands each result to a GameDetailView: details, a
 * page of DLCs, wishlist add, remove and status check, and the current player count. Each public
 * method starts one independent request, runs it on the RxJava io scheduler and delivers the reply
 * on the Android main thread. Each request is bound to the lifecycle provider until ON_DESTROY.
 * The only state shared between calls is the view and the three clients set up in the constructor.
 * Every method except checkWishlist reports a failed request to the view as a message or an error
 * callback.
 */
package com.fentavio.app.activity.buy.comesoon.detail;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.GameDLCBean;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.model.database.SteamGameWishBean;
import com.fentavio.app.net.api2.ApiUrls;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.mall.MallBoxRepository;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.io.IOException;

import okhttp3.ResponseBody;

public class GameDetailPresenter extends RxLifecycleBase {

    private GameDetailView view;
    /**
     * Client for game details, DLC pages and wishlist add and remove.
     */
    private ApiManager gameApi;
    /**
     * Every request composes bindUntilEvent(ON_DESTROY) from this provider, so a reply that
     * arrives after the host reaches ON_DESTROY is not delivered to the view.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Built against ApiUrls.steamApiUrl and used only for the player count.
     */
    private SteamApi steamClient;
    /**
     * Used only by checkWishlist.
     */
    private MallBoxRepository wishApi;

    public GameDetailPresenter(GameDetailView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.gameApi = ApiManager.getInstance();
        this.lifecycleProvider = lifecycleProvider;
        steamClient = SteamApi.getInstance(ApiUrls.steamApiUrl);
        wishApi = MallBoxRepository.getInstance();
    }

    /**
     * Passes the whole BaseModel to showDetails without checking isSuccess, so the view decides
     * how to treat an unsuccessful result. A transport error shows the net_error string, and
     * onNetNext shows the model's own message.
     */
    public void loadDetails(String appId) {
        gameApi.getGameDetails(appId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new BaseObserver(BaseApplication.a()) {
            @Override
            public void onNext(@NonNull Object baseModel) {
                // BaseObserver hands results over as Object, so this cast relies on getGameDetails
                // emitting BaseModel<GameDetailsBean>.
                handleDetails((BaseModel<GameDetailsBean>) baseModel);
            }

            public void handleDetails(@NonNull BaseModel<GameDetailsBean> baseModel) {
                view.showDetails(baseModel);
            }

            @Override
            public void onError(@NonNull Throwable thr) {
                view.showMessage(BaseApplication.a().getResources().getString(R.string.net_error));
            }

            @Override
            public void onNetNext(BaseModel baseModel) {
                view.showMessage(baseModel.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void loadDlcs(String appId, int page) {
        // Requests one page of 10 DLCs for appId, newest createTime first. The caller owns the
        // page number. The result goes to showDlcs unchecked, with the same error handling as
        // loadDetails.
        gameApi.getGameDlc(appId, page, 10, "createTime", "desc").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new BaseObserver(BaseApplication.a()) {
            @Override
            public void onNext(@NonNull Object baseModel) {
                handleDlcs((BaseModel<GameDLCBean>) baseModel);
            }

            public void handleDlcs(@NonNull BaseModel<GameDLCBean> baseModel) {
                view.showDlcs(baseModel);
            }

            @Override
            public void onError(@NonNull Throwable thr) {
                view.showMessage(BaseApplication.a().getResources().getString(R.string.net_error));
            }

            @Override
            public void onNetNext(BaseModel baseModel) {
                view.showMessage(baseModel.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Adds appId to the wishlist on the server. onWishAdded runs only for a successful model; an
     * unsuccessful model and a transport error both show the same fixed wishlist-add message.
     */
    public void addToWishlist(String appId) {
        gameApi.getSteamGameWish(appId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new BaseObserver(BaseApplication.a()) {
            @Override
            public void onNext(@NonNull Object baseModel) {
                handleDetails((BaseModel<SteamGameWishBean>) baseModel);
            }

            public void handleDetails(@NonNull BaseModel<SteamGameWishBean> baseModel) {
                // Hands the model to BaseObserver's own onNext before branching.
                // removeFromWishlist, loadPlayerCount and checkWishlist do the same, while
                // loadDetails and loadDlcs do not.
                super.onNext(baseModel);
                if (baseModel.isSuccess()) {
                    view.onWishAdded(baseModel);
                } else {
                    view.showMessage("添加心愿单,网络异常");
                }
            }

            @Override
            public void onError(@NonNull Throwable thr) {
                thr.printStackTrace();
                view.showMessage("添加心愿单,网络异常");
            }

            // Left empty, so only handleDetails and onError report back to the view for this
            // request.
            @Override
            public void onNetNext(BaseModel baseModel) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Mirrors addToWishlist for removal. Success goes to onWishRemoved with the model; anything
     * else shows a fixed wishlist-delete message.
     */
    public void removeFromWishlist(String appId) {
        gameApi.deleteSteamGameWish(appId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new BaseObserver(BaseApplication.a()) {
            @Override
            public void onNext(@NonNull Object baseModel) {
                handleDetails((BaseModel<String>) baseModel);
            }

            public void handleDetails(@NonNull BaseModel<String> baseModel) {
                super.onNext(baseModel);
                if (baseModel.isSuccess()) {
                    view.onWishRemoved(baseModel);
                } else {
                    view.showMessage("删除心愿单,网络异常");
                }
            }

            @Override
            public void onError(@NonNull Throwable thr) {
                thr.printStackTrace();
                view.showMessage("删除心愿单,网络异常");
            }

            @Override
            public void onNetNext(BaseModel baseModel) {

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Reads a raw response body from the Steam client rather than a BaseModel and extracts the
     * count by hand. A missing count, an unreadable body and a transport error all end in
     * showPlayerCountError.
     */
    public void loadPlayerCount(String appId) {
        steamClient.getSteamGamePlayerCount(appId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new BaseObserver(BaseApplication.a()) {
            @Override
            public void onNext(@NonNull Object baseModel) {
                handleResponse((ResponseBody) baseModel);
            }

            public void handleResponse(@NonNull ResponseBody responseBody) {
                super.onNext(responseBody);
                try {
                    // the body is JSON of the form {"response":{"player_count":...}}
                    JSONObject jsonObject = JSONObject.parseObject(responseBody.string());
                    // fastjson's getLong returns null for an absent key. So a body like
                    // {"response":{}} goes to the error callback, while
                    // {"response":{"player_count":1200}} gives showPlayerCount(1200).
                    if (jsonObject.getJSONObject("response").getLong("player_count") != null) {
                        // Reads from the parsed object again instead of the body, which OkHttp
                        // lets a caller consume only once.
                        long count = jsonObject.getJSONObject("response").getLong("player_count");
                        view.showPlayerCount(count);
                    } else {
                        view.showPlayerCountError();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    view.showPlayerCountError();
                }
            }

            @Override
            public void onError(@NonNull Throwable thr) {
                thr.printStackTrace();
                view.showPlayerCountError();
            }

            @Override
            public void onNetNext(BaseModel baseModel) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Asks the mall box repository for the wish state of appId and forwards the result string
     * unchanged. An unsuccessful model or a null result is shown as "0".
     */
    public void checkWishlist(String appId) {
        wishApi.fetchWishOne(appId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new BaseObserver(BaseApplication.a()) {
            @Override
            public void onNext(@NonNull Object baseModel) {
                handleWishCheck((BaseModel<String>) baseModel);
            }

            public void handleWishCheck(@NonNull BaseModel<String> baseModel) {
                super.onNext(baseModel);
                if (baseModel.isSuccess() && baseModel.getResult() != null) {
                    String wishState = baseModel.getResult();
                    view.showWishlistState(wishState);
                } else {
                    view.showWishlistState("0");
                }
            }

            // A transport error is ignored, so the view keeps whatever wish state it showed
            // before.
            @Override
            public void onError(@NonNull Throwable thr) {
            }

            @Override
            public void onNetNext(BaseModel baseModel) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
