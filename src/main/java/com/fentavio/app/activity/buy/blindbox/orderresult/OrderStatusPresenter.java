/*
 * Drives the blind-box order status screen: it loads and annotates the order list, submits orders
 * and operations, reads a status string, and polls a market order. Each method builds its own
 * RxJava chain. The chain runs the request on the io scheduler, delivers on the main thread, is
 * disposed at ON_DESTROY, and reports through OrderStatusView callbacks. loadOrders rewrites a
 * stop flag on order details before the view sees them. pollOrderStatus repeats its request every
 * two seconds until status "03", an error or lifecycle destruction, while every other method makes
 * a single request.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.entity.py.BlindBoxOrderBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class OrderStatusPresenter extends RxLifecycleBase {
    private SteamApi steamApi;
    private OrderStatusView view;
    private boolean loading = false;
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public OrderStatusPresenter(OrderStatusView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        steamApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * Checks the success flag and a non-null result before walking the content. Otherwise it shows
     * the net_error string resource.
     */
    public void loadOrders(int page, int size, String query, String order, String tokn) {
        steamApi.getBlindBoxOrders(page, size, query, order, tokn)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object basemodel) {
                        handleOrders((BaseModelList<BlindBoxOrderBean>) basemodel);
                    }

                    public void handleOrders(@NonNull BaseModelList<BlindBoxOrderBean> basemodel) {
                        if (basemodel.isSuccess() && basemodel.getResult() != null) {
                            // The content list, each order's detail list and each material are
                            // read without null checks, so a successful response must contain all
                            // of them.
                            List<BlindBoxOrderBean> list = basemodel.getResult().getContent();
                            for (int i = 0; i < list.size(); i++) {
                                List<BlindBoxOrderBean.DetialsBean> detail = list.get(i).getDetials();
                                // Handles each detail whose material is M or C, in any case. Its
                                // stop flag becomes true when the next detail is also M or C, and
                                // false when the next detail is anything else or there is none.
                                // Other details keep their existing flag. For materials [M, C, X,
                                // M] the flags become true, false, unchanged, false.
                                for (int j = 0; j < detail.size(); j++) {
                                    if (detail.get(j).getMaterial().equalsIgnoreCase("M") || detail.get(j).getMaterial().equalsIgnoreCase("C")) {
                                        // This last-element check must come before reading j + 1;
                                        // otherwise get(j + 1) would run past the end of the list.
                                        if (j == detail.size() - 1) {
                                            detail.get(j).setStop(false);
                                            break;
                                        }
                                        if (detail.get(j + 1).getMaterial().equalsIgnoreCase("M") || detail.get(j + 1).getMaterial().equalsIgnoreCase("C")) {
                                            detail.get(j).setStop(true);
                                        } else {
                                            detail.get(j).setStop(false);
                                        }
                                    }
                                }
                            }
                            // The beans are changed in place, so the view gets the same list
                            // objects with their flags already set.
                            view.showOrders(list);
                        } else {
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts the key and hands the whole response to showResult without inspecting success.
     */
    public void submitOrder(String key) {
        steamApi.postBlindBoxOrder(key)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object basemodel) {
                        handleResult((BaseModel<Object>) basemodel);
                    }

                    public void handleResult(@NonNull BaseModel<Object> basemodel) {
                        view.showResult(basemodel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Works like submitOrder but also sends access. The key, captured by the anonymous observer,
     * comes back to the view through showResultFor.
     */
    public void submitWithKey(String key, String access) {
        steamApi.postBlindBoxOrderWithKey(key, access)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object basemodel) {
                        handleResult((BaseModel<Object>) basemodel);
                    }

                    public void handleResult(@NonNull BaseModel<Object> basemodel) {
                        view.showResultFor(basemodel, key);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Each cycle fetches the market order for key and passes it through checkStatus. When the
     * source completes, repeatWhen resubscribes after a 2000 ms delay. Requests keep repeating
     * until a stop, an error or ON_DESTROY disposes the chain.
     */
    public void pollOrderStatus(String key) {
        steamApi.getBlindBoxMarketOrder(key)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object basemodel) throws Exception {
                        return checkStatus((BaseModel<BlindBoxMarketOrderBean>) basemodel);
                    }

                    public Observable<BaseModel<BlindBoxMarketOrderBean>> checkStatus(BaseModel<BlindBoxMarketOrderBean> basemodel) throws Exception {
                        if (basemodel.isSuccess() && basemodel.getResult() != null) {
                            // Status "02", any other status, and an unsuccessful or empty response
                            // all pass through unchanged and keep the polling going; only "03"
                            // stops it. A null status would throw here and end the poll through
                            // onError with the failure message.
                            if (basemodel.getResult().getTxStatus().equals("02")) {
                                return Observable.just(basemodel);
                            } else if (basemodel.getResult().getTxStatus().equals("03")) {

                                // The view is updated here because the error emitted next ends the
                                // chain before onNext could receive this model.
                                view.showMarketOrder(basemodel);
                                // onError recognizes this message text as the stop signal. If one
                                // text is changed without the other, a normal stop becomes a
                                // reported failure.
                                return Observable.error(new Throwable("停止轮询")); // 停止轮询
                            } else {
                                return Observable.just(basemodel);
                            }
                        } else {
                            return Observable.just(basemodel);
                        }
                    }
                })
                .repeatWhen(new Function() {
                    @Override
                    public Object apply(Object upstream) throws Exception {
                        return delayRetry((Observable<Object>) upstream);
                    }

                    public ObservableSource<?> delayRetry(Observable<Object> upstream) throws Exception {
                        // The delay starts when one request completes, so the gap between requests
                        // is two seconds plus the request's own duration.
                        return upstream.delay(2000, TimeUnit.MILLISECONDS); // 每 2 秒轮询
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()) //指定订阅事件
                .observeOn(AndroidSchedulers.mainThread())//指定观察这回调的线程
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))

                .subscribe(new io.reactivex.observers.DefaultObserver() {

                    @Override
                    public void onNext(@NonNull Object basemodel) {
                        handleMarketOrder((BaseModel<BlindBoxMarketOrderBean>) basemodel);
                    }

                    public void handleMarketOrder(BaseModel<BlindBoxMarketOrderBean> basemodel) {
                        // Polled results reach the view only when they are successful and carry a
                        // result. Failed responses are skipped silently, and polling continues.
                        if (basemodel.isSuccess()&&basemodel.getResult()!=null){

                            view.showMarketOrder(basemodel);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Matches the stop signal by message text and returns, so a status "03"
                        // stop shows no error. Any other failure shows a fixed failure message and
                        // also ends polling, because repeatWhen does not resubscribe after an
                        // error.
                        if ("停止轮询".equals(e.getMessage())) {
                            // 停止轮询导致的 onError 无需处理
                            return;
                        }
                        view.showError("查询订单状态失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches a status string for key and passes the response model, successful or not, to
     * showStatus.
     */
    public void loadString(String key) {
        steamApi.getBlindBoxStatus(key)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object basemodel) {
                        handleModel((BaseModel<String>) basemodel);
                    }

                    public void handleModel(@NonNull BaseModel<String> basemodel) {
                        view.showStatus(basemodel);
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts an operation for key and forwards the whole response to showOperationResult. Transport
     * errors show a fixed timeout message.
     */
    public void submitOperation(String key) {
        steamApi.postBlindBoxOperation(key)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object basemodel) {
                        handleModel((BaseModel<Object>) basemodel);
                    }

                    public void handleModel(@NonNull BaseModel<Object> basemodel) {
                        view.showOperationResult(basemodel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
