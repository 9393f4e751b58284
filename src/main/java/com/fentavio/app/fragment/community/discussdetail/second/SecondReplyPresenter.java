/*
 * Sends the two network calls of the second-level reply screen, fetching one page of replies and
 * deleting one reply, and hands each outcome to a SecondReplyView. Both requests run on the RxJava
 * io scheduler, deliver on the Android main thread and are bound to the provider's lifecycle until
 * DESTROY, so no callback reaches the view after the activity is destroyed. A typed result goes to
 * the matching view method; a BaseModel from onNetNext has its message shown through showError,
 * and any error shows a fixed network-error text.
 */
package com.fentavio.app.fragment.community.discussdetail.second;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.DiscussOwnerBean;
import com.fentavio.app.entity.discuss.SecondaryReplyBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class SecondReplyPresenter extends RxLifecycleBase{

    private SecondReplyView view;
    private ChatRequests apiClient;
    private LogUtil logger = LogUtil.getInstance();

    /**
     * The activity passes itself both as the view and as the lifecycle provider the requests bind
     * to.
     */
    public SecondReplyPresenter(SecondReplyView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.apiClient = ChatRequests.getInstance();
    }

    public void loadReplies(String messageId, int page, int pageSize) {
        // page is one-based as sent by the activity; the current chat user id and auth token go
        // with each request.
        apiClient.getSecondaryReply(pageSize, page, messageId, Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The emitted item is treated as a page of replies and passed straight to
                        // showReplies.
                        onReplies((SecondaryReplyBean) o);
                    }

                    public void onReplies(@NonNull SecondaryReplyBean data) {
                        view.showReplies(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The same fixed message is shown whatever the cause, for both requests.
                        view.showError("发送回复网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.showError(data.getMessage());
                    }
                });
    }

    public void deleteReply(String _id, String uid) {
        apiClient.deleteSecondReply(_id, uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The emitted item is treated as a delete result; the view decides from
                        // its success flag whether to reload.
                        onDeleteResult((DiscussOwnerBean) o);
                    }

                    public void onDeleteResult(@NonNull DiscussOwnerBean data) {
                        view.onDeleteResult(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("发送回复网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.showError(data.getMessage());
                    }
                });
    }

}
