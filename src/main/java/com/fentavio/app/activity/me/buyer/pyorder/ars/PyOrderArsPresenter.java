/*
 * Fetches pages of records and sends two kinds of payment request through DataManager, passing
 * each outcome to a PyOrderArsView. Every request follows one path: the DataManager observable is
 * subscribed on the IO scheduler, results are observed on the Android main thread, and the
 * subscription is bound to the lifecycle provider given at construction so it ends on DESTROY. A
 * success goes to the view method matching the request, while onNetNext and onError both report
 * through getError. Between calls the presenter holds only the view and the DataManager reference.
 */
package com.fentavio.app.activity.me.buyer.pyorder.ars;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PyOrderArsPresenter extends BasePresenter {

    private PyOrderArsView view;

    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    /**
     * The lifecycle provider is handed to BasePresenter and read back through getProvider() by
     * each request; the view is kept for the presenter's whole life and is only called from
     * main-thread callbacks.
     */
    public PyOrderArsPresenter(PyOrderArsView view, LifecycleProvider<ActivityEvent> ds) {
        super(ds);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void loadPYOrder(int page) {
        // Page size and ordering are fixed, so only the page number varies: each call asks for 10
        // records sorted by createTime descending, and consecutive page numbers step through the
        // records newest first, ten at a time.
        int pageSize = 10;
        String order = "createTime";
        String sort = "desc";
        // Uses the Ars-specific list endpoint; bindUntilEvent(DESTROY) disposes the subscription
        // when the activity is destroyed, so no callback reaches the view after that.
        dataManager.loadPYOrderArs(page, pageSize, order, sort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderBean>>(BaseApplication.get()) {
                    // A response handled here is shown as an error using the message the response
                    // itself carries, not a local string.
                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderBean> model) {
                        // The base observer's onNext runs before the model is passed on to the
                        // view.
                        super.onNext(model);
                        view.getListSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is dropped; the view only receives the generic net_error
                        // text from the application's resources, so every failure in this stream
                        // reaches it as the same string.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Sends a re-pay request for the given id and type through the Ars-specific endpoint; the
     * result goes to rePaySuccess and failures to getError, the same way as in loadPYOrder.
     */
    public void rePayOrder(String id, String type) {
        dataManager.rePayPYOrderArs(id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> model) {
                        super.onNext(model);
                        view.rePaySuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }




    /**
     * Unlike the other two requests this calls the shared payPyOrder endpoint, adding the area
     * name read from Config at call time; id, type and couponId are forwarded unchanged and the
     * result goes to getPaySuccess.
     */
    public void payOrder(String id, String type,String couponId) {
        dataManager.payPyOrder(id, type,couponId, Config.getAreaName(),"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> model) {
                        super.onNext(model);
                        view.getPaySuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }




}
