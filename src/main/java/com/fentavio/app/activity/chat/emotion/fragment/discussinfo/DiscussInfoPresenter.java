/*
 * Runs the chat network calls for a discussion screen and reports each outcome to a
 * DiscussInfoView. Every request is subscribed on the io scheduler and observed on the Android
 * main thread, so view callbacks run on the UI thread. Each observer casts the payload to the type
 * its call returns, and routes onNetNext to showError with the model's message. checkRoomMembers
 * parses the returned member list to tell the view which of two ids are in a room. A permission
 * dialog is also kept here, created once and reused; its confirm button calls onConfirmPermission.
 */
package com.fentavio.app.activity.chat.emotion.fragment.discussinfo;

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
import com.fentavio.app.entity.chatentity.DiscussUploadBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class DiscussInfoPresenter extends RxLifecycleBase {

    /**
     * The single receiver of every result, error and dialog confirmation.
     */
    private DiscussInfoView view;
    private ChatRequests apiClient;
    private LogUtil log = LogUtil.getInstance();
    /**
     * Created on the first showPermissionDialog and reused afterwards, so it stays built on the
     * first activity passed in.
     */
    private LayoutDialog permissionDialog;


    public DiscussInfoPresenter(DiscussInfoView rootView) {
        this.view = rootView;
        this.apiClient = ChatRequests.getInstance();
    }


    /**
     * Sends as the stored chat user with its auth token, passing sync through unchanged. onNext
     * assumes the payload is a ChatResultEntity.
     */
    public void sendMessage(String sendId, final String message, Boolean sync) {
        apiClient.sendMessageWithSync(Config.getChatUserId(), Config.getChatAuthToken(), sendId, message, sync)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new BaseObserver(BaseApplication.getInstance())
                        {
                            @Override
                            public void onNext(@NonNull Object o) {
                                handleResult((ChatResultEntity) o);
                            }

                            public void handleResult(@NonNull ChatResultEntity result) {
                                view.onMessageSent(result);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                e.printStackTrace();
                                view.showError("发送回复网络异常");
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onNetNext(BaseModel model) {
                                view.showError(model.getMessage());
                            }
                        }
                );
    }


    public void uploadImage(String path, String userId, String roomId) {
        File file = new File(path);
        RequestBody picBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("file", file.getName(), picBody);
        RequestBody driverPhoto = RequestBody.create(MediaType.parse("multipart/form-data"), roomId);
        apiClient.uploadDiscussFile(photo, userId,driverPhoto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleUpload((DiscussUploadBean) o);
                    }

                    public void handleUpload(@NonNull DiscussUploadBean result) {
                        // BaseObserver's own onNext runs first, then the view gets the upload
                        // result.
                        super.onNext(result);
                        view.onImageUploaded(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }


    /**
     * Fetches the members of roomId and reports whether selfId and peerId appear among their _id
     * values; userId is only passed to the request.
     */
    public void checkRoomMembers(String roomId, String userId, String selfId, String peerId) {
        apiClient.getRooms(roomId, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleRoomMembers((ChatResultEntity) o);
                    }

                    public void handleRoomMembers(@NonNull ChatResultEntity result) {
                        boolean isUserIn = false;
                        boolean isPeerIn = false;
                        try {
                            // A non-success result reports both ids as absent without parsing the
                            // message.
                            if (result.isSuccess()) {
                                //拿到JSONObject对象
                                JSONObject jsonObject = JSONObject.parseObject(result.getMessage());
                                //拿到用户列表
                                JSONArray array = jsonObject.getJSONArray("result");

                                if (array.size() > 0) {
                                    // Each matching entry fires its in-room callback, and the loop
                                    // stops once both ids have matched. For example, with result
                                    // entries A then B, selfId B and peerId A: index 0 fires
                                    // onPeerInRoom, index 1 fires onUserInRoom, then it breaks. If
                                    // selfId equals peerId, one entry fires both.
                                    for (int i = 0; i < array.size(); i++) {
                                        if (array.getJSONObject(i).getString("_id").equals(selfId)) {
                                            isUserIn = true;
                                            view.onUserInRoom(result);
                                        }
                                        if (array.getJSONObject(i).getString("_id").equals(peerId)) {
                                            isPeerIn = true;
                                            view.onPeerInRoom(result);
                                        }
                                        if (isPeerIn && isUserIn) {
                                            break;
                                        }
                                    }
                                    // After the loop, one not-in-room callback fires for each flag
                                    // that is still false.
                                    if (!isPeerIn) {
                                        view.onUserNotInRoom();
                                    }
                                    if (!isUserIn) {
                                        view.onPeerNotInRoom();
                                    }
                                } else {
                                    view.onUserNotInRoom();
                                    view.onPeerNotInRoom();
                                }


                            } else {
                                view.onPeerNotInRoom();
                                view.onUserNotInRoom();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("查询房间中用户网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("查询房间中用户网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }


    public void joinRoom(String id, String chatUserId, String authToken) {
        apiClient.joinRoom(id, chatUserId, authToken).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleJoin((ChatResultEntity) o);
                    }

                    // On a non-success result the view hears about it only when the message
                    // contains "error"; otherwise nothing is reported. A null message throws,
                    // which is caught and shown through showError.
                    public void handleJoin(@NonNull ChatResultEntity result) {
                        try {
                            if (result.isSuccess()) {
                                view.onJoinRoomSuccess(result);
                            } else {
                                if (result.getMessage().contains("error")) {
                                    view.onJoinRoomFailed("加入房间失败");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("加入房间网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("加入房间网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }


    /**
     * Calls the same joinRoom endpoint as joinRoom but reports through onJoinChannelSuccess. A
     * non-success result is not reported, and any stream error shows a fixed channel-specific
     * message.
     */
    public void joinChannel(String id, String chatUserId, String authToken) {
        apiClient.joinRoom(id, chatUserId, authToken).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleChannelJoin((ChatResultEntity) o);
                    }

                    public void handleChannelJoin(@NonNull ChatResultEntity result) {
                        try {
                            if (result.isSuccess()) {
                                view.onJoinChannelSuccess(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("加入频道网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("发送失败,你已被频道拉黑");
                    }


                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }


    /**
     * Each call shows the same dialog, disables dismissal by outside touch and binds both buttons
     * again, replacing the earlier listeners.
     */
    public void showPermissionDialog(Activity activity) {
        if (permissionDialog == null) {
            permissionDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_chat_permission);
        }
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.show();

        TextView cancel = (TextView) permissionDialog.findViewById(R.id.cancel);
        TextView ok = (TextView) permissionDialog.findViewById(R.id.ok);
        ok.setOnClickListener(v -> onConfirmClick(v));
        cancel.setOnClickListener(v -> onCancelClick(v));
    }

    /**
     * Dismisses before notifying, so the view's handler runs with the dialog already closed.
     */
    private void onConfirmClick(View view) {
        permissionDialog.dismiss();
        this.view.onConfirmPermission();

    }

    /**
     * Cancel only closes the dialog; the view is not told.
     */
    private void onCancelClick(View view) {
        permissionDialog.dismiss();

    }

}
