/*
 * Sends a signature change to the server for UpdateDesView and reports back on the main thread.
 * updateDes posts the text through the chat request singleton's bio call and turns a successful
 * reply into view.onSuccess. updateUserInfo sends it again through the general profile call and
 * hands each reply to the base observer's own onNext. Both chains work on the io scheduler,
 * deliver on the main thread, and end when the bound activity reaches DESTROY.
 */
package com.fentavio.app.activity.chat.userinfo.updatedes;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UpdateDesPresenter extends RxLifecycleBase {

    private LogUtil logUtil= LogUtil.getInstance();
    /**
     * Target of every message and of the success callback, always on the main thread.
     */
    private UpdateDesView view;
    private ChatRequests userApi;
    private ApiManager chatApi;

    /**
     * The provider is the lifecycle that bindUntilEvent uses to cut off both requests on destroy.
     */
    public UpdateDesPresenter(UpdateDesView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        userApi = ChatRequests.getInstance();
        chatApi = ApiManager.getInstance();
    }

    public void updateDes(String des){
        // The subscription ends at activity DESTROY, so a late reply never reaches a finished
        // view.
        userApi.updateBio(des)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull ChatResultEntity chatResultEntity) {
                        handleEntity(chatResultEntity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any error signalled by the stream shows this fixed network-error text.
                        view.showMessage("更改个人名称，网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        view.showMessage(baseEntity.getMessage());
                    }

                    public void handleEntity(@NonNull ChatResultEntity chatResultEntity){

                        // An exception from isSuccess or from the view's onSuccess is caught and
                        // reported with the same fixed text.
                        try {
                            // Unsuccessful replies are ignored here; the screen stays open with no
                            // message.
                            if(chatResultEntity.isSuccess()){
                                view.onSuccess(chatResultEntity);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            view.showMessage("更改个人名称，网络异常");
                        }
                    }
                });
    }


    /**
     * All four profile fields go in one call; the caller passes Config.EMPTY for unchanged ones.
     */
    public void updateUserInfo(String userPic, String realname, String bio, String phone){
        chatApi.getCommonResult(userPic,realname,bio,phone)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<String> chatResultEntity) {
                        handleModel(chatResultEntity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Unlike updateDes, this error text comes from the app's net_error string
                        // resource.
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        view.showMessage(baseEntity.getMessage());
                    }

                    public void handleModel(@NonNull BaseModel<String> chatResultEntity){
                        // Calls BaseObserver's own onNext, bypassing this subclass's override, so
                        // the base class decides what the reply does.
                        super.onNext(chatResultEntity);
                    }
                });
    }
}
