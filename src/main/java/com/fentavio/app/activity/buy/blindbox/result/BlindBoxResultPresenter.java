/*
 * Issues the blind-box requests for the result page through a SteamApi client built for
 * Config.PY_API_URL_TWO, and reports back through BlindBoxResultView. pollPayStatus repeats the
 * pay-status request every 3000 ms until a response carries status "03" or a request fails.
 * fetchDrawResult makes a single draw-result request. Both deliver on the main thread and are
 * disposed when the activity reaches DESTROY, so no callback reaches a destroyed view.
 */
package com.fentavio.app.activity.buy.blindbox.result;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxPayResultBean;
import com.fentavio.app.entity.py.BlindBoxResultBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BlindBoxResultPresenter extends RxLifecycleBase {
    private ApiManager httpManager;
    private BlindBoxResultView view;
    private SteamApi apiService;

    public BlindBoxResultPresenter(BlindBoxResultView view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.view = view;
        httpManager = ApiManager.getInstance();
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    //获取开盲结果
    public void fetchDrawResult(String orderId) {
        // One-shot request. The cast in onNext assumes the API emits
        // BaseModel<BlindBoxResultBean>.
        apiService
                .getBlindBoxResult(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object object) {
                        handleDrawResult((BaseModel<BlindBoxResultBean>) object);
                    }

                    public void handleDrawResult(@NonNull BaseModel<BlindBoxResultBean> result) {
                        // super.onNext runs first, so BaseObserver handles the response before the
                        // view sees it.
                        super.onNext(result);
                        view.onDrawResult(result);
                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure is reduced to the generic net_error string, and the page
                        // stays on its current animation.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //循环查询支付是否成功接口
    public void pollPayStatus(String orderId) {
        // Example: a request at t=0 returns "02", which reaches onNext and completes. repeatWhen
        // waits 3000 ms and resubscribes, sending a second request. If that one returns "03",
        // flatMap notifies the view and errors, ending the chain.
        apiService
                .getBlindBoxPayResult(orderId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object result) throws Exception {
                        return checkPayStatus((BaseModel<BlindBoxPayResultBean>) result);
                    }

                    public Observable<BaseModel<BlindBoxPayResultBean>> checkPayStatus(BaseModel<BlindBoxPayResultBean> result) throws Exception {
                        if (result.isSuccess() && result.getResult() != null) {
                            // "02", unknown statuses and failed responses pass downstream
                            // unchanged, so the loop keeps going.
                            if (result.getResult().getTxStatus().equals("02")) {
                                return Observable.just(result);
                            } else if (result.getResult().getTxStatus().equals("03")) {
                                // 状态为03时通知页面，并以错误结束轮询
                                view.onPayResult(result);
                                // Erroring is the only way out, because repeatWhen resubscribes
                                // after every completion. onError matches this exact message text
                                // to stay silent.
                                return Observable.error(new Throwable("停止轮询"));
                            } else {
                                return Observable.just(result);
                            }
                        } else {
                            return Observable.just(result);
                        }
                    }
                })
                .repeatWhen(new Function() {
                    @Override
                    public Object apply(Object objectObservable) throws Exception {
                        return delayRetry(((Observable<Object>) objectObservable));
                    }

                    public ObservableSource<?> delayRetry(Observable<Object> objectObservable) throws Exception {
                        // Each completion signal is delayed 3000 ms before resubscribing, so the
                        // gap is counted from the end of the previous response, not from its
                        // start.
                        return objectObservable.delay(3000, TimeUnit.MILLISECONDS);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {

                    @Override
                    public void onNext(Object object) {
                        handlePayResult((BaseModel<BlindBoxPayResultBean>) object);
                    }

                    public void handlePayResult(BaseModel<BlindBoxPayResultBean> result) {
                        // Failed or empty responses are dropped silently while polling continues.
                        if (result.isSuccess() && result.getResult() != null) {
                            view.onPayResult(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.getInstance().e("查询订单状态--onError--" + e.getMessage());
                        // The stop message returns quietly. Any other error shows a toast. Either
                        // way the chain has terminated, so no further polls occur.
                        if ("停止轮询".equals(e.getMessage())) {
                            return;
                        }
                        view.showError("查询订单状态,网络失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
