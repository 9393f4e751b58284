/*
 * Loads and changes data for a review detail screen: the review itself, its reply list, nested
 * comments, like state, adding a reply, and the deleteReply request. Each outcome is reported back
 * through CommentInfoView. Every method makes one api call, runs it on the io scheduler, delivers
 * on the main thread, and disposes it when the activity emits DESTROY. handleResult then checks
 * the response. refreshZanState and loadThirdComments take a list position that is never sent to
 * the server; it is only echoed to the view so the right row can be updated. No state is kept
 * besides the view and the api client.
 */
package com.fentavio.app.activity.buy.py.comment.info;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PyCommentZanBean;
import com.fentavio.app.entity.py.PyThirdCommentBean;
import com.fentavio.app.entity.py.ReviewBean;
import com.fentavio.app.entity.py.ReviewReplyBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommentInfoPresenter extends RxLifecycleBase {
    private CommentInfoView view;
    private SteamApi api;

    public CommentInfoPresenter(CommentInfoView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * 添加评论
     */
    public void addComment(String id, String content) {
        // A reply counts as added only when isSuccess is true and the result is non-null.
        // Otherwise the server's message is shown.
        Observable<?> observable = api.addReply(id, content);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        handleResult((BaseModel) response);
                    }

                    public void handleResult(@NonNull BaseModel<String> pyReplyAddbean) {
                        if (pyReplyAddbean.isSuccess() && pyReplyAddbean.getResult() != null) {
                             view.onCommentAdded(pyReplyAddbean);
                        } else {
                             view.showError(pyReplyAddbean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                         view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
    *   游戏点评的回复列表查询
     * */
public void loadReplies(String reviewId, int page, String orderBy) {
    // Page size is fixed at 10 and the direction at desc. For example, page 3 requests
    // getReplyList(reviewId, 3, 10, orderBy, "desc"). The caller keeps track of the page number.
    Observable<?> observable = api.getReplyList(reviewId, page, 10, orderBy, "desc");
    observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                @Override
                public void onNext(@NonNull Object response) {
                    handleResult((BaseModel) response);
                }

                public void handleResult(@NonNull BaseModel<ReviewReplyBean> pyReplyBean) {
                    // A successful model with a null result is treated as failure and shows the
                    // server message.
                    if (pyReplyBean.isSuccess() && pyReplyBean.getResult() != null) {
                         view.onRepliesLoaded(pyReplyBean);
                    } else {
                         view.showError(pyReplyBean.getMessage());
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                     view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                }

                @Override
                public void onNetNext(BaseModel result) {

                }

                @Override
                public void onComplete() {

                }
            });
}

    public void likeComment(String id) {
        // The like endpoints return PyCommentZanBean directly rather than a BaseModel, so the cast
        // below targets that type.
        Observable<PyCommentZanBean> observable = api.getCommentZan(id);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        handleResult((PyCommentZanBean) response);
                    }

                    public void handleResult(@NonNull PyCommentZanBean pyCommentZanBean) {
                         // The bean is passed through without any success check, so onZanLoaded
                         // must inspect it itself.
                         view.onZanLoaded(pyCommentZanBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                         // This handler uses hardcoded error text, not the net_error resource used
                         // by the BaseModel requests.
                         view.showError("网络请求异常");
                    }

                    @Override
                    public void onNetNext(BaseModel result) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void unlikeComment(String id) {
        Observable<PyCommentZanBean> observable = api.getCommentZanCount(id);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        handleResult((PyCommentZanBean) response);
                    }

                    public void handleResult(@NonNull PyCommentZanBean pyCommentZanBean) {
                        // Unlike likeComment, this call checks getSuccess and a non-null result
                        // before calling onUnlikeSuccess.
                        if (pyCommentZanBean.getSuccess() && pyCommentZanBean.getResult() != null) {
                             view.onUnlikeSuccess(pyCommentZanBean);
                        } else {
                             view.showError(pyCommentZanBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                         view.showError("网络请求异常");
                    }

                    @Override
                    public void onNetNext(BaseModel result) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 获取评论的点赞状态
     * */
public void refreshZanState(String id, int position) {
    // The position is not sent with the request; it is captured by the observer and returned with
    // the result.
    Observable<PyCommentZanBean> observable = api.getCommentZanInfo(id);
    observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                @Override
                public void onNext(@NonNull Object response) {
                    handleResult((PyCommentZanBean) response);
                }

                public void handleResult(@NonNull PyCommentZanBean pyCommentZanInfoBean) {
                    if (pyCommentZanInfoBean.getSuccess() && pyCommentZanInfoBean.getResult() != null) {
                         // For example, a call with position 4 leads to onZanStateChanged(bean,
                         // 4), whatever the server returns.
                         view.onZanStateChanged(pyCommentZanInfoBean, position);
                    } else {
                         view.showError(pyCommentZanInfoBean.getMessage());
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    e.printStackTrace();
                     view.showError("网络请求异常");
                }

                @Override
                public void onNetNext(BaseModel result) {

                }

                @Override
                public void onComplete() {

                }
            });
}

    /**
     * 删除回复
    * */
public void deleteReply(String reviewId, String reviewReplyId) {
    // Sends reviewId and reviewReplyId through addThirdReply.
    Observable<?> observable = api.addThirdReply(reviewId , reviewReplyId);
    observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                @Override
                public void onNext(@NonNull Object response) {
                    handleResult((BaseModel) response);
                }

                public void handleResult(@NonNull BaseModel<String> stringBaseModel) {
                    if (stringBaseModel.isSuccess() && stringBaseModel.getResult() != null) {
                         // onReplyDeleted carries no payload, so the view must remember which
                         // reply it acted on.
                         view.onReplyDeleted();
                    } else {
                         view.showError(stringBaseModel.getMessage());
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                     view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                }

                @Override
                public void onNetNext(BaseModel result) {

                }

                @Override
                public void onComplete() {

                }
            });
}

    /**
     * 加载三级评论列表
     */
    public void loadThirdComments(String commentId, int pageNo, int position) {
        // Page size is fixed at 100. For example, pageNo 1 for a comment requests
        // getThirdComments(commentId, 1, 100). The position is only echoed to
        // onThirdCommentsLoaded.
        Observable<PyThirdCommentBean> observable = api.getThirdComments(commentId, pageNo, 100);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        handleResult((PyThirdCommentBean) response);
                    }

                    public void handleResult(@NonNull PyThirdCommentBean pyThirdCommentBean) {
                        if (pyThirdCommentBean.getSuccess() && pyThirdCommentBean.getResult() != null) {
                             view.onThirdCommentsLoaded(pyThirdCommentBean, position);
                        } else {
                             view.showError(pyThirdCommentBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                         view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public void loadReviewInfo(String reviewId) {
        // Unlike the other loads here, no status check is made in this method; the view receives
        // the model on both success and failure.
        Observable<?> observable = api.getReviewById(reviewId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        handleResult((BaseModel) response);
                    }

                    public void handleResult(@NonNull BaseModel<ReviewBean> reviewInfoBeanBaseModel) {
                        // Always pass the model to the view, which decides how to handle it.
                         view.onReviewInfoLoaded(reviewInfoBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                         // On transport failure the message is hardcoded text, which differs from
                         // the strings used by the like calls and the net_error resource.
                         view.showError("网络查询异常");
                    }

                    @Override
                    public void onNetNext(BaseModel result) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
