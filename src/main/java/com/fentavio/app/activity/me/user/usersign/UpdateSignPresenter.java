/*
 * Runs the two network calls behind the signature screen through ApiManager. Each call subscribes
 * on the io scheduler, delivers on the main thread and is bound to the activity's DESTROY event,
 * so no callback reaches a destroyed view. loadUserInfo passes every response to showUserInfo.
 * updateSign goes through BaseObserver and passes the result to onSignUpdated. Any error in either
 * call is shown as the generic net_error string, not the Throwable's message.
 */
package com.fentavio.app.activity.me.user.usersign;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.User;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdateSignPresenter extends RxLifecycleBase {

    private LogUtil logUtil = LogUtil.getInstance();

    private UpdateSignView view;

    private ApiManager apiService;

    /**
     * The lifecycle provider goes to RxLifecycleBase, and getProvider later uses it to bind each
     * request.
     */
    public UpdateSignPresenter(UpdateSignView view, LifecycleProvider<ActivityEvent> life) {
        super(life);
        this.view = view;
        this.apiService = ApiManager.getInstance();
    }


    /**
     * 获取用户信息
     */
    public void loadUserInfo() {
        // The request runs off the main thread, and results come back on the main thread so the
        // view can touch its widgets.
        apiService.getUser().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<User>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<User> t) {
                        onUserInfoResult(t);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The Throwable is dropped, and the user sees only the net_error resource
                        // text.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Hands every emitted model to the view unchanged, whether it succeeded or
                    // not. The view itself checks isSuccess and a non-null result.
                    public void onUserInfoResult(@NonNull BaseModel<User> t) {
                        view.showUserInfo(t);
                    }
                });
    }

    public void updateSign(String avatar,String nickName,String description,String loginName) {
        // Takes avatar, nickname, description and login name, and sends all four to
        // getCommonResult in that order.
        apiService.getCommonResult(avatar,nickName,description,loginName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // onNext receives an Object, and the cast assumes getCommonResult emits a
                        // BaseModel<String>.
                        onSignResult((BaseModel<String>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // When BaseObserver calls this hook, the model's message is shown through
                        // showError, which also hides the loading indicator.
                        view.showError(model.getMessage());
                    }

                    public void onSignResult(@NonNull BaseModel<String> t) {
                        // Lets BaseObserver's own onNext handling run on the result before the
                        // view is told.
                        super.onNext(t);
                        view.onSignUpdated(t);
                    }
                });
    }

}
