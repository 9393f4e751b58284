package com.fentavio.app.activity.chat.mypost;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.MyPostBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Loads the user's own posts page by page and deletes one of them, for MyPostActivity. Requests end
 * with the activity.
 */
public class MyPostPresenter extends BasePresenter {
    private MyPostView view;
    private ChatRequests chatApi;

    public MyPostPresenter(MyPostView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        chatApi = ChatRequests.getInstance();
    }

    /**
     * pageSize posts of page pageIndex (1-based), sorted by sortKey, of the user userId.
     */
    public void loadMyPostList(int pageSize, int pageIndex, String sortKey, String userId) {
        chatApi.getMyPostList(pageSize, pageIndex, sortKey, userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        MyPostBean data = (MyPostBean) o;
                        super.onNext(data);
                        if (data.isSuccess()) {
                            view.onLoadSuccess(data);
                        } else {
                            view.showMessage("社区查询我的帖子网络异常");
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

    /**
     * Deletes the post discussId; index is handed back to onDeleteSuccess.
     */
    public void deleteDiscuss(Context context, String discussId, int index) {
        chatApi.deleteDiscussion(discussId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        MyPostBean data = (MyPostBean) o;
                        super.onNext(data);
                        if (data.isSuccess()) {
                            view.onDeleteSuccess(index);
                        } else {
                            view.showMessage("删除帖子网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("删除帖子网络异常");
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
