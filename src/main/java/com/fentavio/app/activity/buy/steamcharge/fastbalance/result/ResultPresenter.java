/*
 * Drives the charge result screen: it loads tip and notice text once each and polls a charge
 * order's status until a stop condition is met, sending each step to a ResultView on the main
 * thread. All three requests are bound to the activity's DESTROY event, so they are disposed when
 * the screen goes away. Polling is one Rx chain. flatMap inspects each response and either
 * re-emits it after a delay or turns it into an error that ends the chain, and repeatWhen
 * resubscribes after each finished cycle. pollCount, lastTxStatus and firstPollTime hold the
 * polling state on the presenter between responses.
 */
package com.fentavio.app.activity.buy.steamcharge.fastbalance.result;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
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

public class ResultPresenter extends RxLifecycleBase {
    private ResultView view;
    private ApiManager api;
    private LogUtil logger = LogUtil.getInstance();

    /**
     * Number of consecutive responses with the same txStatus; polling stops once it exceeds 15.
     */
    private int pollCount = 0;
    /**
     * txStatus of the previous response; the initial "0" makes the first real status count as a
     * change, so the counter starts at 1.
     */
    private String lastTxStatus = "0";
    /**
     * Time of the first "03" response, with 0 meaning none yet; later "03" responses measure the
     * two-minute limit from it.
     */
    private long firstPollTime = 0;
    private String defaultStatus="1";
    public ResultPresenter(ResultView view, LifecycleProvider<ActivityEvent> activityProvider) {
        super(activityProvider);
        this.view = view;
        api = ApiManager.getInstance();
    }


    public void loadTipInfo(String type) {
        // Runs the request on the io scheduler, delivers on the main thread, and drops the
        // subscription when the activity is destroyed.
        api.getTipInfo(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    public void handleResult(@NonNull BaseModel<TipInfoNetModel> data) {
                        view.showTipInfo(data);
                    }

                    @Override
                    public void onNext(@NonNull Object balanceBeanBaseModel) {
                        handleResult((BaseModel<TipInfoNetModel>) balanceBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure shows the localized network error string, not the
                        // throwable's message.
                        view.showError(BaseApplication.getContext().getResources().getString(R.string.net_error));
                    }
                });

    }


