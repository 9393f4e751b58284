/*
 * Presenter for a channel's post list. It sends chat API requests for posts, post details,
 * reactions, room roles, room info and pinning or deleting posts, and passes each result to a
 * ChannelDiscussView callback, or a text to showMessage. Each request does its network work on the
 * io scheduler and reports on the Android main thread. The requests that use BaseObserver are also
 * bound to the activity lifecycle and stop at DESTROY; the DefaultObserver ones are not bound. It
 * also owns an emoji picker dialog, built on first use and reused, whose pick goes back to the
 * view through onEmotionPicked.
 */
package com.fentavio.app.activity.chat.channeldiscuss;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.adapter.EmotionGalleryAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChannelDiscussBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.CreateEmotionBean;
import com.fentavio.app.entity.chatentity.EmojiEntity;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.DiscussDetailBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChannelDiscussPresenter extends RxLifecycleBase {

    /**
     * Target of every callback; set once in the constructor.
     */
    private ChannelDiscussView view;
    private ChatRequests chatApi;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Entries shown by the latest emoji dialog. The click listener indexes into this list, so it
     * must be the same list the adapter was given.
     */
    private List<EmojiEntity> emojiList;
    /**
     * Built on the first showEmotionDialog call with that call's activity, then reused.
     * createEmotion also dismisses it, if it exists.
     */
    private LayoutDialog emotionDialog;

    /**
     * The provider goes to the base class, whose getProvider() supplies the
     * bindUntilEvent(DESTROY) transformer for the BaseObserver requests.
     */
    public ChannelDiscussPresenter(ChannelDiscussView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.chatApi = ChatRequests.getInstance();
    }

    /**
     * Routing is a substring match on zoneName, so any name that contains the marker text takes
     * the sorted endpoint. zoneName is dereferenced, so a null name throws before any request is
     * made.
     */
    public void queryDiscussList(int page, int size, String channelId, int sortType, String zoneId, String zoneName) {
        // the gift game zone is queried with an extra "true" flag
        if (zoneName.contains("赠送游戏专区")) {
            queryGiftZoneDiscussList(page, size, channelId, sortType, zoneId, "true");
        } else {
            queryDiscussListPlain(page, size, channelId, sortType, zoneId);
        }
    }

    /**
     * orderGift is passed through to the sorted endpoint as a string; queryDiscussList always
     * gives "true". The user id and token come from Config on every call.
     */
    public void queryGiftZoneDiscussList(int page, int size, String channelId, int sortType, String zoneId, String orderGift) {
        // Not bound to the lifecycle, so the request runs to completion whatever the activity's
        // state.
        chatApi.getChannelDiscussSorted(page, size, channelId, sortType, zoneId, orderGift, Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<ChannelDiscussBean>() {
                    @Override
                    public void onNext(@NonNull ChannelDiscussBean bean) {
                        handleDiscussList(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors show the throwable's toString text, not a fixed message.
                        view.showMessage(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleDiscussList(@NonNull ChannelDiscussBean bean) {
                        try {
                            // A failed response still reaches onDiscussList after the message, so
                            // the view must cope with an unsuccessful bean. An exception thrown by
                            // the view callback also ends in the catch block.
                            if (bean.getSuccess()) {
                                view.onDiscussList(bean);
                            } else {
                                view.showMessage("查询帖子列表异常");
                                view.onDiscussList(bean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage("查询帖子列表异常");
                        }
                    }
                });
    }

    /**
     * Same handling as the gift-zone query, but without the orderGift argument.
     */
    public void queryDiscussListPlain(int page, int size, String channelId, int sortType, String zoneId) {
        chatApi.getChannelDiscussFiltered(page, size, channelId, sortType, zoneId, Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<ChannelDiscussBean>() {
                    @Override
                    public void onNext(@NonNull ChannelDiscussBean bean) {
                        handleDiscussList(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleDiscussList(@NonNull ChannelDiscussBean bean) {
                        try {
                            // Same result handling as the gift-zone query: a failed bean is shown
                            // as a message and still delivered.
                            if (bean.getSuccess()) {
                                view.onDiscussList(bean);
                            } else {
                                view.showMessage("查询帖子列表异常");
                                view.onDiscussList(bean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage("查询帖子列表异常");
                        }
                    }
                });
    }

    /**
     * discussId and position are not used to build the grid. The click listener captures them and
     * hands them back through onEmotionPicked.
     */
    public void showEmotionDialog(Activity activity, String discussId, int position) {
        if (emotionDialog == null) {
            emotionDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_chat_emotion_list);
        }
        // Outside taps do not close the dialog; only the cancel icon, a pick, or a createEmotion
        // response dismiss it.
        emotionDialog.setCanceledOnTouchOutside(false);
        emotionDialog.show();
        RecyclerView recyclerView = (RecyclerView) emotionDialog.findViewById(R.id.gridView);
        // Six columns per row, so the 30-entry cap fills at most five rows.
        recyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.getContext(), 6));
        // Reset on each call, so a list from an earlier opening is never indexed.
        emojiList = new ArrayList<>();
        // With nothing stored, the grid stays empty. Otherwise at most the first 30 stored
        // entries are shown.
        if (!TextUtils.isEmpty(Config.getEmotionList())) {
            // The stored text must be a JSON array of EmojiEntity objects, or parseArray throws
            // out of this method before the dialog is filled.
            List<EmojiEntity> stored = JSON.parseArray(Config.getEmotionList(), EmojiEntity.class);
            // subList gives a view of the parsed list. For example, 45 stored entries give indices
            // 0 to 29, and 12 give all 12.
            emojiList = stored.subList(0, Math.min(30, stored.size()));
        }
        // A new adapter on every call, built on the application context rather than the activity.
        EmotionGalleryAdapter emotionGalleryAdapter = new EmotionGalleryAdapter(BaseApplication.getContext());
        emotionGalleryAdapter.setEmojis(emojiList);
        recyclerView.setAdapter(emotionGalleryAdapter);
        ImageView cancel = (ImageView) emotionDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emotionDialog.dismiss();
            }
        });

        // index is a position in the adapter's list, which is emojiList, so get(index) depends on
        // both lists staying the same.
        emotionGalleryAdapter.setListener(new EmotionGalleryAdapter.OnEmotionClickListener2() {
            @Override
            public void onEmotionItem(int index) {
                EmojiEntity emojiEntity = emojiList.get(index);
                String emojiName = emojiEntity.getName();
                // Only the name is returned; the view decides whether to send it, for example
                // through sendReaction.
                view.onEmotionPicked(emojiName, discussId, position);
                emotionDialog.dismiss();
            }
        });
    }

    /**
     * Posts emojiText as a reaction on discussId. position is only echoed back to onEmotionCreated
     * so the view can update that row.
     */
    public void createEmotion(String emojiText, String discussId, int position) {
        chatApi.setReaction(Config.getChatUserId(), Config.getChatAuthToken(), discussId, emojiText)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<CreateEmotionBean>() {
                    @Override
                    public void onNext(@NonNull CreateEmotionBean bean) {
                        handleEmotionCreated(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleEmotionCreated(@NonNull CreateEmotionBean bean) {
                        // The dialog closes on any response, success or not, but stays open when
                        // the request errors. The null check covers a call made before the dialog
                        // was ever built.
                        if (emotionDialog != null) emotionDialog.dismiss();
                        try {
                            if (bean.isSuccess()) {
                                // emojiText and position come from the call's arguments, not from
                                // the response.
                                view.onEmotionCreated(emojiText, position);
                            } else {
                                view.showMessage("创建表情异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage("创建表情异常");
                        }
                    }
                });
    }

    /**
     * Lifecycle-bound: the request is disposed at the activity's DESTROY event, and after that no
     * callback runs.
     */
    public void queryRoleList(String currency, String botId, String roomType) {
        chatApi.getRoomRoles(currency, botId, roomType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull ChatResultEntity entity) {
                        handleRoleList(entity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport errors get a fixed message, unlike the toString text of the
                        // unbound queries.
                        view.showMessage("查询角色信息网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleRoleList(@NonNull ChatResultEntity entity) {
                        try {
                            // A response with isSuccess false is dropped without a message here.
                            if (entity.isSuccess()) {
                                // The role list arrives as JSON text in the entity's message, and
                                // its "result" array is passed on. Text that does not parse to an
                                // object ends in the catch block.
                                JSONArray arr = JSONObject.parseObject(entity.getMessage()).getJSONArray("result");
                                view.onRoleList(arr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage("查询角色信息网络异常");
                        }
                    }

                    // BaseObserver hook; it shows the model's own message text.
                    @Override
                    public void onNetNext(BaseModel entity) {
                        view.showMessage(entity.getMessage());
                    }
                });
    }

    /**
     * getRoomRoles with only the chat id; the whole entity goes unparsed to onChatInfo, and
     * unsuccessful responses are dropped.
     */
    public void queryChatInfo(String chatId) {
        chatApi.getRoomRoles(chatId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull ChatResultEntity entity) {
                        handleChatInfo(entity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("查询角色信息网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleChatInfo(@NonNull ChatResultEntity entity) {
                        try {
                            if (entity.isSuccess()) {
                                view.onChatInfo(entity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage("查询角色信息网络异常");
                        }
                    }

                    @Override
                    public void onNetNext(BaseModel entity) {
                        view.showMessage(entity.getMessage());
                    }
                });
    }

    /**
     * Same request as queryChatInfo; only the view callback differs, onChatBrief.
     */
    public void queryChatBrief(String chatId) {
        chatApi.getRoomRoles(chatId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull ChatResultEntity entity) {
                        handleChatBrief(entity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("查询角色信息网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleChatBrief(@NonNull ChatResultEntity entity) {
                        try {
                            if (entity.isSuccess()) {
                                view.onChatBrief(entity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage("查询角色信息网络异常");
                        }
                    }

                    @Override
                    public void onNetNext(BaseModel entity) {
                        view.showMessage(entity.getMessage());
                    }
                });
    }

    /**
     * Room history for the chat and bot ids, delivered unparsed to onChatStatus; unsuccessful
     * responses are dropped.
     */
    public void queryChatStatus(String chatId, String botId) {
        chatApi.getRoomHistory(chatId, botId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull ChatResultEntity entity) {
                        handleChatStatus(entity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("查询角色信息网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleChatStatus(@NonNull ChatResultEntity entity) {
                        try {
                            if (entity.isSuccess()) {
                                view.onChatStatus(entity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage("查询角色信息网络异常");
                        }
                    }

                    @Override
                    public void onNetNext(BaseModel entity) {
                        view.showMessage(entity.getMessage());
                    }
                });
    }

    /**
     * Calls the moderator-delete endpoint and reports to onChatStatus, the same callback
     * queryChatStatus uses, so the view gets the same callback for both.
     */
    public void queryChatExtra(String chatId, String botId) {
        chatApi.deleteModeratorDiscussion(chatId, botId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull ChatResultEntity entity) {
                        handleChatStatus(entity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("查询角色信息网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleChatStatus(@NonNull ChatResultEntity entity) {
                        try {
                            if (entity.isSuccess()) {
                                view.onChatStatus(entity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage("查询角色信息网络异常");
                        }
                    }

                    @Override
                    public void onNetNext(BaseModel entity) {
                        view.showMessage(entity.getMessage());
                    }
                });
    }

    /**
     * position is only echoed back to onDiscussDetail. The request is not lifecycle-bound.
     */
    public void queryDiscussDetail(String discussId, int position) {
        chatApi.getDiscussDetail(discussId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseChatBean>() {
                    @Override
                    public void onNext(@NonNull BaseChatBean bean) {
                        handleDiscussDetail(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Logs the error, then shows a fixed message instead of the throwable's
                        // text.
                        e.printStackTrace();
                        view.showMessage("查询帖子详情异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The raw BaseChatBean from onNext is taken as BaseChatBean<DiscussDetailBean>
                    // without a type check. A failed response gets a message and is not delivered.
                    private void handleDiscussDetail(@NonNull BaseChatBean<DiscussDetailBean> bean) {
                        try {
                            if (bean.isSuccess()) {
                                view.onDiscussDetail(bean, position);
                            } else {
                                view.showMessage("查询帖子详情异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage("查询帖子详情异常");
                        }
                    }

                });
    }

    /**
     * Room roles for the role levels; delivers to onRoleList like queryRoleList.
     */
    public void loadRoomRoles(String userId, String token, String roomId) {
        queryRoleList(userId, token, roomId);
    }

    /**
     * One page of the room's posts; delivers to onDiscussList. channelName picks the gift zone
     * endpoint as in queryDiscussList.
     */
    public void loadDiscussList(int pageSize, int pageNumber, String roomId, int sortFlag, String sortKey, String channelName) {
        queryDiscussList(pageSize, pageNumber, roomId, sortFlag, sortKey, channelName);
    }

    /**
     * Takes the arguments in the order onEmotionPicked gives them: emoji name, then message id.
     */
    public void sendReaction(String emojiName, String discussId, int position) {
        // Pure delegation. The dialog is dismissed later, when the reaction response arrives in
        // createEmotion.
        createEmotion(emojiName, discussId, position);
    }

    public void loadDiscussDetail(String discussId, int position) {
        // The detail arrives through onDiscussDetail with the same position.
        queryDiscussDetail(discussId, position);
    }

    /**
     * Admin delete of a post (admin discussion endpoint); the result goes to onChatStatus.
     */
    public void deleteDiscussAsAdmin(String userId, String discussId) {
        // Unlike the moderator delete, onChatStatus gets the entity whether or not isSuccess is
        // true, so the view must check it.
        chatApi.deleteAdminDiscussion(userId, discussId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull ChatResultEntity entity) {
                        try {
                            view.onChatStatus(entity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage("删除帖子网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("删除帖子网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel entity) {
                        view.showMessage(entity.getMessage());
                    }
                });
    }

    /**
     * Moderator delete of a post (moderator discussion endpoint, through queryChatExtra); the
     * result goes to onChatStatus.
     */
    public void deleteDiscuss(String userId, String discussId) {
        // userId becomes queryChatExtra's chatId and discussId its botId; both then go on to
        // deleteModeratorDiscussion in that order.
        queryChatExtra(userId, discussId);
    }

    /**
     * Pins the post through the setRoomTop method; the result goes to onChatInfo.
     */
    public void setDiscussTop(String discussId) {
        // Only the post id is sent. Success goes to onChatInfo, which queryChatInfo also uses. A
        // failed response gets a failure message that differs from the network-error one.
        chatApi.setRoomTop(discussId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull ChatResultEntity entity) {
                        try {
                            if (entity.isSuccess()) {
                                view.onChatInfo(entity);
                            } else {
                                view.showMessage("置顶帖子失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage("置顶帖子网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("置顶帖子网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel entity) {
                        view.showMessage(entity.getMessage());
                    }
                });
    }

    /**
     * No unpin endpoint is declared in ChatApi/ChatRequests, so nothing is sent and onChatBrief is
     * not called; the user is told the post stays pinned.
     */
    public void cancelDiscussTop(String discussId) {
        view.showMessage("取消置顶帖子失败");
    }

}
