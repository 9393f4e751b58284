/*
 * Fetches the tip banner text for the CDK pack order screen and hands each reply to
 * CdkPackOrderView.showTipInfo on the main thread. The request ends when the provider reports
 * DESTROY.
 */
package com.fentavio.app.activity.buy.cdkpack.order;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CdkPackOrderPresenter extends RxLifecycleBase {
    private CdkPackOrderView view;
    private ApiManager repository;
    private SteamApi apiService;

    public CdkPackOrderPresenter(CdkPackOrderView view, LifecycleProvider<ActivityEvent> provider) {
        // Hands the provider to RxLifecycleBase; requestTipInfo reads it back through
        // getProvider() to bind the request.
        super(provider);
        this.view = view;
        this.repository = ApiManager.getInstance();
        this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void requestTipInfo(String num) {
        // num is sent unchanged through ApiManager's getTipInfo.
        this.repository.getTipInfo(num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getAppContext()) {

                    // Errors and onNetNext replies are dropped without calling the view, so the
                    // tip banner keeps its current visibility.
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }


                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> model) {
                        // Each reply is passed on as it is; the view checks the success flag and
                        // the result.
                        showTipInfo(model);
                    }

                    public void showTipInfo(@NonNull BaseModel<TipInfoNetModel> model) {
                        view.showTipInfo(model);
                    }
                });
    }

}
