/*
 * Runs the two network requests behind the detail screen and hands each response to the
 * MallDetailView. The variant list comes from SteamApi built with Config.PY_API_URL_TWO, while the
 * tip text comes from ApiManager. Both requests run on the io scheduler, deliver on the Android
 * main thread, and are bound to the activity until its DESTROY event, so no results reach the view
 * after that. Every failure route ends in view.showError.
 */
package com.fentavio.app.activity.buy.mall.detail;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.mall.MallDetailBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MallDetailPresenter extends RxLifecycleBase {
    private MallDetailView view;
    private ApiManager mallApi;
    private SteamApi pyApi;

    /**
     * actProvider supplies the lifecycle events the requests bind to; both API clients are
     * obtained once here.
     */
    public MallDetailPresenter(MallDetailView view, LifecycleProvider<ActivityEvent> actProvider) {
        super(actProvider);
        this.view = view;
        mallApi = ApiManager.getInstance();
        pyApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void loadMallItems(String categoryId) {
        pyApi.getMallSkuList(categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object res) {
                        // The observer receives Object, and the payload is cast to the variant
                        // list model without a check.
                        handleMallItems((BaseModel<List<MallDetailBean>>) res);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // Every transport error is shown as a timeout message, whatever its cause,
                        // and the stack trace is printed.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // BaseObserver hook that receives a result model; only its message is passed
                    // on to showError.
                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showError(result.getMessage());
                    }
                });
    }

    /**
     * Forwards the model unchanged; showMallDetails does its own success and null checks.
     */
    public void handleMallItems(@NonNull BaseModel<List<MallDetailBean>> result) {
        view.showMallDetails(result);
    }

    public void loadTipInfo(String type) {
        mallApi.getTipInfo(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object res) {
                        handleTipInfo((BaseModel<TipInfoNetModel>) res);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Unlike the list request, errors here use the R.string.net_error resource
                        // text and print no stack trace.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showError(result.getMessage());
                    }
                });
    }

    private void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> result) {
        view.showTipInfo(result);
    }
}
