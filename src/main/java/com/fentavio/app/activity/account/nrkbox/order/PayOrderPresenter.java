/*
 * Sends purchase, order-status and balance requests through the shared ApiManager and passes each
 * reply to a PayOrderView. Every request runs on the RxJava io scheduler and delivers on the
 * Android main thread. Each request is also bound to the activity lifecycle, so no callback
 * reaches the view after DESTROY. The purchase and status calls use BaseObserver, which adds an
 * onNetNext path that shows the server message; the balance call uses a plain DefaultObserver with
 * only success and error paths.
 */
package com.fentavio.app.activity.account.nrkbox.order;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The provider goes to the superclass and is read back through getProvider() to end each request
 * on DESTROY.
 */
public class PayOrderPresenter extends RxLifecycleBase {

    private LogUtil log = LogUtil.getInstance();
    private PayOrderView view;
    private ApiManager apiClient;

    public PayOrderPresenter(PayOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        apiClient = ApiManager.getInstance();
    }

    /**
     * 购买订单
     */
    public void payOrder(String token, int addressId, String productId, String quantity, String pay_way, String extra) {
        // All six arguments go straight to getPayOrderSimple with no checks here.
        apiClient.getPayOrderSimple(token, addressId, productId, quantity, pay_way, extra)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull Object netApi) {
                        // The cast checks only the raw BaseModel type at runtime; the PayOrderBean
                        // type argument is not verified.
                        handlePayResult((BaseModel<PayOrderBean>) netApi);
                    }

                    public void handlePayResult(@NonNull BaseModel<PayOrderBean> t) {
                        view.showPayResult(t);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any transport or stream failure shows the generic net_error string
                        // rather than the exception text.
                        view.showMessage(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    // Nothing to do on completion, since onNext has already handed the result to
                    // the view.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                        // Shows the message carried by the server reply.
                        view.showMessage(t.getMessage());
                    }
                });
    }

    public void fetchOrderStatus() {
        apiClient.getStringList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull Object netApi) {
                        // Same flow as payOrder, but the reply is read as BaseModel<String> and
                        // sent to showOrderStatus; the request takes nothing from the caller.
                        handleOrderStatus((BaseModel<String>) netApi);
                    }

                    public void handleOrderStatus(@NonNull BaseModel<String> t) {
                        view.showOrderStatus(t);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                        view.showMessage(t.getMessage());
                    }
                });
    }

    public void loadBalance(){
        apiClient.getBalanceModel()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object netApi) {
                        handleBalance((BanlanceModel) netApi);
                    }

                    public void handleBalance(@NonNull BanlanceModel t) {
                        view.showBalance(t);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
