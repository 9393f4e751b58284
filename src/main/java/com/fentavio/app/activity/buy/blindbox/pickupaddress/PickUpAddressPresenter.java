/*
 * Loads and saves the blind box pickup address for PickUpAddressActivity through a SteamApi client
 * built for Config.PY_API_URL_TWO. Both requests run on the io scheduler, report on the main
 * thread and stop at the activity's DESTROY event. Results go to showAddress or showSaveResult,
 * and any failure becomes the generic net_error text through showError.
 */
package com.fentavio.app.activity.buy.blindbox.pickupaddress;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxAreaEditBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PickUpAddressPresenter extends RxLifecycleBase {

    private PickUpAddressView view;
    private SteamApi repository;
    private LogUtil logger = LogUtil.getInstance();

    public PickUpAddressPresenter(PickUpAddressView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        repository = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Reads the stored address from the same endpoint that
     * BlindBoxPickupPresenter.loadPickUpAddress uses.
     */
    public void loadAddress() {
        repository.getBlindBoxAreaEdit()
                .subscribeOn(Schedulers.io()) // 指定被观察者的线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定观察者接收
                .compose(getProvider().<BaseModel<BlindBoxAreaEditBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BlindBoxAreaEditBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BlindBoxAreaEditBean> model) {
                        // super.onNext runs first, and the view then gets the model whatever its
                        // success flag.
                        super.onNext(model);
                        view.showAddress(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    // The cause is discarded, so the user sees the same text for every kind of
                    // failure.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // 显示错误信息
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the four values exactly as given. The activity checks for empty fields before calling
     * this, and it reads only the success flag and message of the response.
     */
    public void saveAddress(String pUserName, String pUserPhone, String pUserAddress, String areaId) {
        repository.saveBlindBoxAreaEdit(pUserName, pUserPhone, pUserAddress, areaId)
                .subscribeOn(Schedulers.io()) // 指定被观察者的线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定观察者接收
                .compose(getProvider().<BaseModel<BlindBoxAreaEditBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BlindBoxAreaEditBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BlindBoxAreaEditBean> model) {
                        super.onNext(model);
                        view.showSaveResult(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // 显示错误信息
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
