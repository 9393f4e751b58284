/*
 * Drives the screen shown after a CDK order: it polls the order's status, checks and unlocks a
 * card, loads or creates share promotions and fetches the support contact, and passes each result
 * to a CDKResultView. Every request runs on the io scheduler, is delivered on the main thread and
 * is bound to the activity's DESTROY event, so it ends with the screen. The polling in
 * getOrderResult is the one stateful part. The volatile pollStopped flag is set from each response
 * and read by the repeat handler to decide whether another request follows. ApiManager serves the
 * order and contact calls, and a SteamApi client created for Config.PY_API_URL_TWO serves the card
 * and share calls.
 */
package com.fentavio.app.activity.buy.cdkey.cdkresult;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.QQModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CupBoardCardBean;
import com.fentavio.app.entity.cdk.CupBoardSharePromoBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class CDKResultPresenter extends RxLifecycleBase {
    private ApiManager dataManager;
    private CDKResultView view;
    private LogUtil log = LogUtil.getInstance();
    /**
     * Written from the io thread in doOnNext and from the main thread in onNext and onError, and
     * read inside the repeatWhen handler; volatile makes each write visible across those threads.
     * getOrderResult does not reset it, so a new poll starts with whatever value the previous poll
     * left until its first response arrives.
     */
    private volatile boolean pollStopped;

    /**
     * Client for the card-check, unlock and share endpoints, created for Config.PY_API_URL_TWO.
     */
    private SteamApi dataManagerMore;

    public CDKResultPresenter(CDKResultView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.pollStopped = false;
        dataManager = ApiManager.getInstance();
        dataManagerMore = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * 订单中心
     */
    public void getOrderResult(String orderId, String userId) {
        // Polls the order. After each completed request it waits 8 s and subscribes again, until
        // pollStopped is true. For example, a still-open order is queried at about 0 s, 8 s, 16 s and so
        // on.
        dataManager.getKeyOrderResult(orderId, userId)
                .doOnNext(new io.reactivex.functions.Consumer<BaseModel<PyOrderResultBean>>() {
                    @Override
                    public void accept(BaseModel<PyOrderResultBean> model) throws Exception {
                        // Decided on the request thread so repeatWhen sees it before the next round.
                        PyOrderResultBean result = model.getResult();
                        // A missing result gives a null status, which the next line treats as
                        // final, so no further round is scheduled.
                        String txStatus = result != null ? result.getTxStatus() : null;
                        // Codes 20, 51 and 50 end polling, and any other non-null status keeps it
                        // going. Example: status 10 leaves pollStopped false and the next request
                        // follows 8 s later; status 50 sets it true, and this response is the last
                        // one.
                        pollStopped = txStatus == null || "20".equals(txStatus) || "51".equals(txStatus) || "50".equals(txStatus);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        // Each completion of the request arrives here as one item. Emitting an
                        // item resubscribes to the request, and emitting an error ends the whole
                        // chain.
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (pollStopped) {//判断为真时，不再发出轮询信息。
                                    // This error ends the stream through onError. pollStopped is
                                    // already true there, so no message reaches the view; this is
                                    // the quiet end of a finished poll.
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                // The emitted value is ignored and only its timing matters. The
                                // resubscription happens 8000 ms after the previous request
                                // completed, so the interval is counted from the end of one
                                // response, not from its start.
                                return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderResultBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(BaseModel<PyOrderResultBean> pyOrderResultBeanBaseModel) {
                        try {
                            // onNext recomputes on the main thread the same stop decision that
                            // doOnNext made. Both places must list the same final codes, or the
                            // loop and the screen will disagree.
                            if (pyOrderResultBeanBaseModel.getResult() != null && pyOrderResultBeanBaseModel.getResult().getTxStatus() != null) {
                                String txStatus = pyOrderResultBeanBaseModel.getResult().getTxStatus();
                                if ("20".equals(txStatus) || "51".equals(txStatus) || "50".equals(txStatus)) {
                                    pollStopped = true;
                                } else {
                                    pollStopped = false;
                                }
                                // Called for every non-null status, intermediate ones included, so
                                // the view sees each round's state and not only the final one.
                                view.getOrderinfoSuccess(pyOrderResultBeanBaseModel);
                            } else {
                                // A response without a result or a status is not forwarded. It
                                // stops polling and shows the fixed server-error message instead.
                                pollStopped = true;
                                view.getError("服务器开小差了");
                            }
                        } catch (Exception e) {
                            // Any exception thrown inside the try, including one raised by the
                            // view callback, also ends polling and shows the same fixed message.
                            pollStopped = true;
                            view.getError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached either by a real request failure or by the stop error from
                        // repeatWhen, and the flag tells the two apart. The network-error text is
                        // shown only when polling was still expected to continue, and in both
                        // cases the flag ends up true.
                        if (!pollStopped) {
                            view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                        pollStopped = true;
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }
                });
    }

    //检查卡号密码或卡的
    public void checkTxCard(String txCardNo, String txCardPwd) {
        dataManagerMore
                .checkTxCard(txCardNo, txCardPwd)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CupBoardCardBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CupBoardCardBean> result) {
                        view.checkTxCardSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Shows the message carried by the model. unlockCard, appSharePromo and
                    // createShareAct leave onNetNext empty.
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }
                });
    }

    //解锁
    public void unlockCard(String txCardNo) {
        dataManagerMore
                .unlockCard(txCardNo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CupBoardCardBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CupBoardCardBean> baseModel) {
                        // Runs BaseObserver's own onNext before the view is told; checkTxCard does
                        // not make this super call.
                        super.onNext(baseModel);
                        view.unlockAppCard(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every failure of this call is reported with the same fixed
                        // request-timeout text, whatever the actual cause.
                        view.getError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }
                });
    }

    /**
     * 获取分享的卡信息
     */
    public void appSharePromo(String txCardNo) {
        dataManagerMore
                .appSharePromo(txCardNo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CupBoardSharePromoBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CupBoardSharePromoBean> baseModel) {
                        super.onNext(baseModel);
                        view.appSharePromo(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }
                });
    }

    /**
     * 创建分享活动
     */
    public void createShareAct(String txCardNo) {
        dataManagerMore
                .createShareAct(txCardNo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CupBoardSharePromoBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CupBoardSharePromoBean> baseModel) {
                        super.onNext(baseModel);
                        view.createShareActSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }
                });
    }


    /**
     * 客服
     */
    public void qqQun() {
        dataManager.getQq()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<QQModel>() {
                    @Override
                    public void onNext(@NonNull QQModel qqModel) {
                        view.getQQSuccess(qqModel);
                    }

                    // qqQun uses a plain DefaultObserver with an empty onError, so a failed lookup
                    // never reaches the view.
                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
