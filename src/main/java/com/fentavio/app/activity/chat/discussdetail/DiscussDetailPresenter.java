/*
 * Runs five network requests and two dialogs for the discussion detail screen. Each request is
 * subscribed on the io scheduler and observed on the Android main thread, so every view callback
 * and toast runs on the UI thread. onNext casts the untyped result and hands it to a named helper;
 * except in loadPanelGame, that helper checks isSuccess to choose between a view callback and a
 * toast. Caller arguments such as content, emotionName and bkey are captured and passed back
 * beside the result. The dialogs and emojiList are fields shared across calls: each dialog is
 * built once and reused, while emojiList is replaced each time the picker opens.
 */
package com.fentavio.app.activity.chat.discussdetail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.adapter.EmotionGalleryAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.CreateEmotionBean;
import com.fentavio.app.entity.chatentity.EmojiEntity;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.DiscussDetailBean;
import com.fentavio.app.entity.discuss.PostDetailBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the discussion detail screen; it turns chat and discuss API results into
 * DiscussDetailView callbacks or showToastMessage texts, and keeps the two dialogs for reuse.
 */
public class DiscussDetailPresenter extends RxLifecycleBase {

    /**
     * Receives every result and every error text; all calls to it come from main-thread observers
     * or click listeners.
     */
    private DiscussDetailView view;

    private ChatRequests chatApi;
    private ApiManager discussApi;

    private LogUtil log = LogUtil.getInstance();

    /**
     * Built lazily with the Activity of the first showEmotionPicker call and reused afterwards;
     * each later call refills its grid and attaches fresh listeners.
     */
    private LayoutDialog emotionDialog;
    /**
     * Built only once a newer version is found and ctx is non-null, then reused by later
     * checkAppVersion calls.
     */
    private LayoutDialog versionDialog;

    /**
     * Replaced on every showEmotionPicker call, and the grid's click listener reads this field
     * when tapped, so a position indexes the list most recently given to the adapter.
     */
    private List<EmojiEntity> emojiList;

    /**
     * The provider goes to RxLifecycleBase, and the request chains that bind to the activity's
     * DESTROY event reach it through getProvider().
     */
    public DiscussDetailPresenter(DiscussDetailView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.chatApi = ChatRequests.getInstance();
        this.discussApi = ApiManager.getInstance();
    }

    /**
     * Fetches room info for roomName; content is not sent but is carried through to
     * onChatRoomLoaded as its second argument. A failed flag and onError show the same fixed text,
     * while onNetNext shows the model's own message.
     */
    public void loadChatRoom(String roomName, final String content) {
        // bindUntilEvent(DESTROY) disposes the subscription when the activity is destroyed, so no
        // callback reaches the view after that.
        chatApi.getChatRoomInfo(roomName)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        onChatResult((ChatResultEntity) model);
                    }

