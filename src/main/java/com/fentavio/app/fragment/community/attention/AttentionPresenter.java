/*
 * Loads one page of followed channels for the attention list and reports it to the view. The
 * request runs on an IO thread with results delivered on the main thread, and the subscription is
 * not bound to any lifecycle. A successful response goes to showAttentionList; an unsuccessful
 * one, or one that throws while being handled, becomes a fixed error text, and a transport error
 * is shown through its toString.
 */
package com.fentavio.app.fragment.community.attention;

import androidx.annotation.NonNull;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.AttentionBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

public class AttentionPresenter extends RxLifecycleBase {

    private AttentionView view;
    private ChatRequests chatApi;
    private LogUtil logger = LogUtil.getInstance();
    private ApiManager chatRepository;

    public AttentionPresenter(AttentionView view) {
        this.view = view;
        chatApi = ChatRequests.getInstance();
        chatRepository = ApiManager.getInstance();
    }

    public void loadPage(int page) {
        // Sends the page with the configured page size, a fixed 10 and the stored chat user id and
        // auth token.
        chatApi.getAttention(page, Config.CHAT_ATTENTION_PAGE_SIZE, 10, Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((AttentionBean) o);
                    }

                    public void handleResult(@NonNull AttentionBean data) {
                        // Exceptions from reading the response or from the view are caught and
                        // reported with the same error text.
                        try {
                            if (data.getSuccess()) {
                                view.showAttentionList(data);
                            } else {
                                view.showMessage("查询关注列表异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage("查询关注列表异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The raw exception text is shown to the user.
                        view.showMessage(e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
