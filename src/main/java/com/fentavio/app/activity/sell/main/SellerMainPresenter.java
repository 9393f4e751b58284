/*
 * Loads the seller-centre tip text for SellerMainActivity. loadTip requests it through ApiManager
 * on the io scheduler and passes the result to SellerMainView.showTip on the main thread. The
 * subscription is dropped when the activity reaches DESTROY, so no callback arrives after that.
 */
package com.fentavio.app.activity.sell.main;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SellerMainPresenter extends RxLifecycleBase {

    private SellerMainView view;
    private ApiManager api;

    public SellerMainPresenter(SellerMainView view,
                               LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }


    /**
     * tipWay is the key sent to getTipInfo; SellerMainActivity passes "SellerCenter".
     */
    public void loadTip(String tipWay) {
        api.getTipInfo(tipWay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Unchecked cast: getTipInfo must emit BaseModel<TipInfoNetModel>; any
                        // other type would throw ClassCastException here.
                        BaseModel<TipInfoNetModel> data = (BaseModel<TipInfoNetModel>) o;
                        handleTip(data);
                    }


                    /**
                     * 后台系统那儿通知
                     * @param data TipInfoNetModel
                     */
                    public void handleTip(@NonNull BaseModel<TipInfoNetModel> data) {
                        view.showTip(data);
                    }

                    // onNetNext, onError and onComplete do nothing, so a failed request shows no
                    // message and the tip banner keeps its current visibility.
                    @Override
                    public void onNetNext(BaseModel t) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
