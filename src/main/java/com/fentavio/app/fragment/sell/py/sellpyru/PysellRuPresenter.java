/*
 * Runs the Ru variant of the sell flow: every public method sends one DataManager request on the
 * io scheduler and delivers the BaseModel to PysellRuView on the Android main thread. The one-shot
 * methods getSelfData, bindFirstLogin, bindTokenLogin, bindCaptchaLogin and stopSell each map
 * their result to a single view callback and map a thrown error to the net_error string.
 * checkSelfData and beginCheckBind loop on their request until flag or flagCheck becomes true.
 * Every method passes the message of a model routed to onNetNext to view.getError.
 */
package com.fentavio.app.fragment.sell.py.sellpyru;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PySellBean;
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

public class PysellRuPresenter extends BasePresenter {


    private DataManager dataManager;
    /**
     * Controls the checkSelfData loop. It is cleared when the loop starts, set once a final reply
     * is handled or an error arrives, and checked by the repeat handler after each completed
     * request.
     */
    private boolean flag;
    /**
     * Controls the beginCheckBind loop on its own, so stopping one loop leaves the other running.
     */
    private boolean flagCheck;
    /**
     * Every call to it sits in an observer downstream of
     * observeOn(AndroidSchedulers.mainThread()), so the view runs only on the main thread.
     */
    private PysellRuView view;
    private LogUtil log=LogUtil.getInstance();


    public  PysellRuPresenter(PysellRuView view){
        this.view=view;
        dataManager=DataManager.getInstance();
    }
    public  PysellRuPresenter(PysellRuView view, LifecycleProvider<ActivityEvent> lifecycleProvider){
        super(lifecycleProvider);
        this.view=view;
        dataManager=DataManager.getInstance();
    }

