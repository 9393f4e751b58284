/*
 * Presenter for the main chat input fragment. It sends plain and quoted channel messages, edits
 * messages, uploads images, queries the user's role and joins channels. Each request runs on the
 * io scheduler, is observed on the main thread and reports to EmotionView. It also builds the
 * plus-panel entries for a channel name and shows a reusable permission dialog that routes
 * confirmation to the gallery or camera callback.
 */
package com.fentavio.app.activity.chat.emotion.fragment.main;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChannelUploadBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.entity.chatentity.PanelBean;
import com.fentavio.app.entity.chatentity.UserPeopleEntity;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 主fragment的presenter.
 */
public class EmotionPresenter extends RxLifecycleBase {

    private EmotionView view;
    private LogUtil logger = LogUtil.getInstance();
    private ChatRequests api;
    /**
     * Created on first use and kept for later calls.
     */
    private LayoutDialog permissionDialog;
    // 加号面板
    String[] panelTitles = {"图片", "相机", "游戏", "帖子", "求购", "抽奖"};
    /**
     * Parallel to panelTitles: index i of each array describes the same panel entry, so both must
     * be edited together.
     */
    int[] panelIcons = {R.mipmap.icon_panel_album, R.mipmap.icon_panel_photo, R.mipmap.icon_panel_game,
            R.mipmap.icon_panel_square, R.drawable.ic_icon_cdk_purchase, R.drawable.svg_chat_cdk_lottery};

    public EmotionPresenter(EmotionView baseView) {
        this.view = baseView;
        this.api = ChatRequests.getInstance();
    }

