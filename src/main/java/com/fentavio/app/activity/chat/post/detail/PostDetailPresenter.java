/*
 * Drives the post detail screen by issuing chat and community requests and handing each result to
 * a PostDetailView. Every request runs on the IO scheduler and is delivered on the Android main
 * thread. Each request is bound to the activity lifecycle until DESTROY, so no callback reaches
 * the view after the activity is destroyed. Two dialogs, the emotion picker and the version-update
 * notice, are built lazily on first use and then reused. The picker's click handler reads the
 * emoji list stored by the most recent showEmotionPanel call and passes the chosen name back to
 * the view through sendEmotion.
 */
package com.fentavio.app.activity.chat.post.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.DiscussDetailBean;
import com.fentavio.app.entity.discuss.PostDetailBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class PostDetailPresenter extends RxLifecycleBase {

    private PostDetailView view;
    private ApiManager communityService;
    private ChatRequests chatService;
    /**
     * Built by the first showEmotionPanel call with that call's Activity and reused afterwards,
     * even when later calls pass another Activity.
     */
    private LayoutDialog emotionDialog = null;
    /**
     * Replaced on every showEmotionPanel call. The grid adapter is given this same list, so click
     * positions index into it.
     */
    private List<EmojiEntity> emojiList;
    /**
     * Built once by checkVersionUpdate and dismissed through dismissUpdateDialog.
     */
    private LayoutDialog updateDialog = null;

    public PostDetailPresenter(PostDetailView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        this.chatService = ChatRequests.getInstance();
        this.communityService = ApiManager.getInstance();
    }

    public void queryPostDetail(String pid) {
        chatService.getPostDetail(pid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseChatBean<PostDetailBean>>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull BaseChatBean<PostDetailBean> detailBean) {
                        // A response can arrive without failing and still carry an unsuccessful
                        // flag. That case gets the same toast as a transport error.
                        if (detailBean.isSuccess()) {
                            view.showPostDetail(detailBean);
                        } else {
                            view.showToastMessage("查询帖子详情异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToastMessage("查询帖子详情异常");
                    }

                    // The view shows the message carried by the model that BaseObserver routes to
                    // this hook.
                    @Override
                    public void onNetNext(BaseModel detailBean) {
                        view.showToastMessage(detailBean.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only roomId is sent to the server. roomName is passed unchanged to showChannelInfo as its
     * second argument.
     */
    public void queryChannelInfo(String roomId, String roomName) {
        chatService.getRoomByName(roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull ChatResultEntity entity) {
                        if (entity.isSuccess()) {
                            view.showChannelInfo(entity, roomName);
                        } else {
                            view.showToastMessage("查询讨论串频道信息异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showToastMessage("查询讨论串频道信息异常");
                    }

                    @Override
                    public void onNetNext(BaseModel detailBean) {
                        view.showToastMessage(detailBean.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The reaction is sent using the chat user id and auth token stored in Config. A plain
     * DefaultObserver is used here, so there is no onNetNext path, and any exception thrown by the
     * view callback also ends in the failure toast.
     */
    public void addEmotion(String emoName, String msg_id) {

        chatService.setReaction(Config.getChatUserId(), Config.getChatAuthToken(), msg_id, emoName)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<CreateEmotionBean>() {
                    @Override
                    public void onNext(@NonNull CreateEmotionBean createEmotionBean) {
                        try {
                            if (createEmotionBean.isSuccess()) {
                                view.onEmotionAdded(emoName);
                            } else {
                                view.showToastMessage("添加表情异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showToastMessage("添加表情异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showToastMessage("添加表情异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void showEmotionPanel(Activity context, String msgId) {

        if (emotionDialog == null) {
            emotionDialog = new LayoutDialog(context, R.style.customDialog, R.layout.dialog_chat_emotion_list);
        }
        emotionDialog.setCanceledOnTouchOutside(false);
        emotionDialog.show();

        RecyclerView gridView = (RecyclerView) emotionDialog.findViewById(R.id.gridView);
        // Six columns per row. With the 30-entry cap, the grid holds at most five full rows.
        gridView.setLayoutManager(new GridLayoutManager(BaseApplication.getContext(), 6));
        emojiList = new ArrayList<>();
        // With no stored list the grid stays empty. Otherwise at most the first 30 parsed entries
        // are kept.
        if (!TextUtils.isEmpty(Config.getEmotionList())) {
            List<EmojiEntity> parsed = JSON.parseArray(Config.getEmotionList(), EmojiEntity.class);
            // subList returns a view of the parsed list, not a copy. For example, 45 stored emojis
            // give 30 entries, and 12 stored emojis give all 12.
            emojiList = parsed.subList(0, Math.min(30, parsed.size()));
        }
        EmotionGalleryAdapter adapter = new EmotionGalleryAdapter(BaseApplication.getContext());
        adapter.setEmojis(emojiList);
        gridView.setAdapter(adapter);

        ImageView cancel = (ImageView) emotionDialog.findViewById(R.id.cancel);
        // The click listeners are set again on every call because the dialog instance is reused.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emotionDialog.dismiss();
            }
        });

        adapter.setListener(new EmotionGalleryAdapter.OnEmotionClickListener2() {
            @Override
            public void onEmotionItem(int position) {
                // Position comes from the adapter, which holds this same emojiList, so the index
                // matches the tapped cell.
                EmojiEntity entity = emojiList.get(position);
                view.sendEmotion(entity.getName(), msgId);
                emotionDialog.dismiss();
            }
        });
    }

    /**
     * Steps run in order: a missing stored version returns first, then the installed and stored
     * version codes are compared, then context is checked. For example, installed 12 with stored
     * "15" shows the dialog, while stored "12" returns early. A non-numeric stored value throws
     * NumberFormatException, which the catch below only logs.
     */
    public void checkVersionUpdate(Activity context) {
        try {
            if (TextUtils.isEmpty(Config.getNewVersionCode())) {
                return;
            }
            int oldVersionCode = Util.getVersionCode(BaseApplication.getContext());
            int newVersionCode = Integer.parseInt(Config.getNewVersionCode());
            if (oldVersionCode >= newVersionCode) {
                return;
            }
            if (context == null) {
                return;
            }
            if (updateDialog == null) {
                updateDialog = new LayoutDialog(context, R.style.customDialog, R.layout.dialog_notice_version_update_confirm);
            }
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.show();

            LinearLayout closeBtn = (LinearLayout) updateDialog.findViewById(R.id.ok);
            // A method reference, so a tap runs dismissUpdateDialog with the clicked view.
            closeBtn.setOnClickListener(this::dismissUpdateDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap is ignored when Util.isFastDoubleClick reports that it came too soon after the
     * previous one. Otherwise the reused update dialog is closed.
     */
    private void dismissUpdateDialog(View view) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        updateDialog.dismiss();
    }

    public void queryAppDetail(String appId) {

        communityService.getPanelGameApp(appId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX>>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> steamAppBeanXXXBaseModel) {
                        // BaseObserver's own handling runs first. The whole model and appId are
                        // then forwarded without a success check, leaving that check to the view.
                        super.onNext(steamAppBeanXXXBaseModel);
                        view.showAppDetail(steamAppBeanXXXBaseModel, appId);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToastMessage("查询社区单个游戏详情异常");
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
     * Failures here are only logged. An unsuccessful response shows a toast, but a transport error
     * or an exception thrown by the view produces only a printed stack trace.
     */
    public void queryDiscussDetail(String discussId) {
        chatService.getDiscussDetail(discussId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseChatBean<DiscussDetailBean>>() {
                    @Override
                    public void onNext(@NonNull BaseChatBean<DiscussDetailBean> baseChatBean) {
                        try {
                            if (baseChatBean.isSuccess()) {
                                view.showDiscussDetail(baseChatBean);
                            } else {
                                view.showToastMessage("查询帖子详情，表情更新异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
