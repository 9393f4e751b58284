/*
 * Sends the two requests for the tiding users screen, the paged user list and a follow toggle, and
 * hands each reply to the UserUpView it was built with. Network work runs on the io scheduler and
 * replies are observed on the Android main thread, so the view can update widgets directly. Each
 * subscription is bound to the activity's DESTROY event, after which no reply reaches the view.
 */
package com.fentavio.app.activity.chat.tidings.up;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.entity.userinfo.FollowUserBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class UserUpPresenter extends RxLifecycleBase {

    /**
     * 日志工具
     */
    private LogUtil logger = LogUtil.getInstance();
    /**
     * 接口请求数据
     */
    private ChatRequests api;

    /**
     * Receiver of every reply and message; set once in the constructor.
     */
    private UserUpView view;

    public UserUpPresenter(UserUpView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> rxLifecycle) {
        super(rxLifecycle);
        this.view = view;
        api = ChatRequests.getInstance();
    }

    /**
     * 加载点赞列表
     */
    public void loadTidingsUsers(int pageIndex, int pageSize, String tidingId) {
        // The filter list carries the single value "like" and goes to getTidingsFiltered with the
        // paging values and tiding id unchanged.
        List<String> params = new ArrayList<>();
        params.add("like");
        api.getTidingsFiltered(pageIndex, pageSize, params, tidingId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        // The reply is cast to TidingsListBean, so the call must emit that type.
                        handleTidings((TidingsListBean) o);
                    }

                    public void handleTidings(@NonNull TidingsListBean data) {
                        view.onTidingsLoaded(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Failures only show a toast; the view's load callback does not run for
                        // this request.
                        view.showMessage("获取关注列表,网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows the message carried by the BaseModel passed to onNetNext.
                        view.showMessage(model.getMessage());
                    }
                });
    }

    /**
     * 关注用户
     */
    public void toggleFollow(String targetId, int position) {
        // position is not used here; it is handed back unchanged with the reply so the view can
        // match it to the tap.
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
