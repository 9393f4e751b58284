/*
 * Sends a user's name change to the chat API off the main thread and reports the outcome to an
 * UpdateNameView on the main thread. The subscription is bound to the activity lifecycle and ends
 * at DESTROY, so no result reaches the view after the screen is destroyed.
 */
package com.fentavio.app.activity.chat.messageset.updatenameadmin;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdateNamePresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();
    private UpdateNameView view;
    private ChatRequests apiService;
    private ApiManager commonApiService;

    public UpdateNamePresenter(UpdateNameView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.apiService = ChatRequests.getInstance();
        this.commonApiService = ApiManager.getInstance();
    }

    /**
     * The caller passes the name first, but the API call takes userId first.
     */
    public void updateName(String name, String userId) {
        apiService.updateUserName(userId, name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    public void handleUpdateResult(@NonNull ChatResultEntity data) {
                        try {
                            // A response whose isSuccess is false leaves the view untouched, so
                            // the screen stays open with no message.
                            if (data.isSuccess()) {
                                view.onNameUpdated(data);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            view.showMessage("更改个人名称，网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("更改个人名称，网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // The message the server sent is shown as it is.
                        view.showMessage(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull Object response) {
                        // The untyped response is cast to ChatResultEntity before handling.
                        handleUpdateResult((ChatResultEntity) response);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
