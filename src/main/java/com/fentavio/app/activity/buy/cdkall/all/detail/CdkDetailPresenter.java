/*
 * Presenter for the CDK game detail screen: each public load method starts one network request and
 * hands the parsed result to a CdkDetailView. Requests go through one of two clients: ApiManager
 * for details, log, DLC, versions and key shelves, and SteamApi for player count, packs and
 * related games. Every chain does its network work on the io scheduler, delivers results on the
 * Android main thread, and is bound to the lifecycle provider, so it is disposed on ON_DESTROY.
 * Each method builds its own anonymous BaseObserver, so calls are independent and may run in any
 * order or at the same time.
 */
package com.fentavio.app.activity.buy.cdkall.all.detail;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.fentavio.app.entity.py.GameBean;
import com.fentavio.app.entity.py.GameDLCBean;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.entity.py.GameVersionBean;
import com.fentavio.app.entity.py.SteamAppLogBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.ApiUrls;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.io.IOException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

public class CdkDetailPresenter extends RxLifecycleBase {

    /**
     * Lifecycle source that every request is bound to; when it emits ON_DESTROY the subscription
     * is disposed and no later callback reaches the view.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycle;
    private CdkDetailView view;
    /**
     * Shared ApiManager singleton, used by the detail, log, DLC, version and shelf requests.
     */
    private ApiManager api;
    /**
     * SteamApi client built for ApiUrls.steamApiUrl, used by the player count, pack and related
     * games requests.
     */
    private SteamApi pyApi;
    private LogUtil logger = LogUtil.getInstance();

    public CdkDetailPresenter(CdkDetailView view, LifecycleProvider<Lifecycle.Event> lifecycle) {
        this.view = view;
        api = ApiManager.getInstance();
        this.lifecycle = lifecycle;
        pyApi = SteamApi.getInstance(ApiUrls.steamApiUrl);
    }

