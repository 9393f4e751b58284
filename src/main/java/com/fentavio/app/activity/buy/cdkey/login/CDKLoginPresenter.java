/*
 * Runs the key account binding steps and two polling loops for the key login screen. The three
 * bind methods each send one request and pass the returned model to a matching CDKLoginView
 * callback. getOrderResult repeats its request after 8 seconds and beginCheck after 5 seconds,
 * each until a result sets its own flag, orderPollStopped or checkFlag. Each flag is written by
 * the result handler on the main thread and read by the repeat handler when the request completes,
 * so a stop decided in onNext takes effect before the next delay starts. All requests run on the
 * IO scheduler, report on the main thread and end when the activity reaches DESTROY.
 */
package com.fentavio.app.activity.buy.cdkey.login;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CDKLoginPresenter extends BasePresenter {
    private CDKLoginView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();
    /**
     * Written by the order poll's result handler and read by its repeat handler; true means no
     * further request, false keeps the cycle going.
     */
    private boolean orderPollStopped = false;
    /**
     * Plays the same role for the beginCheck loop, whose result handler sets it when the code is
     * not "000".
     */
    private boolean checkFlag = false;

    public CDKLoginPresenter(CDKLoginView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * First bind step: account, password and type go out in one request and the model returns
     * through bindLoginSuccess; nothing from the response is stored in the presenter.
     */
    public void bindFirstLogin(String account, String password, String type) {
        dataManager.keyFirstV2(account, password, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> bindFirstBeanBaseModel) {
                        view.bindLoginSuccess(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the code together with account, password and a user id, and reports through
     * bindTokenSuccess.
     */
    public void bindTokenLogin(String account, String password, String code, String userId) {
        dataManager.keyTokenLoginV2(account, password, code, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindSteamTokenBeanBaseModel) {
                        view.bindTokenSuccess(bindSteamTokenBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shares the token step's argument list and result type but calls keyCaptchaV2 and reports
     * through bindPicSuccess, so the view can tell the two answers apart.
     */
    public void bindCaptchaLogin(String account, String password, String code, String userId) {
        dataManager.keyCaptchaV2(account, password, code, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindCaptchaBeanBaseModel) {
                        view.bindPicSuccess(bindCaptchaBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getOrderResult(String orderId) {
        // Cleared first so a new poll is not stopped at once by the true value an earlier poll
        // left behind.
        orderPollStopped = false;
        // Polls every 8 seconds until orderPollStopped is set
        dataManager.getKeyOrderResult(orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {
                        // Example: a result with status "01" leaves the flag false, so this
                        // returns a one-shot timer and the same order is requested again 8000 ms
                        // later; a result with "04" sets the flag, and the error returned here
                        // ends the chain in onError.
                        if (orderPollStopped) {
                            return Observable.error(new Throwable("轮询结束"));
                        }
                        return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderResultBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<PyOrderResultBean> baseModel) {
                        try {
                            // A non-null status always reaches getOrderinfoSuccess, final or not,
                            // so the view sees each intermediate state; only "03", "04" and "40"
                            // end the loop.
                            if (baseModel.getResult().getTxStatus() != null) {
                                if (baseModel.getResult().getTxStatus().equals("03") ||
                                        baseModel.getResult().getTxStatus().equals("04") ||
                                        baseModel.getResult().getTxStatus().equals("40")) {
                                    orderPollStopped = true;
                                } else {
                                    orderPollStopped = false;
                                }
                                view.getOrderinfoSuccess(baseModel);
                            } else {
                                // A missing status stops the loop and shows a fixed message
                                // instead of passing the model on.
                                orderPollStopped = true;
                                view.getError("服务器开小差了");
                            }
                        } catch (Exception e) {
                            // Reached when getResult() returns null or when getOrderinfoSuccess
                            // throws; either way polling stops and the fixed message is shown.
                            e.printStackTrace();
                            orderPollStopped = true;
                            view.getError("服务器开小差了");
                        }
                    }

                    // Both network failures and the stop error from repeatWhen arrive here; only a
                    // failure, with the flag still clear, shows a message. Setting the flag leaves
                    // the poll marked as finished.
                    @Override
                    public void onError(Throwable e) {
                        if (!orderPollStopped) {
                            view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                        }
                        orderPollStopped = true;
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Forwards the model's message but leaves orderPollStopped as it is.
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void beginCheck(String steamId,String pyOrderId) {
        // Reset for the same reason as in getOrderResult, so an earlier stopped check does not end
        // this one before its first result.
        checkFlag = false;
        // Polls every 5 seconds until checkFlag is set
        dataManager.beginCheckV2(steamId, pyOrderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {
                        if (checkFlag) {
                            return Observable.error(new Throwable("轮询结束"));
                        }
                        return Observable.just(1).delay(5000, TimeUnit.MILLISECONDS);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<BindFirstBean> baseModel) {
                        try {
                            // Example: codes "000", "000", then "012" give two 5-second waits and
                            // a stop after the third request, and all three models still reach
                            // checkSuccess. A null code throws here and is handled by the catch.
                            if (!baseModel.getResult().getCode().equals("000")) {
                                checkFlag = true;
                            }else {
                                checkFlag = false;
                            }
                            view.checkSuccess(baseModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Stops the loop on any exception, including a null result, and shows
                            // the fixed message.
                            checkFlag = true;
                            view.getError("服务器开小差了");
                        }
                    }

                    // As with the order poll, both failures and the stop signal arrive here, and
                    // only a failure shows a message.
                    @Override
                    public void onError(Throwable e) {
                        if (!checkFlag) {
                            view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                        }
                        checkFlag = true;
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Shows the server message without touching checkFlag.
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
