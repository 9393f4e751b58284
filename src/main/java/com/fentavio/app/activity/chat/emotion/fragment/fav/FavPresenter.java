/*
 * Sends one saved emotion to a chat room on behalf of FavFragment. The request runs on the io
 * scheduler and results arrive on the main thread. Network errors and server messages are reported
 * back through FavView.showMessage.
 */
package com.fentavio.app.activity.chat.emotion.fragment.fav;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FavPresenter extends RxLifecycleBase {

    private FavView view;
    private LogUtil logger = LogUtil.getInstance();
    private ChatRequests api;

    public FavPresenter(FavView baseView) {
        this.view = baseView;
        api = ChatRequests.getInstance();
    }

    public void sendEmotion(String roomId, String emotionId) {
        // Posts with empty text and type custom_emoji, using the stored chat user id and token.
        // Only the emotion id identifies what is sent.
        api.sendEmojiMessage(Config.getChatUserId(), Config.getChatAuthToken(), roomId, "", emotionId, "custom_emoji")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver(BaseApplication.getContext()) {
                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(@NonNull Object o) {
                    ChatResultEntity result = (ChatResultEntity) o;
                    // The result is passed to handleResult, which takes no action, so a successful
                    // send gives no feedback here.
                    handleResult(result);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    view.showMessage("发送消息网络异常");
                }

                @Override
                public void onNetNext(BaseModel object) {
                    // Shows the message carried by the BaseModel that the base observer hands
                    // over.
                    view.showMessage(object.getMessage());
                }
            });
    }

    private void handleResult(@NonNull ChatResultEntity response) {

    }
}
