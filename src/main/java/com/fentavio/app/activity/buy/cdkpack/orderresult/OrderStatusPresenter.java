/*
 * Loads a user's CDK pack orders and an order's key log, and polls one order's detail until it
 * reaches a stopping status. The one-shot loads run on the io scheduler, deliver on the main
 * thread and are bound to ON_DESTROY of the given lifecycle provider. Polling re-issues the detail
 * request two seconds after each completion and forwards each successful intermediate result to
 * the view. It ends when the status reads "03", when a request fails, or when the lifecycle is
 * destroyed. All results go back through OrderStatusView.
 */
package com.fentavio.app.activity.buy.cdkpack.orderresult;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackOrderBean;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class OrderStatusPresenter extends RxLifecycleBase {
    private OrderStatusView view;
    private SteamApi apiService;
    public LifecycleProvider<Lifecycle.Event> lifecycle;
    private boolean polling = false;

    public OrderStatusPresenter(OrderStatusView view, LifecycleProvider<Lifecycle.Event> lifecycle) {
        this.view = view;
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycle = lifecycle;
    }

    public void loadOrders(int page, int pageSize, String userId, String sign, String user) {
        apiService.getCdkPackOrders(page, pageSize, userId, sign, user)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleOrders((BaseModelList<CdkPackOrderBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleOrders(@NonNull BaseModelList<CdkPackOrderBean> result) {
                        view.showOrders(result);
                    }
                });
    }

    /**
     * orderNo is captured by the observer and returned with the result, so the view can tell which
     * order a key log belongs to.
     */
    public void loadOrderStatus(String orderNo, String user) {
        apiService.cdkPackKeyLog(orderNo, user)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleOrderStatus((BaseModel<Object>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleOrderStatus(@NonNull BaseModel<Object> result) {
                        view.showOrderStatus(result,orderNo);
                    }
                });
    }

    /**
     * Each call starts its own polling loop, which runs until one of the stop conditions below;
     * the ON_DESTROY binding is the only outside way to end it.
     */
    public void pollOrderStatus(String orderNo) {
        apiService.getCdkPackOrderDetail(orderNo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object item) throws Exception {
                        return checkStatus((BaseModel<BlindBoxMarketOrderBean>) item);
                    }

                    public Observable<BaseModel<BlindBoxMarketOrderBean>> checkStatus(BaseModel<BlindBoxMarketOrderBean> res) throws Exception {
                        if (res.isSuccess() && res.getResult() != null) {
                            if (res.getResult().getTxStatus().equals("02")) {
                                return Observable.just(res);
                            } else if (res.getResult().getTxStatus().equals("03")) {
                                view.showPollResult(res);
                                return Observable.error(new Throwable("停止轮询"));
                            } else {
                                return Observable.just(res);
                            }
                        } else {
                            return Observable.just(res);
                        }
                    }
                })
                //重复
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> completed) throws Exception {
                        return delayRetry(completed);
                    }

                    public ObservableSource<?> delayRetry(Observable<Object> completed) throws Exception {
                        return completed.delay(2000, TimeUnit.MILLISECONDS);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handlePollResult((BaseModel<BlindBoxMarketOrderBean>) o);
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtil.getInstance().e("查询订单状态--onError--" + t.getMessage());
                        // Matching on the message text separates the deliberate stop from a real
                        // failure; changing the sentinel in checkStatus without changing it here
                        // would turn every finished poll into a failure message.
                        if ("停止轮询".equals(t.getMessage())) {
                            return;
                        }
                        view.showMessage("查询订单状态,网络失败");
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handlePollResult(BaseModel<BlindBoxMarketOrderBean> result) {
                        // Unsuccessful or empty poll responses are dropped silently while polling
                        // continues; the "03" result reaches the view from checkStatus, not here.
                        if (result.isSuccess() && result.getResult() != null) {
                            view.showPollResult(result);
                        }
                    }
                });
    }
}
