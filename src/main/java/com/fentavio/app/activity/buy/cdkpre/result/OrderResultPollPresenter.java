/*
 * Polls an order's result and passes each reply to OrderResultView. The request's reply reaches
 * the view, and repeatWhen subscribes to the request again 8 seconds after each completion, until
 * the shared pollingStopped flag is set. Once the flag is set, the next completion makes
 * repeatWhen emit an error, which ends the stream through onError. DESTROY also ends the stream.
 * The flag is written on the io thread in doOnNext and on the main thread in the observer.
 */
package com.fentavio.app.activity.buy.cdkpre.result;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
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

public class OrderResultPollPresenter extends RxLifecycleBase {
    private OrderResultView view;
    private SteamApi apiService;
    /**
     * Written from both the io thread and the main thread, and read inside repeatWhen, hence
     * volatile.
     */
    private volatile boolean pollingStopped = false;
    private LogUtil log = LogUtil.getInstance();

    public OrderResultPollPresenter(OrderResultView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }


    public void pollOrderStatus(String orderId) {
        apiService.getPyOrderResult(orderId)
                .doOnNext(new Consumer<BaseModel<PyOrderResultBean>>() {
                    @Override
                    public void accept(BaseModel<PyOrderResultBean> model) throws Exception {
                        if (model.getResult() != null && "20".equals(model.getResult().getTxStatus())) {
                            pollingStopped = true;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectFlowable) throws Exception {
                        return objectFlowable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                // After a stop, an error ends the repeat chain. onError then finds
                                // the flag set and shows nothing.
                                if (pollingStopped) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }else{
                                    // Otherwise, wait 8000 ms and subscribe again. For example, a
                                    // "04" reply at 0 s brings the next request at about 8 s plus
                                    // the request's own time.
                                    return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderResultBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(BaseModel<PyOrderResultBean> model) {
                        try {
                            // A null result throws here and is caught below, which stops polling
                            // with the same generic message used for a null txStatus.
                            if (model.getResult().getTxStatus()!=null){
                                if (model.getResult().getTxStatus().equals("20")) {
                                    pollingStopped = true;
                                } else {
                                    // Any status other than "20" clears the flag, so polling goes
                                    // on.
                                    pollingStopped = false;
                                }
                                view.showResult(model);
                            }else{
                                pollingStopped = true;
                                view.showError("服务器开小差了");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            pollingStopped = true;
                            view.showError("服务器开小差了");
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // The stop signal from repeatWhen also arrives here; it is shown to the
                        // user only when polling had not already been stopped.
                        if (!pollingStopped) {
                            view.showError("服务器开小差了");
                        }
                        pollingStopped = true;
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows the reply's message but leaves the flag unchanged.
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }
}
