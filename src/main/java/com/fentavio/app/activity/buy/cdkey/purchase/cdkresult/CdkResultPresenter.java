/*
 * Polls an order's result until the order settles, and hands each poll to a CdkResultView. A
 * single request is re-subscribed through repeatWhen, with an 8-second delay after each
 * completion. The shared stopped flag, written by the observer callbacks, decides whether another
 * round starts. A txStatus of "20", a missing status or any failure sets the flag and ends
 * polling, while other statuses leave it clear. Binding to the activity's DESTROY event also ends
 * the chain.
 */
package com.fentavio.app.activity.buy.cdkey.purchase.cdkresult;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PyOrderResultBean;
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

import java.util.concurrent.TimeUnit;

public class CdkResultPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();
    /**
     * Written by the observer callbacks and read by the repeat handler each time a request
     * completes. Once it is true, the next check ends the chain.
     */
    private boolean stopped = false;
    private CdkResultView view;
    private ApiManager api;

    public CdkResultPresenter(CdkResultView view, LifecycleProvider<ActivityEvent> rxLifecycle) {
        super(rxLifecycle);
        this.view = view;
        api = ApiManager.getInstance();
    }

    /**
     * orderId and cb are reused unchanged for every round. Each call starts its own chain, but all
     * the chains share this instance's single stopped flag.
     */
    public void pollOrderResult(String orderId, String cb) {
        api.getPyOrderResultArea2(orderId, cb).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectQ) throws Exception {
                        return objectQ.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                // Turning the stop into an error is what ends the repeat. That
                                // error reaches onError, which shows nothing for it.
                                if (stopped) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                // Emitting after 8000 ms triggers one more request, so each round
                                // starts about 8 seconds after the previous one completed.
                                return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(Object objModel) {
                        handleResult((BaseModel<PyOrderResultBean>) objModel);
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResult(BaseModel<PyOrderResultBean> model) {
                        try {
                            // A missing txStatus counts as a server fault: polling stops, and the
                            // view gets a message but no result.
                            if (model.getResult().getTxStatus() != null) {
                                // For example, a txStatus of "20" sets stopped, so that result is
                                // the last one shown, while "10" or any other non-null value keeps
                                // polling and is shown as well.
                                if (model.getResult().getTxStatus().equals("20")) {
                                    stopped = true;
                                } else {
                                    stopped = false;
                                }
                                // Every result that has a status reaches the view, including the
                                // one that ends polling.
                                view.onPollResult(model);
                            } else {
                                stopped = true;
                                view.showMessage("服务器开小差了");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopped = true;
                            view.showMessage("服务器开小差了");
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Also the path taken by the stop error above, so stopped is already true
                        // by then. Errors raised while polling was still active are shown.
                        if (!stopped) {
                            view.showMessage("服务器开小差了");
                        }
                        stopped = true;
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows only the server message and does not touch stopped.
                        view.showMessage(model.getMessage());
                    }
                });
    }

}
