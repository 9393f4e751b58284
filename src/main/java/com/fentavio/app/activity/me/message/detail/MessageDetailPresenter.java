/*
 * Reports a push message as read by sending its field map to ApiManager.getPushResult and passes
 * the reply to a MessageDetailView. The request runs on the IO scheduler, delivers on the main
 * thread and is disposed at the activity's DESTROY event. Transport errors show the shared
 * net_error string, and onNetNext shows the model's message.
 */
package com.fentavio.app.activity.me.message.detail;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PushMessageResultModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MessageDetailPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();

    private MessageDetailView view;
    private ApiManager apiClient;

    public MessageDetailPresenter(
            MessageDetailView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        this.apiClient = ApiManager.getInstance();
    }


    /**
     * map holds the message's fields as converted by the caller and is sent unchanged.
     */
    public void markRead(Map<String, Object> map) {
        apiClient.getPushResult(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onReadResult((BaseModel<PushMessageResultModel>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources()
                                .getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }

                    public void onReadResult(@NonNull BaseModel<PushMessageResultModel> model) {
                        // After BaseObserver's onNext, the model reaches showResult whether or not
                        // isSuccess is true.
                        super.onNext(model);
                        view.showResult(model);
                    }
                });
    }
}
