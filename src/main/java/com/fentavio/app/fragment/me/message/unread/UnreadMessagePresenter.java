/*
 * Fetches one page of push messages of a given type and forwards either the result or a failure
 * signal to an UnreadMessageView. Each call starts a new request on the io scheduler and delivers
 * on the main thread. The presenter keeps no paging state, so the caller tracks which page to ask
 * for.
 */
package com.fentavio.app.fragment.me.message.unread;

import androidx.annotation.NonNull;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PushMessageBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UnreadMessagePresenter extends RxLifecycleBase {

    private UnreadMessageView view;
    private ApiManager api;
    private LogUtil log = LogUtil.getInstance();

    public UnreadMessagePresenter(UnreadMessageView View) {
        view = View;
        api = ApiManager.getInstance();
    }

    /**
     * Asks for pages of ten, newest first by createTime, and passes the page number through
     * unchanged.
     */
    public void loadPushMessages(String type, int page) {
        api.getPushMessages(type, page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The raw item is cast straight to PushMessageBean before it reaches the
                        // view.
                        handlePushMessage((PushMessageBean) o);
                    }

                    public void handlePushMessage(@NonNull PushMessageBean info) {
                        view.showPushMessage(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
