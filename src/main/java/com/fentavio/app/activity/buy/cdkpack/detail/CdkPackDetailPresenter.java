/*
 * Runs the detail screen's two requests through a SteamApi built for Config.PY_API_URL_TWO. Each
 * request runs on the IO scheduler, delivers on the main thread, and is cut off at the provider's
 * DESTROY event. A parsed result goes to the matching view callback. A thrown error shows a fixed
 * message, and a model handed to onNetNext shows its own message through showError.
 */
package com.fentavio.app.activity.buy.cdkpack.detail;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackGameBean;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class CdkPackDetailPresenter extends RxLifecycleBase {
    private CdkPackDetailView view;
    private SteamApi api;

    /**
     * The provider decides when the subscriptions end; the activity passes itself here.
     */
    public CdkPackDetailPresenter(CdkPackDetailView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.api = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }


    /**
     * 加载组合包信息
     *
     * @param buId
     */
    public void loadPackInfo(String buId) {
        // compose with bindUntilEvent(DESTROY) stops delivery once the activity is destroyed, so
        // the view callbacks never touch a dead screen.
        api.getCdkPackInfoById(buId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // BaseObserver is used raw, so onNext receives Object and the cast is
                        // unchecked; a response of another type throws ClassCastException here.
                        handlePackInfo((BaseModel<CdkPackInfoBean>) o);
                    }

                    public void handlePackInfo(@NonNull BaseModel<CdkPackInfoBean> baseModel) {
                        view.showPackInfo(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every thrown error, of any kind, shows this same fixed text.
                        view.showError("网络请求超时");
                    }

                    // Nothing to do here; the view callbacks already hide the loading indicator.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // The server's own message is shown through the same error path as
                        // failures.
                        view.showError(baseModel.getMessage());
                    }
                });
    }

    /**
     * 获取游戏列表
     *
     * @param buId
     */
    public void loadGameList(String buId) {
        // Built the same way as loadPackInfo, but delivers through showGameList.
        api.getCdkPackGames(buId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleGameList((BaseModelList<CdkPackGameBean>) o);
                    }

                    public void handleGameList(@NonNull BaseModelList<CdkPackGameBean> baseModel) {
                        view.showGameList(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }
                });
    }
}
