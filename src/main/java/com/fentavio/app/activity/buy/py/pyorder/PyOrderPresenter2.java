/*
 * Drives the order list screen. Each request method sends one call through ApiManager or a
 * SteamApi client, runs it on the io scheduler, delivers the result on the main thread and binds
 * it until ON_DESTROY, so a destroyed screen gets no callbacks; the model then goes to a
 * PyOrderView callback. The two dialog methods share one lazily built LayoutDialog and call
 * refundOrder or confirmReceive when OK is tapped. pollPayStatus repeats getPyPay every four
 * seconds until a final status or a failed response ends it. It uses the volatile stopPolling
 * flag, which the io-thread repeat check and the main-thread handler share.
 */
package com.fentavio.app.activity.buy.py.pyorder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.pay.PayTypeCallback;
import com.fentavio.app.base.pay.PayTypeDialog;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PyPayBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PyOrderPresenter2  extends PayTypeDialog {

    /**
     * Receives every result and message. It is set once in the constructor and used without a null
     * check, so the caller must pass a live view.
     */
    private PyOrderView view;

    /**
     * ApiManager singleton used by the list, pay-info, pay and pay-status requests.
     */
    private ApiManager orderApi;

    /**
     * SteamApi client for the base URL in Config.PY_API_URL_TWO. Only the refund and
     * confirm-receipt requests use it.
     */
    private SteamApi pyApi;

    private LogUtil logger2 = LogUtil.getInstance();

    /**
     * Built on the first call to either dialog method, using that call's activity, and reused
     * afterwards. Each call rewrites the title and text and replaces both click listeners, so the
     * order number from the most recent call is the one acted on.
     */
    private LayoutDialog confirmDialog;

    /**
     * True once the current pay-status poll should end. It is volatile because doOnNext writes it
     * on the io thread, handlePayStatus writes it on the main thread, and the repeat check
     * upstream of observeOn reads it.
     */
    private volatile boolean stopPolling;

    /**
     * Kept alongside the copy handed to PayTypeDialog, so every request here can be bound until
     * ON_DESTROY.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycle;

    /**
     * The callback and lifecycle also go to PayTypeDialog. Both API clients are looked up once
     * here and reused for every request.
     */
    public PyOrderPresenter2(PyOrderView view, PayTypeCallback payTypeCallback, LifecycleProvider<Lifecycle.Event> lifeycle) {
        super(payTypeCallback, lifeycle);
        this.lifecycle = lifeycle;
        this.view = view;
        orderApi = ApiManager.getInstance();
        pyApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * 加载订单列表
     */
    public void loadOrderList(int page, String keyword) {
        // Asks for ten orders per page, sorted by createTime descending. Page and keyword pass
        // through unchanged, so paging and search differ only in these two arguments.
        orderApi.getPyOrders(page, 10, "createTime", "desc", keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderBean> pyOrderBeanBaseModel) {
                        // BaseObserver's own onNext runs first. The view then gets the whole model
                        // and must check its success itself.
                        super.onNext(pyOrderBeanBaseModel);
                        view.onOrderList(pyOrderBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any transport failure is reduced to the generic net_error string, and
                        // the throwable itself is dropped.
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows the message text carried by whatever model BaseObserver routes
                        // here.
                        view.showMessage(model.getMessage());
                    }

                    // Completion follows the single response and needs no UI work.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests payment details for the order, using the area name read from Config at call time.
     * The result goes to onPaySubmitted, with the same error handling as loadOrderList.
     */
    public void loadPayInfo(String orderNo, String shortUserId) {
        orderApi.getPayOrderCdk(orderNo, shortUserId, Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> payOrderBeanBaseModel) {
                        super.onNext(payOrderBeanBaseModel);
                        view.onPaySubmitted(payOrderBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void payOrder(String orderNo, String shortUserId, String payCode) {
        // Sends the chosen payCode and the current area, with an empty string and Config.EMPTY for
        // the last two arguments. The response is delivered to onRefundResult, not onPaySubmitted.
        orderApi.getPayOrder(orderNo, shortUserId, payCode, Config.getAreaName(), "", Config.EMPTY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> payOrderBeanBaseModel) {
                        super.onNext(payOrderBeanBaseModel);
                        view.onRefundResult(payOrderBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 申请退款
     */
    public void refundOrder(String orderNo) {
        // onNext reaches the view, and a failed request shows the generic net_error string.
        pyApi.applyRefund(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<Object>>() {
                    // A DefaultObserver rather than a BaseObserver: there is no onNetNext route
                    // and no base handling. Every emitted model, successful or not, reaches
                    // onRefundSuccess unfiltered.
                    @Override
                    public void onNext(@NonNull BaseModel<Object> baseModelBaseModel) {
                        handleRefund(baseModelBaseModel);
                    }

                    private void handleRefund(@NonNull BaseModel<Object> baseModelBaseModel) {
                        view.onRefundSuccess(baseModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Shows the shared dialog and then fills it. OK dismisses it and calls refundOrder with this
     * orderNo; Cancel only dismisses it.
     */
    public void showRefundDialog(Activity activity, final String orderNo) {
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_eixt_confirm_info);
        }
        // Taps outside the dialog do not close it.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        TextView title = (TextView) confirmDialog.findViewById(R.id.title);
        TextView content = (TextView) confirmDialog.findViewById(R.id.content);
        title.setText("申请退款");
        content.setText("卖家待发货中,确认是否申请退款？");

        TextView mOk = (TextView) confirmDialog.findViewById(R.id.ok);
        TextView mCancel = (TextView) confirmDialog.findViewById(R.id.cancel);
        // The listener is replaced on every call, so the orderNo captured here is the one
        // refunded, even though the dialog object is shared.
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                refundOrder(orderNo);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * 显示确认收货弹窗
     */
    public void showConfirmReceiveDialog(Activity activity, final String orderNo) {
        // Uses the same shared dialog as showRefundDialog, with the receipt texts. OK dismisses it
        // and calls confirmReceive with this orderNo.
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_eixt_confirm_info);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        TextView title = (TextView) confirmDialog.findViewById(R.id.title);
        TextView content = (TextView) confirmDialog.findViewById(R.id.content);
        title.setText("确认收货");
        content.setText("请确认Steam库存是否收到游戏？");

        TextView mOk = (TextView) confirmDialog.findViewById(R.id.ok);
        TextView mCancel = (TextView) confirmDialog.findViewById(R.id.cancel);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                confirmReceive(orderNo);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * 确认收货
     */
    public void confirmReceive(String orderNo) {
        // As with refundOrder, an emitted response reaches the view, and an error shows the
        // generic net_error string.
        pyApi.confirmReceipt(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<Object>>() {
                    // As in refundOrder, DefaultObserver leaves no onNetNext route, so failed
                    // server responses also reach onReceiveResult.
                    @Override
                    public void onNext(@NonNull BaseModel<Object> baseModelBaseModel) {
                        handleReceive(baseModelBaseModel);
                    }

                    private void handleReceive(@NonNull BaseModel<Object> baseModelBaseModel) {
                        view.onReceiveResult(baseModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * 轮询支付状态
     */
    public void pollPayStatus(String orderNo, String shortUserId) {
        // Cleared first, so a flag left set by an earlier poll does not end this one after its
        // first request.
        stopPolling = false;
        orderApi.getPyPay(orderNo, shortUserId)
                .doOnNext(new Consumer<BaseModel<PyPayBean>>() {
                    @Override
                    public void accept(BaseModel<PyPayBean> base) throws Exception {
                        // Polling ends on a failed response, a missing result, or txStatus "02" or
                        // "01". The flag is set here on the io thread because the repeat check
                        // runs as soon as this request completes upstream, before the main-thread
                        // handler below has seen the value.
                        if (!base.isSuccess() || base.getResult() == null
                                || "02".equals(base.getResult().getTxStatus())
                                || "01".equals(base.getResult().getTxStatus())) {
                            stopPolling = true;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectq) throws Exception {
                        // repeatWhen emits into objectq each time getPyPay completes. This flatMap
                        // answers with either an error, which ends the whole chain, or an item
                        // 4000 ms later, which resubscribes. For example, a non-final response
                        // that completes at t=1 s leads to the next request at about t=5 s.
                        return objectq.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (stopPolling) {
                                    // onError matches the message of this throwable so it can end
                                    // quietly.
                                    return Observable.error(new Throwable("停止轮询"));
                                }
                                // Only the timing of this item matters; its value is ignored.
                                return Observable.just(1).delay(4000L, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                // delayError, so the stop signal does not overtake the final status queued for the view
                .observeOn(AndroidSchedulers.mainThread(), true)
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyPayBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(BaseModel<PyPayBean> base) {
                        handlePayStatus(base);

                    }

                    // Repeats the final-status checks on the main thread. Every successful
                    // response, final or not, goes to onPayStatus. A failed response, or one
                    // without a result, ends polling and shows a timeout message instead.
                    private void handlePayStatus(BaseModel<PyPayBean> base) {
                        if (base.isSuccess() && base.getResult() != null) {
                            String status = base.getResult().getTxStatus();
                            if ("02".equals(status)) {
                                stopPolling = true;
                            }
                            if ("01".equals(status)) {
                                stopPolling = true;
                            }
                            view.onPayStatus(base);
                        } else {
                            stopPolling = true;
                            view.showMessage("网络请求超时");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The deliberate stop ends here without a message. Any other error,
                        // including a failed getPyPay request, also ends polling, because
                        // repeatWhen does not resubscribe after an error.
                        if ("停止轮询".equals(e.getMessage())) {
                            return;
                        }
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows the model's own message.
                        view.showMessage(model.getMessage());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
