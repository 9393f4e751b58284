/*
 * Loads the data for a game purchase page and pushes each result into a HotGameDetailView:
 * details, DLCs, regional versions with or without a discount, CDK shelves and packs, related
 * games, a change log, the live player count and wish-list state. Requests come from three
 * sources: ApiManager, a SteamApi client built for ApiUrls.steamApiUrl, and MallBoxRepository for
 * the wish status. Every chain subscribes on io threads and delivers on the main thread. Chains
 * composed with the LifecycleProvider are disposed at ON_PAUSE or ON_DESTROY, after which the view
 * gets no callback from them. The loads share no state besides the view, so callers may issue them
 * in any order.
 */
package com.fentavio.app.activity.buy.cdkall.hotgame.detail;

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
import com.fentavio.app.entity.py.GameDiscountBean;
import com.fentavio.app.entity.py.GameVersionBean;
import com.fentavio.app.entity.py.SteamAppLogBean;
import com.fentavio.app.model.database.SteamGameWishBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.ApiUrls;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.client.mall.MallBoxRepository;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.ResponseBody;

/**
 * 待购买游戏详情的presenter
 */
public class HotGameDetailPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();

    private HotGameDetailView view;

    private ApiManager apiManager;
    /**
     * Serves the player count, CDK pack and related-game requests, all of which are bound until
     * ON_DESTROY.
     */
    private SteamApi steamWebApi;
    private MallBoxRepository wishRepository;
    /**
     * Used only for bindUntilEvent. It is public and not final, so other code can read or replace
     * it.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycle;

    /**
     * The lifecycle provider must be non-null, because several loads call bindUntilEvent on it.
     * The SteamApi and repository instances come from their getInstance factories.
     */
    public HotGameDetailPresenter(HotGameDetailView view, LifecycleProvider<Lifecycle.Event> lifecycle) {
        this.view = view;
        this.apiManager = ApiManager.getInstance();
        this.lifecycle = lifecycle;
        steamWebApi = SteamApi.getInstance(ApiUrls.steamApiUrl);
        wishRepository = MallBoxRepository.getInstance();
    }

    /**
     * Bound until ON_PAUSE, unlike the other bound loads. Pausing the screen drops a pending
     * detail response, and the view never sees it; a new call is needed to fetch it again.
     */
    public void loadGameDetails(String gameId) {

        apiManager.getGameDetails(gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_PAUSE))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {


                    @Override
                    public void onNext(@NonNull Object o) {
                        // The model is forwarded as-is, and showGameDetails decides whether it
                        // succeeded.
                        handleGameDetails((BaseModel<GameDetailsBean>) o);
                    }

                    public void handleGameDetails(@NonNull BaseModel<GameDetailsBean> model) {
                        view.showGameDetails(model);
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Transport errors show the localized net_error string rather than the
                    // exception text.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }


    //加载附属品列表

    public void loadDlcs(String gameId, int pageIndex) {
        // Requests ten DLCs per page, newest first by createTime. This chain has no lifecycle
        // binding.
        apiManager.getGameDlc(gameId, pageIndex, 10, "createTime", "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleDlcs((BaseModel<GameDLCBean>) o);
                    }

                    public void handleDlcs(@NonNull BaseModel<GameDLCBean> model) {
                        view.showDlcs(model);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });

    }


    //加载 游戏说坊  各个地区版本信息
    public void loadGameVersions(String gameId, int pageIndex, final String area) {
        // Up to 100 versions per page, sorted by basicFlag descending, for the area from
        // Config.getAreaName(). The area argument is not sent; it only returns to the view
        // alongside the result.
        apiManager.getGameVersion(gameId, pageIndex, 100, "basicFlag", "desc", Config.getAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleGameVersions((BaseModel<GameVersionBean>) o);
                    }

                    public void handleGameVersions(@NonNull BaseModel<GameVersionBean> model) {
                        // Unlike the detail and DLC loads, success is checked here. Only the
                        // unwrapped result reaches showGameVersions, and an unsuccessful model
                        // shows its message.
                        if (model.isSuccess()) {
                            view.showGameVersions(model.getResult(), area);
                        } else {
                            view.showError(model.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }
    //加载 游戏说坊  各个地区版本信息
    public void loadGameVersionsSorted(String gameId, int pageIndex, final String area) {
        // Uses the same paging, sort and area as loadGameVersions but calls getGameVersionRu.
        // Results and failures are handled the same way.
        apiManager.getGameVersionRu(gameId, pageIndex, 100, "basicFlag", "desc", Config.getAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleGameVersions((BaseModel<GameVersionBean>) o);
                    }

                    public void handleGameVersions(@NonNull BaseModel<GameVersionBean> model) {
                        if (model.isSuccess()) {
                            view.showGameVersions(model.getResult(), area);
                        } else {
                            view.showError(model.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }
    //加载 游戏说坊  各个地区版本信息
    public void loadGameVersionsByTime(String gameId, int pageIndex, final String area) {
        // Sorts by createTime ascending and sends no area, so versions come oldest first. The
        // chain is bound until ON_DESTROY.
        apiManager.getGameVersionD(gameId, pageIndex, 100, "createTime", "asc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleGameVersions((BaseModel<GameVersionBean>) o);
                    }

                    public void handleGameVersions(@NonNull BaseModel<GameVersionBean> model) {
                        if (model.isSuccess()) {
                            view.showGameVersions(model.getResult(), area);
                        } else {
                            view.showError(model.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    /**
     * Requests the version page, and the discount for the Steam area derived from
     * Config.getAreaName(), in parallel on io threads. zip waits for one item from each before
     * merging them. This chain ends in a plain DefaultObserver, so BaseObserver's handling does
     * not apply, and any failure arrives only in the onError below.
     */
    public void loadGameVersionsWithDiscount(String gameId, int pageIndex, final String area) {
        String areaSteam = Util.getSteamAreaSimple(Config.getAreaName());
        Observable.zip(apiManager.getGameVersion(gameId, pageIndex, 100, "basicFlag", "desc", Config.getAreaName()).subscribeOn(io.reactivex.schedulers.Schedulers.io()),
                        apiManager.getGameDiscount(areaSteam).subscribeOn(io.reactivex.schedulers.Schedulers.io()),
                        new BiFunction<BaseModel<GameVersionBean>, BaseModel<GameDiscountBean>, GameVersionBean>() {

                            @Override
                            public GameVersionBean apply(BaseModel<GameVersionBean> gameVersionBeanBaseModel, BaseModel<GameDiscountBean> gameDiscountBeanBaseModel) throws Exception {
                                // Only a successful version page with a result is kept. A failed
                                // discount lookup does not fail the merge; it gives every item a
                                // discount of zero. Example: with three content items and a failed
                                // discount response, each item gets BigDecimal.ZERO; with a
                                // successful response, all three get the same returned discount.
                                if (gameVersionBeanBaseModel.isSuccess() && gameVersionBeanBaseModel.getResult() != null) {
                                    GameVersionBean gameVersionBean = gameVersionBeanBaseModel.getResult();
                                    BigDecimal areaSale;
                                    if (gameDiscountBeanBaseModel.isSuccess() && gameDiscountBeanBaseModel.getResult() != null) {
                                        areaSale = gameDiscountBeanBaseModel.getResult().getDiscount();
                                    } else {
                                        areaSale = BigDecimal.ZERO;
                                    }

                                    for (int i = 0; i < gameVersionBean.getContent().size(); i++) {
                                        GameVersionBean.ContentBean bean = gameVersionBean.getContent().get(i);
                                        bean.setMkDiscount(areaSale);
                                    }
                                    return gameVersionBean;
                                } else {
                                    // A failed version page yields a newly constructed
                                    // GameVersionBean instead of an error, and the observer below
                                    // decides from its content list what to show.
                                    return new GameVersionBean();
                                }

                            }
                        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(Schedulers.newThread())
                .doOnNext(new io.reactivex.functions.Consumer<GameVersionBean>() {
                    @Override
                    public void accept(GameVersionBean versionBean) throws Exception {
                        handleVersion(versionBean);
                    }

                    public void handleVersion(GameVersionBean versionBean) throws Exception {
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<GameVersionBean>() {
                    // The final observeOn puts this callback on the main thread. There is no
                    // lifecycle binding here.
                    @Override
                    public void onNext(@NonNull GameVersionBean bean) {
                        handleVersionBean(bean);
                    }

                    public void handleVersionBean(@NonNull GameVersionBean model) {
                        // A null content list shows a fixed message in place of the versions.
                        if (model.getContent() != null) {
                            view.showGameVersions(model, area);
                        } else {
                            view.showError("\u8be5\u6e38\u620f\u6570\u636e\u5f02\u5e38\uff0c\u53ef\u80fd\u5df2\u88absteam\u4e0b\u67b6\uff0c\u65e0\u6cd5\u8d2d\u4e70");
                        }
                    }

                    // An error from either request or from the merge function ends here, prints
                    // its stack trace and shows a fixed network message.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showError("\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //加载Cdk架子列表
    public void loadCdkShelf(String gameId, int pageIndex, String area, String key, String selectArea, final String tag) {
        // Ten shelf entries per page. tag is not sent and only travels back as the second argument
        // of showCdkShelf.
        apiManager.getCdkShelf(gameId, pageIndex, 10, area, key, selectArea)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {


                    @Override
                    public void onNext(@NonNull Object o) {
                        handleCdkShelf((BaseModel<CDKShelfBean>) o);
                    }

                    public void handleCdkShelf(@NonNull BaseModel<CDKShelfBean> model) {
                        view.showCdkShelf(model, tag);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    //加载Cdk架子列表
    public void loadCdkShelfWithExtra(String gameId, int pageIndex, String area, String key, String selectArea, final String tag) {
        // Sends the same request as loadCdkShelf but routes the result to showCdkShelfWithExtra,
        // passing selectArea back as the extra argument along with tag.
        apiManager.getCdkShelf(gameId, pageIndex, 10, area, key, selectArea)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {


                    @Override
                    public void onNext(@NonNull Object o) {
                        handleCdkShelfWithExtra((BaseModel<CDKShelfBean>) o);
                    }

                    public void handleCdkShelfWithExtra(@NonNull BaseModel<CDKShelfBean> model) {
                        view.showCdkShelfWithExtra(model, tag, selectArea);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }


    /**
     * Adds the game to the wish list through getSteamGameWish, bound until ON_DESTROY. A
     * successful model goes to showWishAdded. An unsuccessful model and a transport error both
     * show the same fixed message. onNetNext is empty, so anything BaseObserver sends there
     * produces no feedback.
     */
    public void addWish(String gameId) {
        apiManager.getSteamGameWish(gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleWishAdded((BaseModel<SteamGameWishBean>) o);
                    }

                    public void handleWishAdded(@NonNull BaseModel<SteamGameWishBean> model) {
                        // handleWishAdded is a method of this anonymous subclass, so super passes
                        // the model to BaseObserver's own onNext before the view sees it.
                        super.onNext(model);
                        if (model.isSuccess()) {
                            view.showWishAdded(model);
                        } else {
                            view.showError("\u6dfb\u52a0\u5fc3\u613f\u5355,\u7f51\u7edc\u5f02\u5e38");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showError("\u6dfb\u52a0\u5fc3\u613f\u5355,\u7f51\u7edc\u5f02\u5e38");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }

    /**
     * Removes the wish-list entry through getStringOnlyB, bound until ON_DESTROY. Success reaches
     * showWishRemoved; an unsuccessful model and an error show one fixed message, and onNetNext
     * does nothing.
     */
    public void removeWish(String gameId) {
        apiManager.getStringOnlyB(gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleWishRemoved((BaseModel<String>) o);
                    }

                    public void handleWishRemoved(@NonNull BaseModel<String> model) {
                        // As in addWish, BaseObserver's onNext sees the model first.
                        super.onNext(model);
                        if (model.isSuccess()) {
                            view.showWishRemoved(model);
                        } else {
                            view.showError("\u5220\u9664\u5fc3\u613f\u5355\u5931\u8d25,\u7f51\u7edc\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("\u5220\u9664\u5fc3\u613f\u5355\u5931\u8d25,\u7f51\u7edc\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }

    /**
     * Fetches the first page of 20 change-log entries. The view is called only when getSuccess is
     * true, and failures are printed but never shown.
     */
    public void loadAppLog(String gameId) {
        apiManager.getSteamAppLog(1, 20, gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleAppLog((SteamAppLogBean) o);
                    }

                    public void handleAppLog(@NonNull SteamAppLogBean model) {
                        super.onNext(model);
                        if (model.getSuccess()) {
                            view.showAppLog(model);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }

    /**
     * Asks SteamApi for the current player count as a raw body and parses it with fastjson,
     * reading response.player_count.
     */
    public void loadPlayerCount(String appId) {
        steamWebApi.getSteamGamePlayerCount(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        handlePlayerCount((ResponseBody) o);
                    }

                    public void handlePlayerCount(@NonNull ResponseBody model) {
                        super.onNext(model);
                        // The body is read once with string(). If the response object is missing,
                        // getJSONObject returns null and getLong throws; that exception, and
                        // malformed JSON, are caught below. Example: a body of
                        // {"response":{"player_count":1234}} calls showPlayerCount(1234), while
                        // {"response":{}} calls showPlayerCountError.
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(model.string());
                            if (jsonObject.getJSONObject("response").getLong("player_count") != null) {
                                long playerCount = jsonObject.getJSONObject("response").getLong("player_count");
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
                    public void onComplete() {
                    }

                    // Transport errors lead to the same showPlayerCountError as a bad body, so the
                    // view handles one failure path for this value.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showPlayerCountError();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }

    public void loadCdkPacks(final String appId) {
        // Requests page 1 with two packs, newest first by createTime. Errors and onNetNext are
        // ignored, so on failure the view is simply not called.
        steamWebApi.getCdkPackInfoList(appId, 1, 2, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleCdkPacks((BaseModelList<CdkPackInfoBean>) o);
                    }

                    public void handleCdkPacks(@NonNull BaseModelList<CdkPackInfoBean> model) {
                        super.onNext(model);
                        view.showCdkPacks(model);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }

    public void loadGameList(final String appId) {
        // Requests page 1 with eight games for appId, newest first. Like loadCdkPacks, it reports
        // nothing on failure.
        steamWebApi.getGames(appId, 1, 8, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleGameList((BaseModelList<GameBean>) o);
                    }

                    public void handleGameList(@NonNull BaseModelList<GameBean> model) {
                        super.onNext(model);
                        view.showGameList(model);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }

    /**
     * Reads the wish status for appId from MallBoxRepository, bound until ON_DESTROY. Errors and
     * onNetNext leave the view untouched.
     */
    public void checkWish(final String appId) {
        wishRepository.fetchWishOne(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleWishCheck((BaseModel<String>) o);
                    }

                    public void handleWishCheck(@NonNull BaseModel<String> model) {
                        super.onNext(model);
                        // A successful model with a non-null result passes that string through.
                        // Any other model passes "0", so the view always receives a status once a
                        // model arrives.
                        if (model.isSuccess() && model.getResult() != null) {
                            String wishStatus = model.getResult();
                            view.showWishStatus(wishStatus);
                        } else {
                            view.showWishStatus("0");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }
}
