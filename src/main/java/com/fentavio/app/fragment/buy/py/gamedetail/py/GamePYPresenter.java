/*
 * Loads one game's sale listings a page at a time and hands each result to a GamePYView. The three
 * public methods differ only in which DataManager request they build. getPYGameList fixes the page
 * size at 10 and passes the caller's sort plus the area from Config.getAreaName(). The Ars and RU
 * variants take the page size from the caller and always sort by createTime descending. Every
 * request runs on the io scheduler and reports on the main thread, so view callbacks may touch the
 * UI directly; success goes to getListSuccess and each failure path goes to getError.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.py;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PyBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GamePYPresenter extends BasePresenter{

    private DataManager dataManager;
    private GamePYView view;
    private LogUtil log = LogUtil.getInstance();

    /**
     * Passes the lifecycle provider up to BasePresenter; the view is kept for all later callbacks.
     */
    public GamePYPresenter(GamePYView view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public GamePYPresenter(GamePYView view) {
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * The area is read when the call is made, so a change of area affects the next request, not
     * one already in flight.
     */
    public void getPYGameList(String gameId,int page,String field,String sort) {

        dataManager.getSalesByAmount(gameId,page,10,field,sort,Config.getAreaName()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> baseModel) {
                        view.getListSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is dropped; for transport failures the view only sees the
                        // localized net_error text.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel basemodel) {
                        // A response that BaseObserver routes here carries its own message, which
                        // is shown instead of the generic net_error text.
                        view.getError(basemodel.getMessage());
                    }
                });
    }

    /**
     * A call with size 20 asks for up to 20 listings per page, newest first by createTime; callers
     * cannot change the ordering.
     */
    public void getPYGameListArs(String gameId,int page,int size) {

        dataManager.getSalesByAmountArs(gameId,page, size ,"createTime","desc").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> baseModel) {
                        view.getListSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel basemodel) {
                        view.getError(basemodel.getMessage());
                    }
                });
    }

    /**
     * Same as the ARS variant but against the RU endpoint, with the same fixed createTime
     * descending order.
     */
    public void getPYGameListRU(String gameId,int page,int size) {

        dataManager.getSalesByAmountRU(gameId,page,size,"createTime","desc").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> baseModel) {
                        view.getListSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel basemodel) {
                        view.getError(basemodel.getMessage());
                    }
                });
    }
}