    /**
     * 轮询充值订单状态，直到满足停止条件
     */
    public void pollOrderStatus(String orderId) {


        logger.e("开始查询余额-订单状态");
        // Each cycle fetches the status and inspects it in flatMap, then either ends with the stop
        // sentinel error or emits after 5000 ms. repeatWhen waits another 5000 ms before
        // resubscribing, so requests are about ten seconds apart plus network time.
        api.getBalanceResult(orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<BaseModel<BalanceResultBean>, ObservableSource<BaseModel<BalanceResultBean>>>() {

                    @Override
                    public ObservableSource<BaseModel<BalanceResultBean>> apply(BaseModel<BalanceResultBean> baseModel) throws Exception {
                        // A failed response or a null result skips all counting and is re-emitted
                        // after the delay, so such responses keep polling without advancing the
                        // counter.
                        if(baseModel.isSuccess()){
                            if (baseModel.getResult()!=null){
                                // Incremented before the terminal checks; if the status changed,
                                // it is set back to 1 below.
                                pollCount++;
                                // Terminal states are type "GRAN" or txStatus "33" or "20". The
                                // view gets the final result, and only "20" also triggers
                                // onOrderSuccess.
                                if(baseModel.getResult().getType().equals("GRAN")||  baseModel.getResult().getTxStatus().equals("33") ||
                                        baseModel.getResult().getTxStatus().equals("20")) { // 充值成功
                                    logger.e("查询订单状态,满足条件，停止轮询");
                                    view.showPollResult(baseModel);
                                    if ("20".equals(baseModel.getResult().getTxStatus())) {
                                        view.onOrderSuccess();
                                    }
                                    // Returning an error is how the chain stops: it bypasses
                                    // repeatWhen and reaches onError, which recognizes this
                                    // message and stays silent.
                                    return Observable.error(new Throwable("停止轮询"));
                                }

                                // Status "03" opens a two-minute window; inside it the response
                                // falls through to the normal counter logic.
                                if (baseModel.getResult().getTxStatus().equals("03")) {
                                    logger.e("查询订单状态-03- 服务器发送道具，2分钟如果未修改成31或者Grand，发送失败，转人工,并停止轮询");
                                    if (firstPollTime == 0) {
                                        firstPollTime = System.currentTimeMillis();
                                    } else {
                                        //第二次轮询 判断 时间差是否大于2分钟
                                        if ((System.currentTimeMillis() - firstPollTime) > (1000 * 60 * 2)) {
                                            view.showError("机器人发送道具失败,请稍后重新点击重试 （03）");
                                            return Observable.error(new Throwable("停止轮询"));
                                        }
                                    }
                                }



                                String currentStatus = baseModel.getResult().getTxStatus();
                                // Example: statuses 02, 02, 03 give pollCount 1 and 2, then 1
                                // again on the switch to 03.
                                if (!lastTxStatus.equals(currentStatus)) {
                                    // 状态切换，计数器重置
                                    pollCount = 1;
                                }
                                lastTxStatus = currentStatus;

                                // With one unchanged status, responses 1 to 15 go to
                                // showPollResult, and the 16th stops polling and reports that
                                // status through showPollStatus.
                                if (pollCount > 15) {
                                    //显示最后一次得到的状态
                                    view.showPollStatus(currentStatus);
                                    return Observable.error(new Throwable("停止轮询"));
                                } else {
                                    view.showPollResult(baseModel);
                                    return Observable.just(baseModel)
                                            .delay(5000, TimeUnit.MILLISECONDS);
                                }

                            }
                        }

                        logger.e("查询订单状态, 不满足条件，继续轮询");
                        // Non-terminal path: the model is re-emitted after the same 5000 ms delay
                        // as a normal in-progress response.
                        return Observable.just(baseModel)
                                .delay(5000, TimeUnit.MILLISECONDS);
                    }
                }).repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(@NonNull Observable<Object> objectObservable) throws Exception {
                //            开始轮询
                logger.e("查询订单状态, 延迟执行--5000");
                // Delays each resubscription by 5000 ms after the previous cycle completes.
                return objectObservable.delay(5000, TimeUnit.MILLISECONDS);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(

                        new io.reactivex.observers.DefaultObserver() {

                            @Override
                            public void onError(Throwable t) {
                                //失败状态
                                logger.e("查询订单状态--onError--"+t.getMessage());
                                // The stop sentinel is an expected end, not a failure; any other
                                // throwable is reported as a network failure.
                                if ("停止轮询".equals(t.getMessage())) {
                                } else {
                                    view.showError("查询订单状态,网络失败");
                                }
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onNext(Object result) {
                                // Receives the models that flatMap re-emitted after their delay.
                                handleBalance((BaseModel<BalanceResultBean>) result);
                            }

                            public void handleBalance(BaseModel<BalanceResultBean> data) {
                                //查询到订单状态再进行判断
                                if (data.isSuccess() && data.getResult() != null) {
                                    String status = data.getResult().getTxStatus();
                                    // Only "20" leads to a view call here. "02", "31", and "04"
                                    // without a store list number are left alone on purpose, and
                                    // other statuses pass through with nothing done.
                                    if ("02".equals(status) || "31".equals(status)) {
                                        // 无需处理
                                    } else if ("04".equals(status) && TextUtils.isEmpty(data.getResult().getStoreListNo())) {
                                        // 无需处理
                                    } else if ("20".equals(status)) {
                                        view.onOrderSuccess();
                                    }
                                }
                            }
                        });
    }


    public void loadNotice(String type) {
        // Same threading and lifecycle binding as loadTipInfo.
        api.getNoticeType(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Unlike loadTipInfo, onNetNext here reports the generic network error
                        // text.
                        view.showError("网络错误");
                    }

                    public void handleNotice(@NonNull BaseModel<NoticeType> data) {
                        view.showNotice(data);
                    }

                    @Override
                    public void onNext(@NonNull Object balanceBeanBaseModel) {
                        // Casts each emitted item to a notice model and forwards it to the view.
                        handleNotice((BaseModel<NoticeType>) balanceBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络错误");
                    }
                });
    }
}
