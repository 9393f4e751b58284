/*
 * Polls the detail of one CDK pack order and hands each response to an OrderResultView.
 * pollOrderStatus builds one Rx chain: the detail request runs on an io thread, results come to
 * the main thread, and repeatWhen subscribes to the request again after each completion. The
 * volatile stopped flag links the two ends. The observer sets it from each response or error, and
 * the repeat handler reads it to choose between another delayed request and ending the chain. The
 * chain is also cut when the bound activity reaches DESTROY.
 */
package com.fentavio.app.activity.buy.cdkpack.cdkresult;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class OrderPollPresenter extends RxLifecycleBase {
    private final OrderResultView view;
    private ApiManager orderRepository;
    private SteamApi apiService;
    private LogUtil logger = LogUtil.getInstance();
    private volatile boolean stopped = false;

    public OrderPollPresenter(OrderResultView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        orderRepository = ApiManager.getInstance();
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Keeps requesting the order's detail until handleResult or onError sets stopped. Every
     * response with a non-null txStatus goes to showResult, so the view sees intermediate states
     * as well as the final one.
     */
    public void pollOrderStatus(String orderNo) {
        apiService.getCdkPackOrderDetail(orderNo)
                .subscribeOn(Schedulers.io())
                // With no observeOn after repeatWhen, onNext below sets stopped on the main thread
                // before repeatWhen reads it.
                .observeOn(AndroidSchedulers.mainThread())
                // Re-poll every 8 seconds until polling is stopped
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectFlowable) throws Exception {
                        return retryFlow(objectFlowable);
                    }

                    // Each completion of the detail request arrives here as one item. flatMap
                    // turns it into either a delayed item, which makes repeatWhen subscribe to the
                    // request again, or an error, which ends the whole chain.
                    public ObservableSource<?> retryFlow(Observable<Object> observable) throws Exception {
                        return observable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                return delayOrStop(o);
                            }

                            public ObservableSource<?> delayOrStop(Object o) throws Exception {
                                if (stopped) {
                                    // This runs after the response that set stopped has been
                                    // handled, so a final status reaches the view before polling
                                    // ends. This error's text is never displayed, because onError
                                    // finds stopped already true.
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                // The value 1 is ignored. Only its emission, 8000 ms later on the
                                // delay operator's default computation scheduler, triggers the
                                // next request.
                                return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                            }
                        });

                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(Object object) {
                        handleResult((BaseModel<BlindBoxMarketOrderBean>) object);
                    }

                    // Example: txStatus "20" sets stopped and shows the result, and the next
                    // delayOrStop ends polling. "10" shows the result, and a new request follows 8
                    // s later. A null txStatus, or any exception while reading the result such as
                    // a null getResult(), stops polling and shows a generic error instead.
                    public void handleResult(BaseModel<BlindBoxMarketOrderBean> result) {
                        try {
                            if (result.getResult().getTxStatus() != null) {
                                if (result.getResult().getTxStatus().equals("20")) {
                                    stopped = true;
                                } else {
                                    stopped = false;
                                }
                                view.showResult(result);
                            } else {
                                stopped = true;
                                view.showError("服务器开小差了");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopped = true;
                            view.showError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any stream error, including the one raised by delayOrStop, stops further
                        // polling. Errors raised while polling was still active are shown.
                        if (!stopped) {
                            view.showError("服务器开小差了");
                        }
                        stopped = true;
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