    /**
     * 游戏详情
     */
    public void loadGameDetails(String packageId) {
        // The raw packageId is the only request argument; whatever BaseModel comes back is handed
        // to the view.
        api.getGameDetails(packageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The Object from the stream is cast to the expected model type; a
                        // response of any other type would throw ClassCastException here.
                        onDetailsLoaded((BaseModel<GameDetailsBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport failures show the shared net_error string resource rather than
                        // the exception text.
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onDetailsLoaded(@NonNull BaseModel<GameDetailsBean> bean) {
                        // The model is passed on without a success check, so showGameDetails has
                        // to read the success flag and the result itself.
                        view.showGameDetails(bean);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows the server's message whenever BaseObserver routes a model to
                        // onNetNext.
                        view.showMessage(model.getMessage());
                    }
                });

    }

    /**
     * 游戏log
     */
    public void loadGameLog(String packageId) {
        // Asks with the fixed arguments 1 and 20 before the packageId, so this screen only ever
        // requests that one slice of the log.
        api.getSteamAppLog(1, 20, packageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        onLogLoaded((SteamAppLogBean) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // Transport errors and an unsuccessful log response end in the same
                        // hard-coded message.
                        view.showMessage("获取游戏log,网络异常");

                    }

                    @Override
                    public void onComplete() {

                    }


                    public void onLogLoaded(@NonNull SteamAppLogBean bean) {
                        super.onNext(bean);
                        // The bean's own success flag decides between showing the log and showing
                        // the error text.
                        if (bean.getSuccess()) {
                            view.showLog(bean);
                        } else {
                            view.showMessage("获取游戏log,网络异常");
                        }
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });

    }

    /**
     * 游戏dlc
     */
    public void loadDlc(String packageId, int index) {
        // Forwards the caller's index with the fixed value 10, sorted by "createTime" in "desc"
        // order.
        api.getGameDlc(packageId, index, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onDlcLoaded((BaseModel<GameDLCBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onDlcLoaded(@NonNull BaseModel<GameDLCBean> model) {
                        view.showDlc(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }
                });

    }

    /**
     * 游戏版本
     */
    public void loadVersions(String packageId, int index, String area) {
        // The request sends Config.getAreaName() and the fixed value 100, sorted by "basicFlag" in
        // "desc" order; the area argument is not sent, it only travels to showVersions.
        api.getGameVersionRu(packageId, index, 100, "basicFlag", "desc", Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onVersionsLoaded((BaseModel<GameVersionBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));

                    }

                    @Override
                    public void onComplete() {
                    }

                    public void onVersionsLoaded(@NonNull BaseModel<GameVersionBean> model) {
                        // Only a successful model reaches showVersions, and only its result object
                        // is passed; otherwise the server's message is shown.
                        if (model.isSuccess()) {
                            view.showVersions(model.getResult(), area);
                        } else {
                            view.showMessage(model.getMessage());
                        }
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }
                });

    }

    /**
     * 密钥列表
     */
    public void loadCdkShelf(String packageId, int index, String priceType, String isCdkShelf, String area, String areaInr) {
        // Here area is part of the request, while areaInr is not sent and is only passed to
        // showCdkShelf with the result.
        api.getCdkShelf(packageId, index, 10, priceType, isCdkShelf, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onCdkShelfLoaded((BaseModel<CDKShelfBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onCdkShelfLoaded(@NonNull BaseModel<CDKShelfBean> model) {
                        // The whole model goes to the view unchecked, together with areaInr.
                        view.showCdkShelf(model, areaInr);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }
                });

    }


    /**
     * 密钥列表，回调带两个附加参数
     */
    public void loadCdkShelfWithExtra(String packageId, int index, String priceType, String isCdkShelf, String area, String extraArea) {
        // Sends the same shelf request as loadCdkShelf; only the callback differs, handing both
        // area strings to the view with the result.
        api.getCdkShelf(packageId, index, 10, priceType, isCdkShelf, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onCdkShelfWithExtraLoaded((BaseModel<CDKShelfBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onCdkShelfWithExtraLoaded(@NonNull BaseModel<CDKShelfBean> model) {
                        // Arguments go in the order model, extraArea, area.
                        view.showCdkShelfWithExtra(model, extraArea, area);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }
                });

    }


    /**
     * 在线人数
     */
    public void loadPlayerCount(String packageId) {
        // getSteamGamePlayerCount returns a raw body, which is parsed here as JSON of the form
        // {"response":{"player_count":n}}.
        pyApi.getSteamGamePlayerCount(packageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        // The body is read as an OkHttp ResponseBody, not as a BaseModel, because
                        // this endpoint's JSON is parsed by hand below.
                        onResponse((ResponseBody) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // Network failures end in showPlayerCountError, not in a message, so the
                        // view decides how a missing count looks.
                        view.showPlayerCountError();

                    }

                    @Override
                    public void onComplete() {

                    }


                    public void onResponse(@NonNull ResponseBody response) {
                        super.onNext(response);
                        try {
                            // ResponseBody.string() reads the body, which can be consumed only
                            // once, and may throw IOException; malformed JSON makes fastjson throw
                            // a RuntimeException, and both land in the catch below.
                            JSONObject object = JSONObject.parseObject(response.string());
                            // If "response" is absent, getJSONObject returns null and getLong
                            // throws a NullPointerException, which the RuntimeException catch
                            // turns into showPlayerCountError. For example {"response":{}} gives a
                            // null count and takes the else branch, while
                            // {"response":{"player_count":42}} shows 42.
                            if (object.getJSONObject("response").getLong("player_count") != null) {
                                // Reads the same key again after the null check, so the unboxing
                                // to long cannot fail at this point.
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
                    public void onNetNext(BaseModel model) {

                    }
                });

    }

    /**
     * 详情页面的套餐
     */
    public void loadCdkPacks(String appId) {
        // Requests with the fixed values 1 and 2, newest "createTime" first, which keeps the
        // detail page's pack list short.
        pyApi.getCdkPackInfoList(appId, 1, 2, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        onCdkPacksLoaded((BaseModelList<CdkPackInfoBean>) o);
                    }

                    // An error here calls nothing on the view, so the pack area is simply left as
                    // it was.
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onCdkPacksLoaded(@NonNull BaseModelList<CdkPackInfoBean> model) {
                        super.onNext(model);
                        view.showCdkPacks(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });


    }


    /**
     * 相关游戏列表
     */
    public void loadGames(String appId) {
        // Same pattern as loadCdkPacks with the fixed values 1 and 8 for the related games strip.
        pyApi.getGames(appId, 1, 8, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        onGamesLoaded((BaseModelList<GameBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onGamesLoaded(@NonNull BaseModelList<GameBean> model) {
                        super.onNext(model);
                        view.showGames(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });

    }

}
