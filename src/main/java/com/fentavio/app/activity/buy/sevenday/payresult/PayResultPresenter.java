/*
 * Polls the order-result endpoint for one order number and passes each answer to a PayResultView
 * on the main thread. pollPayResult clears the shared payFinished flag and sends the query on an
 * io thread. repeatWhen then resubscribes after each completed query, with an 8000 ms pause, until
 * the flag is true at a completion; at that point the repeat handler emits an error that ends the
 * stream. The subscription is also bound to the activity's DESTROY event, which stops polling when
 * the activity goes away.
 */
package com.fentavio.app.activity.buy.sevenday.payresult;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class PayResultPresenter extends RxLifecycleBase {

    private ApiManager apiClient;

    private PayResultView view;

    private LogUtil log = LogUtil.getInstance();

    /**
     * Written by handleResult and onError on the main thread and read by the repeat handler after
     * each completed query. False means query again; true means stop at the next check.
     */
    private boolean payFinished;

    public PayResultPresenter(PayResultView imp, LifecycleProvider<ActivityEvent> event) {
        super(event);
        this.view = imp;

        apiClient = ApiManager.getInstance();
    }

    /**
     * A second call resets the flag and starts another stream that shares payFinished with the
     * first, so either stream's handler can stop or prolong the other's polling.
     */
    public void pollPayResult(String orderNo){
        payFinished = false;
        apiClient.getPyOrderResultCn(orderNo, Config.getAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                // Re-query every 8 seconds until payFinished is set, then end the stream with an error
                .repeatWhen(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return retryFlow((Observable) o);
                    }

                    public ObservableSource<?> retryFlow(Observable<Object> objectObservable) throws Exception {
                        return objectObservable.flatMap(new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                return retryDelay(o);
                            }

                            // Runs once for each completed query, and its argument is that
                            // completion signal. Example: while the flag stays false, queries run
                            // at about 0 s, then 8 s after the first completes, and so on. Once
                            // the flag is true, the error returned here reaches onError instead of
                            // a resubscription.
                            public ObservableSource<?> retryDelay(Object throwable) throws Exception {
                                if(payFinished){
                                    return Observable.error(new Throwable("轮询结束"));
                                } else {
                                    return Observable.just(1)
                                            .delay(8000,TimeUnit.MILLISECONDS);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseModel<PyOrderResultBean>) o);
                    }

                    // A successful answer whose txStatus is null is not shown and leaves the flag
                    // as it was, so polling continues. A failed answer, or any exception such as a
                    // null result, sets the flag and shows the same error text.
                    public void handleResult(BaseModel<PyOrderResultBean> baseModel){
                        try{
                            if(baseModel.isSuccess()){
                                if(baseModel.getResult().getTxStatus()!=null){
                                    // status "20" ends the polling
                                    if(baseModel.getResult().getTxStatus().equals("20")){
                                        payFinished=true;
                                    } else {
                                        payFinished=false;
                                    }
                                    view.showPayResult(baseModel);
                                }
                            } else {
                                payFinished=true;
                                view.showError("服务器开小差了");
                            }
                        } catch (Exception ecp){
                            ecp.printStackTrace();
                            payFinished=true;
                            view.showError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(Throwable e) {
                        // Reached by the repeat handler's error as well as by request failures.
                        // Only the flag changes here, and the view is not told.
                        payFinished=true;
                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        view.showError(baseEntity.getMessage());
                    }
                });
    }


}
