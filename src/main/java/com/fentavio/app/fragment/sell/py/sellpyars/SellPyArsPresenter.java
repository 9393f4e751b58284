/*
 * Sends the Steam and py binding requests of a sell flow and passes each reply to a SellPyArsView
 * on the Android main thread. Single-shot methods run one request on the io scheduler; a transport
 * error becomes the localized net_error string, and whatever BaseObserver delivers to onNetNext
 * has its message shown. pollSteamBind and pollPyBind repeat a request 8000 ms after each
 * completion until a terminal reply arrives or the supplied lifecycle provider reaches ON_DESTROY.
 * Each poll shares a stop flag between its repeat function and its observer, so a terminal reply
 * ends the repeat and is shown at most once per run.
 */
package com.fentavio.app.fragment.sell.py.sellpyars;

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

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.TimeUnit;

public class SellPyArsPresenter extends RxLifecycleBase {
    private SellPyArsView view;
    private ApiManager api;
    private LogUtil logUtil = LogUtil.getInstance();
    /**
     * True once the Steam poll has shown a terminal reply or failed. While it is true, the repeat
     * function ends the run with an error instead of sending another request. pollSteamBind clears
     * it on each start.
     */
    private boolean steamPollStopped;
    /**
     * Same role as steamPollStopped, but for pollPyBind; the two polls keep separate flags, so one
     * ending does not stop the other.
     */
    private boolean pyPollStopped;

    /**
     * lifecycleProvider is the field inherited from RxLifecycleBase; both polls call
     * bindUntilEvent on it, so a null provider would make them throw when the chain is built.
     */
    public SellPyArsPresenter(SellPyArsView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.lifecycleProvider = lifecycleProvider;
        api = ApiManager.getInstance();
    }

