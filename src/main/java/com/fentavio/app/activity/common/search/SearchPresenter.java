/*
 * Runs the search screen's network requests and hands each result to a SearchView. Hot games, a
 * second game list and hot search keywords come from ApiManager, while CDK pack searches go
 * through SteamApi. Every request runs on an IO thread, reports on the main thread and is disposed
 * when the activity is destroyed. All five pipelines handle errors the same way: thrown errors
 * become a fixed message, and BaseObserver's onNetNext hook forwards the model's message, both
 * through showError.
 */
package com.fentavio.app.activity.common.search;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.entity.py.PyKeyHotBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SearchPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();

    private SearchView view;

    private ApiManager gameApi;
    /**
     * SteamApi bound to Config.PY_API_URL_TWO, used only for the CDK pack searches.
     */
    private SteamApi cdkApi;

    public SearchPresenter(SearchView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.gameApi = ApiManager.getInstance();
        this.cdkApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void loadHotGames(String key, int page, int size) {
        // Sorted by createTime ascending and sent with the value of Config.getAreaName(); page and
        // size come from the caller.
        gameApi.getHotGameList(key, page, size, "createTime", "asc", Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverHotGames((BaseModel) o);
                    }

                    public void deliverHotGames(@NonNull BaseModel<HotGameBean> model) {
                        // The model is passed on without checking its success flag, so the view
                        // must inspect it.
                        view.showHotGames(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors reaching onError show the net_error string resource, while the
                        // CDK searches below use a fixed timeout text instead.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Whatever BaseObserver routes to onNetNext, only the model's message
                        // reaches the view, through showError.
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadGameList(String key, int page, int size) {
        // Same request shape as loadHotGames on a different ApiManager endpoint. Its result also
        // goes to showHotGames, so the view cannot tell which of the two answered and the caller
        // must track that.
        gameApi.getHotGameListRu(key, page, size, "createTime", "asc", Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverHotGames((BaseModel) o);
                    }

                    public void deliverHotGames(@NonNull BaseModel<HotGameBean> model) {
                        view.showHotGames(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadHotKeys() {
        // Takes no paging, sorting or area parameters, and the response is cast straight to
        // PyKeyHotBean rather than to a BaseModel wrapper.
        gameApi.getKeyHot()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverHotKeys((PyKeyHotBean) o);
                    }

                    public void deliverHotKeys(@NonNull PyKeyHotBean model) {
                        view.showHotKeys(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed keyword load reports the same net_error string as the game
                        // loaders.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadCdkPacks(String keyword, int page) {
        // The page size is fixed at 10 here, unlike the game loaders, and results are sorted by
        // createTime ascending.
        cdkApi.searchCdkPacks(keyword, page, 10, "createTime", "asc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverCdkPacks((BaseModelList<CdkPackInfoBean>) o);
                    }

                    public void deliverCdkPacks(@NonNull BaseModelList<CdkPackInfoBean> model) {
                        view.showCdkPacks(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failure on a later page is reported the same way as a first-page
                        // failure; any page rollback is up to the view.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadCdkPacksByType(String keyword, int page) {
        // Identical to loadCdkPacks except for the SteamApi endpoint. Both deliver through
        // showCdkPacks, so callers must remember which search they issued.
        cdkApi.searchCdkPacksByType(keyword, page, 10, "createTime", "asc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverCdkPacks((BaseModelList<CdkPackInfoBean>) o);
                    }

                    public void deliverCdkPacks(@NonNull BaseModelList<CdkPackInfoBean> model) {
                        view.showCdkPacks(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Mirrors the other loaders: the model's message is the only part passed
                        // on.
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
