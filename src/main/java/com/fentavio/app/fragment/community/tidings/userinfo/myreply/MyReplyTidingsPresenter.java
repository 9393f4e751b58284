/*
 * Runs the three server requests behind the reply-notification list through ChatRequests and
 * reports each outcome to a MyReplyTidingsView. Every request runs on the RxJava io scheduler and
 * delivers on the Android main thread, so view callbacks may touch the UI directly. A response
 * flagged successful goes to the matching view callback. An unsuccessful response or a thrown
 * error goes to showError with a fixed network-error text, while onNetNext passes the BaseModel's
 * own message to showError. No list or paging state is kept here; the caller tracks all of it.
 */
package com.fentavio.app.fragment.community.tidings.userinfo.myreply;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.PostDetailBean;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.LogUtil;

import java.util.List;

public class MyReplyTidingsPresenter extends RxLifecycleBase {

    private MyReplyTidingsView view;
    private ChatRequests chatRequests;
    private LogUtil logger = LogUtil.getInstance();

    public MyReplyTidingsPresenter(MyReplyTidingsView view) {
        this.view = view;
        chatRequests = ChatRequests.getInstance();
    }

    /**
     * Fetches one page of notifications of the given types for userId; page and pageSize are
     * passed straight through, so the caller keeps count of pages.
     */
    public void loadTidings(String userId, int page, int pageSize, List<String> type) {
        chatRequests.getTidingsByType(userId, page, pageSize, type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull Object baseBean) {
                        // The cast expects getTidingsByType to emit a TidingsListBean.
                        handleTidings((TidingsListBean) baseBean);
                    }


                    // Only a successful response reaches onTidingsLoaded; any other goes to
                    // showError.
                    public void handleTidings(@NonNull TidingsListBean tidingsListBean) {
                        if(tidingsListBean.getSuccess()){
                            if (tidingsListBean.getSuccess()) {
                                view.onTidingsLoaded(tidingsListBean);
                            }
                        } else {
                            view.showError("社区查询网络异常");

                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("社区查询网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Shows the server-supplied message through showError instead of the fixed
                    // text.
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }
                });
    }

    /**
     * Fetches the post by room id; a successful result goes to onPostDetailLoaded, which opens the
     * post screen.
     */
    public void loadPostDetail(String rid) {
        chatRequests.getPostDetail(rid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull Object baseBean) {
                        handlePostDetail((BaseChatBean<PostDetailBean>) baseBean);
                    }

                    public void handlePostDetail(@NonNull BaseChatBean<PostDetailBean> postDetail) {
                        if (postDetail.isSuccess()) {
                            view.onPostDetailLoaded(postDetail);
                        } else {
                            view.showError("社区查询网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("社区查询网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }
                });
    }

    /**
     * Marks the given notification ids read; a failure also goes to showError, which in the
     * fragment finishes the refresh or load-more indicator named by its current loadType.
     */
    public void markRead(List<String> tids) {
        chatRequests.markTidingsRead(tids)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull Object baseBean) {
                        handleMarkRead((TidingsListBean) baseBean);
                    }


                    public void handleMarkRead(@NonNull TidingsListBean tidingsListBean) {
                        if (tidingsListBean.getSuccess()) {
                            view.onTidingsMarkedRead(tidingsListBean);
                        } else {
                            view.showError("社区查询网络异常");

                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("社区查询网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }
                });
    }
}
