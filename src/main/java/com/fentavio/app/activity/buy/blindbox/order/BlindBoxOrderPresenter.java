/*
 * Fetches tip text for a key through ApiManager on an IO thread and hands the reply to a
 * TipInfoView on the main thread. The request is dropped when the bound lifecycle reaches DESTROY.
 */
package com.fentavio.app.activity.buy.blindbox.order;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class BlindBoxOrderPresenter extends RxLifecycleBase {
    private TipInfoView view;
    private ApiManager api;
    private SteamApi client;

    public BlindBoxOrderPresenter(TipInfoView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.api = ApiManager.getInstance();
        this.client = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }


    /**
     * Only onNext reaches the view; onError, onComplete and onNetNext do nothing, so a failed
     * request never calls showTipInfo and the banner keeps whatever state it had.
     */
    public void loadTipInfo(String type) {
        api.getTipInfo(type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The reply is cast to BaseModel<TipInfoNetModel>; only the raw BaseModel
                        // type is checked at run time.
                        handleTipInfo((BaseModel<TipInfoNetModel>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel o) {

                    }

                    public void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> responseTypeModel) {
                        view.showTipInfo(responseTypeModel);
                    }
                });
    }
}
