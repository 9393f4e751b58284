/*
 * Sends a second-level reply to a chat post and reports the result to a view. sendReply posts the
 * parent id, the text and the stored chat user id on the io scheduler and delivers the outcome on
 * the Android main thread. A successful response is cast to SecondReplyBean and passed to
 * showReply. Both a transport error and a model delivered through onNetNext end in showError: the
 * first with a fixed message, the second with the model's own message.
 */
package com.fentavio.app.activity.chat.emotion.fragment.secondreply;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.discuss.SecondReplyBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SecondReplyPresenter extends RxLifecycleBase {
    private SecondReplyView view;
    private LogUtil logger = LogUtil.getInstance();
    private ChatRequests apiClient;

    public SecondReplyPresenter(SecondReplyView view) {

        this.view = view;
        apiClient = ChatRequests.getInstance();

    }

    public void sendReply(String parentId, String content) {
        apiClient.sendSecondReply(parentId, content, Config.getChatUserId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        // The cast assumes the request emits a SecondReplyBean; any other type
                        // throws ClassCastException here.
                        onReplySuccess((SecondReplyBean) response);

                    }

                    public void onReplySuccess(@NonNull SecondReplyBean reply) {
                        view.showReply(reply);

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("发送回复网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }

                    // Nothing is sent to the view on completion, so the view gets only showReply
                    // or showError.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
