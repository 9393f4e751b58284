/*
 * Loads pages of hot games through two ApiManager endpoints and delivers them to a HotGameView on
 * the main thread. Both loaders request 10 items per page with the caller's type and area. Both
 * send successful pages to the same showHotGames callback. Thrown errors are kept apart from
 * messages carried in a response model, which go to showError.
 */
package com.fentavio.app.fragment.buy.cdkall.main;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HotGamePresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private HotGameView view;
    private ApiManager api;

    public HotGamePresenter(HotGameView view) {
        this.view = view;
        api = ApiManager.getInstance();
    }

    /**
     * Uses getHotGameB. The page number and filters pass straight through, and the page size is
     * fixed at 10.
     */
    public void loadHotGames(int pageNo, String type, String area){
        api.getHotGameB(pageNo, 10, type, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onNext(@NonNull Object model) {
                handleSuccess((BaseModel)model);
            }

            public void handleSuccess(@NonNull BaseModel<HotGameBean> model) {
                // Passes the model without checking isSuccess, leaving that check to the view.
                view.showHotGames(model);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Thrown errors go to showLoadError, while onNetNext uses showError, so the view
                // can react to the two cases differently.
                view.showLoadError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNetNext(BaseModel model) {
                view.showError(model.getMessage());
            }
        });
    }

    /**
     * Uses getHotGameA but reports through showHotGames as well, so the view cannot tell which
     * loader produced a given page.
     */
    public void loadTopGames(int pageNo, String type, String area) {
        api.getHotGameA(pageNo, 10, type, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onNext(@NonNull Object model) {
                handleSuccess((BaseModel)model);
            }

            public void handleSuccess(@NonNull BaseModel<HotGameBean> model) {
                view.showHotGames(model);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                view.showLoadError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNetNext(BaseModel model) {
                view.showError(model.getMessage());
            }
        });
    }
}
