/*
 * Sends the two network calls of the nickname screen and hands the results back to a NicknameView.
 * Each call runs on the RxJava io scheduler, delivers on the Android main thread, and is bound to
 * the lifecycle provider, so the stream ends at the activity's DESTROY event. fetchUserInfo loads
 * the current user, and updateNickname submits a new name through BaseObserver. Any error reaches
 * the view as a fixed localized string rather than the exception text.
 */
package com.fentavio.app.activity.me.user.nickname;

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

public class NicknamePresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();
    private NicknameView view;
    /**
     * Obtained once from ApiManager.getInstance() in the constructor. Both requests go through it.
     */
    private ApiManager apiService;

    /**
     * provider should be the owning activity's lifecycle. It is passed to RxLifecycleBase and read
     * back through getProvider() for each request.
     */
    public NicknamePresenter(NicknameView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        this.apiService = ApiManager.getInstance();
    }

    public void fetchUserInfo(){
        apiService.getUser().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver(){
                    // The raw DefaultObserver delivers Object, so the result is cast unchecked to
                    // BaseModel<User>. The view then decides whether the model is a success.
                    @Override
                    public void onNext(@NonNull Object result) {
                        showUser((BaseModel<User>) result);
                    }

                    public void showUser(@NonNull BaseModel<User> userBaseModel){
                        view.showUser(userBaseModel);
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every error becomes the same net_error resource text, and the Throwable
                        // itself is not shown.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void updateNickname(String uid,String newNickname,String ip,String loginName){
        // Arguments go to getCommonResult in the order uid, nickname, ip, login name.
        apiService.getCommonResult(uid,newNickname,ip,loginName).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()){
                    @Override
                    public void onNext(@NonNull Object baseModel) {
                        showUpdateResult((BaseModel<String>) baseModel);
                    }

                    public void showUpdateResult(@NonNull BaseModel<String> baseModel){
                        // BaseObserver's own onNext sees the model first; the view receives it
                        // afterwards in every case.
                        super.onNext(baseModel);
                        view.showUpdateResult(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }



}
