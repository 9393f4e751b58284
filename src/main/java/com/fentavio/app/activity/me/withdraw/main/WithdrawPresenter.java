/*
 * Runs the three network requests behind the withdrawal screen and hands each result to a
 * WithdrawView. The balance and tip text come from the ApiManager singleton, and the pay types
 * come from a SteamApi instance built for Config.PY_API_URL_TWO. Every request runs on the io
 * scheduler and delivers on the Android main thread, so the view can touch widgets directly. Each
 * is also bound to the provider until DESTROY, so no callback reaches a destroyed activity.
 */
package com.fentavio.app.activity.me.withdraw.main;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WithdrawPresenter extends RxLifecycleBase {
    private WithdrawView view;
    private ApiManager repository;
    private SteamApi payApi;

    public WithdrawPresenter(@NonNull WithdrawView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        repository = ApiManager.getInstance();
        payApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void loadBalance() {
        // A success with a result goes to showBalance, while a success with a null result or a
        // failure shows the model's message instead, so showBalance can assume a result. Transport
        // errors show a fixed message.
        repository.getBalanceModel().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {

                    @Override
                    public void onNext(@NonNull Object object) {
                        handleBalance((BanlanceModel) object);
                    }


                    public void handleBalance(@NonNull BanlanceModel object) {
                        if (object.isSuccess()) {
                            if (object.getResult() != null) {
                                view.showBalance(object);
                            } else {
                                view.showMessage(object.getMessage());
                            }
                        } else {
                            view.showMessage(object.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络查询异常");
                    }

                    @Override
                    public void onComplete() {

                    }


                });

    }

    public void loadTipInfo(String type) {
        // Uses BaseObserver with the application instance. onNext passes every model to the view
        // unfiltered, and showTipInfo itself checks for success and hides the marquee otherwise.
        repository.getTipInfo(type).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object object) {
                        handleTipInfo((BaseModel<TipInfoNetModel>) object);
                    }


                    public void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> object) {
                        view.showTipInfo(object);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors show the shared net_error string resource, read through the
                        // application's resources.
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    // Passes the model's message to the view, which shows it as a toast.
                    @Override
                    public void onNetNext(BaseModel tBaseModel) {
                        view.showMessage(tBaseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }


                });

    }

    public void loadPayTypes(String type) {
        payApi.getPayTypeAll(type).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handlePayTypes((BaseModel<PayTypeAllBean>) o);
                    }


                    public void handlePayTypes(@NonNull BaseModel<PayTypeAllBean> baseModel) {
                        view.showPayTypes(baseModel);
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors must still reach the view, because the activity builds its tabs
                        // only in response to showPayTypes or showPayTypesError.
                        view.showPayTypesError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
