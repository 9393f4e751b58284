/*
 * Presenter that loads pages of collective gift orders for a CollectOrderView. Each of its three
 * list methods calls a different DataManager endpoint with the same fixed query: page size 10,
 * sorted by createTime descending. The request runs on the io scheduler and the result goes to
 * listCollectSuccess on the main thread, while any stream error goes to getError(). The caller
 * keeps the page counter and picks which variant to call.
 */
package com.fentavio.app.activity.community.collectgift;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CollectOrderModel;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class CollectOrderPresenter extends BasePresenter {
    private CollectOrderView view;
    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;

    public CollectOrderPresenter(CollectOrderView view) {
        super();
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * None of the list methods calls getProvider(), so this constructor gives them the same
     * behaviour as the one without a provider.
     */
    public CollectOrderPresenter(CollectOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * 获取集体礼物订单列表
     */
    public void buyCollectList(int page) {
        // Example: page 3 asks for at most 10 orders from that page, newest createTime first. The
        // page number is passed through unchanged, so whether counting starts at 0 or 1 is decided
        // by the endpoint behind DataManager.
        dataManager.buyCollectList(page, 10,
                "createTime", "desc").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseModel<CollectOrderModel>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<CollectOrderModel> collectOrderModelBaseModel) {
                        view.listCollectSuccess(collectOrderModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取RU集体礼物订单列表
     */
    public void buyRUCollectList(int page) {
        // RU variant with the same size, sort field and direction. Its result arrives at the same
        // listCollectSuccess callback as the other two.
        dataManager.buyRUCollectList(page, 10,
                "createTime", "desc").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseModel<CollectOrderModel>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<CollectOrderModel> collectOrderModelBaseModel) {
                        view.listCollectSuccess(collectOrderModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取TL集体礼物订单列表
     */
    public void buyTLCollectList(int page) {
        // TL variant with the same fixed query and callbacks as buyCollectList.
        dataManager.buyTLCollectList(page, 10,
                "createTime", "desc").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseModel<CollectOrderModel>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<CollectOrderModel> collectOrderModelBaseModel) {
                        view.listCollectSuccess(collectOrderModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
