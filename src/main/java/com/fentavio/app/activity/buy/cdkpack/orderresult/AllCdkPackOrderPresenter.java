/*
 * Fetches pages of CDK pack orders and a version-control record from SteamApi and passes each
 * response unchanged to an AllCdkPackOrderView. Each request runs on the RxJava io scheduler and
 * delivers on the Android main thread. Each request is also bound to the lifecycle given to the
 * constructor, so delivery stops at ON_DESTROY. A success goes to showOrders or showVersion, and
 * any error becomes one fixed showError text, whatever its cause.
 */
package com.fentavio.app.activity.buy.cdkpack.orderresult;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackOrderBean;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;

public class AllCdkPackOrderPresenter extends RxLifecycleBase {
    private SteamApi apiService;
    private AllCdkPackOrderView view;
    private boolean loaded = false;
    public LifecycleProvider<Lifecycle.Event> lifecycle;

    public AllCdkPackOrderPresenter(AllCdkPackOrderView view, LifecycleProvider<Lifecycle.Event> lifecycle) {
        this.view = view;
        // The client is fetched for Config.PY_API_URL_TWO, so both requests in this class go to
        // that base address.
        this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycle = lifecycle;
    }

    /**
     * All five arguments go to getCdkPackOrders as given. Only the response reaches the view, so
     * callers must track which page they asked for.
     */
    public void loadOrders(int pageNum, int pageSize, String sort, String order, String txStatus) {
        apiService.getCdkPackOrders(pageNum, pageSize, sort, order, txStatus).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModelList<CdkPackOrderBean>>() {

                    @Override
                    public void onNext(@NonNull BaseModelList<CdkPackOrderBean> orders) {
                        view.showOrders(orders);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every failure, whether a timeout or any other exception, shows this same
                        // timeout message, so the view cannot tell causes apart.
                        view.showError("网络请求超时");
                    }

                    // All handling happens in onNext and onError, so completion needs no work.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Follows the same threading and lifecycle binding as loadOrders, with the code passed
     * straight to getVersionController.
     */
    public void loadVersion(String code) {
        apiService.getVersionController(code).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<VersionControllerBean>>() {

                    @Override
                    public void onNext(@NonNull BaseModel<VersionControllerBean> data) {
                        view.showVersion(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Shares the fixed message used by loadOrders, so the view cannot tell
                        // which request failed.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


}
