/*
 * Loads one page of messages for a given id and status through DataManager and passes it to an
 * UnreadView, or signals a failure. The request runs on an IO thread and its callbacks run on the
 * main thread.
 */
package com.fentavio.app.fragment.me.message.unread;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.MessageModel;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class UnreadPresenter extends BasePresenter {
    private UnreadView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    public UnreadPresenter(UnreadView view){
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public UnreadPresenter(UnreadView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * The caller picks the page through current, while the size is fixed at 10 and the order at
     * createTime descending. For example, loadUnReadList(id, status, 3) sends page 3 with size 10.
     * Each call is a separate request, so the results of overlapping calls reach the view in
     * whatever order they complete.
     */
    public void loadUnReadList(String id,String status,int current) {
        dataManager.loadMessageList(id,status, current,10,"createTime","desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<MessageModel>() {
                    @Override
                    public void onNext(@NonNull MessageModel model) {
                        view.getListSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The error detail is dropped, and the view only gets a bare failure call.
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
