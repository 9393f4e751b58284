/*
 * Fetches a game's detail and a page of its CDK purchase listings through the shared ApiManager,
 * and hands each result to a CdkBuyDetailView. Both requests run on an io thread and deliver on
 * the Android main thread, so every view callback happens on the UI thread. Neither request is
 * bound to a lifecycle, so a response can reach the view at any time after the call. Transport
 * errors become the localized net_error string, while models routed to onNetNext show the server's
 * own message.
 */
package com.fentavio.app.activity.buy.cdkall.cdkbuy.detail;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.CdkBuyListNewBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CdkBuyDetailPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();
    private ApiManager apiManager;

    private CdkBuyDetailView view;

    /**
     * The view is held for the presenter's whole life and receives every result and error; no
     * other state carries over between calls.
     */
    public CdkBuyDetailPresenter(CdkBuyDetailView view) {

        this.view = view;
        this.apiManager = ApiManager.getInstance();
    }

    /**
     * gameId and selectArea go to the request unchanged. The emission is cast to
     * BaseModel<GameDetailBean> and passed to showGameDetail without an isSuccess check, so the
     * view has to judge success itself.
     */
    public void loadGameDetail(String gameId,String selectArea) {
        apiManager.getGameDetail(gameId,selectArea)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {


                    @Override
                    public void onNext(@NonNull Object o) {
                        handleGameDetail((BaseModel<GameDetailBean>) o);
                    }

                    public void handleGameDetail(@NonNull BaseModel<GameDetailBean> gameDetail) {
                        view.showGameDetail(gameDetail);
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Any error reaching this observer is reported with the localized net_error
                    // text, never the exception's own message.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    // When BaseObserver routes a model here, its server-supplied message becomes
                    // the error text.
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    //加载Cdk购买列表
    public void loadCdkList(String gameId, int pageIndex, String area, String key, String selectArea) {
        // The page size is fixed at 10, so pageIndex steps through the listings ten at a time.
        // area, key and selectArea go to the server as given, and the raw model reaches
        // showCdkList unchecked.
        apiManager.getCdkBuyListNew(gameId, pageIndex, 10, area, key, selectArea)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleCdkList((BaseModel<CdkBuyListNewBean>) o);
                    }

                    public void handleCdkList(@NonNull BaseModel<CdkBuyListNewBean> model) {
                        view.showCdkList(model);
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
}
