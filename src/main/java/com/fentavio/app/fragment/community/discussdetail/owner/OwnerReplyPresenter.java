/*
 * Presenter for a discussion's owner-reply screen: it loads the thread header, loads a page of
 * top-level replies together with each reply's first page of secondary replies, deletes a reply
 * after a confirm dialog, and adds a ':good:' reaction. Each network call runs on the io scheduler
 * and reports to the OwnerReplyView on the main thread, through onOwnerLoaded, showReplies,
 * onDeleteSuccess, onLikeSuccess or an error callback. The reply load is a chain of two requests
 * whose steps share the replyList and replyCount fields, so the second step and the final
 * subscriber read what the first step stored. processReplies is a separate pass that tags item
 * types and like state on reply beans in place.
 */
package com.fentavio.app.fragment.community.discussdetail.owner;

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
import com.fentavio.app.entity.chatentity.DiscussOwnerBean;
import com.fentavio.app.entity.chatentity.DiscussReplyBean;
import com.fentavio.app.entity.discuss.SecondaryReplyListBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OwnerReplyPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();
    private OwnerReplyView view;
    private ChatRequests chatApi;
    private ApiManager discussApi;
    /**
     * Top-level replies of the latest page, set by the first step of loadReplies and read by the
     * second step, which attaches secondary-reply data to these same objects.
     */
    private List<DiscussReplyBean> replyList;
    /**
     * Total count the server reported for the latest page request; it is passed to showReplies for
     * both empty and non-empty pages.
     */
    private int replyCount;
    private List<DiscussReplyBean> loadedReplies = new ArrayList<>();
    /**
     * Created on the first showDeleteDialog call and reused afterwards, so its buttons get new
     * listeners on each call.
     */
    private LayoutDialog confirmDialog;
    public OwnerReplyPresenter(OwnerReplyView view) {
        this.view = view;
        chatApi = ChatRequests.getInstance();
        discussApi = ApiManager.getInstance();
    }

    /**
     * Requests the header of thread messageId in discussion discussID with the stored chat user id
     * and token; a successful result goes to onOwnerLoaded, while an unsuccessful result or a
     * thrown error both show the same header error text.
     */
    public void loadOwner(String messageId,String discussID) {
        chatApi.getDiscussionHeader(Config.getChatUserId(), Config.getChatAuthToken(), messageId,discussID )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getAppContext()) {


                    @Override
                    public void onNext(@NonNull ChatResultEntity resultEntity) {
                        handleOwnerResult(resultEntity);
                    }

                    private void handleOwnerResult(@NonNull ChatResultEntity resultEntity) {
                        if (resultEntity.isSuccess()) {
                            view.onOwnerLoaded(resultEntity);
                        } else {
                            view.showError( "社区查询讨论串头部信息网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError( "社区查询讨论串头部信息网络异常");
                    }

                    // Shows the server's own message from the model handed to onNetNext instead of
                    // the fixed text.
                    @Override
                    public void onNetNext(BaseModel resultModel) {
                        view.showError(resultModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * 查询讨论串
     */
    public void loadReplies(int pageSize, int page, int isAuthor,String messageId,
                            int loadMode
    ) {
        // Load mode 1 starts over, so previously gathered replies are dropped; any other mode
        // keeps them.
        if (loadMode == 1) {loadedReplies.clear();}
        // Two chained requests: the page of top-level replies, then a single secondary-reply
        // request covering every reply id on that page; the combined list reaches the subscriber
        // on the main thread.
        chatApi.getDiscussOwnerList(pageSize,page,isAuthor,messageId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {
                        // The first request's item is taken to be a DiscussOwnerBean; any other
                        // type throws ClassCastException here and the load ends in onError.
                        DiscussOwnerBean discussOwnerBean = (DiscussOwnerBean) o;
                       return fetchSecondaryReplies(discussOwnerBean);
                    }

                    // Stores the page in replyList and replyCount, then asks for page 1 of
                    // secondary replies, sized Config.CHAT_DISCUSS_PAGE_SIZE, for all collected
                    // ids at once; for example a page with reply ids a, b, c sends the id list [a,
                    // b, c].
                    public ObservableSource<SecondaryReplyListBean> fetchSecondaryReplies(DiscussOwnerBean bean) throws Exception {
                        List<String> list = new ArrayList<>();
                        if (bean.isSuccess()) {
                             replyList = bean.getData().getList();
                            for (DiscussReplyBean replyBean : replyList) {
                                list.add(replyBean.get_id());
                            }
                            replyCount = bean.getData().getCount();

                            // An empty page is passed to the view here, on the main thread, with the
                            // total count; no secondary-reply request is made and nothing goes on.
                            if(bean.getData().getList().size()  == 0) {
                                final List<DiscussReplyBean> emptyReplies = bean.getData().getList();
                                AndroidSchedulers.mainThread().scheduleDirect(() -> view.showReplies(emptyReplies,replyCount));
                                return Observable.empty();
                            }else {
                                return chatApi.getSecondaryReplyList(
                                        Config.CHAT_DISCUSS_PAGE_SIZE
                                        , 1,
                                        list,
                                        Config.getChatUserId(),
                                        Config.getChatAuthToken());
                            }

                        }
                        // An unsuccessful bean becomes an error, which skips the second step and
                        // reaches onError.
                        LogUtil.getInstance().e("查询讨论串列表异常");
                        return Observable.error(new Exception("查询讨论串列表异常"));
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<Object, ObservableSource<List<DiscussReplyBean>>>() {
                    @Override
                    public ObservableSource<List<DiscussReplyBean>> apply(Object secondaryReplyListBean) throws Exception {
                        return processSecondaryReplies((SecondaryReplyListBean)secondaryReplyListBean);
                    }

                    // Pairs the results by index: data entry i is attached to replyList entry i.
                    // The server has to return one entry per id, in the order the ids were sent.
                    // When getSuccess is false, the load ends in onError.
                    public ObservableSource<List<DiscussReplyBean>> processSecondaryReplies(SecondaryReplyListBean bean) throws Exception {
                        List<DiscussReplyBean> listBeans = new ArrayList<>();
                        if (bean.getSuccess()) {
                            List<SecondaryReplyListBean.DataDTO> data = bean.getData();
                            for (int i = 0; i < replyList.size(); i++) {
                                DiscussReplyBean replyBean = replyList.get(i);
                                replyBean.setSecondReplyNum(data.get(i).getCount());
                                replyBean.setSecondReplyListData(data.get(i));
                                listBeans.add(replyBean);
                            }

                        } else {
                            return Observable.error(new Exception("查询讨论串列表异常"));
                        }

                        // The whole list is emitted as one item, so onNext runs once per load with
                        // the full page.
                        return Observable.fromArray(listBeans);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DiscussReplyBean>>(BaseApplication.getAppContext()) {

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull List<DiscussReplyBean> discussReplyBeans) {
                         handleReplies(discussReplyBeans);
                    }

                    private void handleReplies(@NonNull List<DiscussReplyBean> replies) {
                            // replyCount is the field set by the first step, so the total shown
                            // belongs to the page just loaded.
                            view.showReplies(replies,replyCount);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failure in either step, including the error observables built above,
                        // shows the same list error text.
                        view.showError("查询讨论串列表异常");
                    }

                    @Override
                    public void onNetNext(BaseModel resultModel) {
                        view.showError(resultModel.getMessage());
                    }
                });

    }

    /**
     * Returns a new list holding the same bean objects in the same order, each changed in place;
     * an empty input gives an empty list. The item type is 2 when the attached file's type
     * contains "image" and 1 in every other case, whatever the extra says.
     */
    public List<DiscussReplyBean> processReplies(List<DiscussReplyBean> discussReplyBeans) {
        List<DiscussReplyBean> replies = new ArrayList<>();
        for (int i = 0; i < discussReplyBeans.size(); i++) {
            DiscussReplyBean.FileBean file = discussReplyBeans.get(i).getFile();
            DiscussReplyBean.ExtraBean extra = discussReplyBeans.get(i).getExtra();
            if (file != null && file.getType().contains("image")) {
                discussReplyBeans.get(i).setItemType(2);
            } else if (extra != null && extra.getType() != null
                    && extra.getType().equals("DISCUSS_REPLY")) {

                discussReplyBeans.get(i).setItemType(1);
            } else {
                discussReplyBeans.get(i).setItemType(1);
            }

            JSONObject reactions = discussReplyBeans.get(i).getReactions();
            if (reactions != null) {
                // Each reaction key maps to an object holding a usernames array; when several keys
                // have one, the last key visited sets the total and the like flag. For example
                // {":good:": {usernames: [u1, u2]}} gives upTotalNum 2, and goodReactions is true
                // only if the current chat user name is u1 or u2.
                for (Map.Entry<String, Object> entry : reactions.entrySet()) {
                    JSONArray array = reactions.getJSONObject(entry.getKey()).getJSONArray("usernames");
                    if (array != null) {
                        discussReplyBeans.get(i).setUpTotalNum(array.size());
                        // The current user's name is looked for among the array's entries.
                        if (array.contains(Config.getChatUserName())) {
                            discussReplyBeans.get(i).setGoodReactions(true);
                        } else {
                            discussReplyBeans.get(i).setGoodReactions(false);
                        }
                    }
                }
            }

            replies.add(discussReplyBeans.get(i));

        }
        return replies;
    }



    /**
     * OK deletes the reply with this call's replyId and position and closes the dialog, Cancel
     * only closes it; because the listeners are set again on every call, a reused dialog always
     * acts on the latest reply.
     */
    void showDeleteDialog(Activity activity, String replyId, int position) {
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_eixt_confirm_info);
        }
        // Touches outside the dialog do not close it, so one of the two buttons has to be used.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        TextView title = confirmDialog.findViewById(R.id.title);
        TextView content = confirmDialog.findViewById(R.id.content);
        TextView okButton = confirmDialog.findViewById(R.id.ok);
        TextView cancelButton = confirmDialog.findViewById(R.id.cancel);

        title.setText("删除回复");
        content.setText("是否删除当前回复内容?");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteReply(replyId,position);
                confirmDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Deletes the message by id; on success the view gets the adapter position that was passed in,
     * while an unsuccessful result goes to showDeleteError and a request error shows a network
     * error.
     */
    private void deleteReply(String replyId,int position) {
        chatApi.deleteMessage(replyId, Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getAppContext()) {
                    @Override
                    public void onNext(@NonNull ChatResultEntity resultEntity) {
                        handleDeleteResult(resultEntity);
                    }

                    private void handleDeleteResult(@NonNull ChatResultEntity resultEntity) {
                        // Exceptions thrown by the view callbacks are caught here and shown as a
                        // network error instead of reaching onError.
                        try {
                            if (resultEntity.isSuccess()) {
                                view.onDeleteSuccess(position); // 调用成功回调
                            } else {
                                view.showDeleteError("删除消息失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("删除消息网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError( "删除消息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel resultModel) {
                        view.showError(resultModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Adds the ':good:' reaction to messageId for the current user and passes position to
     * onLikeSuccess when the server reports success.
     */
    public void likeReply(String messageId,int position) {
        chatApi.setReaction(Config.getChatUserId(),
                Config.getChatAuthToken(), messageId, ":good:")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<CreateEmotionBean>() {

                    @Override
                    public void onNext(@NonNull CreateEmotionBean createEmotionBean) {
                        handleLikeResult(createEmotionBean);
                    }

                    private void handleLikeResult(@NonNull CreateEmotionBean result) {
                        try {
                            if (result.isSuccess()) {
                                view.onLikeSuccess(position);
                            } else {
                                view.showError( "创建表情异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError( "创建表情异常");
                        }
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



}