    /**
     * 发送频道消息，引用时在正文前附上被引用消息的链接.
     */
    public void sendChannelMessage(String roomId, String text, boolean isAtEdit, String typeId, MessageBean replyMessage) {
        String content;
        String messageType;
        // A quote prepends an empty-text link to the quoted message. Example: typeId "c1", message
        // id "m9" and text "hi" give "[ ](" + CHAT_ALL_URL + "/channel/c1?msg=m9) hi".
        // replyMessage must be non-null in this branch.
        if (isAtEdit) {
            String url = Config.CHAT_ALL_URL + "/channel/" + typeId + "?msg=" + replyMessage.get_id();
            content = "[ ](" + url + ") " + text;
            messageType = "message_quote";
        } else {
            content = text;
            messageType = "message";
        }
        // The emoji id is passed as Config.EMPTY, because this sends text and no custom emotion.
        api.sendEmojiMessage(Config.getChatUserId(), Config.getChatAuthToken(), roomId, content, Config.EMPTY, messageType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        ChatResultEntity result = (ChatResultEntity) o;
                        handleSent(result);
                    }

                    public void handleSent(@NonNull ChatResultEntity response) {
                        JSONObject data = (JSONObject) JSONObject.toJSON(response);
                        view.onMessageSent(response);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("发送消息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel object) {
                        view.showMessage(object.getMessage());
                    }
                });
    }

    public void sendTextMessage(String roomId, String emoji) {
        // Sends the emoji string through the game-card endpoint and reports the result through
        // onMessageSent, like a normal send.
        api.sendGameCardMessage(Config.getChatUserId(), Config.getChatAuthToken(), roomId, emoji)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        ChatResultEntity result = (ChatResultEntity) o;
                        handleSent(result);
                    }

                    public void handleSent(@NonNull ChatResultEntity response) {
                        view.onMessageSent(response);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("发送消息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel object) {
                        view.showMessage(object.getMessage());
                    }
                });
    }

    /**
     * 编辑消息.
     */
    public void editMessage(String roomId, String text, boolean isAtEdit, String typeId, MessageBean replyMessage) {
        // Uses the same link prefix as sendChannelMessage, so an edited quote keeps its link to
        // the quoted message.
        if (isAtEdit) {
            String url = Config.CHAT_ALL_URL + "/channel/" + typeId + "?msg=" + replyMessage.get_id();
            text = "[ ](" + url + ") " + text;
        }
        // The id of replyMessage names the message being updated, so replyMessage must be non-null
        // even when isAtEdit is false.
        api.updateMessage(Config.getChatUserId(), Config.getChatAuthToken(), replyMessage.get_id(), roomId, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        ChatResultEntity result = (ChatResultEntity) o;
                        handleEdited(result);
                    }

                    public void handleEdited(@NonNull ChatResultEntity response) {
                        view.onMessageEdited(response);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("编辑消息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel object) {
                        view.showMessage(object.getMessage());
                    }
                });
    }

    /**
     * 上传图片.
     */
    public void uploadImage(String path, String roomId, String filename) {
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part addFile = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        api.uploadChannelFile(addFile, roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        ChannelUploadBean result = (ChannelUploadBean) o;
                        handleUpload(result);
                    }

                    public void handleUpload(@NonNull ChannelUploadBean response) {
                        // Hands the response to the base observer's onNext before notifying the
                        // view.
                        super.onNext(response);
                        view.onImageUploaded(response);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showMessage(BaseApplication.getContext().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel object) {
                        view.showMessage(object.getMessage());
                    }
                });
    }

    /**
     * 查询用户角色信息.
     */
    public void queryUserRole(String roomId) {
        api.getUserPeople(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        UserPeopleEntity result = (UserPeopleEntity) o;
                        handleUserRole(result);
                    }

                    @Override
                    public void onNetNext(BaseModel object) {
                        view.showMessage(object.getMessage());
                    }

                    public void handleUserRole(@NonNull UserPeopleEntity response) {
                        try {
                            // Only successful responses reach the view. Unsuccessful ones are
                            // dropped silently.
                            if (response.isSuccess()) {
                                view.onUserRoleLoaded(response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage("查询角色信息网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("查询角色信息网络异常");
                    }
                });
    }

    public void joinChannel(String channelId, String status, String userId) {
        api.joinRoom(channelId, status, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        ChatResultEntity result = (ChatResultEntity) o;
                        handleJoin(result);
                    }

                    public void handleJoin(@NonNull ChatResultEntity response) {
                        try {
                            // Unlike queryUserRole, an unsuccessful join is reported through
                            // showError.
                            if (response.isSuccess()) {
                                view.onChannelJoined(response);
                            } else {
                                view.showError("加入频道失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage("加入频道网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every transport error of the join request shows this same text.
                        view.showMessage("加入频道失败，你已被拉黑");
                    }

                    @Override
                    public void onNetNext(BaseModel object) {
                        view.showMessage(object.getMessage());
                    }
                });
    }

    /**
     * Builds the plus-panel for a channel name. Example: a name containing "CDK求购" yields 图片, 相机,
     * 游戏, 求购. A name containing "赠送游戏专区" yields 图片, 相机, 游戏, 抽奖. A name with neither yields 图片, 相机,
     * 游戏, 帖子. name must be non-null.
     */
    public List<PanelBean> buildPanelItems(String name) {
        List<PanelBean> panelBeans = new ArrayList<>();
        for (int i=0; i<panelTitles.length; i++) {
            // 帖子 is hidden in either special channel.
            if (panelTitles[i].equals("帖子") && (name.contains("CDK求购") || name.contains("赠送游戏专区"))) {
                continue;
            }
            // 求购 appears only when the name contains CDK求购.
            if (panelTitles[i].equals("求购") && !name.contains("CDK求购")) {
                continue;
            }
            // 抽奖 appears only when the name contains 赠送游戏专区.
            if (panelTitles[i].equals("抽奖") && !name.contains("赠送游戏专区")) {
                continue;
            }
            PanelBean panelItem = new PanelBean();
            panelItem.setName(panelTitles[i]);
            panelItem.setImage(panelIcons[i]);
            panelBeans.add(panelItem);
        }
        return panelBeans;
    }

    /**
     * 展示权限提示弹窗
     */
    public void showPermissionDialog(Activity activity, String tag) {
        // Reused after the first call, so the activity passed first stays the dialog's owner.
        if (null == permissionDialog) {
            permissionDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_chat_permission);
        }
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.show();
        TextView cancel = permissionDialog.findViewById(R.id.cancel);
        TextView ok = permissionDialog.findViewById(R.id.ok);
        // Listeners are set again on each show, so the latest tag decides what confirmation does.
        ok.setOnClickListener(v -> onPermissionConfirm(tag, v));
        cancel.setOnClickListener(v -> onPermissionCancel(v));
    }

    /**
     * 权限界面确认权限
     */
    private void onPermissionConfirm(String tag, View v) {
        permissionDialog.dismiss();
        // Only the exact tag "Gallery" opens the gallery. Any other tag, null included, goes to
        // the camera.
        if("Gallery".equals(tag)){
            view.onGalleryPicked();
        }else{
            view.onCameraPicked();
        }
    }

    /**
     * 权限界面取消
     */
    private void onPermissionCancel(View v) {
        permissionDialog.dismiss();
    }
}
