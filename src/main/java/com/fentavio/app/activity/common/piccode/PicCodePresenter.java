/*
 * Requests an SMS through DataManager.sendRegistAppSms on an io thread and delivers the resulting
 * SendMsgModel to PicCodeView on the main thread. It uses RxJava's plain DefaultObserver rather
 * than the app's BaseObserver, so failures reach the view only as a getError call with no message.
 * The subscription is disposed when the activity emits DESTROY.
 */
package com.fentavio.app.activity.common.piccode;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.SendMsgModel;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class PicCodePresenter extends BasePresenter {
    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;
    private PicCodeView view;

    public PicCodePresenter(PicCodeView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * The three arguments pass straight to DataManager, and the returned SendMsgModel is forwarded
     * without inspection.
     */
    public void sendRegistAppSms(String clientId, String checkType, String funCode) {
        dataManager.sendRegistAppSms(clientId, checkType, funCode)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new DefaultObserver<SendMsgModel>() {
            @Override
            public void onNext(@NonNull SendMsgModel sendMsgModel) {
                view.sendMsgSuccess(sendMsgModel);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // No detail from the throwable is forwarded to the view.
                view.getError();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
