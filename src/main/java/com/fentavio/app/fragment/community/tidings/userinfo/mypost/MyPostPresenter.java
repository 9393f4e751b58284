/*
 * Runs the network calls behind the post list and the reaction picker. Each call is subscribed on
 * the io scheduler, observed on the Android main thread, and its result is passed back through
 * MyPostView. loadPosts and deletePost use the chat API's list and delete requests. A reaction
 * goes through showEmotionPicker, which reports the chosen emoji to the view, then createEmotion
 * and loadReactions. The caller's list position travels through every call unchanged so the view
 * can update the matching row.
 */
package com.fentavio.app.fragment.community.tidings.userinfo.mypost;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fentavio.app.R;
import com.fentavio.app.adapter.EmotionGalleryAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.CreateEmotionBean;
import com.fentavio.app.entity.chatentity.EmojiEntity;
import com.fentavio.app.entity.chatentity.MyPostBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.util.ArrayList;
import java.util.List;

public class MyPostPresenter extends RxLifecycleBase {
    private ChatRequests chatApi;
    private ApiManager netApi;
    private MyPostView view;
    /**
     * Emojis shown by the current picker; indices from the gallery adapter refer to this list.
     */
    private List<EmojiEntity> emojis;
    /**
     * Created on the first show and reused; createEmotion dismisses it when a reply arrives.
     */
    private LayoutDialog emotionDialog;
    private LogUtil logger = LogUtil.getInstance();

    public MyPostPresenter(MyPostView view) {
        this.view = view;
        chatApi = ChatRequests.getInstance();
        netApi = ApiManager.getInstance();
    }

    /**
     * Asks the chat API to delete one discussion; on success the view gets the original position
     * back so it can remove that row.
     */
    public void deletePost(String postId, int position) {
        chatApi.deleteDiscussion(postId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The reply is cast to MyPostBean; handleResult passes it to
                        // BaseObserver's onNext before checking isSuccess.
                        handleResult((MyPostBean) o);
                    }

                    public void handleResult(@NonNull MyPostBean data) {
                        super.onNext(data);
                        if (data.isSuccess()) {
                            view.onDeleteSuccess(position);
                        } else {
                            view.showMessage("社区查询讨论串头部信息网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("社区查询我的帖子网络异常");
                    }

                    // Reports the server's message text taken from the BaseModel.
                    @Override
                    public void onNetNext(BaseModel baseBean) {
                        view.showMessage(baseBean.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests one page of a user's posts: count items on 1-based page pageNumber, ordered by
     * sortType. A successful reply goes to showPosts, which uses the view's own load mode to
     * decide whether to replace or append.
     */
    public void loadPosts(int count,int pageNumber, String sortType,String userId) {
        chatApi.getMyPostList(count, pageNumber, sortType,userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((MyPostBean) o);
                    }

                    public void handleResult(@NonNull MyPostBean data) {
                        super.onNext(data);
                        if (data.isSuccess()) {
                            view.showPosts(data);
                        } else {
                            view.showMessage("社区查询讨论串头部信息网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("社区查询我的帖子网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseBean) {
                        view.showMessage(baseBean.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void showEmotionPicker(Activity activity, String messageId, int position) {
        if (emotionDialog == null) {
            emotionDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_chat_emotion_list);
        }
        emotionDialog.setCanceledOnTouchOutside(false);
        emotionDialog.show();

        // Six columns, so the 30-item cap fills at most five rows.
        final RecyclerView gridView = emotionDialog.findViewById(R.id.gridView);
        gridView.setLayoutManager(new GridLayoutManager(BaseApplication.getInstance(), 6));
        // The list is rebuilt on each show and stays empty when no emotion list is stored. At most
        // the first 30 stored entries are kept.
        emojis = new ArrayList<>();
        if (!TextUtils.isEmpty(Config.getEmotionList())) {
            emojis = JSON.parseArray(Config.getEmotionList(), EmojiEntity.class);
            // With 45 stored entries the first 30 are shown; with 12, all 12 are shown.
            emojis = emojis.subList(0, Math.min(30, emojis.size()));
        }
        // A new adapter is made on each show, so the listener below captures this call's messageId
        // and position.
        EmotionGalleryAdapter adapter = new EmotionGalleryAdapter(BaseApplication.getInstance());
        adapter.setEmojis(emojis);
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
            public void onEmotionItem(int index) {
                // The tapped emoji's name goes back with the message id and list position; the
                // view then starts the network call through createEmotion.
                EmojiEntity emoji = emojis.get(index);
                view.onEmotionClick(emoji.getName(), messageId, position);
            }
        });
    }

    /**
     * Posts a reaction using the stored chat user id and auth token. Unlike the other calls, it
     * uses a plain DefaultObserver.
     */
    public void createEmotion(String emotion, String messageId, int position) {
        chatApi.setReaction(Config.getChatUserId(),
                Config.getChatAuthToken(), messageId, emotion)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((CreateEmotionBean) o);
                    }

                    public void handleResult(@NonNull CreateEmotionBean result) {
                        // The picker closes on any reply, whether or not it succeeded.
                        if (emotionDialog != null) {
                            emotionDialog.dismiss();
                        }
                        // Exceptions thrown while checking the result or inside onEmotionCreated
                        // are caught and shown as the failure message.
                        try {
                            if (result.isSuccess()) {
                                view.onEmotionCreated(emotion, position);
                            } else {
                                view.showMessage("创建表情异常");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            view.showMessage("创建表情异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The error's text is shown as it is.
                        view.showMessage(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the discussion header for msgId at time ts, which is given as epoch-millisecond
     * text. A success is passed to showReactions for the same position.
     */
    public void loadReactions(String msgId, String ts, int position) {
        chatApi.getDiscussionHeader(Config.getChatUserId(), Config.getChatAuthToken(),
                msgId, ts)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((ChatResultEntity) o);
                    }

                    public void handleResult(@NonNull ChatResultEntity data) {
                        if (data.isSuccess()) {
                            view.showReactions(data, position);
                        } else {
                            view.showMessage("社区查询讨论串头部信息网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("社区查询讨论串头部信息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseBean) {
                        view.showMessage(baseBean.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
