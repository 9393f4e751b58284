/*
 * Loads one page of free games and hands it to a FreeGameView. The request runs on the io
 * scheduler and results arrive on the main thread. The whole BaseModel goes to onFreeGamesLoaded,
 * and failures go to onLoadError as the exception's toString text.
 */
package com.fentavio.app.fragment.community.freegame;

import androidx.annotation.NonNull;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.FreeGameModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FreeGamePresenter extends RxLifecycleBase {

    private FreeGameView view;
    private LogUtil logger;
    private ApiManager api;

    public FreeGamePresenter(FreeGameView view) {
        this.logger = LogUtil.getInstance();
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void loadFreeGames(int pageIndex) {
        // Page size is fixed at 10 and results are ordered by startFree ascending; pageIndex is
        // passed through unchanged.
        api.getFreeGames(pageIndex, 10, "startFree", "asc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<FreeGameModel>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<FreeGameModel> json) {
                        handleResult(json);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onLoadError(e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResult(@NonNull BaseModel<FreeGameModel> model) {
                        view.onFreeGamesLoaded(model);
                    }
                });
    }

}
