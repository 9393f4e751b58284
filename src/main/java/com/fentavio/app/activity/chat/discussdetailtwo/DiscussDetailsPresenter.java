/*
 * Presenter for a discussion-thread screen: it sends chat requests through ChatDataManager and an
 * app-details request through RetrofitDataManager, runs each on the io scheduler and delivers
 * results on the Android main thread to DiscussDetailsView, with failures going to getError. It
 * also assigns adapter item types to MessageBean objects. It drives three lazily created
 * CustomDialogs: reply deletion, emoji picking and a version-update notice. Deletion flows from
 * showConfirmDialog's OK button into the private deleteReply, and an emoji pick goes to
 * view.showEmotion. Most requests are bound to ActivityEvent.DESTROY through getProvider(), which
 * the second constructor supplies to BasePresenter.
 */
package com.fentavio.app.activity.chat.discussdetailtwo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fentavio.app.R;
import com.fentavio.app.adapter.EmojiAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.CreateEmotionBean;
import com.fentavio.app.entity.chatentity.EmojiEntity;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.entity.discuss.SecondaryReplyListBean;
import com.fentavio.app.net.chat.ChatDataManager;
import com.fentavio.app.net.retrofit.NetSubscriber;
import com.fentavio.app.net.retrofit.RetrofitDataManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog.CustomDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class DiscussDetailsPresenter extends BasePresenter {
    private LogUtil log= LogUtil.getInstance();
    /**
     * Receives every result and error callback; set in the constructor and never replaced.
     */
    private DiscussDetailsView view;
    /**
     * Used only by getAppDeatils; every other request goes through dataManagerChat.
     */
    private RetrofitDataManager dataManager;
    private ChatDataManager dataManagerChat;
    /**
     * Each dialog is built on its first show with the Activity passed at that time, and the same
     * instance is reused afterwards, so later shows keep that first Activity.
     */
    private CustomDialog dialogDelete;
    private CustomDialog dialogNotice;
    private CustomDialog emotionDialog;
    /**
     * Emoji entries currently shown in the emotion dialog; rebuilt on every showEmotionDialog call
     * and indexed by the adapter's click position.
     */
    private  List<EmojiEntity>mList;

    /**
     * Unlike the second constructor, this one gives BasePresenter no LifecycleProvider, while most
     * request methods here call getProvider().bindUntilEvent.
     */
    public DiscussDetailsPresenter(DiscussDetailsView view) {
        this.view = view;

        dataManagerChat=ChatDataManager.getInstance();
        dataManager = RetrofitDataManager.getInstance();
    }

    /**
     * Hands the provider to BasePresenter so getProvider() can tie requests to the activity's
     * DESTROY event.
     */
    public DiscussDetailsPresenter(DiscussDetailsView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;

        dataManagerChat=ChatDataManager.getInstance();
        dataManager = RetrofitDataManager.getInstance();
    }
    /**
     * 创建表情
     */
    public void createEmotion(final String emotionName, String discussId) {
        // Sends the current chat user id and auth token with the thread id and emotion name. This
        // request is not bound to the activity lifecycle, so its callbacks can still reach the
        // view after DESTROY.
        dataManagerChat.createEmotion(Config.getChatUserId(),
                        Config.getChatAuthToken(),
                        discussId,emotionName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CreateEmotionBean>(){
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures report the exception's toString() text, unlike the
                        // fixed message used in onNext.
                        view.getError(e.toString());
                    }

                    @Override
                    public void onNext(CreateEmotionBean result) {
                        try {
                            // Success hands back the name captured from the call, not a value read
                            // from the response; a false success flag and an exception while
                            // reading the result both end in the same error message.
                            if (result.isSuccess()){
                                view.createEmotionSuccess(emotionName);
                            }
                            else {
                                view.getError("创建表情异常");
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            view.getError("创建表情异常");
                        }
                    }

                });
    }
    //社区查询讨论串房间信息
    public void getDiscussRoom(String discussId, final String userId) {
        // Only failures reach the view here; a successful room lookup triggers no view callback.
        dataManagerChat.getDiscussRoom(discussId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new NetSubscriber<ChatResultEntity>(BaseApplication.getInstance()) {
                    @Override
                    public void onError(Throwable t) {
                        view.getError("社区查询讨论串房间信息网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Forwards the BaseModel's own message to getError; every NetSubscriber in
                    // this class handles onNetNext the same way.
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onNext(ChatResultEntity result) {
                        if (!result.isSuccess()) {
                            view.getError("社区查询讨论串房间信息网络异常");
                        }



                    }
                });
    }
    //社区查询讨论串头部信息
    public void getDiscussHeaderTwo(String discussionId, final String userId) {
        // Sends both the chat user id from Config and the userId argument; a successful result is
        // passed whole to getDiscussReactSuccess.
        dataManagerChat.getDiscussHeader(Config.getChatUserId(),
                Config.getChatAuthToken(),discussionId,userId
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new NetSubscriber<ChatResultEntity>(BaseApplication.getInstance()) {
                    @Override
                    public void onError(Throwable t) {
                        view.getError("社区查询讨论串头部信息网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onNext(ChatResultEntity result) {
                        if (result.isSuccess()) {
                            view.getDiscussReactSuccess(result);
                        } else {
                            view.getError("社区查询讨论串头部信息网络异常");
                        }



                    }
                });
    }
    //社区查询讨论串回复列表
    public void getDiscussInfo(String discussId, long after, final String userId) {
        // The after value and the fixed type "DISCUSS" are passed through to getDiscussMessages
        // unchanged.
        dataManagerChat.getDiscussMessages(Config.getChatUserId(),
                Config.getChatAuthToken(),discussId,after,userId,
                "DISCUSS"
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new NetSubscriber<ChatResultEntity>(BaseApplication.getInstance()) {
                    @Override
                    public void onError(Throwable t) {
                        view.getError("社区查询讨论串回复列表网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onNext(ChatResultEntity result) {
                    }
                });
    }
    //获取游戏详情
    public void getAppDeatils(final String appId) {
        // Uses the Retrofit manager rather than the chat manager, and its network-failure text
        // comes from the net_error string resource instead of a fixed literal.
        dataManager.getAppDetails(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new NetSubscriber<BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX>>(BaseApplication.getInstance()) {

                    @Override
                    public void onError(Throwable t) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                    @Override
                    public void onNext(BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> appDeatilsSimpleRespEntityBaseModel) {
                        // Runs NetSubscriber's own onNext handling before the view callback.
                        super.onNext(appDeatilsSimpleRespEntityBaseModel);
                        // The appId is passed as the second argument so the view can match the
                        // details to the request.
                        view.getAppDeatilsSuccess(appDeatilsSimpleRespEntityBaseModel,appId);
                    }
                });
    }
    //删除消息
    private void deleteReply(String replyId, final int position) {
        // Called only from the OK button of showConfirmDialog, and it is private, so every
        // deletion first passes through that confirmation.
        dataManagerChat.deleteMessage(replyId, Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new NetSubscriber<ChatResultEntity>(BaseApplication.getInstance()) {
                    @Override
                    public void onError(Throwable t) {
                        view.getError("删除消息网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onNext(ChatResultEntity result) {
                        try {
                            // Only an exception thrown while reading the result reaches the view;
                            // a false success flag produces no message.
                            result.isSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.getError("删除消息网络异常");
                        }
                    }
                });
    }
    /**
     * 查询二楼消息列表
     */
    public void getSecondReplyList(List<String> list, int currentPage, int pageSize) {
        // Pages through secondary replies for the given id list using pageSize and currentPage.
        // Like createEmotion, it is not bound to the activity lifecycle.
        dataManagerChat.getSecondaryReplyList(pageSize, currentPage, list, Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber<SecondaryReplyListBean>(BaseApplication.getInstance()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getError("发送回复网络异常");
                    }

                    @Override
                    public void onNext(SecondaryReplyListBean result) {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }
    /**
     * 多种类型的message处理
     */
    public List<MessageBean> getMultipleItemData(List<MessageBean> list) {
        // Marks each message in place: item type 2 when it has a file whose type contains "image",
        // otherwise 1. It returns a new list holding the same objects in the same order, and an
        // empty input gives an empty list. For example, a file type of "image/png" gives 2, while
        // no file or "application/pdf" gives 1.
        List<MessageBean> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MessageBean.File file = list.get(i).getFile();
            if (file == null || !file.getType().contains("image")) {
                list.get(i).setItemType(1);
            } else {
                list.get(i).setItemType(2);
            }
            result.add(list.get(i));
        }
        return result;
    }

    /**
     * Picks one item type per message and returns the same bean: 2 for an image file, 7 for a
     * "discussion-created" message that is not a reply, and 1 for everything else. For example, t
     * = "discussion-created" with extra type "message" counts as a reply and stays 1, while the
     * same t with no extra becomes 7.
     */
    public MessageBean getMultipleData(MessageBean messageBean) {
        MessageBean.File file = messageBean.getFile();
        MessageBean.Extra extra = messageBean.getExtra();
        String type = messageBean.getT();
        int messageType = 1;
        //处理图片类型
        if (file == null || !file.getType().contains("image")) {
            //消息回复样式接收处理
            boolean isReply = extra != null && extra.getType() != null && extra.getType().equals("message");
            //社区群创建成功消息处理
            if (!isReply && type != null && type.equals("discussion-created")) {
                messageType = 7;
                log.e("成功判断类型");
            }
        } else {
            messageType = 2;
        }
        messageBean.setItemType(messageType);
        return messageBean;
    }
    /**
     * Listeners are reattached on every call, so OK always acts on the id from the latest call
     * even though the dialog itself is reused.
     */
    void showConfirmDialog(Activity activity, String id, int position){
        if(dialogDelete == null) {
            dialogDelete = new CustomDialog(activity, R.style.customDialog, R.layout.dialog_eixt_confirm_info);
        }
        // Set on each show so a touch outside the dialog does not cancel it; it closes through its
        // buttons.
        dialogDelete.setCanceledOnTouchOutside(false);
        dialogDelete.show();
        TextView title = dialogDelete.findViewById(R.id.title);
        // The content view id comes from the com.chad.library R class rather than the app's own R.
        TextView content = dialogDelete.findViewById(com.chad.library.R.id.content);
        TextView ok = dialogDelete.findViewById(R.id.ok);
        TextView cancel = dialogDelete.findViewById(R.id.cancel);
        title.setText("删除回复");
        content.setText("是否删除当前回复内容?");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the delete request and dismisses at once, without waiting for the
                // response.
                deleteReply(id,position);
                dialogDelete.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDelete.dismiss();
            }
        });
    }
    /**
     * 表情获取
     */
    public void showEmotionDialog(Activity activity, final String discussId) {
        // The dialog is reused, but the layout manager, list and adapter are rebuilt on every
        // show, so changes to the stored emotion list appear the next time it opens.
        if (emotionDialog == null) {
            emotionDialog = new CustomDialog(activity, R.style.customDialog, R.layout.dialog_chat_emotion_list);
        }
        emotionDialog.setCanceledOnTouchOutside(false);
        emotionDialog.show();
        RecyclerView gridView = emotionDialog.findViewById(R.id.gridView);
        // Six columns, so the 30-item cap below fills at most five rows.
        gridView.setLayoutManager(new GridLayoutManager(BaseApplication.getInstance(), 6));
        mList = new ArrayList<>();
        // With no stored list, mList stays empty and the grid shows nothing. With 45 stored
        // entries it shows the first 30, and with 12 it shows all 12.
        if(!TextUtils.isEmpty(Config.getEmotionList())) {
            List<EmojiEntity> emotions = JSON.parseArray(Config.getEmotionList(), EmojiEntity.class);
            // 最多显示前30个表情
            mList = emotions.subList(0, Math.min(30, emotions.size()));
        }
        EmojiAdapter adapter = new EmojiAdapter(BaseApplication.getInstance());
        adapter.setData(mList);
        gridView.setAdapter(adapter);
        ImageView cancel = emotionDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emotionDialog.dismiss();
            }
        });
        adapter.setOnEmotionItemListener(new EmojiAdapter.OnEmotionItemListener() {
            @Override
            public void onEmotionItem(int position) {
              // The position indexes mList, the same list given to the adapter, so it maps to the
              // tapped cell; the emoji's name and the thread id go to view.showEmotion.
              EmojiEntity entity=  mList.get(position);
               view.showEmotion(entity.getName(),discussId);
               emotionDialog.dismiss();
            }
        });
    }
    /**
     * 新版本更新提示
     */
    public void showNoticeDialog(final Activity activity) {
        // The notice shows only if three checks pass: the installed version name is not "0.0.0",
        // compareVersion of the installed against the configured version is at least 1, and
        // activity is non-null. Exceptions anywhere here are printed rather than thrown.
        try {
            String checkVersion = Util.getVersionName(BaseApplication.getInstance());
            if (checkVersion.equals("0.0.0")) {
                return;
            }
            int check = Util.compareVersion(checkVersion, Config.getNewVersion());
            log.i(check);
            // The dialog appears only when compareVersion returns 1 or more for the installed and
            // configured versions.
            if (check < 1) {
                return;
            }
            if (activity == null) {
                return;
            }
            // Built once with the first Activity that gets this far, and reused after that.
            if(dialogNotice == null) {
                dialogNotice = new CustomDialog(activity, R.style.customDialog, R.layout.dialog_notice_version_update_confirm);
            }
            dialogNotice.setCanceledOnTouchOutside(false);
            dialogNotice.show();
            LinearLayout ok = dialogNotice.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A quick repeat tap returns before dismissing, so of two fast taps only
                        // the first can close the dialog.
                        if (Util.isFastDoubleClick()) {
                            return;
                        }
                        dialogNotice.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
