/*
 * Requests one page of PyOrderBean records for the message screen, 10 per page and newest first by
 * createTime. The request runs on the IO scheduler, delivers on the main thread and is disposed at
 * activity DESTROY. Its observer only forwards successes to BaseObserver's onNext. Errors,
 * onNetNext responses and completion are left empty, so MessageView gets no callback from this
 * request.
 */
package com.fentavio.app.activity.me.message.info;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PyOrderBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MessagePresenter extends BasePresenter {

    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;
    private MessageView view;

    public MessagePresenter(MessageView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Only page varies, and the page size of 10 and the createTime descending order are fixed.
     */
    public void loadPYOrder(int page) {
        dataManager.loadPYOrder(page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<PyOrderBean>>getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderBean> payOderModel) {
                        super.onNext(payOderModel);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // A failed request leaves no trace here: nothing is logged and the view is not
                    // called.
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onNetNext(BaseModel info) {

                    }

                });
    }
}
