/*
 * Fetches pages of games sorted by createTime in descending order and forwards each result to a
 * MoreGameView. Both load methods build the same pipeline. The ApiManager request runs on the
 * RxJava io scheduler, the callbacks run on the Android main thread, and the subscription is bound
 * to the activity's DESTROY event. Both methods deliver through onHotKeys, so the view cannot tell
 * which call produced a given page. Failures reach the view only as message strings.
 */
package com.fentavio.app.activity.buy.cdkey.moregame;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.KeyHotBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MoreGamePresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();
    /**
     * Set once in the constructor and used from every observer callback, always on the main thread
     * because of observeOn.
     */
    private MoreGameView view;
    private ApiManager api;

    public MoreGamePresenter(MoreGameView view, LifecycleProvider<ActivityEvent> rxLifecycle) {
        super(rxLifecycle);
        this.view = view;
        api = ApiManager.getInstance();
    }

    /**
     * Passes gameName, pageNo and pageSize to the hot-games endpoint unchecked and adds the fixed
     * createTime/desc ordering.
     */
    public void loadHotGames(String gameName, int pageNo, int pageSize) {
        String sortField = "createTime";
        api.getHotGamesSorted(gameName, pageNo, pageSize, sortField, "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object objModel) {
                        // BaseObserver supplies a plain Object, which is treated as a KeyHotBean
                        // model and handed on unchanged.
                        handleResult((BaseModel<KeyHotBean>) objModel);
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResult(@NonNull BaseModel<KeyHotBean> model) {
                        view.onHotKeys(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Every error collapses into the shared net_error string, and the
                        // throwable itself is not shown.
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // A model routed here shows only its server message and is not passed to
                        // onHotKeys.
                        view.showMessage(model.getMessage());
                    }
                });
    }

    /**
     * Uses the same pipeline as loadHotGames but calls the game-list endpoint, and the result
     * still arrives through onHotKeys.
     */
    public void loadGameList(String gameName, int pageNo, int pageSize) {
        String sortField = "createTime";
        api.getGameListSorted(gameName, pageNo, pageSize, sortField, "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object objModel) {
                        handleResult((BaseModel<KeyHotBean>) objModel);
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResult(@NonNull BaseModel<KeyHotBean> model) {
                        view.onHotKeys(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {

                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }
                });
    }
}
