/*
 * Runs the two network requests behind the Steam profile screen and reports each outcome to a
 * ChatSteamView. Both requests go through the ApiManager instance, run on the IO scheduler and
 * deliver on the Android main thread. They are bound to the activity lifecycle, so they are
 * disposed at DESTROY. The view receives either a result callback or showError, with fixed text
 * for transport failures and the server message for replies routed through onNetNext.
 */
package com.fentavio.app.activity.chat.steam.main;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.QQModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.userinfo.ChatPyGameBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class ChatSteamPresenter extends RxLifecycleBase {
    private com.fentavio.app.activity.chat.steam.main.ChatSteamView view;
    private LogUtil logUtil;
    private ChatRequests steamApi;
    private ApiManager chatApi;

    public ChatSteamPresenter(ChatSteamView view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        logUtil = LogUtil.getInstance();
        this.view = view;
        steamApi = ChatRequests.getInstance();
        chatApi = ApiManager.getInstance();
    }

    public void loadGames(String pyUserId, int page) {
        // Requests one page of five games, sorted by playtimeForever in descending order. The page
        // number comes from the caller, which starts at 1.
        chatApi.getChatPyGame(pyUserId, page, 5, "playtimeForever", "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        // The observer is raw, so the item is cast to the game-list model before
                        // it is handled.
                        showGameResult((BaseModel<ChatPyGameBean>) model);
                    }

                    public void showGameResult(@NonNull BaseModel<ChatPyGameBean> model) {
                        // Passes the model to BaseObserver's own onNext before routing it. Only
                        // successful models reach showGameList, and any other becomes a fixed
                        // network-error message.
                        super.onNext(model);
                        if (model.isSuccess()) {
                            view.showGameList(model);
                        } else {
                            view.showError("社区steam游戏列表--网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport errors map to fixed text; the activity then stops any refresh
                        // and shows that text.
                        view.showError("社区steam游戏列表--网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // onNetNext is a BaseObserver hook; here it forwards the model's server
                        // message as an error.
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    public void updateAutograph(String steamId, boolean scanState) {
        // scanState is passed through unchanged. The activity sends true on the first tap and
        // false after the user opens the Steam settings page.
        chatApi.getQqWithFlag(steamId, scanState)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        showQQResult((QQModel) model);
                    }

                    public void showQQResult(@NonNull QQModel model) {
                        super.onNext(model);
                        // Every reply, successful or not, goes to showUpdateResult, which tells
                        // success, code 204 and other failures apart.
                        view.showUpdateResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("社区steam,更新数据--网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }
}
