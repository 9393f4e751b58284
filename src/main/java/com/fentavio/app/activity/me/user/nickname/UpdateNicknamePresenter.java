/*
 * Reads and edits the current user's profile through the shared DataManager and reports each
 * outcome to an UpdateNicknameView. All three requests run on an IO thread, deliver on the Android
 * main thread and are disposed when the activity is destroyed. Reading the profile ends in
 * getUserInfoSuccess, and both edit calls end in editSuccess. Every failure path ends in getError,
 * with either the server message or the net_error string.
 */
package com.fentavio.app.activity.me.user.nickname;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.User;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class UpdateNicknamePresenter extends BasePresenter {

    private LogUtil log = LogUtil.getInstance();
    private UpdateNicknameView view;
    private DataManager dataManager;

    /**
     * All three request methods below depend on the provider and the DataManager set here.
     */
    public UpdateNicknamePresenter(UpdateNicknameView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void loadUserInfo(){
        // Uses RxJava's DefaultObserver rather than BaseObserver, so there is no onNetNext path.
        // Every response reaches getUserInfoSuccess as it is, whatever its content.
        dataManager.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<User>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BaseModel<User>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<User> user) {
                        view.getUserInfoSuccess(user);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors of any kind are reported as the net_error string resource.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void editUser(Map<String, String> map){
        // The map is handed to DataManager unchanged, so its keys and values are whatever the
        // caller builds.
        dataManager.editUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<String>>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> baseModel) {
                        // BaseObserver's own handling runs before the view is told of success.
                        super.onNext(baseModel);
                        view.editSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Reports the message carried by the BaseModel, not the generic network
                        // string.
                        view.getError(baseModel.getMessage());
                    }
                });
    }

    public void editUserInfo(String signature, String email, String mobile, String academy){
        // Sends the four profile fields as separate arguments in the order signature, email,
        // mobile, academy. Its callbacks mirror editUser exactly, so the view cannot tell which
        // edit completed.
        dataManager.editUserInfo(signature, email, mobile, academy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<String>>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> baseModel) {
                        super.onNext(baseModel);
                        view.editSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }
                });
    }

}
