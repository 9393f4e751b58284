/*
 * Drives the account-binding flow for an order by calling four server endpoints and passing each
 * parsed reply to the BindView. Three methods are one-shot requests. Each of them runs on the io
 * scheduler, delivers on the main thread and is disposed when the activity is destroyed, and each
 * turns a transport failure into the generic net_error toast. pollLoginStatus repeats one request
 * every five seconds. The volatile pollStopped flag is shared between the repeat logic and the
 * observer, so either side can end that loop.
 */
package com.fentavio.app.activity.buy.cdkey.purchase.login;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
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

/**
 * Holds the view and the shared ApiManager instance; every request is subscribed from here and
 * reports back only through the view's callbacks.
 */
public class BindPresenter extends RxLifecycleBase {

    /**
     * the logger
     */
    private LogUtil log = LogUtil.getInstance();
    /**
     * the view inteface
     */
    private BindView view;
    /**
     * the api manager
     */
    private ApiManager apiClient;
    private boolean started = false;
    /**
     * 轮询是否已停止
     */
    private volatile boolean pollStopped = false;

    /**
     * The provider goes to the base class, and each request later binds to the DESTROY event
     * through getProvider().
     */
    public BindPresenter(BindView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        apiClient = ApiManager.getInstance();
    }

    /**
     * Sends the order id, account credentials and area in one request and hands the parsed reply
     * to onBindFirst.
     */
    public void bindFirst(String orderId, String account, String password, String area) {
        apiClient
                .getBindFirstArea(orderId, account, password, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        // The cast is unchecked because of erasure: only the BaseModel type is
                        // checked here, not the BindFirstBean parameter.
                        handleResult((BaseModel<BindFirstBean>) result);
                    }

                    public void handleResult(@NonNull BaseModel<BindFirstBean> bean) {
                        view.onBindFirst(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // The throwable itself is dropped; the user only sees the localized
                        // net_error string.
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                        // Shows the message carried by the model passed to this BaseObserver hook.
                        view.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * Sends the account, password and Steam token for the area, and the result goes to onBindSteamToken.
     */
    public void bindSteamToken(String orderId, String account, String password, String steamToken, String area) {
        // Same pipeline as bindFirst; only the endpoint, the extra steamToken argument and the
        // view callback differ.
        apiClient
                .getBindSteamTokenArea(orderId, account, password, steamToken, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        handleResult((BaseModel<BindSteamTokenBean>) result);
                    }

                    public void handleResult(@NonNull BaseModel<BindSteamTokenBean> bean) {
                        view.onBindSteamToken(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                        view.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * Calls getBindSteamTokenArea2 with imageCode in the slot where bindSteamToken passes
     * steamToken, and reports to onSubmitSteamToken rather than onBindSteamToken; error handling
     * matches the other one-shot requests.
     */
    public void submitSteamToken(String orderId, String account, String password, String imageCode, String area) {
        apiClient
                .getBindSteamTokenArea2(orderId, account, password, imageCode, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object result) {
                        handleResult((BaseModel<BindSteamTokenBean>) result);
                    }

                    public void handleResult(@NonNull BaseModel<BindSteamTokenBean> bean) {
                        view.onSubmitSteamToken(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }


                    @Override
                    public void onNetNext(BaseModel t) {
                        view.showMessage(t.getMessage());
                    }

                });
    }

    /**
     * 轮询状态 - 每5秒请求一次，直到返回码不是000或请求出错
     */
    public void pollLoginStatus(String orderId, String account, String area) {
        // Reset first, so a poll started after an earlier one ended does not stop after its first
        // reply.
        pollStopped = false;
        apiClient
                .getBindFirstByArea(orderId, account, area)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        BaseModel<BindFirstBean> bean = (BaseModel<BindFirstBean>) result;
                        // Example: replies "000", "000", then "001" give three requests about five
                        // seconds apart. The third sets the flag, so when it completes the repeat
                        // handler returns an error and polling ends.
                        if (!bean.isSuccess() || bean.getResult() == null
                                || !"000".equals(bean.getResult().getCode())) {
                            pollStopped = true;
                        }
                    }
                })
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        return delayRepeat(objectObservable);
                    }

                    private ObservableSource<?> delayRepeat(Observable<Object> attempts) throws Exception {
                        return attempts.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                return checkPollEnded(o);
                            }

                            private ObservableSource<?> checkPollEnded(Object o) throws Exception {
                                if (pollStopped) {
                                    // Ending with an error is what breaks out of repeatWhen here.
                                    // The error reaches onError below, which only logs it when the
                                    // poll was stopped, so no toast appears when polling ends.
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                // Emitting one item after 5000 ms starts the next request, so each
                                // request begins five seconds after the previous one completed
                                // rather than on a fixed clock.
                                return Observable.just(1).delay(5000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(Object result) {
                        handlePollResult((BaseModel<BindFirstBean>) result);
                    }

                    public void handlePollResult(BaseModel<BindFirstBean> bean) {
                        try {
                            // Repeats the stop decision of doOnNext on the main thread. The view
                            // hears of every successful reply, whether its code is "000" or any
                            // other code. A failed reply or a null result stops the poll and shows
                            // the server message instead.
                            if (bean.isSuccess() && bean.getResult() != null) {
                                // A null code makes code.equals throw, which the catch below turns
                                // into a stopped poll and a fixed message.
                                String code = bean.getResult().getCode();
                                // 根据返回码决定是否继续轮询
                                if (!code.equals("000")) {
                                    // 其他返回码，停止轮询
                                    pollStopped = true;
                                } else {
                                    // 返回码为000，继续轮询
                                    pollStopped = false;
                                }
                                view.onPollSuccess(bean);
                            } else {
                                // 请求失败 - 停止轮询并提示错误
                                pollStopped = true;
                                view.showMessage(bean.getMessage());
                            }
                        } catch (Exception e) {
                            // Any exception thrown while handling, including one from a view
                            // callback, stops the poll and shows a fixed message instead of
                            // reaching onError.
                            e.printStackTrace();
                            pollStopped = true;
                            view.showMessage("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A real request failure arrives while the flag is still false, so it
                        // shows net_error. The flag is then set so the loop counts as over.
                        if (!pollStopped) {
                            view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                        // 请求出错 - 停止轮询
                        pollStopped = true;
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        // 提示返回的错误信息
                        view.showMessage(result.getMessage());
                    }
                });
    }
}