    /**
     * Single Ru self-data request; the model goes to getSteamInfoSuccess whatever its isSuccess or
     * code, with no polling.
     */
    public void getSelfData(){
        dataManager.checkSelfDataRU().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> bindSteamBeanBaseModel) {
                        view.getSteamInfoSuccess(bindSteamBeanBaseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view gets only the net_error text, not the Throwable.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                    view.getError(model.getMessage());
                    }
                });
    }

    /**
     * Posts the account name and password to bindFirstLoginRU and returns the BindFirstBean model
     * via bindLoginSuccess.
     */
    public void bindFirstLogin(String user,String pwd){
        dataManager.bindFirstLoginRU(user,pwd).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> bindFirstBeanBaseModel) {
                        view.bindLoginSuccess(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }
    /**
     * Worked trace: isSuccess true with code 302 clears flag, so another request follows 8000 ms
     * after this one completes. isSuccess false with code 205 sets flag and calls
     * getSteamInfoError, after which the repeat handler ends the chain.
     */
    public void checkSelfData(){
        // Must be false before subscribing, or a value left over from an earlier loop would stop
        // this one after a single request.
        flag=false;
        // Polls every 8 seconds until flag is set
        dataManager.checkSelfDataRU().subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(io.reactivex.Observable<Object> objectObservable) throws Exception {
                        // Called with an item each time checkSelfDataRU completes; what it returns
                        // decides whether another round runs.
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (flag) {
                                    // This error replaces resubscription, terminates the chain and
                                    // lands in the subscriber's onError.
                                    return Observable.error(new Throwable("轮询结束"));
                                } else {
                                    // A value after 8000 ms triggers a fresh checkSelfDataRU
                                    // request, giving one request per 8 second interval.
                                    return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> bindSteamBeanBaseModel) {
                        if (bindSteamBeanBaseModel.isSuccess()) {
                            // Among successful replies only code 200 ends polling; other codes
                            // clear flag and the loop keeps going.
                            if (bindSteamBeanBaseModel.getCode() == 200) {
                                // Once flag is true, later qualifying replies are not passed to
                                // the view again.
                                if (!flag) {
                                    flag=true;
                                    view.getSteamInfoSuccess(bindSteamBeanBaseModel);
                                }
                            } else {
                                flag=false;
                            }
                        } else if (bindSteamBeanBaseModel.getCode() == 205||bindSteamBeanBaseModel.getCode() == 203){
                            // For unsuccessful replies, codes 205 and 203 are final and go to
                            // getSteamInfoError; any other code keeps polling.
                            if (!flag) {
                                flag=true;
                                view.getSteamInfoError(bindSteamBeanBaseModel);
                            }
                        }else {
                            flag=false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.getInstance().e(e.toString());
                       // Receives the repeat handler's stop error as well as real request
                       // failures; both end the loop, and neither reaches the view.
                       flag=true;
                    }

                    @Override
                    public void onComplete() {


                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Does not change flag, so this message alone does not stop polling.
                        view.getError(model.getMessage());
                    }
                });
    }

    /**
     * Forwards token, stime and passtoken to bindTokenLoginRu and hands the reply to
     * bindTokenSuccess.
     */
    public void bindTokenLogin(String token,String stime,String passtoken){
        dataManager.bindTokenLoginRu(token,stime,passtoken).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindSteamTokenBeanBaseModel) {
                        view.bindTokenSuccess(bindSteamTokenBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });

    }
    /**
     * Same arguments as bindTokenLogin, but the request goes to bindCaptchaLoginRu and the reply
     * goes to bindPicSuccess.
     */
    public void bindCaptchaLogin(String token,String stime,String passtoken){
        dataManager.bindCaptchaLoginRu(token,stime,passtoken).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindSteamTokenBeanBaseModel) {
                        view.bindPicSuccess(bindSteamTokenBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }
    /**
     * Closes the Ru sale through endSellRu and passes the PySellBean model to endSuccess. flag and
     * flagCheck are left as they are, so a running poll is not stopped.
     */
    public void stopSell(){
        dataManager.endSellRu()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PySellBean>>(BaseApplication.get() ) {
                    @Override
                    public void onNext(@NonNull BaseModel<PySellBean> pySellBeanBaseModel) {
                  view.endSuccess(pySellBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                 view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }
    /**
     * Repeats beginCheckSteamUser for the given account, sending Config.getAreaName() each round.
     * Waiting continues only while replies have isSuccess true, a non-null result and result code
     * "000". Every other reply ends the loop and is handed to checkSuccess, which must decide what
     * the model means.
     */
    public void beginCheckBind(String steamUser){
        // Reset first, so a value left true by an earlier check cannot end this loop after one
        // request.
        flagCheck=false;
        // Polls every 8 seconds until flagCheck is set
        dataManager.beginCheckSteamUser(steamUser,Config.getAreaName()).subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(io.reactivex.Observable<Object> objectObservable) throws Exception {
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (flagCheck) {
                                    return Observable.error(new Throwable("轮询结束"));
                                } else {
                                    return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<BindFirstBean> bindFirstBeanBaseModel) {
                        // Exceptions while reading the model are handled here instead of in
                        // onError; they end polling and show a fixed error text.
                        try {
                            if (bindFirstBeanBaseModel.isSuccess()&&bindFirstBeanBaseModel.getResult()!=null) {
                                // Because equals is called on the constant, a null result code
                                // does not throw and is treated as finished.
                                if ("000".equals(bindFirstBeanBaseModel.getResult().getCode())) {
                                    flagCheck=false;
                                } else {
                                    if (!flagCheck) {
                                        flagCheck=true;
                                        view.checkSuccess(bindFirstBeanBaseModel);
                                    }
                                }
                            } else {
                                // Reached by unsuccessful replies and by successful ones with a
                                // null result; both stop polling.
                                if (!flagCheck) {
                                    flagCheck=true;
                                    view.checkSuccess(bindFirstBeanBaseModel);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            flagCheck=true;
                            view.getError("服务器开小差了");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops the loop after a request failure or the repeat handler's stop
                        // error, without logging or telling the view.
                        flagCheck=true;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
view.getError(model.getMessage());
                    }
                });
    }

}
