/*
 * Sends an add-friend request for an app id and share token through the shared ApiManager and
 * routes the outcome to an AddFriendView. The request runs on the IO scheduler and its results are
 * delivered on the Android main thread. The subscription is bound to the provider's DESTROY event,
 * so no view callback runs after the activity is destroyed. A normal response goes to
 * showAddFriendResult, a thrown error shows a fixed network-error string, and a model passed to
 * onNetNext has its own message shown.
 */
package com.fentavio.app.activity.buy.sevenday.userinfo;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.AddFriendBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AddFriendPresenter extends RxLifecycleBase {

    private AddFriendView view;
    private ApiManager apiClient;
    private LogUtil log = LogUtil.getInstance();

    public AddFriendPresenter(AddFriendView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.apiClient = ApiManager.getInstance();
    }

    public void addFriend(String appId, String shareToken) {
        // The order matters: subscribeOn picks the IO thread for the call, observeOn moves every
        // callback below to the main thread so the view can be touched, and bindUntilEvent ends
        // the stream on DESTROY.
        this.apiClient.addFriend(appId, shareToken).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<AddFriendBean>>(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull BaseModel<AddFriendBean> AddFriendBean) {
                        handleAddFriendResult(AddFriendBean);
                    }

                    // Kept as a separate method so onNext only forwards the whole model, including
                    // its code and message, and the view decides how to show it.
                    public void handleAddFriendResult(@NonNull BaseModel<AddFriendBean> result) {
                        view.showAddFriendResult(result);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The text shown comes from the application's resources, not from the
                        // exception, so the user always sees the same network-error wording
                        // whatever failed.
                        view.showMessage(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }
                });
    }
}
