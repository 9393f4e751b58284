/*
 * Polls a blind-box market order until the server reports it finished, passing each reply to a
 * BlindBoxCdkResultView. pollOrderStatus sends the order request, and repeatWhen subscribes to it
 * again eight seconds after each completed reply for as long as the pollStopped field stays false.
 * The observer's onNext sets that flag from the reply's txStatus, so each reply decides whether
 * the next round runs. Once the flag is true, the repeat handler raises an error that ends the
 * chain in onError. The subscription is disposed when the bound activity reaches DESTROY.
 */
package com.fentavio.app.activity.buy.blindbox.cdkresult;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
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

public class BlindBoxCdkResultPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private SteamApi apiService;
    private ApiManager netManager;
    private BlindBoxCdkResultView view;

    /**
     * The reply handler sets this flag and the repeat handler reads it before each new round. It
     * is not reset when pollOrderStatus starts, so each reply's txStatus decides it afresh.
     */
    private boolean pollStopped = false;

    public BlindBoxCdkResultPresenter(BlindBoxCdkResultView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;

        netManager = ApiManager.getInstance();
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Starts one polling chain for orderId and delivers each reply on the main thread. Replies
     * keep coming every eight seconds until a txStatus of "20", a missing txStatus, a failed
     * request or activity destruction ends the chain.
     */
    public void pollOrderStatus(String orderId) {
        apiService.getBlindBoxMarketOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 每 8 秒重新请求一次，直到 pollStopped 为 true
                .repeatWhen(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return pollFlow((Observable<Object>) o);
                    }

                    // repeatWhen hands in a stream that emits once each time the request
                    // completes, and mapping each emission to either a delayed value or an error
                    // turns that stream into the signal to subscribe again.
                    public ObservableSource<?> pollFlow(Observable<Object> source) throws Exception {
                        return source.flatMap(new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                return delayOrError(o);
                            }

                            public ObservableSource<?> delayOrError(Object o) throws Exception {
                                // This check runs when the previous request completes, so the flag
                                // reflects the reply that request just delivered. The error ends
                                // the chain instead of completing it, and onError then stays
                                // silent because the flag is already true.
                                if (pollStopped) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }

                                // Emitting after 8000 ms starts the next request. For example, a
                                // reply with txStatus "10" leaves the flag false, so the request
                                // runs again eight seconds later.
                                return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(Object o) {
                        handleOrderResult((BaseModel<BlindBoxMarketOrderBean>) o);
                    }
                    public void handleOrderResult(BaseModel<BlindBoxMarketOrderBean> info) {
                        try {
                            // A txStatus of "20" ends polling after this reply, while any other
                            // non-null value keeps it going. The view gets the reply in both
                            // cases.
                            if (info.getResult().getTxStatus() != null) {
                                if (info.getResult().getTxStatus().equals("20")) {
                                    pollStopped = true;
                                } else {
                                    pollStopped = false;
                                }
                                view.showOrderResult(info);

                            } else {
                                // A reply without a txStatus cannot be judged, so polling stops
                                // and the view gets only an error.
                                pollStopped = true;
                                view.showError("服务器开小差了");
                            }
                        } catch (Exception e) {
                            // Any exception here also stops polling and shows the same error as a
                            // missing txStatus, including a null result from getResult().
                            e.printStackTrace();
                            pollStopped = true;
                            view.showError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached both by network failures and by the stop error from the repeat
                        // logic. Only a failure while polling is still active is shown.
                        if (!pollStopped) {
                            view.showError("服务器开小差了");
                        }
                        pollStopped = true;
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Shows the message of the model passed here; this path leaves pollStopped
                        // unchanged.
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
