/*
 * Fetches one page of chat rooms for SelectRoomActivity and reports the outcome through
 * SelectRoomView. Each request runs on the io scheduler and is delivered on the Android main
 * thread, so the view callbacks can touch widgets directly.
 */
package com.fentavio.app.activity.chat.selectroom;

import androidx.annotation.NonNull;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChannelSquareBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SelectRoomPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private SelectRoomView view;
    private ChatRequests roomApi;

    private ApiManager chatApi;

    SelectRoomPresenter(SelectRoomView view) {
        this.view = view;
        this.roomApi = ChatRequests.getInstance();
        this.chatApi = ApiManager.getInstance();
    }

    public void requestRoomList(int pageIndex, String keyword) {
        // Pages hold 24 rooms; the chat user id and auth token are read from Config at call time.
        roomApi.getChannelSquare(pageIndex, 24, keyword, Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<ChannelSquareBean>() {
                    @Override
                    public void onNext(@NonNull ChannelSquareBean bean) {
                        try {
                            // Only successful responses reach onRoomListLoaded; a failed flag, or
                            // an exception thrown while the view handles the page, ends in the
                            // same fixed error message.
                            if (bean.isSuccess()) {
                                view.onRoomListLoaded(bean);
                            } else {
                                view.showError("查询广场列表异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("查询广场列表异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network or parsing failures show the exception text as it is.
                        view.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
