/*
 * Sends a Steam data sync request for a steamId and flag on an io thread and delivers the QQModel
 * to the GameWishView on the main thread, dropping the reply if the activity reaches DESTROY
 * first. Network errors reach the view only as a fixed message through showMessage, never through
 * onSyncResult.
 */
package com.fentavio.app.activity.me.buyer.gamewish;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.QQModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GameWishSyncPresenter extends RxLifecycleBase {
    private GameWishView view;
    private ApiManager apiClient;
    private LogUtil logger = LogUtil.getInstance();
    public GameWishSyncPresenter(GameWishView view, LifecycleProvider<ActivityEvent> lifecycleProvider){
        super(lifecycleProvider);
        this.view = view; apiClient = ApiManager.getInstance();
    }
    public void syncSteamData(String steamId,boolean flag) {
        apiClient.getQqWithFlag(steamId,flag)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override public void onError(@NonNull Throwable e) { e.printStackTrace();
                        view.showMessage("Steam更新数据,网络异常");}
                    // Each emission is cast to QQModel and passed through BaseObserver's onNext
                    // before the view sees it.
                    @Override public void onNext(@NonNull Object model) { onSyncResult((QQModel) model); }
                    public void onSyncResult(@NonNull QQModel model){  super.onNext(model); view.onSyncResult(model); }
                    // Messages from BaseObserver's onNetNext path go straight to showMessage.
                    @Override public void onNetNext(BaseModel model) { view.showMessage(model.getMessage()); }
                    @Override public void onComplete() {
                    }
                });
    }
}
