/*
 * Asks the server to start selling a CDK for a given Steam id, app id and game name, and reports
 * the outcome to a CdkShelfLastView. The DataManager request is subscribed on the IO scheduler and
 * observed on the main thread, so view callbacks run on the UI thread. The subscription is bound
 * to the activity lifecycle until ActivityEvent.DESTROY, so no callback reaches the view after the
 * screen is destroyed. A response delivered to onNext goes to startPutSuccess, while network
 * failures and onNetNext responses both end at getError.
 */
package com.fentavio.app.activity.sell.cdk.putonlast;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKShelfCancelBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CDKShelfLastPresenter extends BasePresenter {
    private CdkShelfLastView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    public CDKShelfLastPresenter(CdkShelfLastView view) {
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * super(provider) hands the activity lifecycle to BasePresenter, and startSellCDK binds its
     * request to getProvider() until DESTROY.
     */
    public CDKShelfLastPresenter(CdkShelfLastView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void startSellCDK(String steamId, String appId, String gameName){
        dataManager.startSellCDK(steamId,appId,gameName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CDKShelfCancelBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKShelfCancelBean> baseModel) {
                        view.startPutSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        log.e(e.toString());
                        // The full throwable goes only to the log, and the view gets the fixed
                        // localized net_error text rather than the exception message.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Unlike onError, this path shows the response's own message instead of
                        // the generic net_error string.
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
