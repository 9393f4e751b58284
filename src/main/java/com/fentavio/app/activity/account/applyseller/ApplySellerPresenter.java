/*
 * Sends a seller application through the SteamApi instance for Config.PY_API_URL_TWO and reports
 * the outcome to an ApplySellerView. The request runs on the IO scheduler and is observed on the
 * main thread. It is disposed when the activity reaches DESTROY.
 */
package com.fentavio.app.activity.account.applyseller;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class ApplySellerPresenter extends RxLifecycleBase {
    private ApplySellerView view;
    private SteamApi apiService;
    public ApplySellerPresenter(ApplySellerView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * The four values are sent as given; the empty-field checks happen in ApplySellerActivity
     * before this is called.
     */
    public void submitApplication(String phoneNumber, String qqNumber, String shopUrl, String projectName) {
        apiService.applySeller(phoneNumber, qqNumber, shopUrl, projectName)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> result) {
                        handleResult(result);
                    }

                    public void handleResult(@NonNull BaseModel<Object> result) {
                        // BaseObserver's own onNext runs first; then the view receives the model
                        // whether or not it reports success.
                        super.onNext(result);
                        view.showApplyResult(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every error maps to the net_error string resource, read through the
                        // application instance; the throwable itself is not shown.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }
}