    /**
     * One-time fetch of the bind info. Every reply reaching onNext goes to showSteamInfo with no
     * code check, unlike the polled fetch, which filters by code.
     */
    public void loadSteamInfo() {
        api.getBindSteamInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onError(Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The observer is raw, so the cast checks only the BaseModel class at run
                        // time; the type argument is not verified.
                        BaseModel<BindSteamBean> baseModel = (BaseModel<BindSteamBean>) o;
                        handleSteamInfo(baseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showError(value.getMessage());
                    }

                    public void handleSteamInfo(BaseModel<BindSteamBean> model) {
                        view.showSteamInfo(model);
                    }
                });
    }

    /**
     * Sends account and password through bindFirstTl and hands the reply to showBindFirst; nothing
     * here checks or keeps the credentials.
     */
    public void bindFirst(String account, String password) {
        api.bindFirstTl(account, password)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<BindFirstBean> baseModel = (BaseModel<BindFirstBean>) o;
                        handleBindFirst(baseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showError(value.getMessage());
                    }

                    public void handleBindFirst(@NonNull BaseModel<BindFirstBean> response) {
                        view.showBindFirst(response);
                    }

                });
    }

    /**
     * Repeats the bind-info request every 8000 ms until a response ends the run or the screen is
     * destroyed. Calling this again resets the flag and starts a new run.
     */
    public void pollSteamBind() {
        // Reset before subscribing, so a flag left true by an earlier run does not end this run at
        // its first repeat check.
        steamPollStopped = false;
        // Each repeat resubscribes this same request. The chain is disposed when the provider
        // emits ON_DESTROY, which also cancels any pending delay, so a poll that never gets a
        // terminal reply stops along with the screen.
        api.getBindSteamInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .repeatWhen(new Function() {
                    // repeatWhen passes in a stream of completion signals from the request.
                    // Mapping a signal to a delayed emission resubscribes the request, while
                    // mapping it to an error ends the whole chain through onError.
                    @Override
                    public Object apply(Object o) throws Exception {
                        Observable<Object> it = (Observable<Object>) o;
                        return buildPollFlow(it);
                    }

                    private ObservableSource<?> buildPollFlow(Observable<Object> it) throws Exception {
                        return it.flatMap(new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                return buildPollDelay(o);
                            }

                            private ObservableSource<?> buildPollDelay(Object t) throws Exception {
                                // When the flag is true at this check, the run ends with an error
                                // carrying a fixed message instead of another request.
                                if (steamPollStopped) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                // Otherwise the next request starts 8000 ms after the previous one
                                // completed, so with 1 s requests they start at about 0 s, 9 s and
                                // 18 s.
                                return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .takeUntil(new Predicate<BaseModel<BindSteamBean>>() {
                    @Override
                    public boolean test(BaseModel<BindSteamBean> model) throws Exception {
                        // takeUntil forwards each reply and completes the chain right after the
                        // first one this test accepts, which cancels further repeats. A reply is
                        // terminal when it is successful with code 200, or unsuccessful with code
                        // 205 or 203. For example, a success with 202 or a failure with 500 keeps
                        // polling.
                        return model.isSuccess() ? model.getCode() == 200
                                : (model.getCode() == 205 || model.getCode() == 203);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    // Also reached when the stop flag ends the repeat. In that case it only logs;
                    // a failure before a terminal answer is shown to the user.
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.getInstance().e(e.toString());
                        if (!steamPollStopped) {
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                        // The flag is set after the check, so the check still separates an error
                        // during a live poll from the end caused by the flag.
                        steamPollStopped = true;
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object o) {
                        BaseModel<BindSteamBean> baseModel = (BaseModel<BindSteamBean>) o;
                        handleSteamPoll(baseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showError(value.getMessage());
                    }

                    // Makes the same terminal decision as the takeUntil test. A success with 200
                    // goes to showSteamInfo and a failure with 205 or 203 goes to
                    // showSteamBindRequired. Any other reply only clears the flag, so the next
                    // repeat check lets the poll continue.
                    public void handleSteamPoll(BaseModel<BindSteamBean> model) {
                        if (model.isSuccess()) {
                            if (model.getCode() == 200) {
                                // The flag is checked and set together, so at most one terminal
                                // reply is shown per run.
                                if (!steamPollStopped) {
                                    steamPollStopped = true;
                                    view.showSteamInfo(model);
                                }
                                return;
                            }
                            // A successful reply with any code but 200 is not terminal; clearing
                            // the flag lets the next repeat check schedule another request.
                            steamPollStopped = false;
                            return;
                        }
                        if (model.getCode() == 205 || model.getCode() == 203) {
                            if (!steamPollStopped) {
                                steamPollStopped = true;
                                view.showSteamBindRequired(model);
                            }
                        } else {
                            // An unsuccessful reply with any other code, such as 500, likewise
                            // keeps the poll going.
                            steamPollStopped = false;
                        }
                    }
                });
    }

    /**
     * Sends data, account and password through bindSteamTokenAr; the reply goes to showBindToken.
     */
    public void bindSteamToken(String data, String account, String password) {
        api.bindSteamTokenAr(data, account, password)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<BindSteamTokenBean> baseModel = (BaseModel<BindSteamTokenBean>) o;
                        handleTokenBind(baseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showError(value.getMessage());
                    }

                    public void handleTokenBind(@NonNull BaseModel<BindSteamTokenBean> response) {
                        view.showBindToken(response);
                    }

                });
    }

    /**
     * Same flow as bindSteamToken, but it goes through bindSteamTokenJp and the reply goes to
     * showBindPic.
     */
    public void submitBindPic(String iptData, String iptAccount, String iptPassword) {
        api.bindSteamTokenJp(iptData, iptAccount, iptPassword)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<BindSteamTokenBean> baseModel = (BaseModel<BindSteamTokenBean>) o;
                        handleTokenPic(baseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showError(value.getMessage());
                    }

                    public void handleTokenPic(@NonNull BaseModel<BindSteamTokenBean> response) {
                        view.showBindPic(response);
                    }

                });
    }

    /**
     * Asks for py sell data for the area name that Config returns when this method runs; the reply
     * goes to showPySell.
     */
    public void loadPySell() {
        api.getPySellByArea(Config.getSteamAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<PySellBean> baseModel = (BaseModel<PySellBean>) o;
                        handlePySell(baseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showError(value.getMessage());
                    }

                    public void handlePySell(@NonNull BaseModel<PySellBean> response) {
                        view.showPySell(response);
                    }

                });
    }

    /**
     * Same polling shape as pollSteamBind, with its own flag, here checking the py bind status for
     * data.
     */
    public void pollPyBind(String data) {
        pyPollStopped = false;
        // The area name is read once, when the request is built, so every repeat sends the same
        // data and area even if Config changes meanwhile.
        api.getPyBindArea(data, Config.getSteamAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .repeatWhen(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        Observable<Object> it = (Observable<Object>) o;
                        return buildPollFlow(it);
                    }

                    private ObservableSource<?> buildPollFlow(Observable<Object> it) throws Exception {
                        return it.flatMap(new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                return buildPollDelay(o);
                            }

                            private ObservableSource<?> buildPollDelay(Object t) throws Exception {
                                // As in the Steam poll, a set flag ends the run with an error;
                                // otherwise the next request follows 8000 ms after the last one
                                // completed.
                                if (pyPollStopped) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .takeUntil(new Predicate<BaseModel<BindFirstBean>>() {
                    @Override
                    public boolean test(BaseModel<BindFirstBean> model) throws Exception {
                        // The test is inverted relative to the Steam poll: polling goes on only
                        // while the reply is successful, has a non-null result, and that result's
                        // code equals "000". Anything else is terminal, for example a success with
                        // "001", a failure, a null result, or a null result code.
                        return !(model.isSuccess() && model.getResult() != null
                                && "000".equals(model.getResult().getCode()));
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onError(Throwable e) {
                        // Ending by the stop flag also lands here. In that case it is only logged
                        // and nothing is shown.
                        LogUtil.getInstance().e(e.toString());
                        if (!pyPollStopped) {
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                        pyPollStopped = true;
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object o) {
                        BaseModel<BindFirstBean> baseModel = (BaseModel<BindFirstBean>) o;
                        handlePyPoll(baseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showError(value.getMessage());
                    }

                    // Shows once per run, through showPyBindStatus, the same replies that
                    // takeUntil treats as terminal; a "000" reply only clears the flag so polling
                    // continues.
                    public void handlePyPoll(BaseModel<BindFirstBean> model) {
                        // An exception while reading the reply or inside the view callback is
                        // caught here instead of reaching onError. The flag is set so that any
                        // later repeat check ends the run, and a fixed message is shown.
                        try {
                            if (model.isSuccess() && model.getResult() != null) {
                                if (!"000".equals(model.getResult().getCode())) {
                                    if (!pyPollStopped) {
                                        pyPollStopped = true;
                                        view.showPyBindStatus(model);
                                    }
                                } else {
                                    pyPollStopped = false;
                                }
                            } else {
                                if (!pyPollStopped) {
                                    pyPollStopped = true;
                                    view.showPyBindStatus(model);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            pyPollStopped = true;
                            view.showError("服务器开小差了");
                        }
                    }
                });
    }

    /**
     * Sends text through getStringResultCn; the reply goes to showUnbind.
     */
    public void unbindSteam(String text) {
        api.getStringResultCn(text)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<String> baseModel = (BaseModel<String>) o;
                        handleUnbind(baseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showError(value.getMessage());
                    }

                    public void handleUnbind(@NonNull BaseModel<String> response) {
                        view.showUnbind(response);
                    }

                });
    }
}
