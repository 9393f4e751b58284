/*
 * Fetches four separate pieces of data for a game detail screen and pushes each one to a
 * TodayBuyDetailView. Game details, the update log and the version list come through the shared
 * ApiManager. The live player count comes through a separate SteamApi client as raw JSON, which is
 * parsed here. Every request runs on the IO scheduler and is observed on the Android main thread,
 * so view methods are called only from the UI thread. The calls need no particular order and share
 * only the view and the two clients. The log and player-count requests end when the lifecycle
 * provider reports ON_DESTROY.
 */
package com.fentavio.app.activity.buy.cdkall.todaybuy.detail;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.entity.py.GameVersionBean;
import com.fentavio.app.entity.py.SteamAppLogBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.ApiUrls;
import com.fentavio.app.net.api2.SteamApi;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.io.IOException;

import okhttp3.ResponseBody;

public class TodayBuyDetailPresenter extends RxLifecycleBase {

    private final ApiManager apiClient;
    private TodayBuyDetailView view;
    /**
     * Read directly by the bindUntilEvent calls in loadGameLog and loadPlayerCount, so it must be
     * non-null before either of those runs.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    /**
     * Client rooted at ApiUrls.steamApiUrl; only loadPlayerCount uses it.
     */
    private SteamApi httpClient;

    public TodayBuyDetailPresenter(TodayBuyDetailView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.apiClient = ApiManager.getInstance();
        this.lifecycleProvider = lifecycleProvider;
        this.httpClient = SteamApi.getInstance(ApiUrls.steamApiUrl);
    }

    public void loadGameDetails(String appId) {
        apiClient.getGameDetails(appId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The observer is raw, so this cast relies on getGameDetails emitting a
                        // BaseModel of GameDetailsBean.
                        deliverGameDetails((BaseModel<GameDetailsBean>) o);
                    }

                    // Passes the whole model on without checking its success flag, so the view has
                    // to inspect the model itself.
                    public void deliverGameDetails(@NonNull BaseModel<GameDetailsBean> response) {
                        view.showGameDetails(response);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport failures show the localized generic network-error string
                        // rather than the exception text.
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                        view.showError(o.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadGameLog(String appId) {
        apiClient.getSteamAppLog(1, 20, appId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object t) {
                        deliverGameLog((SteamAppLogBean) t);
                    }

                    public void deliverGameLog(@NonNull SteamAppLogBean bean) {
                        // BaseObserver's own onNext runs before the success flag is checked.
                        super.onNext(bean);
                        if (bean.getSuccess()) {
                            view.showGameLog(bean);
                        } else {
                            // A response without the success flag shows the same fixed message as
                            // a transport failure.
                            view.showError("获取游戏log,网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showError("获取游戏log,网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Left empty, so this hook shows no message for the log request.
                    @Override
                    public void onNetNext(BaseModel o) {
                    }
                });
    }

    public void loadGameVersion(String appId, int platformType, String platform) {
        // The view receives only the unwrapped result, together with the caller's platform string,
        // which passes through untouched.
        apiClient.getGameVersionD(appId, platformType, 100, "basicFlag", "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverGameVersion((BaseModel<GameVersionBean>) o);
                    }

                    public void deliverGameVersion(@NonNull BaseModel<GameVersionBean> bean) {
                        if (bean.isSuccess()) {
                            view.showGameVersion(bean.getResult(), platform);
                        } else {
                            // On failure the server's message is shown instead of the generic
                            // network-error string.
                            view.showError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                        view.showError(o.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadPlayerCount(String appId) {
        httpClient.getSteamGamePlayerCount(appId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverPlayerCount((ResponseBody) o);
                    }

                    public void deliverPlayerCount(@NonNull ResponseBody data) {
                        // BaseObserver's own onNext runs before the body is read.
                        super.onNext(data);
                        JSONObject object;
                        try {
                            // Example: a body of {"response":{"player_count":1234}} leads to
                            // showPlayerCount(1234), while {"response":{}} gives a null count and
                            // takes the error branch.
                            object = JSONObject.parseObject(data.string());
                            if (object.getJSONObject("response").getLong("player_count") != null) {
                                // The value was checked non-null just above, so unboxing it to
                                // long cannot throw here.
                                long playerCount = object.getJSONObject("response").getLong("player_count");
                                view.showPlayerCount(playerCount);
                            } else {
                                view.showPlayerCountError();
                            }
                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                            view.showPlayerCountError();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport errors go to the dedicated player-count error rather than
                        // showError, so the rest of the screen shows no message.
                        e.printStackTrace();
                        view.showPlayerCountError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                    }
                });
    }
}
