/*
 * Loads a notice of a given type and passes it to a BalanceOkView. getNoticeByType runs the
 * DataManager request on the io scheduler and calls back on the main thread. A successful model
 * goes to getNoticeSuccess, and both failure paths go to getError.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.balanceresult;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BalanceOkPresenter extends BasePresenter {
    private DataManager dataManager;
    private BalanceOkView view;
    private LogUtil log = LogUtil.getInstance();

    public BalanceOkPresenter(BalanceOkView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }



    /**
     * type is passed straight to DataManager; nothing here checks or maps it.
     */
    public void getNoticeByType(String type){
        dataManager.getNoticeByType(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<NoticeType>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<NoticeType> model) {
                        view.getNoticeSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Both error paths call the same no-argument getError, so the view
                        // receives no message text and cannot tell a transport failure from a
                        // model routed to onNetNext.
                        view.getError();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
