/*
 * Sends a nickname change to the server for UpdateNameView and reports back on the main thread.
 * updateUserName posts the name through the chat request singleton and turns a successful reply
 * into view.onSuccess. updateUserInfo sends the same name through the general profile call, and
 * its reply drives no navigation. Both chains do their network work on the io scheduler, deliver
 * on the main thread, and stop when the bound activity reaches DESTROY.
 */
package com.fentavio.app.activity.chat.userinfo.upatename;

import androidx.annotation.NonNull;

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

public class UpdateNamePresenter extends RxLifecycleBase {

    private LogUtil logUtil= LogUtil.getInstance();
    /**
     * Receives every message and the success callback, always on the main thread.
     */
    private UpdateNameView view;
    private ChatRequests userApi;
    private ApiManager chatApi;

    public UpdateNamePresenter(UpdateNameView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        userApi = ChatRequests.getInstance();
        chatApi = ApiManager.getInstance();
    }

    /**
     * The parameter holds the new nickname and goes straight to updateRealname.
     */
    public void updateUserName(String paymentPassword){
        // bindUntilEvent ends the chain at activity DESTROY, so a late reply cannot reach a
        // finished view.
        userApi.updateRealname(paymentPassword)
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
                        // Shows the message text the server model carries.
                        view.showMessage(baseEntity.getMessage());
                    }

                    public void handleEntity(@NonNull ChatResultEntity chatResultEntity){

                        // An exception from isSuccess or from the view's onSuccess is caught and
                        // reported with the same fixed text.
                        try {
                            // An unsuccessful reply is dropped here, leaving the screen open with
                            // no message.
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
     * Sends all four profile fields in one call; callers pass Config.EMPTY for fields they leave
     * unchanged.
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
                        view.showMessage("更改个人名称，网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        view.showMessage(baseEntity.getMessage());
                    }

                    public void handleModel(@NonNull BaseModel<String> chatResultEntity){

                        // A normal reply, successful or not, shows nothing; only an exception
                        // while reading it reaches the view.
                        try {
                            chatResultEntity.isSuccess();
                        }catch (Exception e){
                            e.printStackTrace();
                            view.showMessage("更改个人名称，网络异常");
                        }
                    }
                });
    }
}
