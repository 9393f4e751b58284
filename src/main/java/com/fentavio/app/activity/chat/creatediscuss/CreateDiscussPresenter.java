/*
 * Drives the create-discussion screen: it uploads images and files as multipart requests, creates
 * the discussion, checks whether a user is a member of a room, joins that room, and shows two
 * confirmation dialogs. Each request runs on the RxJava io scheduler, delivers on the Android main
 * thread and is bound to the activity's DESTROY event through the lifecycle provider given to the
 * constructor. The public methods return nothing; outcomes reach the CreateDiscussView passed in
 * through its callbacks, and failures go to showError. The two dialogs are built lazily on first
 * use and reused afterwards.
 */
package com.fentavio.app.activity.chat.creatediscuss;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.DiscussBean;
import com.fentavio.app.entity.chatentity.DiscussImgResult;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CreateDiscussPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private CreateDiscussView view;
    private ChatRequests chatApi;
    /**
     * Created on the first showDraftConfirm call with that call's activity and reused afterwards,
     * so later calls with another activity still show this same dialog.
     */
    private LayoutDialog draftDialog;
    /**
     * Built and cached the same way as draftDialog, by the first showPermissionDialog call.
     */
    private LayoutDialog permissionDialog;

    /**
     * RxLifecycleBase keeps the provider, and each request reads it back through getProvider() to
     * bind to DESTROY.
     */
    public CreateDiscussPresenter(CreateDiscussView createDiscussView, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = createDiscussView;
        chatApi = ChatRequests.getInstance();
    }

    public void uploadImage(String path) {
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part head = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        //获取发币人用户id
        RequestBody sender = RequestBody.create(MediaType.parse("multipart/form-data"), Config.getChatUserId());
        // The chat user id travels as its own form-data part next to the file part.
        chatApi.uploadDiscussImage(head, sender)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object objects) {
                        DiscussImgResult imgResult = (DiscussImgResult) objects;

                        handleImageResult(imgResult);
                    }

                    // The result first goes to BaseObserver's onNext and is then dispatched on
                    // getSuccess: true goes to onImageUploaded and false goes to onUploadFailed.
                    public void handleImageResult(@NonNull DiscussImgResult imgResult) {
                        super.onNext(imgResult);
                        if (imgResult.getSuccess()) {
                            view.onImageUploaded(imgResult);
                        } else {
                            view.onUploadFailed();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error from the request reaches the view as the throwable's toString
                        // text.
                        view.showError(e.toString());
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows the message of the BaseModel that BaseObserver hands to this
                        // method.
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    public void uploadFile(String path){
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part head = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        //获取发币人用户id
        RequestBody sender = RequestBody.create(MediaType.parse("multipart/form-data"), Config.getChatUserId());
        chatApi.uploadDiscussImage(head, sender)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object objects) {
                        DiscussImgResult imgResult = (DiscussImgResult) objects;

                        handleFileResult(imgResult);
                    }

                    public void handleFileResult(@NonNull DiscussImgResult imgResult) {
                        super.onNext(imgResult);
                        if (imgResult.getSuccess()) {
                            view.onFileUploaded(imgResult);
                        } else {
                            view.onUploadFailed();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(e.toString());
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

    /**
     * Shows the draft dialog, which touching outside does not close; ok reports onDraftConfirmed
     * and cancel reports onDraftCancelled, each after the dialog is dismissed.
     */
    public void showDraftConfirm(Activity activity) {
        if (draftDialog == null) {
            draftDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_draft_confirm_info);

        }
        draftDialog.setCanceledOnTouchOutside(false);
        draftDialog.show();
        // The buttons are looked up and their listeners set again on every call;
        // setOnClickListener replaces the earlier listener, so repeated calls don't stack
        // callbacks.
        TextView ok = (TextView) draftDialog.findViewById(R.id.ok);
        TextView cancel = (TextView) draftDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draftDialog.dismiss();
                view.onDraftConfirmed();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draftDialog.dismiss();
                view.onDraftCancelled();
            }
        });

    }

    /**
     * Posts the title, content and room id with an empty link list, plus the user id and auth
     * token that Config holds at the moment of the call.
     */
    public void createDiscuss(String title, String content, String roomId) {
        ArrayList<String> link = new ArrayList<>();
        // Like the uploads, this call and the two room calls are bound to the activity
        // lifecycle and end when the activity is destroyed.
        chatApi.createDiscussion(title, content, link, roomId, Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object objects) {
                        DiscussBean discussBean = (DiscussBean) objects;
                        handleDiscussResult(discussBean);
                    }

                    // A DiscussBean whose success is false and any exception thrown while reading
                    // it both end in the same create-failure message.
                    public void handleDiscussResult(@NonNull DiscussBean discussBean) {
                        try {
                            if (discussBean.getSuccess()) {
                                view.onDiscussCreated(discussBean);
                            } else {
                                view.showError("创建帖子异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("创建帖子异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The match is on the error's text, so any throwable whose toString
                        // contains 400 shows the muted-user message instead of the raw text.
                        if (e.toString().contains("400")) {
                            view.showError("你已被禁言，无法发帖");
                        } else {
                            view.showError(e.toString());
                        }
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

    /**
     * 判断该房间中是否用该用户id
     */
    public void checkUserInRoom(String roomId, String payLoad, String userId) {
        // payLoad is passed through to the members request unchanged.
        chatApi.getRoomMembers(roomId, payLoad)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object objects) {
                        ChatResultEntity resultEntity = (ChatResultEntity) objects;
                        handleRoomResult(resultEntity);

                    }

                    // The message field is itself a JSON string, and its result array is scanned
                    // in order. The first item whose _id equals userId calls onRoomFound and stops
                    // the scan. Example: result [{_id:"a"},{_id:"b"}] with userId "b" matches on
                    // the second item.
                    public void handleRoomResult(@NonNull ChatResultEntity resultEntity) {
                        try {
                            if (resultEntity.isSuccess()) {
                                JSONObject result = JSONObject.parseObject(resultEntity.getMessage());
                                JSONArray resultArray = result.getJSONArray("result");
                                if (resultArray.size() > 0) {
                                    for (int i = 0; i < resultArray.size(); i++) {
                                        JSONObject item = resultArray.getJSONObject(i);
                                        String itemId = item.getString("_id");
                                        if (itemId.equals(userId)) {
                                            view.onRoomFound(resultEntity);
                                            return;
                                        }
                                    }
                                    // Reached when no item matched; an empty array and an
                                    // unsuccessful response also end in onRoomNotFound.
                                    view.onRoomNotFound();
                                } else {
                                    view.onRoomNotFound();
                                }
                            } else {
                                view.onRoomNotFound();
                            }
                        } catch (Exception e) {
                            // A message that isn't JSON, has no result array, or has an item
                            // without _id throws during the scan, and the view shows the
                            // network-error message instead of not-found.
                            e.printStackTrace();
                            view.showError("查询房间中用户网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every request error shows this fixed network message, and the
                        // throwable's own text is not shown.
                        view.showError("查询房间中用户网络异常");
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

    /**
     * 将自己加入加入该房间
     */
    public void joinChannel(String roomId, String userId, String authToken) {
        // Joins roomId as userId with authToken; unlike createDiscuss, the credentials come from
        // the caller and not from Config.
        chatApi.joinRoom(roomId, userId, authToken)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        ChatResultEntity resultEntity = (ChatResultEntity) o;
                        handleJoinResult(resultEntity);
                    }

                    public void handleJoinResult(@NonNull ChatResultEntity resultEntity) {
                        try {
                            // When success is false, the view is shown a join failure.
                            if (resultEntity.isSuccess()) {
                                // Only a successful response reaches onJoinSuccess, and it carries
                                // the whole result entity.
                                view.onJoinSuccess(resultEntity);
                            } else {
                                view.showError("加入频道失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("加入频道网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network I/O errors are reported as a network error; other errors
                        // while joining are reported as the blacklisted message.
                        if (e instanceof IOException) {
                            view.showError("加入频道网络异常");
                        } else {
                            view.showError("加入频道失败,你已被拉黑");
                        }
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

    /**
     * Uses the same lazy, reused dialog pattern as showDraftConfirm, but only ok notifies the
     * view, through onPermissionConfirmed.
     */
    public void showPermissionDialog(Activity activity) {
        if (permissionDialog == null) {
            permissionDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_chat_permission);
        }
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.show();
        TextView cancel = (TextView) permissionDialog.findViewById(R.id.cancel);
        TextView ok = (TextView) permissionDialog.findViewById(R.id.ok);

        ok.setOnClickListener(v -> {
            permissionDialog.dismiss();
            view.onPermissionConfirmed();
        });
        // The lambda parameter here is the clicked View and shadows the view field inside this
        // body; cancel only dismisses and sends no callback.
        cancel.setOnClickListener(view -> {
            permissionDialog.dismiss();
        });
    }
}
