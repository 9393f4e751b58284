/*
 * Runs the three network calls behind the reply notices screen: loading a page of notices, loading
 * a post's details and marking notices read, each reporting to a ReplyTidingsView. Every call
 * subscribes on the IO scheduler, delivers on the Android main thread and is bound to the
 * lifecycle provider until ON_DESTROY, after which no callback reaches the view. BaseObserver
 * hands responses to onNext as Object, which each call casts to its expected bean type; a false
 * success flag, a stream error or onNetNext all end in view.showError.
 */
package com.fentavio.app.fragment.community.tidings.replytidings;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.PostDetailBean;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ReplyTidingsPresenter extends RxLifecycleBase {
    /**
     * Receives every result; the fragment passes itself here.
     */
    private ReplyTidingsView view;
    private ChatRequests api;
    private LogUtil logUtil = LogUtil.getInstance();
    /**
     * Supplies the ON_DESTROY binding applied to all three requests.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycle;

    public ReplyTidingsPresenter(ReplyTidingsView sysTidingsView, LifecycleProvider<Lifecycle.Event> lifecycle) {
        this.view=sysTidingsView;
        api = ChatRequests.getInstance();
        this.lifecycle = lifecycle;
    }

    /**
     * current is the one-based page, count the page size and types the notice types to include;
     * success goes to showTidings.
     */
    public void loadTidings(int current, int count, List<String> types) {
        api.getTidings(current,count,types)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object tidingsListBean) {
                            onTidingsLoaded(((TidingsListBean) tidingsListBean));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Stream errors show a fixed message rather than the exception text.
                        view.showError("社区查询网络异常");
                    }

                    public void onTidingsLoaded(@NonNull TidingsListBean tidings) {
                                if (tidings.getSuccess()) {
                                    if (tidings.getSuccess()) {
                                        view.showTidings(tidings);
                                    }
                                } else {
                                    view.showError("社区查询网络异常");
                                }


                    }

                    // Shows the message carried by the BaseModel that BaseObserver passes to
                    // onNetNext.
                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showError(value.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * rid comes from the tapped row; a successful result goes to showPostDetail, which opens the
     * post.
     */
    public void loadPostDetail(String rid) {
        api.getPostDetail(rid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object chatBaseBean) {
                        onPostLoaded((BaseChatBean<PostDetailBean>) chatBaseBean);
                            }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("社区查询网络异常");
                    }

                    public void onPostLoaded(@NonNull BaseChatBean<PostDetailBean> postDetail) {
                        if (postDetail.isSuccess()) {
                            view.showPostDetail(postDetail);
                        } else {
                            view.showError("社区查询网络异常");
                        }

                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showError(value.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * messageIds are the unread notice ids collected by the fragment's markUnread.
     */
    public void markRead(List<String> messageIds){
        api.markTidingsRead(messageIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object tidingsListBean) {
                        onMarkResult(((TidingsListBean) tidingsListBean));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("社区查询网络异常");
                    }

                    public void onMarkResult(@NonNull TidingsListBean tidings) {
                                if (tidings.getSuccess()) {
                                    // Reports the number of ids that were sent, read from the
                                    // enclosing parameter, not a count returned by the server.
                                    view.showTidingsUpdate(tidings,messageIds.size());
                                } else {
                                    view.showError("社区查询网络异常");
                                }
                        }

                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showError(value.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
