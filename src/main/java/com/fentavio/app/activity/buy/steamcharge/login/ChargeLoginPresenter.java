/*
 * Runs the card-charge login screen's requests over RxJava. Each method starts a DataManager
 * request on the io scheduler, delivers results on the Android main thread and is bound to the
 * activity's DESTROY event. checkCardPay and cardCharge send one request each. getOrderResult and
 * checkLoginResult repeat those same requests until a response meets a stop condition, kept in the
 * volatile fields flag and flagLogin. Results go back through ChargeLoginView.
 */
package com.fentavio.app.activity.buy.steamcharge.login;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CardLoginBean;
import com.fentavio.app.entity.CheckCardPayBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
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

public class ChargeLoginPresenter extends BasePresenter {
    private DataManager dataManager;
    private ChargeLoginView view;
    private LogUtil log = LogUtil.getInstance();
    /**
     * Stop signal for getOrderResult polling. It is set on the io thread from each response, before
     * the repeat handler reads it when the request completes.
     */
    private volatile boolean flag = false;
    /**
     * Stop signal for checkLoginResult polling. It becomes true once a response carries a status
     * code other than 400, or once the poll fails; it is volatile because the io thread, the main
     * thread and the repeat handler all touch it.
     */
    private volatile boolean flagLogin = false;

    public ChargeLoginPresenter(ChargeLoginView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Asks once for the card payment status of orderNo and hands the response to checkPySuccess,
     * the same callback the getOrderResult poll feeds.
     */
    public void checkCardPay(String orderNo) {
        dataManager.checkCardPay(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<CheckCardPayBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CheckCardPayBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CheckCardPayBean> checkCardPayBeanBaseModel) {
                        super.onNext(checkCardPayBeanBaseModel);
                        view.checkPySuccess(checkCardPayBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any transport failure is shown as the generic net_error string; the
                        // throwable itself is dropped.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Responses that BaseObserver routes to onNetNext reach the view only as
                        // their message text.
                        view.getError(baseModel.getMessage());
                    }
                });
    }

    /**
     * Submits the login and card details once and passes the response to getLoginSuccess without
     * looking at its status code, unlike checkLoginResult.
     */
    public void cardCharge(String account, String password, String gameName, String loginType, String cardPass, String cardNumber,
                           String cardType) {
        dataManager.cardCharge(account, password, gameName, loginType, cardPass, cardNumber, cardType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<CardLoginBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CardLoginBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CardLoginBean> cardLoginBeanBaseModel) {
                        super.onNext(cardLoginBeanBaseModel);
                        view.getLoginSuccess(cardLoginBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }
                });
    }


    /**
     * Polls the payment status every 8 seconds until the status is "03" or an error occurs.
     */
    public void getOrderResult(String orderNo) {
        // Clears the value a previous poll may have left, so the new poll starts in the running
        // state.
        flag = false;
        // Each round sends one checkCardPay request, and doOnNext records whether it is final.
        // When the request completes, repeatWhen either waits and resubscribes or ends with an
        // error. Example: status "01" leaves flag false, so the request is sent again after 8000
        // ms; a later "03" sets flag true and the next completion ends the chain.
        dataManager.checkCardPay(orderNo)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<BaseModel<CheckCardPayBean>>() {
                    @Override
                    public void accept(BaseModel<CheckCardPayBean> data) throws Exception {
                        // Runs on the io thread before the request completes, so the repeat
                        // handler sees the status of the response just received; a null result or
                        // status throws here and ends the poll through onError.
                        flag = data.getResult().getTxStatus().equals("03");
                    }
                })
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (flag) {
                                    // Emitting an error from the handler is what ends the repeat;
                                    // the error then reaches onError below.
                                    return Observable.error(new Throwable("\u8f6e\u8be2\u7ed3\u675f"));
                                } else {
                                    // Emitting the value after the 8000 ms delay makes repeatWhen
                                    // subscribe to the request again.
                                    return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                                }
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .compose(getProvider().<BaseModel<CheckCardPayBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CheckCardPayBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<CheckCardPayBean> data) {
                        // observeOn is told to delay errors, so the final response, the one that
                        // stopped the poll, still arrives here before the ending error; flag is
                        // set again from it on the main thread.
                        if (data.getResult().getTxStatus().equals("03")) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                        // Each round's response, final or not, is passed to the view.
                        view.checkPySuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the deliberate stop error and a real request failure land here;
                        // polling is marked finished and only a log line is written.
                        flag = true;
                        log.e(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }
                });

    }



    /**
     * Polls the login every 5 seconds while the status code is 400.
     */
    public void checkLoginResult(String account, String password, String gameName, String loginType, String cardPass, String cardNumber,
                                 String cardType) {
        flagLogin = false;
        // Uses the same repeat scheme as getOrderResult with a 5000 ms wait. A status code of 400
        // sends the login again; any other code ends the chain. Example: codes 400, 400, 200 give
        // three requests about 5 s apart and one getLoginSuccess call.
        dataManager.cardCharge(account, password, gameName, loginType, cardPass, cardNumber, cardType)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<BaseModel<CardLoginBean>>() {
                    @Override
                    public void accept(BaseModel<CardLoginBean> cardLoginBeanBaseModel) throws Exception {
                        // Runs on the io thread before the completion the repeat handler reacts
                        // to; a null result throws here and ends the poll through onError.
                        flagLogin = cardLoginBeanBaseModel.getResult().getStatusCode() != 400;
                    }
                })
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (flagLogin) {
                                    return Observable.error(new Throwable("\u8f6e\u8be2\u7ed3\u675f"));
                                } else {
                                    return Observable.just(1).delay(5000, TimeUnit.MILLISECONDS);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .compose(getProvider().<BaseModel<CardLoginBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CardLoginBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<CardLoginBean> cardLoginBeanBaseModel) {
                        try {
                            // The code is held as a double and compared with 400.
                            double statusCode = cardLoginBeanBaseModel.getResult().getStatusCode();
                            log.e(statusCode);
                            // A 400 response is not shown; the view hears only about the response
                            // that ends the poll.
                            if (statusCode == 400) {
                                flagLogin = false;
                            } else {
                                flagLogin = true;
                                view.getLoginSuccess(cardLoginBeanBaseModel);
                            }
                        } catch (Exception e) {
                            // A response that throws while being read, such as one without a
                            // result, stops polling and is only logged.
                            log.e(e.toString());
                            flagLogin = true;
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        log.e(e.toString());
                        // flagLogin is already true when the stop error arrives, since doOnNext
                        // set it, so the network message appears only for a failure while the poll
                        // was still seeing 400 responses.
                        if (!flagLogin) {
                            view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                        }
                        flagLogin = true;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Such responses show only their message and do not change flagLogin.
                        view.getError(baseModel.getMessage());
                    }
                });

    }
}
