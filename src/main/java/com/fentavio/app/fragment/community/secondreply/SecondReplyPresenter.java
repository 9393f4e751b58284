/*
 * Requests one page of replies for a message from ChatRequests on the IO scheduler and delivers
 * the result on the main thread to the SecondReplyView given at construction. A parsed reply bean
 * goes to onReplySuccess. A BaseModel from onNetNext is passed to showError with its message. A
 * transport error shows a fixed text.
 */
package com.fentavio.app.fragment.community.secondreply;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.discuss.SecondaryReplyBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

public class SecondReplyPresenter extends RxLifecycleBase {
    private SecondReplyView view;
    private ChatRequests api;
    private LogUtil logger = LogUtil.getInstance();

    public SecondReplyPresenter(SecondReplyView view) {
        this.view = view;
        api = ChatRequests.getInstance();
    }

    /**
     * provider is the message id; it is sent with the page size, the one-based page and the chat
     * user id and token from Config.
     */
    public void loadReplies(String provider, int page, int pageSize) {
        api.getSecondaryReply(pageSize, page, provider, Config.getChatUserId(), Config.getChatAuthToken())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                @Override
                public void onNetNext(final BaseModel model) {
                    view.showError(model.getMessage());
                }

                @Override
                public void onNext(@NonNull final Object obj) {
                    // onNext expects a SecondaryReplyBean and forwards it through handleReply to
                    // the view.
                    handleReply((SecondaryReplyBean) obj);

                }

                public void handleReply(@NonNull final SecondaryReplyBean model) {
                    view.onReplySuccess(model);
                }

                @Override
                public void onError(@NonNull final Throwable e) {
                    view.showError("发送回复网络异常");
                }

                @Override
                public void onComplete() {
                }
            });
    }
}
