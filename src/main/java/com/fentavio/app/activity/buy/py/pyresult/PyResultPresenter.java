/*
 * Polls the outcome of one purchase. Five methods each query a different ApiManager endpoint for
 * the order and repeat until a final status, and loadTipInfo fetches tip details once. Each
 * request runs on the io scheduler, is observed on the main thread and is bound until
 * ActivityEvent.DESTROY through RxLifecycleBase's provider. The five polls share one stopPolling
 * flag: each response's handler sets or clears it, and the repeatWhen check then either ends the
 * chain or waits 15 s (pollOrderResult) or 8 s (the others) before the next request.
 */
package com.fentavio.app.activity.buy.py.pyresult;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.TipInfoNetModel;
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

public class PyResultPresenter extends RxLifecycleBase{

    /**
     * Receives each status result, tip result and error text. It is set once in the constructor.
     */
    private PyResultView view;

    /**
     * ApiManager singleton behind every endpoint polled here.
     */
    private ApiManager orderApi;
    private LogUtil logger = LogUtil.getInstance();

    /**
     * Starts false and is reset only when pollOrderResult begins. Each result with a non-final status sets
     * it back to false. Only the handlers below write it.
     */
    private boolean stopPolling = false;

    /**
     * The lifecycle provider goes to RxLifecycleBase and is read back through getProvider() when
     * each chain is bound.
     */
    public PyResultPresenter(PyResultView view, LifecycleProvider<ActivityEvent> lifeycle) {
        super(lifeycle);
        this.view = view;
        orderApi = ApiManager.getInstance();
    }

