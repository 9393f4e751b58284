/*
 * Runs the four network requests behind the upcoming-games screen and passes each reply to a
 * ComingTimeView. Each request is subscribed on the io scheduler, delivered on the Android main
 * thread and bound to lifecycleProvider until ON_DESTROY. Bind info, add-wish and remove-wish go
 * through ApiManager with a BaseObserver, whose own onNext receives each model before the view
 * does. The upcoming list goes through SteamApi with a plain DefaultObserver. Failures reach the
 * view as fixed messages through onError.
 */
package com.fentavio.app.activity.buy.comesoon.main;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.UpComingBean;
import com.fentavio.app.entity.userinfo.ChatPYInfoBean;
import com.fentavio.app.model.database.SteamGameWishBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 即将上线游戏Presenter
 */

public class ComingTimePresenter extends RxLifecycleBase {
    /**
     * Receives every reply. It is set once in the constructor.
     */
    private ComingTimeView view;
    private SteamApi upComingApi;
    private ApiManager steamApi;
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public ComingTimePresenter(ComingTimeView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        // The upcoming list comes from a separate SteamApi client built for Config.PY_API_URL_TWO;
        // the other three requests use the ApiManager singleton.
        upComingApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
        steamApi = ApiManager.getInstance();
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * 获取即将上市新游戏信息
     */
    public void loadUpComing(int pageNo, String order, String trend) {
        // Page size is fixed at 5. pageNo, order and trend are passed through unchanged; the
        // fragment always sends "releaseTime" and "asc". Every reply is cast to UpComingBean and
        // forwarded, even a non-success one, so the fragment decides how to handle it.
        upComingApi.getUpComing(pageNo, 5, order, trend)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object object) {
                        onUpComingLoaded((UpComingBean) object);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any throwable, not only a timeout, is reported with this one timeout
                        // message.
                        view.onError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void onUpComingLoaded(@NonNull UpComingBean upComingBean) {
                        view.onUpComingLoaded(upComingBean);
                    }
                });
    }

    /**
     * 查询绑定的steamId
     */
    public void queryBindInfo(String user) {
        // The reply is forwarded whether or not it reports success; the fragment checks isSuccess
        // itself.
        steamApi.getChatPyInfo(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object model) {
                        handleBindInfo((BaseModel<ChatPYInfoBean>) model);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.onError("查询Steam绑定信息,网络请求超时");
                    }

                    @Override
                    public void onNetNext(BaseModel baseBean) {

                    }

                    private void handleBindInfo(@NonNull BaseModel<ChatPYInfoBean> o) {
                        // BaseObserver's onNext receives the model first, and then the view gets
                        // it.
                        super.onNext(o);
                        view.onSteamInfoLoaded(o);
                    }
                });
    }

    /**
     * 添加心愿单
     */
    public void addWish(String appId, int position, String status) {
        // Only appId is sent to the server. position and status stay in the closure and return to
        // onWishAdded, so the fragment knows which row to redraw and which flag to store.
        steamApi.getSteamGameWish(appId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object model) {
                        handleAddWish((BaseModel<SteamGameWishBean>) model);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.onError("添加心愿单,网络请求超时");
                    }

                    @Override
                    public void onNetNext(BaseModel baseBean) {

                    }

                    private void handleAddWish(@NonNull BaseModel<SteamGameWishBean> o) {
                        super.onNext(o);
                        // A reply without success is reported with the same message as a network
                        // failure.
                        if (o.isSuccess()) {
                            view.onWishAdded(o, position, status);
                        } else {
                            view.onError("添加心愿单,网络请求超时");
                        }

                    }
                });
    }

    /**
     * 删除心愿单
     */
    public void removeWish(String appId, int position) {
        // Only appId is sent. appId and position stay in the closure so onWishRemoved can find the
        // local rows and the list row.
        steamApi.getStringOnlyB(appId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object model) {
                        handleRemoveWish((BaseModel<String>) model);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.onError("删除心愿单,网络请求超时");
                    }

                    @Override
                    public void onNetNext(BaseModel baseBean) {

                    }

                    private void handleRemoveWish(@NonNull BaseModel<String> o) {
                        super.onNext(o);
                        // Only a successful reply reaches onWishRemoved; any other reply shows the
                        // network-failure message.
                        if (o.isSuccess()) {
                            view.onWishRemoved(o, appId, position);
                        } else {
                            view.onError("删除心愿单,网络请求超时");
                        }
                    }
                });
    }


}
