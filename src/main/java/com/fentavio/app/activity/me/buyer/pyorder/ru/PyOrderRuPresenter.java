/*
 * Fetches pages of records and sends two kinds of payment request through DataManager, passing
 * each outcome to a PyOrderRuView. Each request is subscribed on the IO scheduler, observed on the
 * Android main thread and bound to the activity lifecycle supplied at construction, ending on
 * DESTROY. The list and re-pay requests use Ru-specific DataManager calls, while payOrder makes
 * the same payPyOrder call as PyOrderArsPresenter. Successes go to the matching view method;
 * onNetNext and onError both report through getError.
 */
package com.fentavio.app.activity.me.buyer.pyorder.ru;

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

public class PyOrderRuPresenter extends BasePresenter {

    private PyOrderRuView view;

    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    /**
     * The lifecycle provider goes to BasePresenter and is read back through getProvider() for
     * every request; the view is held for the presenter's life and called only from main-thread
     * callbacks.
     */
    public PyOrderRuPresenter(PyOrderRuView view, LifecycleProvider<ActivityEvent> ds) {
        super(ds);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void loadPYOrder(int page) {
        // Only the page number comes from the caller: each request asks for 10 records ordered by
        // createTime descending, so successive pages return the newest records first, ten per
        // page.
        int pageSize = 10;
        String order = "createTime";
        String sort = "desc";
        // bindUntilEvent(DESTROY) disposes the subscription once the activity is destroyed, which
        // keeps late responses from reaching the view.
        dataManager.loadPYOrderRu(page, pageSize, order, sort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderBean>>(BaseApplication.get()) {
                    // This path reports the message carried by the response itself as the error
                    // text.
                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderBean> model) {
                        // The base observer handles the model first, then the whole BaseModel, not
                        // just its payload, is handed to the view.
                        super.onNext(model);
                        view.getListSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The exception details are discarded and the view gets the generic
                        // net_error resource string, identical for every failure.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Requests a re-pay for the given id and type through the Ru-specific endpoint; results go to
     * rePaySuccess and failures to getError.
     */
    public void rePayOrder(String id, String type) {
        dataManager.rePayPYOrderRu(id, type)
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
     * Calls the shared payPyOrder endpoint with the area name from Config, read at the moment of
     * the call, alongside the caller's id, type and couponId; the result goes to getPaySuccess.
     */
    public void payOrder(String id, String type, String couponId) {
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
