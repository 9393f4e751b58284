/*
 * Drives the network steps of binding an account to an order and then following that order. The
 * three one-shot requests (requestBindFirst, requestBindSteamToken, requestSteamTokenRetry) each
 * pass their model to a matching CdkPreLoginView callback. Two pollers repeat a request until a
 * volatile stop flag is set: pollOrderStatus every 8 s until the status hits one of four stop
 * codes, and pollBindStatus every 5 s while the bind code stays "000". Each flag is written on the
 * io thread before the repeat decision and again on the main thread in the observer. Every chain
 * is disposed at DESTROY, which also ends any polling.
 */
package com.fentavio.app.activity.buy.cdkpre.login;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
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
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CdkPreLoginPresenter extends RxLifecycleBase {

    private ApiManager repository;
    private CdkPreLoginView view;
    private SteamApi api;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Stop flag for pollOrderStatus; volatile because doOnNext sets it on the io thread, the
     * observer sets it on the main thread, and repeatWhen reads it.
     */
    private volatile boolean orderPollStopped = false;
    /**
     * Stop flag for pollBindStatus, cleared at the start of each pollBindStatus call.
     */
    private volatile boolean bindPollStopped = false;

    public CdkPreLoginPresenter(CdkPreLoginView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        repository = ApiManager.getInstance();
        api = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Sends mobile, orderId and imageCode in one request; the model, whether it succeeded or not,
     * goes to onBindFirstResult, and a transport error goes to onError with net_error.
     */
    public void requestBindFirst(String mobile, String orderId, String imageCode) {
        api.bindFirst(mobile, orderId, imageCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().<BaseModel<BindFirstBean>>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
            public void onNext(@NonNull BaseModel<BindFirstBean> baseModel) {
                handleBindFirst(baseModel);
            }

            private void handleBindFirst(@NonNull BaseModel<BindFirstBean> result) {
                view.onBindFirstResult(result);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                view.onError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
            }

            public void onComplete() {
            }
            public void onNetNext(BaseModel model) {
                view.onError(model.getMessage());
            }
        });
    }
    /**
     * Same pattern as requestBindFirst: sends phone, account, accountId and token, and reports to
     * onBindSteamTokenResult.
     */
    public void requestBindSteamToken(String phone, String account,
            String accountId, String token) {
        api.bindSteamToken(phone, account, accountId, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().<BaseModel<BindSteamTokenBean>>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
            public void onNext(@NonNull BaseModel<BindSteamTokenBean> baseModel) {
                handleBindSteamToken(baseModel);
            }

            private void handleBindSteamToken(@NonNull BaseModel<BindSteamTokenBean> result) {
                view.onBindSteamTokenResult(result);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                view.onError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
            }

            public void onComplete() {
            }
            public void onNetNext(BaseModel model) {
                view.onError(model.getMessage());
            }
        });
    }
    /**
     * Calls bindPreCaptcha with orderId, token, mobile and the image code; its model comes back
     * through onSteamTokenRetryResult.
     */
    public void requestSteamTokenRetry(String orderId, String token, String mobile,
                                       String imageVerifyCode) {

    api.bindPreCaptcha(orderId, token, mobile, imageVerifyCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().<BaseModel<BindSteamTokenBean>>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
            public void onNext(@NonNull BaseModel<BindSteamTokenBean> baseModel) {
                handleSteamTokenRetry(baseModel);
            }

            private void handleSteamTokenRetry(@NonNull BaseModel<BindSteamTokenBean> result) {
                view.onSteamTokenRetryResult(result);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                view.onError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
            }

            public void onComplete() {
            }
            public void onNetNext(BaseModel model) {
                view.onError(model.getMessage());
            }
        });
    }

    /**
     * Requests the order result again and again until txStatus is 03, 04, 40 or 51, the response
     * cannot be read, or a request fails. The next request starts 8000 ms after the previous one
     * completes, so with responses of about 1 s each, polls land roughly every 9 s.
     */
    public void pollOrderStatus(String orderId) {
        api.getPyOrderResult(orderId)
                .doOnNext(new Consumer<BaseModel<PyOrderResultBean>>() {
                    @Override
                    public void accept(BaseModel<PyOrderResultBean> bean) throws Exception {
                        // Sets the flag on the io thread as soon as a response arrives, before its
                        // completion reaches repeatWhen, so the repeat decision sees a stop status
                        // without waiting for the main-thread observer.
                        if (bean.getResult() != null && ("03".equals(bean.getResult().getTxStatus()) || "04".equals(bean.getResult().getTxStatus()) || "40".equals(bean.getResult().getTxStatus()) || "51".equals(bean.getResult().getTxStatus())))
                            orderPollStopped = true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    public ObservableSource<?> apply(@NonNull Observable<Object> objectFlowable) throws Exception {
                        // Each completion of the request maps to either a delayed resubscribe or
                        // an error that ends the chain.
                        return objectFlowable.flatMap(new Function<Object, ObservableSource<?>>() {
                            public ObservableSource<?> apply(@NonNull Object o) throws Exception {
                                // Ending with an error stops the repeat. The flag is already
                                // set, so the observer's onError shows nothing for this stop.
                                if (orderPollStopped)
                                    return Observable.error(new Throwable("轮询结束"));
                                // The delayed emission makes repeatWhen subscribe to the request
                                // once more.
                                return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().<BaseModel<PyOrderResultBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderResultBean>>(BaseApplication.getInstance()) {
                    public void onNext(BaseModel<PyOrderResultBean> bean) {
                        handleOrderStatus(bean);
                    }

                    // Sets the flag again from the same four codes and passes every readable
                    // status to onOrderStatus, the final one included.
                    private void handleOrderStatus(BaseModel<PyOrderResultBean> bean) {
                        try {
                            if (bean.getResult().getTxStatus() != null) {
                                if (bean.getResult().getTxStatus().equals("03") || bean.getResult().getTxStatus().equals("04") || bean.getResult().getTxStatus().equals("40") || bean.getResult().getTxStatus().equals("51"))
                                    orderPollStopped = true;
                                else
                                    orderPollStopped = false;

                                view.onOrderStatus(bean);
                            } else {
                                // A null txStatus counts as an unreadable response: polling stops
                                // and the view gets a generic message.
                                orderPollStopped = true;
                                view.onError("服务器开小差了");
                            }
                        } catch (Exception e) {
                            // A null result throws at getResult().getTxStatus() and ends here,
                            // taking the same stop-and-report path.
                            e.printStackTrace();
                            orderPollStopped = true;
                            view.onError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors also end polling; the view is told unless polling had
                        // already been stopped.
                        if (!orderPollStopped)
                            view.onError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        orderPollStopped = true;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.onError(model.getMessage());
                    }
                });
    }
    /**
     * Polls bindFirstByAccount 5000 ms after each completion while responses succeed with code
     * "000"; any other response, or a failed request, ends it. The flag is cleared first, so a
     * stop left by an earlier poll does not end this one at once.
     */
    public void pollBindStatus(String orderId,String account){
        bindPollStopped = false;
        api.bindFirstByAccount(orderId,account)
                .doOnNext(new Consumer<BaseModel<BindFirstBean>>() {
                    @Override
                    public void accept(BaseModel<BindFirstBean> bean) throws Exception {
                        // Same early stop as the order poll, judged on isSuccess and the result
                        // code instead of a status list.
                        if (!bean.isSuccess() || bean.getResult() == null || !"000".equals(bean.getResult().getCode()))
                            bindPollStopped = true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    public ObservableSource<?> apply(@NonNull Observable<Object> objectFlowable) throws Exception {
                        return objectFlowable.flatMap(new Function<Object, ObservableSource<?>>() {
                            public ObservableSource<?> apply(@NonNull Object o) throws Exception {
                                if (bindPollStopped)
                                    return Observable.error(new Throwable("轮询结束"));
                                return Observable.just(1).delay(5000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().<BaseModel<BindFirstBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()){

                    @Override
                    public void onNext(BaseModel<BindFirstBean> o) {
                        handleBindFirstPoll(o);
                    }

                    private void handleBindFirstPoll(BaseModel<BindFirstBean> bindFirstBean) {
                        try {
                            // A successful model always goes to onBindFirstPoll, even when its
                            // code ends polling, so the view sees the final code; an unsuccessful
                            // one goes to onBindFailed with its message.
                            if (bindFirstBean.isSuccess()) {
                                if (bindFirstBean.getResult().getCode().equals("000")) {
                                    bindPollStopped = false;
                                } else {
                                    bindPollStopped = true;
                                }
                                view.onBindFirstPoll(bindFirstBean);
                            } else {
                                bindPollStopped = true;
                                view.onBindFailed(bindFirstBean.getMessage());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            bindPollStopped = true;
                            view.onError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows net_error only while polling is still active; the
                        // stop error from repeatWhen arrives with the flag already set, so it
                        // shows nothing.
                        if (!bindPollStopped)
                            view.onError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        bindPollStopped = true;
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.onError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
