/*
 * Runs two requests for a CD-key selling screen: cancelling a shelf listing and loading a game's
 * details. Each result is forwarded to a CdkSellView. Both requests follow the same pattern: the
 * work runs on the io scheduler, the callbacks run on the main thread, and the subscription is
 * dropped at the activity's DESTROY event. Errors are shown only as messages. The two calls are
 * independent and share no state, so their results can arrive in either order.
 */
package com.fentavio.app.activity.buy.cdkey.purchase.cdksell;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKShelfCancelBean;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CdkSellPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();
    private CdkSellView view;
    private ApiManager api;

    public CdkSellPresenter(CdkSellView view, LifecycleProvider<ActivityEvent> rxLifecycle) {
        super(rxLifecycle);
        this.view = view;
        api = ApiManager.getInstance();
    }

    /**
     * gameId, pyUserId and pyToken pass through unchecked. The outcome reaches the view through
     * onCancelResult, whatever the payload reports.
     */
    public void cancelCdkShelf(String gameId, String pyUserId, String pyToken) {
        api.getCdkShelfCancel(gameId, pyUserId, pyToken)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object objModel) {
                        handleResult((BaseModel<CDKShelfCancelBean>) objModel);
                    }

                    public void handleResult(@NonNull BaseModel<CDKShelfCancelBean> model) {
                        // The model is passed on as received, and the view reads the cancel status
                        // from it.
                        view.onCancelResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Every error becomes the generic net_error string, with no detail from
                        // the throwable.
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // A model routed here shows only its message and does not reach
                        // onCancelResult.
                        view.showMessage(model.getMessage());
                    }
                });
    }

    /**
     * Always requests the Config.CHINA_AREA region, and no parameter selects another.
     */
    public void loadGameDetail(String gameId) {
        api.getGameDetail(gameId, Config.CHINA_AREA)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object objModel) {
                        handleResult((BaseModel<GameDetailBean>) objModel);
                    }

                    public void handleResult(@NonNull BaseModel<GameDetailBean> model) {
                        // Details reach the view only through onGameDetail, separately from any
                        // cancel result.
                        view.onGameDetail(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Uses the same generic net_error message as the cancel path, so the view
                        // cannot tell which request failed.
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }
                });
    }
}
