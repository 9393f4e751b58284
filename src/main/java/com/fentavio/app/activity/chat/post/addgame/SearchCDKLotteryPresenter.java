/*
 * Runs the screen's four network calls and hands each reply to the SearchCDKLotteryView. Each
 * request runs on the io scheduler, is observed on the Android main thread and is bound until
 * ActivityEvent.DESTROY, so no callback reaches a destroyed screen. Game searches go by name or by
 * store URL, with the region taken from Config, and shelf queries fetch 10 shelves per page for a
 * given area. Transport errors and models routed to onNetNext both end in view.showError.
 */
package com.fentavio.app.activity.chat.post.addgame;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SearchCDKLotteryPresenter extends RxLifecycleBase  {

    private LogUtil logger = LogUtil.getInstance();
    private SearchCDKLotteryView view;
    private ApiManager apiService;
    /**
     * The provider goes to RxLifecycleBase, and each request below binds to getProvider() until
     * ActivityEvent.DESTROY.
     */
    public SearchCDKLotteryPresenter(SearchCDKLotteryView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        apiService = ApiManager.getInstance();
    }

    /**
     * @param keyword  关键词搜索
     * @param pageNum   显示第几页
     * @param pageSize  分页大小
     */
    public void searchGames(String keyword, int pageNum, int pageSize) {
        // Name search sorted by creation time ascending, in the region from Config.getAreaName()
        // and not the dialog's area.
        apiService.searchGameList(keyword, pageNum, pageSize, "createTime", "asc", Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // onNext receives an Object, so the reply is cast to the model type this
                        // request returns.
                        BaseModel<HotGameBean> model = (BaseModel<HotGameBean>) o;
                        handleModel(model);
                    }
                    public void handleModel(@NonNull BaseModel<HotGameBean> model) {
                        view.showGameList(model);
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport errors give a fixed message; showError then finishes the
                        // refresh or rolls back the page.
                        view.showError("搜索游戏列表异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Models that BaseObserver routes here are shown by their server message.
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * @param gameAddress steam商店游戏商品地址
     */
    public void searchStoreGames(String gameAddress, int pageIndex, int pageNum) {
        // Same flow for a store URL; pageNum sits in the page-size slot, and the activity passes
        // its pageSize there.
        apiService.searchGameListByUrl(gameAddress, pageIndex, pageNum, "createTime", "asc", Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<HotGameBean> model = (BaseModel<HotGameBean>) o;
                        handleModel(model);
                    }
                    public void handleModel(@NonNull BaseModel<HotGameBean> model) {
                        view.showGameList(model);
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void queryGameDetail(String gameUrl, int pageIndex, String sortBy, String sortType, String area) {
        // Page size is fixed at 10, and the reply opens the shelf dialog through showShelf.
        apiService.getCdkShelfList(gameUrl, pageIndex, 10, sortBy, sortType, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<CDKShelfBean> model = (BaseModel<CDKShelfBean>) o;
                        handleModel(model);
                    }

                    public void handleModel(@NonNull BaseModel<CDKShelfBean> shelfRepoBeanBaseModel) {
                        view.showShelf(shelfRepoBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showError("查询游戏详情网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void queryShelfByArea(String gameUrl, int pageIndex, String sortBy, String sortType, String area) {
        // Same request as queryGameDetail, but the reply goes to showShelfByArea along with the
        // area captured from this call, so the adapter learns which region it now holds.
        apiService.getCdkShelfList(gameUrl, pageIndex, 10, sortBy, sortType, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

            @Override
            public void onNext(@NonNull Object o) {
                BaseModel<CDKShelfBean> model = (BaseModel<CDKShelfBean>) o;
                handleModel(model);
            }
            public void handleModel(@NonNull BaseModel<CDKShelfBean> shelfRepoBeanBaseModel) {
                view.showShelfByArea(shelfRepoBeanBaseModel, area);
            }
            @Override
            public void onError(@NonNull Throwable e) {
                view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
            }

            @Override
            public void onNetNext(BaseModel model) {
                view.showError(model.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