                    public void onChatResult(@NonNull ChatResultEntity entity) {
                        if (entity.isSuccess()) {
                            view.onChatRoomLoaded(entity, content);
                        } else {
                            view.showToastMessage("社区查询讨论串房间信息网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToastMessage("社区查询讨论串房间信息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showToastMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the stored chat user id and auth token with the room id and name. emotionName is
     * captured so that onEmotionCreated gets the requested name rather than a value from the
     * response. It uses a plain DefaultObserver with no lifecycle binding and no onNetNext path,
     * and transport errors show e.toString().
     */
    @SuppressWarnings("unchecked")
    public void createEmotion(final String emotionName, String roomId) {
        chatApi.createEmotion(Config.getChatUserId(), Config.getChatAuthToken(),
                roomId, emotionName)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object model) {
                        onEmotionResult((CreateEmotionBean) model);
                    }

                    public void onEmotionResult(@NonNull final CreateEmotionBean bean) {
                        // Any exception from reading the bean or from the view callback is caught
                        // and reported with the same toast as a failed flag.
                        try {
                            if (bean.isSuccess()) {
                                view.onEmotionCreated(emotionName);
                            } else {
                                view.showToastMessage("创建表情异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showToastMessage("创建表情异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToastMessage(e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Opens the emotion grid for roomId in six columns, filled from the JSON array stored in
     * Config and cut to its first 30 entries. Tapping an entry passes its name and roomId to
     * onEmotionSelected and closes the dialog; the cancel icon just closes it.
     */
    public void showEmotionPicker(Activity ctx, final String roomId) {
        if (emotionDialog == null) {
            emotionDialog = new LayoutDialog(ctx, R.style.customDialog, R.layout.dialog_chat_emotion_list);
        }
        // Touching outside leaves the dialog open.
        emotionDialog.setCanceledOnTouchOutside(false);
        emotionDialog.show();
        // Each call sets a fresh layout manager and adapter on the reused grid, so the grid
        // reflects Config as it is when the picker opens.
        RecyclerView gridView = (RecyclerView) emotionDialog.findViewById(R.id.gridView);
        gridView.setLayoutManager(new GridLayoutManager(BaseApplication.getInstance(), 6));
        // Starts as an empty list, so a missing or blank stored list gives an empty grid rather
        // than null.
        emojiList = new ArrayList<>();
        if (!TextUtils.isEmpty(Config.getEmotionList())) {
            List<EmojiEntity> parsed = com.alibaba.fastjson.JSON.parseArray(Config.getEmotionList(), EmojiEntity.class);
            // subList is a view of parsed capped at 30 entries: with 45 stored emojis positions 0
            // to 29 are shown, and with 12 stored all 12 are shown.
            emojiList = parsed.subList(0, Math.min(30, parsed.size()));
        }
        EmotionGalleryAdapter adapter = new EmotionGalleryAdapter(BaseApplication.getInstance());
        adapter.setEmojis(emojiList);
        gridView.setAdapter(adapter);
        ImageView cancel = emotionDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emotionDialog.dismiss();
            }
        });
        adapter.setListener(new EmotionGalleryAdapter.OnEmotionClickListener2() {
            @Override
            public void onEmotionItem(int position) {
                // Looks up the adapter position in emojiList, the list last handed to the adapter.
                EmojiEntity emoji = emojiList.get(position);
                view.onEmotionSelected(emoji.getName(), roomId);
                emotionDialog.dismiss();
            }
        });

    }

    // Shows the update notice when the configured version code is newer than the installed one
    public void checkAppVersion(Activity ctx) {
        // A non-numeric stored code makes parseInt throw NumberFormatException; the catch prints
        // it and no dialog appears.
        try {
            if (TextUtils.isEmpty(Config.getNewVersionCode())) {
                return;
            }
            // With an installed code of 20, a stored "21" goes on to show the dialog, while a
            // stored "20" or lower returns here.
            if (Util.getVersionCode(BaseApplication.getInstance()) >= Integer.parseInt(Config.getNewVersionCode())) {
                return;
            }
            // Guards the dialog construction below, which needs a non-null Activity.
            if (ctx == null) {
                return;
            }
            if (versionDialog == null) {
                versionDialog = new LayoutDialog(ctx, R.style.customDialog, R.layout.dialog_notice_version_update_confirm);
            }
            versionDialog.setCanceledOnTouchOutside(false);
            versionDialog.show();
            LinearLayout ok = (LinearLayout) versionDialog.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A rapid repeated tap, as judged by Util.isFastDoubleClick, is ignored.
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    versionDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches panel game data for bkey and hands the whole BaseModel to onPanelGameLoaded, with
     * bkey as gid, without checking a success flag; transport errors show the net_error string
     * resource.
     */
    @SuppressWarnings("unchecked")
    public void loadPanelGame(final String bkey) {
        discussApi.getPanelGameApp(bkey)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        onPanelGameResult((BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX>) model);
                    }

                    public void onPanelGameResult(@NonNull BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> bean) {
                        // Passes the model to BaseObserver's own onNext before the view callback
                        // runs.
                        super.onNext(bean);
                        view.onPanelGameLoaded(bean, bkey);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToastMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showToastMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Loads post detail for postId; a failed flag and onError share one fixed toast, and onNetNext
     * shows the server's message.
     */
    @SuppressWarnings("unchecked")
    public void loadPostDetail(final String postId) {
        chatApi.getPostDetail(postId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        onPostDetailResult((BaseChatBean<PostDetailBean>) model);
                    }

                    public void onPostDetailResult(@NonNull BaseChatBean<PostDetailBean> bean) {
                        if (bean.isSuccess()) {
                            view.onPostDetailLoaded(bean);
                        } else {
                            view.showToastMessage("社区查询网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToastMessage("社区查询网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showToastMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Loads discuss detail with a plain DefaultObserver, so there is no onNetNext path and no
     * binding to the activity lifecycle.
     */
    @SuppressWarnings("unchecked")
    public void loadDiscussDetail(final String discussId) {
        chatApi.getDiscussDetail(discussId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object model) {
                        onDiscussDetailResult((BaseChatBean<DiscussDetailBean>) model);
                    }

                    public void onDiscussDetailResult(@NonNull BaseChatBean<DiscussDetailBean> bean) {
                        // Exceptions here are only printed, with no toast, unlike in
                        // createEmotion's helper.
                        try {
                            if (bean.isSuccess()) {
                                view.onDiscussDetailLoaded(bean);
                            } else {
                                view.showToastMessage("查询帖子详情异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showToastMessage("查询帖子详情异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
