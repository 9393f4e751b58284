/*
 * Sends the two discussion requests for a SearchDiscussView and routes their replies back to it.
 * Each request adds the stored chat user id and auth token from Config. It runs on the io
 * scheduler and delivers on the main thread, so the view callbacks may touch widgets. A successful
 * bean goes to showSearchResult or showNewDiscuss. An unsuccessful bean, an exception thrown while
 * handling one, or a failed request ends in showError.
 */
package com.fentavio.app.activity.chat.searchdiscuss;

import androidx.annotation.NonNull;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChannelDiscussBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SearchDiscussPresenter extends RxLifecycleBase {
    private SearchDiscussView view;
    private ChatRequests apiClient;
    private LogUtil logger = LogUtil.getInstance();

    public SearchDiscussPresenter(SearchDiscussView view, LifecycleProvider<ActivityEvent> rxLifecycle) {
        super(rxLifecycle);
        this.view = view;
        apiClient = ChatRequests.getInstance();
    }
    /**
     * The arguments are forwarded to searchDiscussions in the same order. The activity passes 5,
     * its page number, its scope, -1, the keyword and the sort field.
     */
    public void searchDiscuss(int count, int offset, String text, int limit, String name, String ts) {
        apiClient.searchDiscussions(count, offset, text, limit, name, ts, Config.getChatUserId(), Config.getChatAuthToken()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleDiscussPage((ChannelDiscussBean) o);
                    }

                    public void handleDiscussPage(@NonNull ChannelDiscussBean rs) {
                        // A view callback that throws also lands in this catch and is reported
                        // with the same fixed error text.
                        try {
                            if (rs.getSuccess()) {
                                view.showSearchResult(rs);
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
                        // A failed request reaches the view as the throwable's string form.
                        view.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests the recent discussion list with the arguments in call order, and its successful
     * reply feeds showNewDiscuss.
     */
    public void loadDiscussList(int count, int offset, String text, int limit, String name) {
        apiClient.getDiscussions(count, offset, text, limit, name, Config.getChatUserId(), Config.getChatAuthToken()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleNewDiscuss((ChannelDiscussBean) o);
                    }

                    public void handleNewDiscuss(@NonNull ChannelDiscussBean rs) {
                        try {
                            if (rs.getSuccess()) {
                                view.showNewDiscuss(rs);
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
                        view.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
