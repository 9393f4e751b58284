/*
 * Presenter for the chat input panel: it sends plain and quoted messages, edits an existing
 * message, uploads an image to a channel and builds the list of extra-panel entries. Each network
 * call goes through ChatRequests, runs on the RxJava io scheduler and delivers its callbacks on
 * the Android main thread to the EmotionView given to the constructor. The send and edit calls
 * also pass the chat user id and auth token from Config. Success goes to the matching view
 * callback, while transport failures and BaseModel replies handed to onNetNext both end in
 * view.onError.
 */
package com.fentavio.app.fragment.community.emotion;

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
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class EmotionPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private ChatRequests chatApi;
    private EmotionView view;
    /**
     * Panel labels; getPanelList pairs each with the icon at the same index in panelIcons, so both
     * arrays must keep the same length and order.
     */
    String[] panelNames = {"图片", "相机", "游戏"};
    int[] panelIcons = {R.mipmap.icon_panel_album, R.mipmap.icon_panel_photo, R.mipmap.icon_panel_game};

    public EmotionPresenter(EmotionView view) {
        this.view = view;
        chatApi = ChatRequests.getInstance();
    }

    /****
     *  发送消息
     */
    public void sendMessage(String channelId, String editContent, boolean isReply, String replyChannelId, MessageBean replyMessageBean) {
        String type = "message";
        String content = editContent;
        // For a reply, the text is prefixed with an empty-label link to the quoted message and the
        // type becomes message_quote; e.g. channel abc, message m1 and text hi give "[
        // ](CHAT_ALL_URL/channel/abc?msg=m1) hi". replyMessageBean must be non-null whenever
        // isReply is true.
        if (isReply) {
            String imgPath = Config.CHAT_ALL_URL + "/channel/" + replyChannelId + "?msg=" + replyMessageBean.get_id();
            content = "[ ](" + imgPath + ") " + content;
            type = "message_quote";
        }
        // Config.EMPTY fills the fifth argument, after the content and before the type; callbacks
        // arrive on the main thread, so the view may touch its widgets directly.
        chatApi.sendEmojiMessage(Config.getChatUserId(), Config.getChatAuthToken(), channelId, content, Config.EMPTY, type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.a()) {

                    @Override
                    public void onNext(@NonNull ChatResultEntity chatResultEntity) {
                        handleSendResult(chatResultEntity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport failures show a fixed text, not the exception's message.
                        view.onError("发送消息网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Replies handed to onNetNext reach the view only as their message text.
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.onError(baseModel.getMessage());
                    }

                    public void handleSendResult(@NonNull ChatResultEntity entity) {
                        JSONObject object = (JSONObject) JSONObject.toJSON(entity);
                        view.onSendSuccess(entity);
                    }
                });
    }

    /****
     *  发送消息
     */
    public void sendTextMessage(String channelId, String editContent) {
        // Sends the text unchanged through sendGameCardMessage, with no quote prefix and no type
        // argument, unlike sendMessage.
        chatApi.sendGameCardMessage(Config.getChatUserId(), Config.getChatAuthToken(), channelId, editContent)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.a()) {

                    @Override
                    public void onNext(@NonNull ChatResultEntity chatResultEntity) {
                        handleSendResult(chatResultEntity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onError("发送消息网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.onError(baseModel.getMessage());
                    }

                    public void handleSendResult(@NonNull ChatResultEntity chatResultEntity) {
                        view.onSendSuccess(chatResultEntity);
                    }
                });
    }

    /****
     *  编辑消息
     */
    public void editMessage(String channelId, String editContent, boolean isReply, String replyChannelId, MessageBean replyMessageBean) {
        String content = editContent;
        // For a reply, the same link prefix as in sendMessage is put before the edited text.
        if (isReply) {
            String imgPath = Config.CHAT_ALL_URL + "/channel/" + replyChannelId + "?msg=" + replyMessageBean.get_id();
            content = "[ ](" + imgPath + ") " + editContent;
        }
        // replyMessageBean's id is always sent as the id of the message being updated, so it must
        // be non-null and name the edited message even when isReply is false.
        chatApi.updateMessage(Config.getChatUserId(), Config.getChatAuthToken(), replyMessageBean.get_id(), channelId, content)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.a()) {

                    @Override
                    public void onNext(@NonNull ChatResultEntity json) {
                        handleEditResult(json);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onError("编辑消息网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.onError(baseModel.getMessage());
                    }

                    public void handleEditResult(@NonNull ChatResultEntity chatResultEntity) {
                        view.onEditSuccess(chatResultEntity);
                    }
                });
    }

    public void uploadImage(String imagePath, String channelId, String replTo) {
        File file = new File(imagePath);
        RequestBody requestBody = RequestBody.create(MediaType.
                parse("image/*"), file);
// 创建 MultipartBody.Part
        MultipartBody.Part avatarPart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        chatApi.uploadChannelFile(avatarPart, channelId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChannelUploadBean>(BaseApplication.a()) {

                    @Override
                    public void onNext(@NonNull ChannelUploadBean json) {
                        handleUploadResult(json);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport failures show the shared net_error string resource rather than
                        // a fixed text.
                        view.onError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.onError(baseModel.getMessage());
                    }

                    public void handleUploadResult(@NonNull ChannelUploadBean entity) {
                        // The base observer's onNext runs before the view is told of the upload.
                        super.onNext(entity);
                        view.onUploadSuccess(entity);
                    }
                });
    }

    /**
     * Builds a new list on every call, one PanelBean per label with the icon of the same index;
     * with the arrays shown this gives three entries in order.
     */
    public List<PanelBean> getPanelList() {
        List<PanelBean> panelList = new ArrayList<>();
        for (int i = 0; i < panelNames.length; i++) {
            PanelBean panelBean = new PanelBean();
            panelBean.setName(panelNames[i]);
            panelBean.setImage(panelIcons[i]);
            panelList.add(panelBean);
        }
        return panelList;
    }

}
