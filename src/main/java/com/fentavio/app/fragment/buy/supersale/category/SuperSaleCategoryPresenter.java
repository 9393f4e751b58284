/*
 * Fetches category games for a publisher from the Steam API client and passes each response to a
 * SuperSaleCategoryView. The SteamApi instance is built for Config.PY_API_URL_TWO, and every
 * request is bound to the lifecycle provider passed in, so it is dropped at ON_DESTROY. demoGame
 * supplies the fixed single game that the fragment shows for publisher "1" without any request.
 */
package com.fentavio.app.fragment.buy.supersale.category;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CategoryGameBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.math.BigDecimal;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SuperSaleCategoryPresenter extends RxLifecycleBase {

    private SuperSaleCategoryView view;
    private SteamApi api;
    public SuperSaleCategoryPresenter(SuperSaleCategoryView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        api = SteamApi.getInstance(Config.PY_API_URL_TWO);
        // The lifecycleProvider field comes from RxLifecycleBase; loadGames needs it to be set
        // before it runs.
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * Returns a new bean on every call. The prices are built from strings, so they hold the exact
     * values 5, 11 and 0.45.
     */
    public CategoryGameBean demoGame() {
        CategoryGameBean g = new CategoryGameBean();
        g.setId("641495572947144704");
        g.setAppId("2171450");
        g.setGameName("Bizarr Adventure");
        g.setGameAva("https://media.st.dl.eccdnx.com/steam/apps/2171450/header.jpg?t=1667898869");
        g.setKeyPrice(new BigDecimal("5"));
        g.setOriPrice(new BigDecimal("11"));
        g.setKeyDiscount(new BigDecimal("0.45"));
        return g;
    }

    public void loadGames(int pageIndex, String publisher) {
        // Requests 20 games per page, newest createTime first.
        api.getCategoryGames(pageIndex, 20, "createTime", "desc", publisher)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The unchecked cast assumes the stream emits
                        // BaseModelList<CategoryGameBean>; any other type throws
                        // ClassCastException.
                        handleList((BaseModelList<CategoryGameBean>) o);
                    }

                    public void handleList(@NonNull BaseModelList<CategoryGameBean> categoryGameBeanBaseModelList) {
                        view.showGames(categoryGameBeanBaseModelList);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is dropped, and the view shows the generic net_error
                        // string instead.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    // This callback is empty, so nothing reaches the view from it; showGames
                    // checks isSuccess itself.
                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }

                });
    }
}
