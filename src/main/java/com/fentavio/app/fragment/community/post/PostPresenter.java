/*
 * Runs the network calls behind the community post list and reports back through a PostView:
 * loading a page of posts, adding a reaction to a message, and reading the reactions back. Each
 * request is subscribed on the io scheduler and delivered on the Android main thread. Unsuccessful
 * responses, parse exceptions and onError calls are all passed to view.showError as a message. It
 * also owns the emoji picker dialog. A pick there is sent to the view as onEmotionClick, and the
 * view is expected to continue with createEmotion, whose success leads through onEmotionCreated to
 * loadReactions.
 */
package com.fentavio.app.fragment.community.post;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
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
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 社区 帖子列表
 */

public class PostPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();

    private PostView view;
    private ChatRequests chatRequests;
    private ApiManager apiManager;

    public PostPresenter(PostView view) {
        this.view = view;

        chatRequests = ChatRequests.getInstance();
        apiManager = ApiManager.getInstance();
    }

    /**
     * 查询帖子列表
     */
    public void loadPosts(int pageSize, int pageNum, int type) {

        // Sends the page size, page number and type, with the chat user id and auth token from
        // Config.
        chatRequests.getDiscussReplies(pageSize, pageNum, type, Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handlePosts((ChannelDiscussBean) o);
                    }

                    private void handlePosts(ChannelDiscussBean channelDiscussBean) {

                        try {


                            // From here, showPosts only receives beans whose getSuccess is true.
                            // Any other bean becomes a showError call instead.
                            if (channelDiscussBean.getSuccess()) {

                                view.showPosts(channelDiscussBean);

                            } else {
                                view.showError("查询帖子列表异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("查询帖子列表异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showError("查询帖子详情异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    /**
     * Created on the first showEmotionList call and reused afterwards. emojis is rebuilt on each
     * show, so the click listener always reads the latest list.
     */
    private LayoutDialog emotionDialog;
    private List<EmojiEntity> emojis;
    /**
     * 显示表情列表弹窗
     */
    public void showEmotionList(Activity activity, String messageId, int position) {

        if (emotionDialog == null) {
            // Built with the activity from the first call. Later calls reuse it, whatever activity
            // they pass.
            emotionDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_chat_emotion_list);
        }
        emotionDialog.setCanceledOnTouchOutside(false);
        emotionDialog.show();
        RecyclerView gridView = emotionDialog.findViewById(R.id.gridView);
        // Six columns, so the 30-item cap below gives at most five rows.
        gridView.setLayoutManager(new GridLayoutManager(BaseApplication.getContext(), 6));
        emojis = new ArrayList<>();
        // Parses the stored emoji JSON and keeps the first 30. For example, 45 stored entries give
        // 30, and 12 give all 12. An empty setting leaves the list empty.
        String emotionsList = Config.getEmotionList();
        if (!TextUtils.isEmpty(emotionsList)) {
            emojis = JSON.parseArray(emotionsList, EmojiEntity.class);
            emojis = emojis.subList(0, Math.min(30, emojis.size()));
        }

        EmotionGalleryAdapter adapter = new EmotionGalleryAdapter(BaseApplication.getContext());
        adapter.setEmojis(emojis);
        gridView.setAdapter(adapter);

        ImageView cancelBtn = emotionDialog.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emotionDialog.dismiss();
            }
        });
        adapter.setListener(new EmotionGalleryAdapter.OnEmotionClickListener2() {
            @Override
            public void onEmotionItem(int index) {
                EmojiEntity entity = emojis.get(index);
                // messageId and position come from the showEmotionList call that installed this
                // listener.
                view.onEmotionClick(entity.getName(), messageId, position);
            }
        });
    }

    public void createEmotion(String emojiName, String messageId, int position) {

        // Adds the chosen emoji as a reaction to the given message, using the user id and token
        // from Config.
        chatRequests.setReaction(Config.getChatUserId(), Config.getChatAuthToken(), messageId, emojiName)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleEmotion((CreateEmotionBean) o);
                    }

                    private void handleEmotion(CreateEmotionBean bean) {

                        // The picker is closed as soon as a response arrives, whether or not it
                        // succeeded.
                        if (emotionDialog != null) {
                            emotionDialog.dismiss();
                        }

                        try {
                            JSONObject responseObject = JSONObject.parseObject(bean.getMessage());
                            // Success needs both isSuccess and no "error" key in the JSON held by
                            // the message field.
                            if (bean.isSuccess() && responseObject.getString("error") == null) {
                                view.onEmotionCreated(emojiName, position);
                            } else {
                                view.showError("创建表情异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("创建表情异常");
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable's text is shown as the error message.
                        view.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    public void loadReactions(String messagId, String ts, int position) {

        // Reads the discussion header for the message at the given time. Results go through
        // BaseObserver, so model messages arriving in onNetNext are shown as errors.
        chatRequests.getDiscussionHeader(Config.getChatUserId(), Config.getChatAuthToken(), messagId, ts)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleReactions((ChatResultEntity) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("社区查询讨论串头部信息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());

                    }


                    private void handleReactions(ChatResultEntity result) {

                        try {
                            JSONObject messageJSON = JSONObject.parseObject(result.getMessage());
                            LogUtil.getInstance().e(messageJSON.getString("error") == null);
                            // Uses the same success test as createEmotion: isSuccess and no
                            // "error" key in the message JSON.
                            if (result.isSuccess() && messageJSON.getString("error") == null) {
                                view.showReactions(result, position);
                            } else {
                                view.showError("社区查询讨论串头部信息网络异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("社区查询讨论串头部信息网络异常");
                        }


                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
