/*
 * Fetches the user info, the balance and a fixed first page of messages through DataManager, and
 * hands each result to the MeView given at construction. The three methods are independent
 * requests. Each starts its call on an IO thread, switches back to the Android main thread for the
 * callbacks, and then calls either one success method on the view or the shared getError.
 */
package com.fentavio.app.fragment.me.main;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.MessageModel;
import com.fentavio.app.entity.UserinfoModel;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class MePresenter extends BasePresenter {
    private MeView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    /**
     * Does not hand a lifecycle provider to BasePresenter, unlike the two-argument constructor
     * below.
     */
    public MePresenter(MeView view){
        this.view = view;

        dataManager = DataManager.getInstance();
    }

    public MePresenter(MeView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void loadUserInfo(){
        // Because observeOn follows subscribeOn, the request runs on an IO thread while onNext and
        // onError run on the main thread, so the view callbacks can update UI directly.
        dataManager.loadUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<UserinfoModel>() {
                    @Override
                    public void onNext(@NonNull UserinfoModel model) {
                        view.getUserInfoSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is dropped, so the view only learns that something failed,
                        // not which of the three requests failed or why.
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getBalance() {
        dataManager.getBalance().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel model) {
                        view.getBalanceSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Shares getError with the other two requests, so a failed balance load
                        // looks the same to the view as a failed user info load.
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getMessage(){
        // Requests one fixed page: the current user's id from Config, status "0", page 1 with 10
        // entries, sorted by createTime descending. Repeated calls always fetch that same first
        // page rather than paging on.
        dataManager.loadMessageList(Config.getUserId(), "0",1,10,"createTime","desc")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DefaultObserver<MessageModel>() {
                @Override
                public void onNext(@NonNull MessageModel model) {
                    view.getMessageSuccess(model);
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
