/*
 * Drives the CDK sell detail screen by forwarding each action to DataManager and reporting the
 * outcome back through CdkSellDetailView. Every request method follows the same pipeline: the call
 * runs on the io scheduler, results are observed on the Android main thread, the stream is bound
 * to the activity's DESTROY event, and a BaseObserver maps the reply to one success callback or an
 * error callback. Stock and order lists are paged with a fixed size of 10. No state is shared
 * between calls beyond the view and DataManager fields.
 */
package com.fentavio.app.activity.sell.cdk.detail;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKSellUpdateBean;
import com.fentavio.app.entity.CDKStockBean;
import com.fentavio.app.entity.CdkSellOrderBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CDKSellDetailPresenter extends BasePresenter {
    private LogUtil log;
    private CdkSellDetailView view;
    private DataManager dataManager;


    /**
     * Leaves BasePresenter without a lifecycle provider, yet every request method calls
     * getProvider().bindUntilEvent; the two-argument constructor is the one that supplies that
     * provider.
     */
    public CDKSellDetailPresenter(CdkSellDetailView view) {
        log = LogUtil.getInstance();
        this.view = view;
        dataManager = DataManager.getInstance();
    }


    /**
     * Hands the provider to BasePresenter so getProvider() can bind each request to the activity
     * lifecycle and dispose it on DESTROY, keeping callbacks off a destroyed view.
     */
    public CDKSellDetailPresenter(CdkSellDetailView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        log = LogUtil.getInstance();
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Requests one page of stock filtered by name and id; page is passed through unchanged while
     * the page size is fixed at 10. Success goes to getListSuccess.
     */
    public void loadCdkStock(String token, int page, String name, String id) {
        dataManager.loadCdkStock(token, page, 10, name, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CDKStockBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKStockBean> cdkStockBeanBaseModel) {
                        view.getListSuccess(cdkStockBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A thrown failure is reported with the localized net_error string rather
                        // than the exception text, so the view never sees raw exception messages.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Forwards the message carried by the BaseModel, so the view shows
                        // whatever text the server reply held.
                        view.getError(baseModel.getMessage());
                    }

                    // Completion is ignored; the view is updated only from onNext or the error
                    // paths.
                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Deletes a single key by id; the result shares cancelSuccess with delAllCDK, so the view
     * cannot tell the two apart by callback alone.
     */
    public void cancelKey(String id) {
        dataManager.delKey(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> stringBaseModel) {
                        view.cancelSuccess(stringBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Loads one page of orders with the same fixed size of 10, but routes both failure kinds to
     * getErrorOrder instead of getError so order-list errors can be handled separately from the
     * rest.
     */
    public void getKeyOrder(String token, int page, String name, String id) {
        dataManager.getKeyOrder(token, page, 10, name, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CdkSellOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CdkSellOrderBean> cdkSellOrderBeanBaseModel) {
                        view.getOrderSuccess(cdkSellOrderBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getErrorOrder(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getErrorOrder(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Calls DataManager.delAllCDK with the id and reports through cancelSuccess, the same callback
     * cancelKey uses.
     */
    public void delAllCDK(final String id) {
        dataManager.delAllCDK(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> stringBaseModel) {
                        view.cancelSuccess(stringBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Sends the new discount for the given sale id; userCardDiscount is passed through as a string
     * with no parsing or validation here, so formatting is the caller's job.
     */
    public void updateCDKSell(final String id, final String userCardDiscount) {
        dataManager.updateCDKSell(id, userCardDiscount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CDKSellUpdateBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKSellUpdateBean> cdkSellUpdateBeanBaseModel) {
                        view.updatePriceSuccess(cdkSellUpdateBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Cancels the sale by id; the reply has the same CDKSellUpdateBean type as updateCDKSell but
     * arrives at cancelCdkSuccess, so the view can react differently to the two.
     */
    public void cancelSell(String id) {
        dataManager.cancelSell(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CDKSellUpdateBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKSellUpdateBean> cdkSellUpdateBeanBaseModel) {
                        view.cancelCdkSuccess(cdkSellUpdateBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
