/*
 * Polls one order's balance result every 8 seconds and forwards each handled response to a
 * BalanceResultListener on the main thread. The pollStopped field links the two handlers. The
 * response handler sets it from each response, and the repeat handler ends the chain with an error
 * once it is set. The chain also ends when the activity is destroyed.
 */
package com.fentavio.app.activity.buy.steamcharge.agresult;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BalanceResultPresenter extends RxLifecycleBase {
    private BalanceResultListener view;
    private ApiManager apiClient;
    /**
     * Not reset by pollBalanceResult, so a value left by an earlier chain holds until a response
     * of the new chain rewrites it.
     */
    private boolean pollStopped = false;
    private LogUtil logUtil = LogUtil.getInstance();

    public BalanceResultPresenter(BalanceResultListener view, LifecycleProvider<ActivityEvent> rxLifecycleProvider) {
        super(rxLifecycleProvider);
        this.view = view;
        apiClient = ApiManager.getInstance();
    }

    /**
     * Each round is request, completion, pollStopped check, an 8000 ms delay, then the request
     * again. The check runs on the upstream thread, possibly before the main-thread handler for
     * the same response has run.
     */
    public void pollBalanceResult(String orderId) {
        apiClient.getBalanceResult(orderId)
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return retryWithDelay((Observable) o);
                    }

                    public ObservableSource<?> retryWithDelay(Observable<Object> objectFlowable) throws Exception {
                        return objectFlowable.flatMap(new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                return checkStopped(o);
                            }

                            public ObservableSource<?> checkStopped(Object o) throws Exception {
                                if (pollStopped) {
                                    // 抛出异常立即终止轮询（异常会被onError捕获）
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                // 延迟8秒后继续轮询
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
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object t) {
                        BaseModel<BalanceResultBean> result = (BaseModel<BalanceResultBean>) t;
                        handleBalanceResult(result);
                    }

                    // A successful model with a non-null type reaches the listener and keeps
                    // polling, unless the type is exactly "GRAN". With a null type, nothing is
                    // forwarded and the flag keeps its value. Example: "GRANX" keeps polling,
                    // while "GRAN" stops it.
                    public void handleBalanceResult(BaseModel<BalanceResultBean> o) {
                        try {
                            if (o.isSuccess()) {
                                // 类型为GRAN时停止轮询
                                if (o.getResult().getType() != null) {
                                    if (o.getResult().getType().equals("GRAN")) {
                                        pollStopped = true;
                                    } else {
                                        pollStopped = false;
                                    }
                                    view.onBalanceResult(o);
                                }
                            } else {
                                // An unsuccessful model stops polling and reports a fixed message
                                // instead of the model's own message.
                                pollStopped = true;
                                view.onBalanceError("服务器开小差了");
                            }
                        } catch (Exception e) {
                            // A null result makes getType throw, which lands here: polling stops
                            // and the same fixed message is shown.
                            e.printStackTrace();
                            pollStopped = true;
                            view.onBalanceError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error ends polling, including the "轮询结束" error raised by the
                        // repeat handler; errors arriving while polling is still active are shown.
                        LogUtil.getInstance().e(e.toString());
                        if (!pollStopped) {
                            view.onBalanceError("服务器开小差了");
                        }
                        pollStopped = true;

                    }

                    @Override
                    public void onNetNext(BaseModel e) {
                        // Reports the model's message but leaves pollStopped unchanged, so polling
                        // is not ended here.
                        view.onBalanceError(e.getMessage());
                    }
                });

    }

}
