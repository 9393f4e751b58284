/*
 * Sends the account-binding requests for one screen and reports each outcome to a
 * BindResultListener on the main thread. Every call runs its request on an io thread, delivers on
 * the main thread and is disposed when the bound activity reaches DESTROY. Three of the calls are
 * single requests whose response or failure maps straight to one listener method. pollBindResult
 * instead repeats its request every 8 seconds until a response ends it. The pollStopped field is
 * the only state its response handler and its repeat handler share.
 */
package com.fentavio.app.activity.buy.steamcharge.aglogin;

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
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Holds one listener and the shared ApiManager for its whole lifetime, and passes the caller's
 * strings to the api as given.
 */
public class BindAccountPresenter extends RxLifecycleBase {
    private BindResultListener view;
    private ApiManager apiClient;
    /**
     * Written by the poll response and error handlers and read by the repeat handler.
     * pollBindResult clears it at the start of each chain, so only one poll chain should run at a
     * time: a second call would reset the flag the first chain depends on.
     */
    private boolean pollStopped;
    private LogUtil logUtil = LogUtil.getInstance();

    public BindAccountPresenter(BindResultListener view, LifecycleProvider<ActivityEvent> rxLifecycleProvider) {
        super(rxLifecycleProvider);
        this.view = view;
        apiClient = ApiManager.getInstance();
    }

    /**
     * Sends the first bind request. A delivered response goes to onFirstBindResult, a transport
     * failure becomes the net_error string, and a response routed to onNetNext passes its message
     * to onBindError.
     */
    public void bindSteamAccount(String clientIp, String encryptedPassword, String usernamePrefix, String channel) {
        apiClient.bindFirstQuad(clientIp, encryptedPassword, usernamePrefix, channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // The api observable is untyped here, so this cast relies on bindFirstQuad
                        // emitting BaseModel<BindFirstBean>; any other type throws
                        // ClassCastException inside onNext.
                        BaseModel<BindFirstBean> baseModel = (BaseModel<BindFirstBean>) o;
                        handleFirstBindResult(baseModel);
                    }

                    public void handleFirstBindResult(@NonNull BaseModel<BindFirstBean> firstBindResult) {
                        // Lets BaseObserver run its own onNext handling before the listener sees
                        // the result. The other requests in this class skip this step and call the
                        // listener directly.
                        super.onNext(firstBindResult);
                        view.onFirstBindResult(firstBindResult);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onBindError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                        view.onBindError(o.getMessage());
                    }

                });
    }

    /**
     * Starts a poll chain for one order and role. Each time the request completes, another one
     * follows after 8000 ms. This goes on until pollStopped is true when the repeat handler runs,
     * or until the activity is destroyed.
     */
    public void pollBindResult(String orderId, String role) {
        // Cleared first so that a flag left true by an earlier chain does not end this chain after
        // its first request.
        pollStopped = false;
        apiClient.bindFirstPair(orderId, role)
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return retryWithDelay((Observable) o);
                    }

                    public ObservableSource<?> retryWithDelay(Observable<Object> objectFlowable) throws Exception {
                        return objectFlowable.flatMap(new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                return checkStopped(o);
                            }

                            public ObservableSource<?> checkStopped(Object o) throws Exception {
                                // This check runs on the upstream thread as soon as a request
                                // completes. The same response's onNext runs later on the main
                                // thread, so a stop that onNext sets may only take effect at the
                                // following completion.
                                if (pollStopped) {
                                    // 抛出异常立即终止轮询（异常会被onError捕获）
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                // 延迟8秒后继续轮询
                                return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object o) {
                        BaseModel<BindFirstBean> baseModel = (BaseModel<BindFirstBean>) o;
                        handlePollResult(baseModel);
                    }

                    // Code "000" in a successful, non-null result means keep polling and tells the
                    // listener nothing. Any other code, an unsuccessful model or a null result
                    // stops polling and calls onBindPending; the !pollStopped guards keep a late
                    // response from the same chain from calling it again. Example: responses
                    // "000", "000", then another code give two silent rounds and one
                    // onBindPending, and the chain then ends silently at the next completion.
                    public void handlePollResult(BaseModel<BindFirstBean> result) {
                        try {
                            if (result.isSuccess() && result.getResult() != null) {
                                if ("000".equals(result.getResult().getCode())) {
                                    pollStopped = false;
                                } else {
                                    if (!pollStopped) {
                                        pollStopped = true;
                                        view.onBindPending(result);
                                    }
                                }
                            } else {
                                if (!pollStopped) {
                                    pollStopped = true;
                                    view.onBindPending(result);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in these checks, including one thrown by the listener,
                            // stops polling and reports a fixed message instead of net_error.
                            e.printStackTrace();
                            pollStopped = true;
                            view.onBindError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error ends polling, including the "轮询结束" error raised on purpose
                        // by the repeat handler. Only an error while polling is still on is shown.
                        if (!pollStopped) {
                            view.onBindError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                        pollStopped = true;

                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                        // Reports the model's message but leaves pollStopped unchanged.
                        view.onBindError(o.getMessage());

                    }
                });
    }

    /**
     * Sends the code-based token binding request. This method does not check isSuccess, so
     * onSteamTokenBound receives every delivered model and must check it itself.
     */
    public void bindSteamToken(String clientIp, String encryptedPassword,
                               String usernamePrefix, String channel) {
        apiClient.bindSteamTokenWithCode(clientIp, encryptedPassword, usernamePrefix, channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<BindSteamTokenBean> baseModel = (BaseModel<BindSteamTokenBean>) o;
                        handleSteamToken(baseModel);
                    }

                    public void handleSteamToken(@NonNull BaseModel<BindSteamTokenBean> result) {
                        view.onSteamTokenBound(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onBindError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                        view.onBindError(o.getMessage());
                    }
                });
    }

    /**
     * Same shape as bindSteamToken, but calls bindSteamTokenByJwt with the four caller values and
     * reports to onSteamTokenRefreshed, again without a success check.
     */
    public void refreshSteamToken(String id, String loginSecured, String tradeOfferKey, String tradeAccesstoken) {
        apiClient.bindSteamTokenByJwt(id, loginSecured, tradeOfferKey, tradeAccesstoken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<BindSteamTokenBean> baseModel = (BaseModel<BindSteamTokenBean>) o;
                        handleSteamTokenRefresh(baseModel);
                    }

                    public void handleSteamTokenRefresh(@NonNull BaseModel<BindSteamTokenBean> result) {
                        view.onSteamTokenRefreshed(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onBindError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                        view.onBindError(o.getMessage());
                    }
                });
    }
}
