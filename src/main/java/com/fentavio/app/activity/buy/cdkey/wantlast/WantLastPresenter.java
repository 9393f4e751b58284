/*
 * Loads one want-buy record by id for a user and passes it to a WantLastView. The request runs on
 * the io scheduler, every callback runs on the Android main thread, and the subscription ends at
 * the activity's DESTROY event, so no callback reaches a destroyed screen. A delivered model goes
 * to showWantBuy. A model routed to onNetNext shows its own message, and a transport failure shows
 * the generic net_error string.
 */
package com.fentavio.app.activity.buy.cdkey.wantlast;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.WantBuyModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class WantLastPresenter extends RxLifecycleBase {

    private WantLastView view;
    private ApiManager apiService;
    private LogUtil logUtil = LogUtil.getInstance();

    public WantLastPresenter(WantLastView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        this.apiService = ApiManager.getInstance();
    }

    public void loadWantBuy(String wantBuyId, String token, String userName) {
        // The token and userName are sent with the id exactly as given, and nothing here checks
        // them for null or empty values.
        apiService.getWantBuy(wantBuyId, token, userName).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<WantBuyModel>>(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull BaseModel<WantBuyModel> obj) {
                        handleWantBuy(obj);
                    }

                    private void handleWantBuy(@NonNull BaseModel<WantBuyModel> o) {
                        view.showWantBuy(o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The exception itself is neither shown nor logged.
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
