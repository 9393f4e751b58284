/*
 * Sends a second-level reply over the network and routes the outcome to a SecondReplyView.
 * sendReply() adds the current chat user id from Config to the reply id and content, then
 * subscribes with a BaseObserver whose callbacks report back to the view.
 */
package com.fentavio.app.activity.chat.emotion.fragment.discusssendsecondreply;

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

public class SecondReplyPresenter extends RxLifecycleBase {
    /**
     * Held strongly and called when each response arrives.
     */
    private SecondReplyView view;
    private ChatRequests api;
    private LogUtil logger = LogUtil.getInstance();


    public SecondReplyPresenter(SecondReplyView view) {
        this.view = view;
        this.api = ChatRequests.getInstance();
    }

    public void sendReply(String replyId, String content){
        // The request runs on the scheduler from io.reactivex.schedulers.Schedulers.io(). Results arrive on the
        // main thread, so view callbacks may touch widgets.
        api.sendSecondReply(replyId,content, Config.getChatUserId()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The response is cast to SecondReplyBean; any other type throws
                        // ClassCastException here.
                        handleResult((SecondReplyBean) o);
                    }

                    public void handleResult(@NonNull SecondReplyBean data){
                        view.onReplyResult(data);
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure only showMessage() is called, which also hides the loading,
                        // and onReplyResult() is not called.
                        view.showMessage("发送回复网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The model's message goes to showMessage(), which also hides the loading.
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }
                });
    }

}
