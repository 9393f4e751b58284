/*
 * Sends the bind, token, sale-info and nickname requests for one SellPyRuView and hands each reply
 * to it. Each request comes from ApiManager, runs on the io scheduler, is observed on the main
 * thread and goes to a BaseObserver whose onNext forwards the whole model to one view callback and
 * whose onNetNext shows the model's message. Six methods send a single request and are not tied to
 * the lifecycle. pollSteamBind and pollFirstBind repeat their request until a terminal reply, an
 * error or ON_DESTROY. Each poll has one boolean that its repeat step reads and its observer sets,
 * and each call resets it.
 */
package com.fentavio.app.fragment.sell.py.sellpyru;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PySellBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

/**
 * Keeps no Disposable from its subscribe calls. The polls end through their flags, takeUntil or
 * the ON_DESTROY binding, and the one-shot requests end when their reply or error arrives.
 */
public class SellPyRuPresenter extends RxLifecycleBase {

    /**
     * Every callback on it runs on the main thread, because each chain ends with
     * observeOn(AndroidSchedulers.mainThread()).
     */
    private SellPyRuView view;
    private ApiManager api;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * pollSteamBind's observer sets this on the main thread once a terminal reply or an error has
     * been shown. The repeat step reads it each time a request completes, and true there ends the
     * loop instead of scheduling another request.
     */
    private boolean bindPollDone;
    /**
     * Plays the same part for pollFirstBind; because it is a separate flag, both polls can run
     * side by side without one stopping the other.
     */
    private boolean firstPollDone;

    /**
     * lifecycleProvider is the field inherited from RxLifecycleBase; its ON_DESTROY event is what
     * ends both polls.
     */
    public SellPyRuPresenter(SellPyRuView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.lifecycleProvider = lifecycleProvider;
        this.api = ApiManager.getInstance();

    }

