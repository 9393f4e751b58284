/*
 * Presenter for the Steam balance screen. Each public method starts one request through the shared
 * DataManager singleton. The work runs on the io scheduler, and the result comes back on the
 * Android main thread to the SteamBalanceView stored at construction. Successful values reach the
 * view unchanged, and every failure path ends in getError. Each call subscribes on its own, so
 * repeated calls start independent requests.
 */
package com.fentavio.app.fragment.buy.steambalance;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.SteamBalanceBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SteamBalancePresenter extends BasePresenter {
    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;
    private SteamBalanceView view;
    public SteamBalancePresenter(SteamBalanceView view) {
        this.view=view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Same wiring as the one-argument constructor, but the lifecycle provider is passed on to
     * BasePresenter.
     */
    public SteamBalancePresenter(SteamBalanceView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view=view;
        dataManager = DataManager.getInstance();
    }


    /**
     * The model is handed over as received, so any check of its status or list contents is up to
     * getListSuccess.
     */
    public void loadList(){
        dataManager.getSteamBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseModel<List<SteamBalanceBean>>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<List<SteamBalanceBean>> value) {
                        view.getListSuccess(value);
                    }

                    // The throwable is dropped, so the view only learns that the request failed,
                    // not why.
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
     * The type string is forwarded unchanged to DataManager, and the notice for it is delivered to
     * getNoticeSuccess.
     */
    public void getNoticeByType(String type){
        dataManager.getNoticeByType(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<NoticeType>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<NoticeType> value) {
                        view.getNoticeSuccess(value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onComplete() {
                    }

                    // onNetNext goes to the same getError callback as a transport error, so the
                    // view cannot tell the two apart.
                    @Override
                    public void onNetNext(BaseModel result) {
                        view.getError();
                    }
                });
    }
}
