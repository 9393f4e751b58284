/*
 * Fetches one page of the CDK shelf for an app and hands it to a WantBuyView. loadCdkShelf runs
 * the ApiManager request on the io scheduler and moves every callback to the Android main thread.
 * The subscription ends at the activity's DESTROY event, so a reply that arrives after destruction
 * reaches no view. A delivered model goes to showShelf, and both a transport failure and a model
 * routed to onNetNext become a showError message.
 */
package com.fentavio.app.activity.buy.cdkey.wantbuy;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class WantBuyPresenter extends RxLifecycleBase {

    private WantBuyView view;
    private ApiManager apiService;
    private LogUtil logUtil = LogUtil.getInstance();
    private boolean busy = false;

    public WantBuyPresenter(WantBuyView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        this.apiService = ApiManager.getInstance();
    }

    public void loadCdkShelf(String appId, int pageNumber, String sortBy, String sortOrder) {
        // Page size is fixed at 10, while pageNumber, sortBy and sortOrder are forwarded
        // unchanged, so the paging state lives in the caller.
        apiService.getCdkShelf(appId, pageNumber, 10, sortBy, sortOrder)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CDKShelfBean>>(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKShelfBean> obj) {
                        handleShelf(obj);
                    }

                    private void handleShelf(@NonNull BaseModel<CDKShelfBean> o) {
                        view.showShelf(o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable's details are dropped, and the user sees only the generic
                        // net_error string.
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
