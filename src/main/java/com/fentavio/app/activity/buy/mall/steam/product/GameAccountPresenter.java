/*
 * Fetches one page of game accounts for a category and reports the outcome to a GameAccountView.
 * loadAccounts runs the request on an IO thread, delivers the result on the main thread, and stops
 * at the lifecycle's ON_DESTROY event, so no callback reaches a destroyed view.
 */
package com.fentavio.app.activity.buy.mall.steam.product;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.GameAccountBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GameAccountPresenter extends RxLifecycleBase {
    private GameAccountView view;
    private SteamApi apiClient;
    private LogUtil logger = LogUtil.getInstance();
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public GameAccountPresenter(GameAccountView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        apiClient = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycleProvider = lifecycleProvider;
    }

    public void loadAccounts(String childCategoryId, int page) {

        // Requests pages of 10 items sorted by sortOrder ascending. The page number is passed
        // through unchanged, so the caller owns page numbering.
        apiClient.getGameAccounts(childCategoryId, page, 10, "sortOrder", "asc")
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                @Override
                public void onComplete() {

                }

                @Override
                public void onNetNext(BaseModel t) {

                }

                @Override
                public void onNext(@NonNull Object o) {
                    // The response arrives untyped and is cast to a BaseModelList of
                    // GameAccountBean before handling.
                    handleAccounts((BaseModelList<GameAccountBean>) o);
                }

                public void handleAccounts(@NonNull BaseModelList<GameAccountBean> accounts) {
                    // The base observer's onNext runs first. The view then gets the full response,
                    // successful or not, and checks it itself.
                    super.onNext(accounts);
                    view.onAccountsLoaded(accounts);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Any failure reaches the view as the generic net_error string rather than the
                    // exception's message.
                    view.onError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                }

            });
    }
}
