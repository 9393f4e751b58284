/*
 * Sends one cancel-shelf request for a CD-Key listing and reports the outcome to a
 * CancelShelfView. cancelShelf passes the activation area, key, game id, a fixed area constant and
 * the sell id to the server. The request runs on the io scheduler, returns to the main thread and
 * is dropped when the activity is destroyed. Transport errors are logged and shown as the generic
 * net_error string, while the message hook shows the model's own message.
 */
package com.fentavio.app.activity.buy.cdkey.sellcdk;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKShelfCancelBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CancelShelfPresenter extends RxLifecycleBase {

    private LogUtil log = LogUtil.getInstance();

    private ApiManager apiClient;
    private CancelShelfView view;

    public CancelShelfPresenter(CancelShelfView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.apiClient = ApiManager.getInstance();
    }

    public void cancelShelf(String steamArea, String cdk, String gameId, String sellId) {
        // Constant.AREA_CHINA is passed on every call, separate from the caller's steamArea, so
        // callers cannot choose that argument.
        apiClient.cancelCdkShelf(steamArea, cdk, gameId, Constant.AREA_CHINA, sellId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        handleResult((BaseModel<CDKShelfCancelBean>) result);
                    }

                    public void handleResult(@NonNull BaseModel<CDKShelfCancelBean> baseBean) {
                        view.onCancelShelf(baseBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // The throwable is logged before the user sees only the generic string, so
                        // the cause survives in the log.
                        log.e(t.toString());
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                        view.showMessage(t.getMessage());
                    }
                });
    }

}