    /**
     * Asks once for the bind state in the area from Config.getSteamAreaName() and passes the reply
     * to showSteamBind, whatever its success flag or code. The poll below sends the same request
     * but only shows code 200 there.
     */
    public void loadSteamBind() {

        api.getBindSteam(Config.getSteamAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> model) {
                        handleResult(model);
                    }


                    public void handleResult(BaseModel<BindSteamBean> model) {
                        view.showSteamBind(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure shows the fixed net_error resource text, not the
                        // exception's message, and the cause is not logged here.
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

    /**
     * Sends mobile and idCard with the area name once; showFirstBind receives the reply as is, so
     * the view decides what a failure or an unexpected code means.
     */
    public void submitFirstBind(String mobile, String idCard) {
        api.bindFirst(mobile, idCard, Config.getSteamAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> model) {
                        handleResult(model);

                    }

                    public void handleResult(@NonNull BaseModel<BindFirstBean> model) {
                        view.showFirstBind(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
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

    /**
     * Polls the bind status. It sends one request now, then another 8 s after each reply
     * completes, until a terminal answer ends it or the fragment is destroyed. Example: with 1 s
     * replies, requests start near 0 s, 9 s and 18 s.
     */
    public void pollSteamBind() {
        // Reset before subscribing so that a flag left true by an earlier poll does not end this
        // one at its first repeat. Chains from earlier calls are not disposed and keep reading the
        // same flag.
        bindPollDone = false;
        // One subscription sends one request; after it completes, repeatWhen subscribes again, and
        // every repeat uses the area name read at this call.
        api.getBindSteam(Config.getSteamAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .repeatWhen(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return retryFlow((Observable) o);
                    }

                    // Receives the stream of completion signals of the request. Each signal
                    // becomes either a delayed tick, which makes repeatWhen resubscribe, or an
                    // error, which ends the whole chain and reaches onError.
                    public ObservableSource<?> retryFlow(Observable<Object> upstream) throws Exception {
                        return upstream.flatMap(new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                return delayOrStop(o);
                            }

                            public ObservableSource<?> delayOrStop(Object o) throws Exception {
                                // Checked when the previous request completes; a true flag turns
                                // the signal into the stop error rather than another 8 s wait.
                                if (bindPollDone) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                // The emitted 1 is never read; only the tick's arrival after 8000
                                // ms makes repeatWhen resubscribe to the request.
                                return Observable.just(1).delay(8000L, TimeUnit.MILLISECONDS);
                            }
                        });

                    }
                })
                .takeUntil(new Predicate<BaseModel<BindSteamBean>>() {
                    @Override
                    public boolean test(BaseModel<BindSteamBean> model) throws Exception {
                        // Runs upstream of observeOn, on the background thread, and lets the
                        // matching reply through before completing, so the terminal reply still
                        // reaches onNext. Examples: success with 200 stops; success with 201
                        // continues; failure with 205 or 203 stops; failure with 500 continues.
                        return model.isSuccess() ? model.getCode() == 200
                                : (model.getCode() == 205 || model.getCode() == 203);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> model) {
                        handleResult(model);
                    }


                    public void handleResult(BaseModel<BindSteamBean> model) {
                        // Tests the same conditions as takeUntil, so the view is called only for
                        // the reply that ends the loop; replies that keep the loop going make no
                        // view call.
                        if (model.isSuccess()) {
                            if (model.getCode() == 200) {
                                // The guard keeps a terminal answer from being shown twice before
                                // a new call resets the flag.
                                if (!bindPollDone) {
                                    bindPollDone = true;
                                    view.showSteamBind(model);
                                }
                            } else {
                                // Any other success code clears the flag, so the next repeat is
                                // scheduled.
                                bindPollDone = false;
                            }

                        } else {
                            // A failed reply ends the loop only with 205 or 203, and it goes to
                            // showSteamBindRetry, not showError.
                            if (model.getCode() == 205 || model.getCode() == 203) {
                                if (!bindPollDone) {
                                    bindPollDone = true;
                                    view.showSteamBindRetry(model);
                                }
                            } else {
                                // Failed replies with other codes also keep polling without
                                // telling the view.
                                bindPollDone = false;
                            }

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Also receives the stop signal from the repeat step, which only logs and
                        // marks the poll done; a failure before a terminal answer is shown.
                        LogUtil.getInstance().e(e.toString());
                        if (!bindPollDone) {
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                        bindPollDone = true;


                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows the model's message but leaves bindPollDone unchanged.
                        view.showError(model.getMessage());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends code, pollid and type with the area name through bindSteamToken once and hands the
     * reply unchecked to showSteamToken.
     */
    public void submitSteamToken(String code, String pollid, String type) {
        api.bindSteamToken(code, pollid, type, Config.getSteamAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> model) {
                        handleResult(model);
                    }

                    public void handleResult(@NonNull BaseModel<BindSteamTokenBean> model) {
                        view.showSteamToken(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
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

    /**
     * Takes the same arguments as submitSteamToken but calls bindSteamTokenUa and reports through
     * showSteamTokenRetry; the two differ only in endpoint and callback.
     */
    public void verifySteamToken(String code, String pollid, String type) {
        api.bindSteamTokenUa(code, pollid, type, Config.getSteamAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> model) {
                        handleResult(model);
                    }

                    public void handleResult(@NonNull BaseModel<BindSteamTokenBean> model) {
                        view.showSteamTokenRetry(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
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

    /**
     * Fetches the sale info for the area once and hands the reply unchecked to showPySellInfo.
     */
    public void loadPySellInfo() {
        api.getPySellInfo(Config.getSteamAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PySellBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PySellBean> model) {
                        handleResult(model);
                    }

                    public void handleResult(@NonNull BaseModel<PySellBean> model) {
                        view.showPySellInfo(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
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

    /**
     * Polls first-bind status for pollid, 8 s after each reply. Code "000" means keep polling. Any
     * other code, a failed reply or a null result ends the poll with showFirstBindFailure; the
     * fragment's destruction ends it too. This loop has no separate success callback.
     */
    public void pollFirstBind(String pollid) {
        // Reset so that a failure shown by an earlier poll does not stop this one at its first
        // repeat. pollid and the area name are read once here, so every repeat sends the values of
        // this call.
        firstPollDone = false;
        api.getFirstBindStatus(pollid, Config.getSteamAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .repeatWhen(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return retryFlow((Observable) o);
                    }

                    public ObservableSource<?> retryFlow(Observable<Object> upstream) throws Exception {
                        return upstream.flatMap(new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                return delayOrStop(o);
                            }

                            public ObservableSource<?> delayOrStop(Object o) throws Exception {
                                // Checked each time a request completes; once handleResult or
                                // onError has set it, the signal becomes the stop error instead of
                                // another 8 s wait.
                                if (firstPollDone) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                return Observable.just(1).delay(8000L, TimeUnit.MILLISECONDS);
                            }
                        });

                    }
                })
                .takeUntil(new Predicate<BaseModel<BindFirstBean>>() {
                    @Override
                    public boolean test(BaseModel<BindFirstBean> model) throws Exception {
                        // Worked case: replies with codes "000", "000", then "001" give false,
                        // false, true. Three requests go out, each 8 s after the previous reply,
                        // and the third reply is the last one passed on.
                        return !(model.isSuccess() && model.getResult() != null
                                && "000".equals(model.getResult().getCode()));
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(BaseModel<BindFirstBean> model) {
                        handleResult(model);
                    }


                    public void handleResult(BaseModel<BindFirstBean> model) {
                        // The try also covers the view call, so an exception thrown in
                        // showFirstBindFailure is caught below and does not leave onNext.
                        try {

                            if (model.isSuccess() && model.getResult() != null) {
                                if ("000".equals(model.getResult().getCode())) {
                                    // An in-progress reply makes no view call, so the view hears
                                    // nothing until the poll ends.
                                    firstPollDone = false;
                                } else {
                                    //其他码都认为是错误
                                    if (!firstPollDone) {
                                        firstPollDone = true;
                                        view.showFirstBindFailure(model);
                                    }

                                }

                            } else {
                                // A failed reply or a null result reaches the view as is, so
                                // showFirstBindFailure may get a model whose getResult() is null.
                                if (!firstPollDone) {
                                    firstPollDone = true;
                                    view.showFirstBindFailure(model);

                                }

                            }
                        } catch (Exception e) {
                            // Setting the flag stops the next repeat; the fixed message shown here
                            // differs from the net_error resource that onError uses.
                            e.printStackTrace();
                            firstPollDone = true;
                            view.showError("服务器开小差了");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops the loop; a failure before a terminal answer is shown to the view.
                        // Unlike pollSteamBind, it does not log.
                        if (!firstPollDone) {
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                        firstPollDone = true;
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows the model's message without touching firstPollDone.
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The only request here sent without the area name; the reply goes unchecked to showNickname.
     */
    public void fetchSteamNickname(String steamid) {
        api.getSteamNickname(steamid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> model) {
                        handleResult(model);
                    }

                    public void handleResult(@NonNull BaseModel<String> model) {
                        view.showNickname(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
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
