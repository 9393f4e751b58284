/*
 * Runs the requests behind SellView: bind calls sending a username and password plus a token or
 * captcha in some, one-shot reads of BindSteamBean data, and loops that repeat a request every 8
 * seconds until a final result. Every request method but beginCheckBind comes in plain, Ars and Ru
 * forms, which differ only in the DataManager endpoint and, for reads and polls, the success
 * callback. Requests run on an io thread, and results are handled on the main thread. Each polling
 * method clears its own volatile flag on start, its observer sets it on a final result or error,
 * and the repeat check reads it to decide whether to wait or to end the loop.
 */
package com.fentavio.app.fragment.sell.main;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SellPresenter extends BasePresenter {
    private DataManager dataManager;
    /**
     * There is one flag per polling loop: flag for checkSelfData, flagArs and flagRu for its two
     * variants, and flagCheck for beginCheckBind. True means the loop has its final result and
     * should stop at the next repeat check. They are volatile because the repeat check reads them
     * off the main thread while the observers write them on it.
     */
    private volatile boolean flag,flagCheck,flagArs,flagRu;
    /**
     * The view is held for the presenter's whole life, and every observer calls it on the main
     * thread.
     */
    private SellView view;
    private LogUtil log =LogUtil.getInstance();

    public SellPresenter(SellView view) {
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public SellPresenter(SellView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Sends the username and password once and passes every response to bindLoginSuccess.
     * bindFirstLoginArs and bindFirstLoginRu use the same callback, so the view cannot tell from
     * the call which endpoint answered.
     */
    public void bindFirstLogin(String username, String password) {
        dataManager.bindFirstLogin(username,password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> result) {
                        view.bindLoginSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed request reaches the view only as the net_error resource text,
                        // and the Throwable is neither logged nor passed on.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        // Whatever BaseObserver routes to onNetNext reaches the view as its
                        // message text alone, never through bindLoginSuccess.
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //轮询
    public void checkSelfData() {
        // Clearing the flag first lets a new poll run, since a flag left true by an earlier poll
        // would end this one at its first repeat check. Every loop this method starts reads the
        // same field, so the reset also reaches any loop still running from an earlier call.
        flag=false;
        dataManager.checkSelfData()
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable){
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                // A set flag turns the completion into the 轮询结束 error, which
                                // travels down to onError and ends polling.
                                if(flag){
                                    return Observable.error(new Throwable("轮询结束"));
                                }else {
                                    // Otherwise one item is emitted after 8000 ms, so the next
                                    // request starts 8 seconds after the previous one completes,
                                    // not 8 seconds after it started.
                                    return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> data) {
                        // A response is final when isSuccess is true with code 200, which goes to
                        // getSteamInfoSuccess, or when isSuccess is false with code 205 or 203,
                        // which goes to getSteamInfoError. Any other pair keeps polling. For
                        // example, success with code 202 leaves the flag false and another request
                        // follows in 8 seconds, while failure with 203 calls getSteamInfoError
                        // once and the loop ends.
                        if(data.isSuccess()){
                            if(data.getCode()==200){
                                // The repeat check runs on a background thread when a request
                                // completes, while this handler runs later on the main thread, so
                                // one more response may arrive before the loop ends. This guard
                                // keeps the view from hearing a final result twice.
                                if(!flag){
                                    flag=true;
                                    view.getSteamInfoSuccess(data);
                                }

                            }else {
                                // Clearing here also undoes a flag set by an earlier final result,
                                // so a non-final response arriving after it resumes polling.
                                flag=false;
                            }
                        }else {
                            if(data.getCode()==205 || data.getCode()==203 ){
                                if(!flag){
                                    flag=true;
                                    view.getSteamInfoError(data);
                                }
                            }else {
                                flag=false;
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request errors and the end-of-polling error both land here. Only a
                        // request error before any final result is shown to the user. The flag is
                        // set so the state reads as ended until checkSelfData resets it.
                        LogUtil.getInstance().e(e.toString());
                        showPollError(flag, e);
                        flag=true;
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        // Unlike onNext, this path leaves the flag unchanged.
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the username, password and token once, logs the response, then passes it to
     * bindTokenSuccess whatever its code.
     */
    public void bindTokenLogin(String username, String password, String token) {
        dataManager.bindTokenLogin(username,password,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> result) {
                        // Only this plain form logs the response, while the Ars and Ru token calls
                        // forward it directly.
                        LogUtil.getInstance().e(result);
                        view.bindTokenSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the username, password and captcha once and passes every response to bindPicSuccess,
     * the same callback the Ars and Ru captcha forms use.
     */
    public void bindCaptchaLogin(String username, String password, String captcha) {
        dataManager.bindCaptchaLogin(username,password,captcha)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> result) {
                        view.bindPicSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Makes a one-shot read of the endpoint that checkSelfData polls. It neither reads nor sets
     * flag, so it can run beside a poll without ending it. Every response goes to
     * getSteamInfoSuccess with no isSuccess or code check.
     */
    public void getSelfData() {
        dataManager.checkSelfData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> data) {
                        view.getSteamInfoSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Makes a one-shot read of checkSelfDataArs, reported through getSteamInfoSuccessArs, which is
     * also the callback the Ars poll uses for its final success. Like getSelfData, it leaves
     * flagArs alone.
     */
    public void getSelfDataArs() {
        dataManager.checkSelfDataArs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> data) {
                        view.getSteamInfoSuccessArs(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Makes a one-shot read of checkSelfDataRU, reported through getSteamInfoSuccessRu, and leaves
     * flagRu alone.
     */
    public void getSelfDataRU() {
        dataManager.checkSelfDataRU()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> data) {
                        view.getSteamInfoSuccessRu(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Works like bindFirstLogin except for the endpoint, and the response still goes to
     * bindLoginSuccess.
     */
    public void bindFirstLoginArs(String username, String password) {
        dataManager.bindFirstLoginArs(username,password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> result) {
                        view.bindLoginSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Works like bindFirstLogin against bindFirstLoginRU and again reports through
     * bindLoginSuccess.
     */
    public void bindFirstLoginRu(String username, String password) {
        dataManager.bindFirstLoginRU(username,password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> result) {
                        view.bindLoginSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Works like bindTokenLogin against bindTokenLoginArs, without the log line, and the response
     * goes to bindTokenSuccess.
     */
    public void bindTokenLoginArs(String username, String password, String token) {
        dataManager.bindTokenLoginArs(username,password,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> result) {
                        view.bindTokenSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Works like bindTokenLogin against bindTokenLoginRu, without the log line.
     */
    public void bindTokenLoginRu(String username, String password, String token) {
        dataManager.bindTokenLoginRu(username,password,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> result) {
                        view.bindTokenSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Works like bindCaptchaLogin against bindCaptchaLoginArs and reports through bindPicSuccess.
     */
    public void bindCaptchaLoginArs(String username, String password, String captcha) {
        dataManager.bindCaptchaLoginArs(username,password,captcha)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> result) {
                        view.bindPicSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Works like bindCaptchaLogin against bindCaptchaLoginRu and reports through bindPicSuccess.
     */
    public void bindCaptchaLoginRu(String username, String password, String captcha) {
        dataManager.bindCaptchaLoginRu(username,password,captcha)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> result) {
                        view.bindPicSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //轮询
    public void checkSelfDataArs() {
        // The Ars poll has its own flagArs, so it runs and ends independently of the checkSelfData
        // and checkSelfDataRu loops. Starting it again resets the flag for any Ars loop already
        // running.
        flagArs=false;
        dataManager.checkSelfDataArs()
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable){
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if(flagArs){
                                    return Observable.error(new Throwable("轮询结束"));
                                }else {
                                    // The wait between Ars requests is the same 8000 ms after each
                                    // completion.
                                    return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> data) {
                        // The final-result rules match checkSelfData: success with 200 goes to
                        // getSteamInfoSuccessArs, and failure with 205 or 203 goes to
                        // getSteamInfoError. All three loops share getSteamInfoError, so that
                        // callback alone does not say which loop failed.
                        if(data.isSuccess()){
                            if(data.getCode()==200){
                                if(!flagArs){
                                    flagArs=true;
                                    view.getSteamInfoSuccessArs(data);
                                }

                            }else {
                                flagArs=false;
                            }
                        }else {
                            if(data.getCode()==205 || data.getCode()==203 ){
                                if(!flagArs){
                                    flagArs=true;
                                    view.getSteamInfoError(data);
                                }
                            }else {
                                flagArs=false;
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The log records every ending, including the normal 轮询结束 one, before
                        // showPollError decides what the user sees.
                        LogUtil.getInstance().e(e.toString());
                        showPollError(flagArs, e);
                        flagArs=true;
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //轮询
    public void checkSelfDataRu() {
        // The Ru poll mirrors checkSelfDataArs, using checkSelfDataRU, flagRu and
        // getSteamInfoSuccessRu, and its flag is independent of the other two loops.
        flagRu=false;
        dataManager.checkSelfDataRU()
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable){
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if(flagRu){
                                    return Observable.error(new Throwable("轮询结束"));
                                }else {
                                    return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> data) {
                        // As in the other loops, codes other than 200 on success, or other than
                        // 205 and 203 on failure, keep the Ru loop polling.
                        if(data.isSuccess()){
                            if(data.getCode()==200){
                                if(!flagRu){
                                    flagRu=true;
                                    view.getSteamInfoSuccessRu(data);
                                }

                            }else {
                                flagRu=false;
                            }
                        }else {
                            if(data.getCode()==205 || data.getCode()==203 ){
                                if(!flagRu){
                                    flagRu=true;
                                    view.getSteamInfoError(data);
                                }
                            }else {
                                flagRu=false;
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.getInstance().e(e.toString());
                        showPollError(flagRu, e);
                        // The flag must be set after showPollError, because that call needs the
                        // value from before the error. If it read the flag already set, it would
                        // hide every request error.
                        flagRu=true;
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Polls beginCheckSteamUser for the username and the area from Config.getAreaName(), 8 seconds
     * after each completion, until a final result arrives. flagCheck plays the part that flag
     * plays in checkSelfData. The area is read once here, so a change in Config during the poll
     * does not reach the repeated requests.
     */
    public void beginCheckBind(String username) {
        flagCheck=false;
        dataManager.beginCheckSteamUser(username,Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable){
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                // The stop rule matches the other loops: a set flagCheck turns the
                                // next completion into the 轮询结束 error.
                                if(flagCheck){
                                    return Observable.error(new Throwable("轮询结束"));
                                }else {
                                    return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<BindFirstBean> data) {
                        // An exception while reading the response or inside checkSuccess is caught
                        // here, ends the poll and shows a fixed message instead of reaching
                        // onError.
                        try {
                            // A success with a non-null result is final unless the result code is
                            // "000", which keeps polling. A failed response or a null result is
                            // final at once and, unlike in checkSelfData, also goes to
                            // checkSuccess. For example, result code "000" leaves flagCheck false
                            // and the next request follows in 8 seconds, while code "100" calls
                            // checkSuccess once and ends the loop.
                            if(data.isSuccess() && data.getResult()!=null){
                                // "000".equals tolerates a null code, which counts as not "000"
                                // and so is final.
                                if(! "000".equals(data.getResult().getCode())){
                                    if(!flagCheck){
                                        flagCheck=true;
                                        view.checkSuccess(data);
                                    }
                                }else {
                                    flagCheck=false;
                                }

                            }else {
                                if(!flagCheck){
                                    flagCheck=true;
                                    view.checkSuccess(data);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Setting flagCheck ends the loop at the next repeat check, as a final
                            // result would.
                            flagCheck=true;
                            // This fixed text stands in for the net_error resource used elsewhere,
                            // and the view gets no checkSuccess call for this response.
                            view.getError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors and the end-of-polling error both stop here. Only a
                        // transport error before any final result is reported to the view.
                        showPollError(flagCheck, e);
                        flagCheck=true;
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        // Unlike onNext, this path leaves flagCheck unchanged.
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows the network error for a poll that a request error ended before any final result. The
     * poll's own end ("轮询结束") and an error after a final result (ended is true) show nothing.
     */
    private void showPollError(boolean ended, Throwable e) {
        // The match is on message text, so it relies on every repeat check creating its Throwable
        // with exactly this string.
        if(!ended && !"轮询结束".equals(e.getMessage())){
            view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
        }
    }
}
