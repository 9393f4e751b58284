/*
 * Loads a discussion's header and its page of replies, and handles deleting, posting, fetching a
 * reply's secondary replies and liking, passing each result or error text to a DiscussDetailView.
 * Requests run on the io scheduler and results reach the view on the main thread. The reply load
 * chains two requests: fetchReplyDetails stores the page in the discussMessages field and requests
 * secondary replies by message id, then the next stage pairs that data with the stored messages by
 * position. Because the field is shared, overlapping loads overwrite one another's messages. The
 * delete dialog is built once and reused for later deletes.
 */
package com.fentavio.app.fragment.community.discussdetail.all;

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
import com.fentavio.app.entity.chatentity.CreateEmotionBean;
import com.fentavio.app.entity.chatentity.ReplyListOneBean;
import com.fentavio.app.entity.discuss.DiscussMessageBean;
import com.fentavio.app.entity.discuss.SecondReplyBean;
import com.fentavio.app.entity.discuss.SecondaryReplyBean;
import com.fentavio.app.entity.discuss.SecondaryReplyListBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiscussDetailPresenter extends RxLifecycleBase {
    private DiscussDetailView view;
    private ChatRequests chatApi;
    private ApiManager discussApi;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * The messages from the latest reply-list load; the pairing stage reads this, so it is only
     * meaningful after fetchReplyDetails has run in the same chain.
     */
    private List<DiscussMessageBean> discussMessages;
    /**
     * Created on the first showDeleteDialog call, using that call's Activity, and reused after
     * that.
     */
    private LayoutDialog dialog;

    public DiscussDetailPresenter(DiscussDetailView view) {
        this.view = view;
        this.chatApi = ChatRequests.getInstance();
        this.discussApi = ApiManager.getInstance();
    }

    /**
     * Fetches the header with the current chat user's id and token; an unsuccessful result and a
     * network error both show the same fixed message.
     */
    public void loadDiscussInfo(String channelId, String itemId) {
        chatApi.getDiscussionHeader(Config.getChatUserId(), Config.getChatAuthToken(), channelId, itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object chatResultEntity) {
                        handleDiscussInfo((ChatResultEntity) chatResultEntity);
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("社区查询讨论串头部信息网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void handleDiscussInfo(ChatResultEntity entity) {
        if (entity.isSuccess()) {
            view.onDiscussInfoLoaded(entity);
        } else {
            view.showError("社区查询讨论串头部信息网络异常");
        }
    }

    /**
     * Runs two requests in sequence and hands the view one merged list of messages, or nothing
     * when the page is empty.
     */
    public void loadSecondaryReplies(int upNumber, int pageSize, String userId, String itemId) {
        chatApi.getReplyList(10, upNumber, pageSize, userId, itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(replyListOneBean -> fetchReplyDetails(replyListOneBean))
                .observeOn(Schedulers.io())
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object arrayListSingleResultEntity) throws Exception {
                        return mapSecondaryReplies((SecondaryReplyListBean) arrayListSingleResultEntity);
                    }

                    // Attaches each message's secondary reply data, matched by position
                    public ObservableSource<List<DiscussMessageBean>> mapSecondaryReplies(SecondaryReplyListBean secondaryReplies) throws Exception {
                        List<DiscussMessageBean> result = new ArrayList<>();
                        // An unsuccessful result for a page with messages is passed on as an error.
                        // For a page with no messages the list stays empty and handleMessages skips it.
                        if (!secondaryReplies.getSuccess() && discussMessages != null && !discussMessages.isEmpty()) {
                            throw new Exception("查询二级回复列表失败");
                        }
                        if (secondaryReplies.getSuccess()) {
                            List<SecondaryReplyListBean.DataDTO> list = secondaryReplies.getData();
                            // Entry j of the data is paired with message j, so the data needs at
                            // least as many entries as discussMessages, in the order the ids were
                            // sent.
                            for (int j = 0; j < discussMessages.size(); j++) {
                                DiscussMessageBean msgBean = discussMessages.get(j);
                                msgBean.setSecondReplyNum(list.get(j).getCount());
                                msgBean.setSecondReplyListData(list.get(j));
                                result.add(msgBean);
                            }
                        }
                        LogUtil.getInstance().e("<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>");
                        LogUtil.getInstance().e(result.size());
                        // fromArray gets the list as its only argument, so it emits that whole
                        // list as one item rather than each message.
                        return Observable.fromArray(result);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object messages) {
                        handleMessages((List<DiscussMessageBean>) messages);
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Also reached by the exception thrown when the secondary-reply result
                        // fails for a non-empty page.
                        e.printStackTrace();
                        view.showError("查询社区帖子回复列表网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // Stores the loaded messages and requests their secondary replies; with no messages an empty failed result is passed on
    private ObservableSource fetchReplyDetails(ReplyListOneBean replyListOneBean) throws Exception {
        List<String> messageIds = new ArrayList<>();
        if (replyListOneBean.getSuccess()) {
            if (replyListOneBean.getData() != null) {
                // Replaces the messages from any earlier load.
                discussMessages = replyListOneBean.getData().getList();
                for (DiscussMessageBean message : discussMessages) {
                    messageIds.add(message.get_id());
                }
                LogUtil.getInstance().e(messageIds);
                // For an empty page the view is told at once on the main thread, and a failed bean
                // with null data goes on. In mapSecondaryReplies that bean neither throws, since
                // the page is empty, nor fills the list, so handleMessages receives an empty list
                // and does nothing more.
                if (messageIds.size() == 0) {
                    final List<DiscussMessageBean> emptyMessages = discussMessages;
                    AndroidSchedulers.mainThread().scheduleDirect(() -> view.onMessagesLoaded(emptyMessages));
                    SecondaryReplyListBean bean = new SecondaryReplyListBean();
                    bean.setData(null);
                    bean.setSuccess(false);
                    return Observable.just(bean);
                } else {
                    return chatApi.getSecondaryReplyList(Config.CHAT_DISCUSS_PAGE_SIZE, 1, messageIds, Config.getChatUserId(), Config.getChatAuthToken());
                }
            } else {
                LogUtil.getInstance().e("查询讨论串列表异常");
                // RxJava's flatMap does not accept a null source; it signals a
                // NullPointerException, which reaches onError and shows the reply-list error
                // message.
                return null;
            }
        } else return null;
    }

    private void handleMessages(List<DiscussMessageBean> messages) {
        // An empty page has already reached the view from fetchReplyDetails, so it is not sent a
        // second time.
        if (messages.size() == 0) return;
        view.onMessagesLoaded(messages);
    }

    /**
     * Sets fields on the given beans and returns them in a new list in the same order. A file type
     * containing "image" gives item type 2; every other case gives 1. For each reaction key, the
     * key's usernames count and whether the current user is among them overwrite upTotalNum and
     * goodReactions. With several keys, the last one iterated wins. Example:
     * {":good:":{"usernames":["a","b"]}} with user "b" gives upTotalNum 2 and goodReactions true.
     */
    public List<DiscussMessageBean> prepareMessages(List<DiscussMessageBean> result) {
        List<DiscussMessageBean> list = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            DiscussMessageBean.Extra extraBean = result.get(i).getExtra();
            DiscussMessageBean.File fileBean = result.get(i).getFile();
            if (fileBean != null && fileBean.getType().contains("image")) {
                result.get(i).setItemType(2);
            } else if (extraBean != null && extraBean.getType() != null && extraBean.getType().equals("message")) {
                result.get(i).setItemType(1);
            } else {
                result.get(i).setItemType(1);
            }
            JSONObject emotionsObject = result.get(i).getReactions();
            if (emotionsObject != null) {
                for (Map.Entry<String, Object> entry : emotionsObject.entrySet()) {
                    // Each reaction value must be a JSON object; one without a usernames array
                    // leaves the counts unchanged.
                    JSONArray emotionsArray = emotionsObject.getJSONObject(entry.getKey()).getJSONArray("usernames");
                    if (emotionsArray != null) {
                        result.get(i).setUpTotalNum(emotionsArray.size());
                        // This matches when the current user name is one of the array entries.
                        if (emotionsArray.contains(Config.getChatUserName()))
                            result.get(i).setGoodReactions(true);
                        else {
                            result.get(i).setGoodReactions(false);
                        }
                    }
                }
            }
            list.add(result.get(i));
        }
        return list;
    }

    /**
     * The click listeners are set again on every call, so OK deletes the messageId and position
     * from the latest call even though the dialog instance is reused.
     */
    void showDeleteDialog(Activity context, String messageId, final int position) {
        if (dialog == null)
            dialog = new LayoutDialog(context, R.style.customDialog, R.layout.dialog_eixt_confirm_info);
        // Tapping outside does not close the dialog; only OK or cancel dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView titlePrice = (TextView) dialog.findViewById(R.id.title);
        TextView Price = (TextView) dialog.findViewById(R.id.content);
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        titlePrice.setText("删除回复");
        Price.setText("是否删除当前回复内容?");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMessage(messageId, position);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes with the current user's credentials. The position given when the dialog opened is
     * passed on, so it must still match the view's list when the result arrives.
     */
    private void deleteMessage(String messageId, int position) {
        chatApi.deleteMessage(messageId, Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object chatResultEntity) {
                        handleDeleteResult((ChatResultEntity) chatResultEntity, position);
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("删除消息网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void handleDeleteResult(ChatResultEntity entity, int position) {
        // An exception from isSuccess or from the view callback is shown as the network error
        // rather than escaping the observer.
        try {
            if (entity.isSuccess()) {
                view.onMessageDeleted(position);
            } else {
                view.showDeleteError("删除消息失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.showError("删除消息网络异常");
        }
    }

    /**
     * Posts replyContent under discussionId as the current user; pageNum is not sent and only goes
     * back to the view with the result.
     */
    public void sendReply(String discussionId, String replyContent, int pageNum) {
        chatApi.sendSecondReply(discussionId, replyContent, Config.getChatUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object secondReplyBean) {
                        handleReply((SecondReplyBean) secondReplyBean, pageNum);
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("发送回复网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void handleReply(SecondReplyBean bean, int pageNum) {
        view.onReplySent(bean, pageNum);
    }

    /**
     * Despite its name, this requests page startPage of pageSize secondary replies for messageId
     * and gives them to the view; pageNum is only passed through.
     */
    public void sendSecondaryReply(String messageId, int pageSize, int startPage, int pageNum) {
        chatApi.getSecondaryReply(startPage, pageSize, messageId, Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object secondaryReplyBean) {
                        handleSecondaryReply((SecondaryReplyBean) secondaryReplyBean, pageNum);
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("发送回复网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void handleSecondaryReply(SecondaryReplyBean bean, int pageNum) {
        view.onSecondaryReplySent(bean, pageNum);
    }

    /**
     * Adds the ":good:" reaction to messageId for the current user.
     */
    public void likeMessage(String messageId, int pageNum) {
        chatApi.setReaction(Config.getChatUserId(), Config.getChatAuthToken(), messageId, ":good:")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object createEmotionBean) {
                        handleEmotion((CreateEmotionBean) createEmotionBean, pageNum);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void handleEmotion(CreateEmotionBean bean, int pageNum) {
        // A failed result and an exception while handling it both show the same message.
        try {
            if (bean.isSuccess()) {
                view.onEmotionCreated(pageNum);
            } else {
                view.showError("创建表情异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.showError("创建表情异常");
        }
    }

}