    /**
     * The final statuses here are "20" and "33". Polling continues every 15 seconds through any
     * other status, including a null one.
     */
    public void pollOrderResult(String orderNo) {
        // Resetting the flag lets a poll start after an earlier one stopped. The other four poll
        // methods do not reset it.
        stopPolling = false;
        orderApi.getPyOrderResult(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    // observeOn sits before repeatWhen, so each response is handled on the main
                    // thread, and its flag is set, before its completion reaches this check. The
                    // check therefore always sees the decision made for that response.
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectq) throws Exception {
                        return objectq.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (stopPolling) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                // The wait is measured from each response's completion. For
                                // example, a response handled at t=3 s schedules the next request
                                // at about t=18 s.
                                return Observable.just(1).delay(15000L, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderResultBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(BaseModel<PyOrderResultBean> base) {
                        handleResult(base);

                    }

                    // Only a successful model with a result reaches the view, and its status
                    // decides whether to stop.
                    private void handleResult(BaseModel<PyOrderResultBean> base) {
                        // The try also catches exceptions thrown by the view callback and treats
                        // them like a failed response: polling stops and a timeout message is
                        // shown.
                        try {
                            if (base.isSuccess() && base.getResult() != null) {
                                String status =base.getResult().getTxStatus();
                                if("20".equals(status)||"33".equals(status)){
                                    stopPolling = true;
                                }else{
                                    stopPolling = false;
                                }
                                view.onOrderResult(base);
                            } else {
                                // A failed response or a missing result stops polling and shows a
                                // timeout message instead of reaching the view.
                                stopPolling = true;
                                view.showError("网络请求超时");
                            }
                        }catch (Exception  e){
                            e.printStackTrace();
                            stopPolling = true;
                            view.showError("网络请求超时");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The stop signal also arrives here with the flag set, so a message is
                        // shown only for other errors.
                        e.printStackTrace();
                        if (!stopPolling) {
                            view.showError("网络请求超时");
                        }
                        stopPolling = true;
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows the model's message; BaseObserver decides when this is called.
                        view.showError(model.getMessage());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Polls getPyOrderResultRu every 8 seconds until status "20". The flag is not reset here, but
     * the first request always runs, because the check only follows a completed response and that
     * response's handler rewrites the flag first.
     */
    public void pollDeliveryStatus(String orderNo){
        orderApi.getPyOrderResultRu(orderNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectq) throws Exception {
                        return objectq.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (stopPolling) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);

                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderResultBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(BaseModel<PyOrderResultBean> base) {
                        handleResult(base);

                    }

                    // Unlike pollOrderResult, isSuccess is not checked. Any model whose result has
                    // a non-null status reaches the view, and only "20" stops polling.
                    private void handleResult(BaseModel<PyOrderResultBean> base) {
                        try {
                            // A null result makes this call throw, and the catch sends that to the
                            // same stop-and-message path as a null status.
                            if (base.getResult().getTxStatus() != null) {
                                if (base.getResult().getTxStatus().equals("20")) {
                                    stopPolling = true;
                                } else {
                                    stopPolling = false;
                                }
                                view.onOrderResult(base);
                            } else {
                                stopPolling = true;
                                view.showError("服务器开小差了");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            stopPolling = true;
                            view.showError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The stop signal arrives here with the flag set; other errors show a message.
                        if (!stopPolling) {
                            view.showError("网络请求超时");
                        }
                        stopPolling = true;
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


    /**
     * Uses the same loop, 8-second interval and "20"-only stop rule as pollDeliveryStatus, against
     * getPyOrderResultTl.
     */
    public void pollResultStatus(String orderNo){
        orderApi.getPyOrderResultTl(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectq) throws Exception {
                        return objectq.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (stopPolling) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);

                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderResultBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(BaseModel<PyOrderResultBean> base) {
                        handleResult(base);

                    }

                    // Handles results as pollDeliveryStatus does: a non-null status reaches the
                    // view, "20" stops polling, and a null status or null result stops it and
                    // shows the server error text.
                    private void handleResult(BaseModel<PyOrderResultBean> base) {
                        try {
                            if (base.getResult().getTxStatus() != null) {
                                if (base.getResult().getTxStatus().equals("20")) {
                                    stopPolling = true;
                                } else {
                                    stopPolling = false;
                                }
                                view.onOrderResult(base);
                            } else {
                                stopPolling = true;
                                view.showError("服务器开小差了");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            stopPolling = true;
                            view.showError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The stop signal arrives with the flag set and shows nothing. Unlike
                        // pollOrderResult, this path prints no stack trace.
                        if (!stopPolling) {
                            view.showError("网络请求超时");
                        }
                        stopPolling = true;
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


    /**
     * Uses the same loop and rules as pollDeliveryStatus, against getPyOrderResultUa.
     */
    public void pollTradeStatus(String orderNo){
        orderApi.getPyOrderResultUa(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectq) throws Exception {
                        return objectq.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (stopPolling) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);

                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderResultBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(BaseModel<PyOrderResultBean> base) {
                        handleResult(base);

                    }

                    // Any status other than "20", such as "33", keeps this poll running, whereas
                    // pollOrderResult stops on "33".
                    private void handleResult(BaseModel<PyOrderResultBean> base) {
                        try {
                            if (base.getResult().getTxStatus() != null) {
                                if (base.getResult().getTxStatus().equals("20")) {
                                    stopPolling = true;
                                } else {
                                    stopPolling = false;
                                }
                                view.onOrderResult(base);
                            } else {
                                stopPolling = true;
                                view.showError("服务器开小差了");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            stopPolling = true;
                            view.showError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!stopPolling) {
                            view.showError("网络请求超时");
                        }
                        stopPolling = true;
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

    /**
     * Uses the same loop and rules as pollDeliveryStatus, against getPyOrderResultKr.
     */
    public void pollDelivery(String orderNo){
        orderApi.getPyOrderResultKr(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectq) throws Exception {
                        return objectq.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (stopPolling) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);

                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderResultBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(BaseModel<PyOrderResultBean> base) {
                        handleResult(base);

                    }

                    private void handleResult(BaseModel<PyOrderResultBean> base) {
                        try {
                            // For example, a status of "10" clears the flag, the view gets the
                            // model and the next request follows 8 s later. A status of "20" sets
                            // the flag, the view still gets the model, and the next check ends the
                            // chain.
                            if (base.getResult().getTxStatus() != null) {
                                if (base.getResult().getTxStatus().equals("20")) {
                                    stopPolling = true;
                                } else {
                                    stopPolling = false;
                                }
                                view.onOrderResult(base);
                            } else {
                                stopPolling = true;
                                view.showError("服务器开小差了");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            stopPolling = true;
                            view.showError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message is shown only when polling had not already been told to
                        // stop, so the planned end stays silent.
                        if (!stopPolling) {
                            view.showError("网络请求超时");
                        }
                        stopPolling = true;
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

    /**
     * Fetches tip info once. It neither repeats nor touches stopPolling, so it shares no state
     * with a running poll.
     */
    public void loadTipInfo(String orderNo){
        orderApi.getTipInfo(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> steamTipBaseModel) {
                        handleTipInfo(steamTipBaseModel);
                    }

                    private void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> steamTipBaseModel) {
                        view.onTipInfo(steamTipBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport failures show the generic net_error string rather than the
                        // polls' timeout text.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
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
