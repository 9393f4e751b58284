/*
 * Loads pages of box-room entries for a BoxRoomView through MallBoxRepository, with one method per
 * list kind. Each request asks for 10 items per page, runs on the io scheduler, delivers on the
 * main thread, and stops delivering once the lifecycle provider reaches ON_DESTROY. Every emission
 * goes unchanged to view.onRoomsLoaded, without checking its success flag, and any error reaches
 * view.showError with one fixed message. Page counting and rollback are left to the view.
 */
package com.fentavio.app.activity.buy.mall.csgo.room;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxRoomBean;
import com.fentavio.app.net.client.mall.MallBoxRepository;

public class BoxRoomPresenter extends RxLifecycleBase {

    private BoxRoomView view;
    private MallBoxRepository apiClient;

    /**
     * Supplied by the caller and read by every fetch method to bind its request to ON_DESTROY.
     */
    public com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public BoxRoomPresenter(BoxRoomView view, com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
        this.view = view;
        // Obtained once here and reused by all four fetch methods.
        apiClient = MallBoxRepository.getInstance();
    }

    /**
     * The status is passed through unchanged. The fragment sends Config.EMPTY for one tab and "20"
     * for another, both sorted by sortOrder descending.
     */
    public void fetchSortedRooms(int page, String sortField, String sortOrder, String status) {
        apiClient.fetchUserBoxLotteries(page, 10, sortField, sortOrder, status)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(new io.reactivex.observers.DefaultObserver<BaseModelList<AutoBoxRoomBean>>() {

                @Override
                public void onNext(@NonNull BaseModelList response) {
                    deliver(response);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Every failure shows the same text, whatever its cause.
                    view.showError("网络请求超时");
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Calls fetchUserWinLotteries with empty sort field and sort order, so only the page number
     * varies between calls.
     */
    public void fetchRooms(int page) {
        apiClient.fetchUserWinLotteries(page, 10, "", "")
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(new io.reactivex.observers.DefaultObserver<BaseModelList<AutoBoxRoomBean>>() {

                @Override
                public void onNext(@NonNull BaseModelList response) {
                    deliver(response);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    view.showError("网络请求超时");
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Passes the sort field and sort order on, with no status filter.
     */
    public void fetchFilteredRooms(int page, String sortField, String sortOrder) {
        apiClient.fetchUserJoinedLotteries(page, 10, sortField, sortOrder)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(new io.reactivex.observers.DefaultObserver<BaseModelList<AutoBoxRoomBean>>() {

                @Override
                public void onNext(@NonNull BaseModelList response) {
                    deliver(response);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    view.showError("网络请求超时");
                }

                @Override
                public void onComplete() {

                }
            });

    }

    /**
     * Same request shape as fetchFilteredRooms, but against fetchUserLotteries.
     */
    public void fetchUserRooms(int page, String sortField, String sortOrder) {
        apiClient.fetchUserLotteries(page, 10, sortField, sortOrder)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(new io.reactivex.observers.DefaultObserver<BaseModelList<AutoBoxRoomBean>>() {

                @Override
                public void onNext(@NonNull BaseModelList response) {
                    deliver(response);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    view.showError("网络请求超时");
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * The single point where all four requests hand results to the view, already on the main
     * thread because of observeOn.
     */
    private void deliver(@NonNull BaseModelList response) {
        view.onRoomsLoaded(response);
    }
}
