/*
 * Wraps four ChatRequests calls for the fans screen and passes each reply to UserFansView. Every
 * call runs on the io scheduler, delivers on the Android main thread and is bound to the
 * provider's DESTROY event, so the stream ends when the activity is destroyed. Network errors
 * become fixed toast texts, and onNetNext shows the server's own message. loadTidings and
 * loadTidingsByIds form a chain: the view turns the first reply into ids and hands them to the
 * second.
 */
package com.fentavio.app.activity.chat.userinfo.fans;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.entity.userinfo.ChatAttentionBean;
import com.fentavio.app.entity.userinfo.FollowUserBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class UserFansPresenter extends RxLifecycleBase {
    private LogUtil logUtil = LogUtil.getInstance();
    private UserFansView view;
    private ChatRequests api;

    /**
     * The provider supplies the lifecycle events used by bindUntilEvent; the activity passes
     * itself as both view and provider.
     */
    public UserFansPresenter(UserFansView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        // Shared request client obtained from the ChatRequests singleton.
        api = ChatRequests.getInstance();
    }

    public void loadFans(int page,int limit,String uid) {
        // page, limit and uid are sent unchanged; success is not checked here because onFansLoaded
        // checks isSuccess itself.
        api.getChatAttentionPage(page,limit,uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatAttentionBean>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull ChatAttentionBean bean) {
                        // Every parsed reply is passed on as-is, failed or not.
                        handleFans(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast("获取关注列表,网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows the message carried by the server's BaseModel reply as a toast.
                        view.showToast(model.getMessage());
                    }

                    public void handleFans(@NonNull ChatAttentionBean bean) {
                        view.onFansLoaded(bean);
                    }

                });
    }

    public void followUser(String userId,int position) {
        // position is captured by the observer and handed back with the reply, so the view updates
        // the row that was tapped; it is not checked against the current list.
        api.followUser(userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<FollowUserBean>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull FollowUserBean bean) {
                        handleFollow(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast("获取关注列表,网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showToast(model.getMessage());
                    }

                    public void handleFollow(@NonNull FollowUserBean bean) {
                        view.onFollowResult(bean,position);
                    }
                });
    }


    //查询社区列表数据(固定当前拉取第一页)
    public void loadTidings(int pageSize, List<String> fans) {
        // The page is always 1 and the page size comes from the caller, so only the first page of
        // tidings is requested; the fans list is forwarded as the filter.
        api.getTidingsPaged(1, pageSize, 0, fans)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<TidingsListBean>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull TidingsListBean bean) {
                        handleTidings(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast("社区查询网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showToast(model.getMessage());
                    }

                    public void handleTidings(@NonNull TidingsListBean bean) {
                        // A successful reply goes to onTidingsLoaded; any other reply becomes a
                        // toast.
                        if (bean.getSuccess()) {
                            if (bean.getSuccess()) {
                                view.onTidingsLoaded(bean);
                            }
                        } else {
                            view.showToast("社区查询网络异常");
                        }
                    }
                });
    }

    public void loadTidingsByIds(List<String> list) {
        // Sends the collected tidings ids to markTidingsRead.
        api.markTidingsRead(list)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<TidingsListBean>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull TidingsListBean bean) {
                        handleTidingsIds(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast("社区查询网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showToast(model.getMessage());
                    }

                    public void handleTidingsIds(@NonNull TidingsListBean dataDTO) {
                        // Only a successful reply reaches onTidingsIdsLoaded; otherwise the same
                        // error toast as loadTidings is shown.
                        if (dataDTO.getSuccess()) {
                            view.onTidingsIdsLoaded(dataDTO);
                        } else {
                            view.showToast("社区查询网络异常");
                        }
                    }
                });
    }
}
