/*
 * Fetches the user's profile, uploads an avatar file and submits profile edits over ApiManager,
 * and reports each outcome to an UpdateUserView. Every public method builds one RxJava chain the
 * same way. The request runs on the io scheduler and results are observed on the Android main
 * thread, so the view can touch widgets. Each subscription is bound to the activity lifecycle
 * until DESTROY, so no callback reaches a destroyed screen. Transport errors become the localized
 * net_error string, and successful responses go to the view unchecked, so the view decides what
 * success means.
 */
package com.fentavio.app.activity.me.user.info;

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

import java.io.File;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

public class UpdateUserPresenter extends RxLifecycleBase {

    private LogUtil log = LogUtil.getInstance();
    /**
     * Receiver of every result; UserInfoActivity passes itself here.
     */
    private UpdateUserView view;
    private ApiManager dataManager;

    /**
     * The provider supplies the lifecycle that every request binds to with
     * bindUntilEvent(DESTROY); UserInfoActivity passes itself as both arguments.
     */
    public UpdateUserPresenter(UpdateUserView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = ApiManager.getInstance();
    }

    public void loadUserInfo() {
        // Uses a plain DefaultObserver, so no BaseObserver handling runs, and the whole BaseModel
        // reaches getUserInfoSuccess, a failed one included.
        dataManager.getUser().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<User>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<User> user) {
                        view.getUserInfoSuccess(user);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The Throwable is dropped; the view only ever sees the generic net_error
                        // text.
                        view.getError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void uploadPhoto(String realImgPath) {
        File file = new File(realImgPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is sent under the form field name "file" with the file's own name, e.g. a path
        // ending in /FentaVio_User_Avatar<uuid>.png is uploaded as FentaVio_User_Avatar<uuid>.png.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        dataManager.uploadImage(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> user) {
                        // BaseObserver's own onNext runs before the view is told; the edit methods
                        // below do the same.
                        super.onNext(user);
                        view.uploadSuccess(user);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Left empty here, so whatever BaseObserver routes to onNetNext shows no
                    // message for uploads, unlike editUser and editUserInfo, which show the
                    // response message.
                    @Override
                    public void onNetNext(BaseModel user) {

                    }
                });
    }

    /**
     * Sends the map unchanged as the request; its keys and values are whatever the caller built.
     */
    public void editUser(Map<String, String> map) {
        dataManager.getMapRequest(map).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> user) {
                        super.onNext(user);
                        view.editSuccess(user);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Only this method logs the Throwable before replacing it with net_error.
                        log.e(e.toString());
                        view.getError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel user) {
                        view.getError(user.getMessage());
                    }
                });

    }

    /**
     * Sends all four profile fields in one call; UserInfoActivity uses it for avatar changes,
     * passing Config.EMPTY for nickname and description and the cached login name.
     */
    public void editUserInfo(String loginImgUrl, String nickName, String description, String loginName) {
        dataManager.getCommonResult(loginImgUrl, nickName, description, loginName)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> user) {
                        super.onNext(user);
                        view.editSuccess(user);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel user) {
                        // The server's message is shown through getError, the same channel the
                        // view uses for network failures.
                        view.getError(user.getMessage());
                    }
                });
    }
}
