/*
 * Drives a discussion-thread detail screen by sending chat and game-catalog requests on the io
 * scheduler and handling their results on the main thread. Every outcome goes back through the
 * DiscussDetailInfoView held in view, and every failure ends in view.getError. Requests that
 * compose getProvider().bindUntilEvent(DESTROY) end with the activity; createEmotion,
 * getSecondReplyList and getDiscussDetail have no lifecycle binding. It also tags MessageBeans
 * with item types for a multi-type list. Three LayoutDialog popups (emoji picker, update notice,
 * delete confirmation) are built on their first show and reused, so the Activity passed that first
 * time backs each one.
 */
package com.fentavio.app.activity.chat.discussdetailtwo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fentavio.app.R;
import com.fentavio.app.adapter.EmotionGalleryAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.CreateEmotionBean;
import com.fentavio.app.entity.chatentity.EmojiEntity;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.DiscussDetailBean;
import com.fentavio.app.entity.discuss.SecondaryReplyListBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class DiscussDetailInfoPresenter extends RxLifecycleBase {

    /**
     * Receiver of every success and error callback, set once by either constructor.
     */
    private DiscussDetailInfoView view;
    /**
     * Chat backend singleton, used by every request except the game-app lookup, which goes through
     * dataManager.
     */
    private ChatRequests dataManagerChat;
    private ApiManager dataManager;

    private LogUtil log = LogUtil.getInstance();
    //表情列表
    private List<EmojiEntity> mList;
    /**
     * Built on the first showEmotionDialog call and kept, so later calls reuse it even when given
     * a different Activity.
     */
    private LayoutDialog emotionDialog;
    private LayoutDialog dialogNotice;
    //删除的回复
    private LayoutDialog dialogDelete;

    /**
     * Unlike the second constructor, passes no lifecycle provider to RxLifecycleBase.
     */
    public DiscussDetailInfoPresenter(DiscussDetailInfoView view) {
        this.view = view;
        this.dataManagerChat = ChatRequests.getInstance();
        this.dataManager = ApiManager.getInstance();
    }

    /**
     * Gives the base class the activity's lifecycle provider, which the
     * getProvider().bindUntilEvent(ActivityEvent.DESTROY) calls below use to end their requests
     * when the activity is destroyed.
     */
    public DiscussDetailInfoPresenter(DiscussDetailInfoView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        this.dataManagerChat = ChatRequests.getInstance();
        this.dataManager = ApiManager.getInstance();
    }

    /**
     * 获取讨论串详情评论列表
     */
    public void getDiscussInfo(String threadRoomId, long timestamp, String authToken) {
        // Requests the room's history with type DISCUSS, sending both the stored chat credentials
        // and the caller's authToken, and passing timestamp through unchanged.
        dataManagerChat.loadHistory(Config.getChatUserId(), Config.getChatAuthToken(), threadRoomId, timestamp,
                authToken, "DISCUSS")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getContext()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every stream error shows one fixed text instead of the exception's
                        // message.
                        view.getError("社区查询讨论串回复列表网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows the message carried by the BaseModel that BaseObserver hands to
                        // this callback.
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull ChatResultEntity model) {

                    }
                });
    }

    /**
     * 获取讨论串头部信息
     */
    public void getDiscussHeaderTwo(String discussId, String replyId) {
        dataManagerChat.getDiscussionHeader(Config.getChatUserId(), Config.getChatAuthToken(), discussId, replyId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull ChatResultEntity model) {
                        if (model.isSuccess()) {

                        } else {
                            // A response with isSuccess false gets the same text as a transport
                            // error, so the user cannot tell the two apart.
                            view.getError("社区查询讨论串头部信息网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError("社区查询讨论串头部信息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 获取讨论串房间信息
     */
    public void getDiscussRoom(String roomName, String userName) {
        // Looks the room up by roomName alone, without the chat user id and token the other chat
        // requests send.
        dataManagerChat.getRoomByName(roomName)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull ChatResultEntity model) {
                        if (model.isSuccess()) {

                        } else {
                            view.getError("社区查询讨论串房间信息网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError("社区查询讨论串房间信息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取widght种类
     */
    public List<MessageBean> getMultipleItemData(List<MessageBean> mList) {
        // Sets each message's item type in place and returns a new list holding the same objects
        // in the same order, so the input list changes as well. An image file gives 2 and
        // everything else gives 1. Unlike getMultipleData, there is no discussion-created case.
        List<MessageBean> items = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            MessageBean.File file = mList.get(i).getFile();
            MessageBean.Extra extra = mList.get(i).getExtra();
            String messageType = mList.get(i).getT();
            // The image test comes first: a message with file type "image/png" and an extra of
            // type "message" still gets 2.
            if ((file != null) && (file.getType().contains("image"))) {
                mList.get(i).setItemType(2);
            } else if ((extra != null) && (extra.getType() != null) && (extra.getType().equals("message"))) {
                mList.get(i).setItemType(1);
            } else {
                mList.get(i).setItemType(1);
            }
            items.add(mList.get(i));
        }
        return items;
    }

    /**
     * Tags one message and returns the same object. Tests run in order: image file gives 2, extra
     * type "message" gives 1, t equal to "discussion-created" gives 7, anything else gives 1. For
     * example, t "discussion-created" with no file and no extra gives 7, but the same t with an
     * image file gives 2.
     */
    public MessageBean getMultipleData(MessageBean mList) {
        MessageBean.File file = mList.getFile();
        MessageBean.Extra extra = mList.getExtra();
        String messageType = mList.getT();
        if ((file != null) && (file.getType().contains("image"))) {
            mList.setItemType(2);
        } else if ((extra != null) && (extra.getType() != null) && (extra.getType().equals("message"))) {
            mList.setItemType(1);
        } else if ((messageType != null) && (messageType.equals("discussion-created"))) {
            log.e("成功判断类型");
            mList.setItemType(7);
        } else {
            mList.setItemType(1);
        }
        return mList;
    }


    /**
     * 创建表情
     */
    public void createEmotion(String emotionName, String discussId) {
        // Sends emotionName as a reaction to the message whose id arrives as discussId. It uses a
        // plain DefaultObserver, so BaseObserver's handling and the lifecycle binding do not
        // apply.
        dataManagerChat.setReaction(Config.getChatUserId(), Config.getChatAuthToken(), discussId, emotionName)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<CreateEmotionBean>() {

                    @Override
                    public void onNext(@NonNull CreateEmotionBean item) {
                        // An exception thrown inside the view callback is caught here and reported
                        // the same way as a failed response.
                        try {
                            if (item.isSuccess()) {
                                view.createEmotionSuccess(emotionName);
                            } else {
                                view.getError("创建表情异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.getError("创建表情异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Unlike the other requests, this shows the raw exception text.
                        view.getError(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 显示更多表情
     */
    public void showEmotionDialog(Activity activity, String messageId) {
        // Only the dialog is kept. The layout manager, adapter, list and listeners are set up
        // again on every show and replace the previous ones.
        if (emotionDialog == null) {
            emotionDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_chat_emotion_list);
        }
        emotionDialog.setCanceledOnTouchOutside(false);
        emotionDialog.show();
        RecyclerView gridView = emotionDialog.findViewById(R.id.gridView);
        // Six emoji per row.
        gridView.setLayoutManager(new GridLayoutManager(BaseApplication.getContext(), 6));
        mList = new ArrayList<>();
        // Emoji come from the JSON list stored in Config, capped at the first 30 entries. For
        // example, 45 stored gives indexes 0 to 29, and 12 stored gives all 12. If nothing is
        // stored, the grid is empty.
        if (!TextUtils.isEmpty(Config.getEmotionList())) {
            List<EmojiEntity> stored = JSON.parseArray(Config.getEmotionList(), EmojiEntity.class);
            mList = stored.subList(0, Math.min(30, stored.size()));
        }
        EmotionGalleryAdapter emotionGalleryAdapter = new EmotionGalleryAdapter(BaseApplication.getContext());
        emotionGalleryAdapter.setEmojis(mList);
        gridView.setAdapter(emotionGalleryAdapter);
        ImageView cancel = emotionDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emotionDialog.dismiss();
            }
        });

        emotionGalleryAdapter.setListener(new EmotionGalleryAdapter.OnEmotionClickListener2() {

            @Override
            public void onEmotionItem(int position) {
                // position indexes mList as it stands at click time, which is the list built by
                // the latest show.
                EmojiEntity toEmotionList = mList.get(position);
                // The chosen emoji name and the target message id go to the view, which sends the
                // reaction itself; the dialog then closes.
                view.showEmotion(toEmotionList.getName(), messageId);
                emotionDialog.dismiss();
            }
        });
    }

    /**
     * 提示更新版本对话框
     */
    public void showNoticeDialog(Activity activity) {
        // Shows the prompt only when Config holds a version code above the installed one. For
        // example, installed 41 with stored "42" shows it, while stored "41" or an empty value
        // returns early. A non-numeric stored value makes parseInt throw; the catch swallows it
        // and no dialog appears.
        try {
            if (TextUtils.isEmpty(Config.getNewVersionCode())) {
                return;
            }
            int versionCode = Util.getVersionCode(BaseApplication.getContext());
            int newVersionCode = Integer.parseInt(Config.getNewVersionCode());
            if (versionCode >= newVersionCode) {
                return;
            }
            // This test runs after the version checks and returns even if a dialog was already
            // built, although activity is only needed to build one.
            if (activity == null) {
                return;
            }
            if (dialogNotice == null) {
                dialogNotice = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_version_update_confirm);
            }
            dialogNotice.setCanceledOnTouchOutside(false);
            dialogNotice.show();
            LinearLayout ok = dialogNotice.findViewById(R.id.ok);
            // Repeated fast taps are ignored before dismissing.
            ok.setOnClickListener(view -> {
                if (Util.isFastDoubleClick()) return;
                dialogNotice.dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks before deleting a reply. The ok listener is replaced on each show, so it always uses
     * this call's messageId and index rather than those from an earlier show.
     */
    void showConfirmDialog(Activity activity, String messageId, int index) {
        if (dialogDelete == null) {
            dialogDelete = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_eixt_confirm_info);
        }
        dialogDelete.setCanceledOnTouchOutside(false);
        dialogDelete.show();

        TextView title = dialogDelete.findViewById(R.id.title);
        TextView content = dialogDelete.findViewById(R.id.content);
        TextView one = dialogDelete.findViewById(R.id.ok);
        TextView two = dialogDelete.findViewById(R.id.cancel);
        title.setText("删除回复");
        content.setText("是否删除当前回复内容?");
        one.setOnClickListener(view -> {
            // The dialog closes right after the request starts; the result arrives later on the
            // main thread.
            deleteReply(messageId, index);
            dialogDelete.dismiss();
        });
        two.setOnClickListener(view -> {
            dialogDelete.dismiss();
        });
    }

    /**
     * 删除回复
     */
    private void deleteReply(String messageId, int index) {
        // Deletes by message id with the stored chat credentials; the request ends if the activity
        // is destroyed.
        dataManagerChat.deleteMessage(messageId, Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull ChatResultEntity model) {
                        try {
                            if (model.isSuccess()) {

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Only exceptions thrown while reading the response reach this
                            // message; a response with isSuccess false shows nothing.
                            view.getError("删除消息网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError("删除消息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 楼中楼
     */
    public void getSecondReplyList(List<String> messageIds, int offset, int count) {
        // Fetches nested replies for several parent message ids in one request. The API takes
        // count before offset, the reverse of this method's parameter order. No lifecycle binding
        // is applied.
        dataManagerChat.getSecondaryReplyList(count, offset, messageIds, Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SecondaryReplyListBean>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull SecondaryReplyListBean model) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // One fixed text is shown whatever the error.
                        view.getError("发送回复网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取游戏的详情
     **/
    public void getAppDeatils(String appId) {
        // Uses ApiManager rather than the chat backend, and sends no chat credentials.
        dataManager.getPanelGameApp(appId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX>>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> entity) {
                        // BaseObserver's own onNext runs first. The view then gets the whole
                        // BaseModel together with appId, so it can match the result to the app it
                        // asked for.
                        super.onNext(entity);
                        view.getAppDeatilsSuccess(entity, appId);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Error text comes from the net_error string resource rather than a
                        // literal.
                        view.getError(BaseApplication.getContext().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取帖子详情
     */
    public void getDiscussDetail(String discussId) {
        // Plain DefaultObserver with no lifecycle binding, so onNetNext is never called; success
        // hands the whole wrapper to the view.
        dataManagerChat.getDiscussDetail(discussId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseChatBean<DiscussDetailBean>>() {
                    @Override
                    public void onNext(@NonNull BaseChatBean<DiscussDetailBean> baseChatBean) {
                        try {
                            if (baseChatBean.isSuccess()) {
                                view.getDiscussDetailSuccess(baseChatBean);
                            } else {
                                view.getError("查询帖子详情异常");
                            }
                        } catch (Exception e) {
                            // An exception inside the view callback is only printed, with no error
                            // shown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // Prints the stack trace, then shows the same fixed text as a failed
                        // response.
                        view.getError("查询帖子详情异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
