/*
 * Fetches the child areas of one parent id for PickUpChooseActivity through a SteamApi client
 * built for Config.PY_API_URL_TWO. The request runs on the io scheduler, returns on the main
 * thread and ends with the activity's DESTROY event. It hands the list to showAreas, or the
 * generic net_error text to showError.
 */
package com.fentavio.app.activity.buy.blindbox.pickupaddress;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxAreaBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PickUpChooseAreaPresenter extends RxLifecycleBase {

    private PickUpChooseView view;
    private SteamApi repository;
    private LogUtil logger = LogUtil.getInstance();

    public PickUpChooseAreaPresenter(PickUpChooseView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        repository = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * id is the parent whose children are wanted: "0" for the top level, then a province or city
     * id. Calls are independent, so two quick taps can start two requests. Their answers may
     * arrive in either order, and the one that arrives last fills the list.
     */
    public void loadAreas(String id) {
        repository.getBlindBoxAreaList(id)
                .subscribeOn(Schedulers.io()) // 指定被观察者的线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定观察者接收
                .compose(getProvider().<BaseModel<List<BlindBoxAreaBean>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<List<BlindBoxAreaBean>>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<List<BlindBoxAreaBean>> model) {
                        // super.onNext runs first, and showAreas is then called whatever the
                        // model's success flag.
                        super.onNext(model);
                        view.showAreas(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    // The cause is dropped, and only the generic network text reaches the view.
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
