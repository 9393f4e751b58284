/*
 * Sends the requests behind the likes screen: loadUpList fetches one page of likes, loadTidings
 * marks topics read and loadPost fetches a post's details. Each runs on the io scheduler and
 * reports on the main thread through UpTidingsView. Each first casts the base observer's Object
 * value to the type it expects. A reply whose own success flag is false, a failure the server
 * reports through onNetNext and a transport error all end in showError instead of the success
 * callback.
 */
package com.fentavio.app.fragment.community.tidings.thumbsuptidings;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.PostDetailBean;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.entity.tidings.TidingsUpListBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpTidingsPresenter extends RxLifecycleBase {
    private UpTidingsView view;
    private ChatRequests api;

    public UpTidingsPresenter(UpTidingsView View) {
        view = View;
        api = ChatRequests.getInstance();
    }

    public void loadUpList(int page, int pageSize, String type) {
        // Page, size and type are sent as given; the fragment passes a page value that grows by
        // pageSize and the type "like".
        api.getTidingsUp(page,pageSize,type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onNext((TidingsUpListBean) o);
                    }

                    public void onNext(@NonNull TidingsUpListBean data) {
                        // Only replies with a true success flag reach showUpList; any other reply
                        // shows a fixed error text.
                        if (data.getSuccess()) {
                            view.showUpList(data);
                        } else {
                            view.showError("社区查询消息中心，点赞列表网络异常");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        // The server's own message text is shown as it came.
                        view.showError(model.getMessage());
                    }
                    @Override
                    public void onError(@androidx.annotation.NonNull Throwable e) {
                        view.showError("社区查询消息中心，点赞列表网络异常");
                    }
                });
    }
    /**
     * Sends the ids with "topic_id" as their kind; on success the view posts the likes update
     * event.
     */
    public void loadTidings(List<String> tids) {
        api.markTidingsReadByType(tids,"topic_id")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Same routing from Object to the typed overload as in loadUpList.
                        onNext((TidingsListBean) o);
                    }

                    public void onNext(@NonNull TidingsListBean bean) {
                        if (bean.getSuccess()) {
                            view.onTidingsUpdated(bean);
                        } else {
                            view.showError("社区查询网络异常");
                        }
                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@androidx.annotation.NonNull Throwable e) {
                        view.showError("社区查询网络异常");
                    }
                });
    }
    /**
     * Fetches the post named by rid; only successful replies reach showPost, which opens the post
     * detail screen.
     */
    public void loadPost(String rid) {
        api.getPostDetail(rid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getContext()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        // The cast assumes the request emits BaseChatBean<PostDetailBean>.
                        onNext((BaseChatBean<PostDetailBean>) o);
                    }

                    public void onNext(@NonNull BaseChatBean<PostDetailBean> bean) {
                        if (bean.isSuccess()) {
                            view.showPost(bean);
                        } else {
                            view.showError("社区查询网络异常");
                        }
                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@androidx.annotation.NonNull Throwable e) {
                        view.showError("社区查询网络异常");
                    }
                });
    }

}
