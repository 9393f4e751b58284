/*
 * Loads one page of games related to an appId from the SteamApi client built for
 * Config.PY_API_URL_TWO and passes each delivered response to a MoreLikeView. Paging is left to
 * the caller, which supplies the page index; the size is fixed here. The request is bound to the
 * lifecycle given to the base class and is disposed on ActivityEvent.DESTROY.
 */
package com.fentavio.app.activity.buy.cdkall.all.morelike;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.GameBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MoreLikePresenter extends RxLifecycleBase {

    private MoreLikeView view;
    private SteamApi pyApi;

    public MoreLikePresenter(MoreLikeView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        pyApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * 相关游戏列表
     */
    public void loadMoreLikeGames(String appId, int pageIndex) {
        // Sends the caller's pageIndex with the fixed value 10, newest "createTime" first.
        pyApi.getGames(appId, pageIndex, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        onGamesLoaded((BaseModelList<GameBean>) o);
                    }

                    // Errors and onNetNext do nothing, so showGames is called only for delivered
                    // responses, and a failed request produces no view call at all.
                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }


                    public void onGamesLoaded(@NonNull BaseModelList<GameBean> bean) {
                        super.onNext(bean);
                        view.showGames(bean);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                    }
                });
    }

}
