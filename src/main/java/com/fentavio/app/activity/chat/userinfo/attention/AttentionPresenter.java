/*
 * Sends the requests for the attention list screen, a paged user list and a follow toggle, and
 * passes each reply to the AttentionView given at construction. Work runs on the io scheduler,
 * replies arrive on the Android main thread, and each subscription is disposed at the activity's
 * DESTROY event. A failed list request still calls the view's load callback, so the screen can end
 * its refresh, while a failed follow request only shows a toast.
 */
package com.fentavio.app.activity.chat.userinfo.attention;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.userinfo.ChatAttentionBean;
import com.fentavio.app.entity.userinfo.FollowUserBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class AttentionPresenter extends RxLifecycleBase {

    /**
     * 日志工具
     */
    private LogUtil logger = LogUtil.getInstance();
    /**
     * 接口请求数据
     */
    private ChatRequests api;

    /**
     * Receiver of all replies and messages; set once in the constructor.
     */
    private AttentionView view;

    public AttentionPresenter(AttentionView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> rxLifecycle) {
        super(rxLifecycle);
        this.view = view;
        api = ChatRequests.getInstance();
    }

    /**
     * 加载关注列表
     */
    public void loadAttentionList(int pageIndex, int pageSize, String userId, boolean isMyFollow) {
        // pageIndex, pageSize, userId and isMyFollow are passed to getChatAttention unchanged.
        api.getChatAttention(pageIndex, pageSize, userId, isMyFollow).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        // The reply is cast to ChatAttentionBean, so the call must emit that type.
                        handleAttention((ChatAttentionBean) o);
                    }

                    public void handleAttention(@NonNull ChatAttentionBean data) {
                        view.onAttentionLoaded(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A toast is shown, and the view gets a failed list so it ends the
                        // refresh. Paging state is left unchanged.
                        view.showMessage("获取关注列表,网络异常");
                        view.onAttentionLoaded(new ChatAttentionBean());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows the message from the BaseModel handed to onNetNext.
                        view.showMessage(model.getMessage());
                    }
                });
    }

    /**
     * 关注用户
     */
    public void toggleFollow(String targetId, int position) {
        // position is only carried through to onFollowChanged so the view knows which row was
        // tapped.
        api.followUser(targetId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleFollow((FollowUserBean) o);
                    }

                    public void handleFollow(@NonNull FollowUserBean data) {
                        view.onFollowChanged(data, position);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Only a toast is shown; onFollowChanged is not called, so the row keeps
                        // its current follow state.
                        view.showMessage("获取关注列表,网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }
                });
    }
}
