/*
 * Runs the Ars variant of the sell flow: each public method makes one DataManager request on the
 * io scheduler and hands the BaseModel to PysellArsView on the Android main thread. getSelfData,
 * bindFirstLogin, bindTokenLogin, bindCaptchaLogin and stopSell are one-shot calls that each
 * forward their result to one view callback and turn a thrown error into the net_error string.
 * checkSelfData and beginCheckBind repeat their request until the field flag or flagCheck turns
 * true. In all seven calls, a model that BaseObserver routes to onNetNext reaches view.getError as
 * its own message.
 */
package com.fentavio.app.fragment.sell.py.sellpyars;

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

public class PysellArsPresenter extends BasePresenter {


    private DataManager dataManager;
    /**
     * Stop signal for checkSelfData. It is reset on each call and set by onNext or onError, and
     * the repeat handler reads it after each request completes.
     */
    private boolean flag;
    /**
     * Stop signal for beginCheckBind, kept apart from flag, so ending one loop does not end the
     * other.
     */
    private boolean flagCheck;
    /**
     * All calls to it happen inside observers placed after
     * observeOn(AndroidSchedulers.mainThread()), so the view is touched only on the main thread.
     */
    private PysellArsView view;
    private LogUtil log=LogUtil.getInstance();


    public  PysellArsPresenter(PysellArsView view){
        this.view=view;
        dataManager=DataManager.getInstance();
    }
    public  PysellArsPresenter(PysellArsView view, LifecycleProvider<ActivityEvent> lifecycleProvider){
        super(lifecycleProvider);
        this.view=view;
        dataManager=DataManager.getInstance();
    }

    /**
     * Fetches the Ars self data once and passes the model to getSteamInfoSuccess without checking
     * isSuccess or the code, unlike checkSelfData.
     */
    public void getSelfData(){
        dataManager.checkSelfDataArs().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> bindSteamBeanBaseModel) {
                        view.getSteamInfoSuccess(bindSteamBeanBaseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The Throwable is dropped; the view sees only the generic net_error text.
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
     * Sends the account name and password to bindFirstLoginArs and returns the BindFirstBean model
     * through bindLoginSuccess.
     */
    public void bindFirstLogin(String user,String pwd){
        dataManager.bindFirstLoginArs(user,pwd).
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
     * Worked trace: a reply with isSuccess true and code 201 clears flag, so the repeat handler
     * sends another request 8000 ms later. A later reply with isSuccess false and code 203 sets
     * flag and calls getSteamInfoError, and the next repeat check ends the chain.
     */
    public void checkSelfData(){
        // Cleared before subscribing; otherwise a flag left true by an earlier loop would end this
        // one after its first request.
        flag=false;
        // Polls every 8 seconds until flag is set
        dataManager.checkSelfDataArs().subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(io.reactivex.Observable<Object> objectObservable) throws Exception {
                        // repeatWhen emits one item each time the source request completes, and
                        // the Observable returned for that item decides whether to resubscribe.
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (flag) {
                                    // An error here ends the whole chain instead of resubscribing
                                    // and is delivered to this subscriber's onError.
                                    return Observable.error(new Throwable("轮询结束"));
                                } else {
                                    // A value emitted after 8000 ms resubscribes to
                                    // checkSelfDataArs, so each round is one request followed by
                                    // an 8 second pause.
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
                        // Code 200 is the only successful outcome that stops polling; any other
                        // code with isSuccess true keeps the loop going.
                        if (bindSteamBeanBaseModel.isSuccess()) {
                            if (bindSteamBeanBaseModel.getCode() == 200) {
                                // If flag is already true, a further qualifying reply does not
                                // notify the view a second time.
                                if (!flag) {
                                    flag=true;
                                    view.getSteamInfoSuccess(bindSteamBeanBaseModel);
                                }
                            } else {
                                flag=false;
                            }
                        } else if (bindSteamBeanBaseModel.getCode() == 205||bindSteamBeanBaseModel.getCode() == 203){
                            // On an unsuccessful reply, codes 205 and 203 end polling and go to
                            // getSteamInfoError; every other code keeps polling.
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
                       // Also reached by the repeat handler's stop error, which leaves flag true
                       // after the loop ends. A real request failure likewise stops polling, and
                       // the view is not told.
                       flag=true;
                    }

                    @Override
                    public void onComplete() {


                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Leaves flag unchanged, so this callback by itself does not end the loop.
                        view.getError(model.getMessage());
                    }
                });
    }

    /**
     * Submits token, stime and passtoken to bindTokenLoginArs and reports the reply through
     * bindTokenSuccess.
     */
    public void bindTokenLogin(String token,String stime,String passtoken){
        dataManager.bindTokenLoginArs(token,stime,passtoken).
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
     * Takes the same three arguments as bindTokenLogin, but posts them to bindCaptchaLoginArs and
     * reports through bindPicSuccess.
     */
    public void bindCaptchaLogin(String token,String stime,String passtoken){
        dataManager.bindCaptchaLoginArs(token,stime,passtoken).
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
     * Ends the Ars sale through endSellArs and returns the PySellBean model to endSuccess. It does
     * not touch flag or flagCheck, so any running polling loop continues.
     */
    public void stopSell(){
        dataManager.endSellArs()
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
     * Polls beginCheckSteamUser for the given account and sends Config.getAreaName() on every
     * round. Only a reply with isSuccess true, a non-null result and result code "000" keeps the
     * loop waiting. Any other reply ends polling and goes to checkSuccess, so the view must
     * inspect the model itself.
     */
    public void beginCheckBind(String steamUser){
        // Cleared first, so a value left true by an earlier check does not stop this loop after
        // one request.
        flagCheck=false;
        // Polls every 8 seconds until flagCheck is set
        dataManager.beginCheckSteamUser(steamUser, Config.getAreaName()).subscribeOn(Schedulers.io())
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
                        // An exception thrown while reading the model is caught here and does not
                        // reach onError; polling stops and the view gets a fixed error text.
                        try {
                            if (bindFirstBeanBaseModel.isSuccess()&&bindFirstBeanBaseModel.getResult()!=null) {
                                // Calling equals on the constant means a null result code does not
                                // throw; a null code counts as finished.
                                if ("000".equals(bindFirstBeanBaseModel.getResult().getCode())) {
                                    flagCheck=false;
                                } else {
                                    if (!flagCheck) {
                                        flagCheck=true;
                                        view.checkSuccess(bindFirstBeanBaseModel);
                                    }
                                }
                            } else {
                                // Covers both an unsuccessful reply and a successful one with a
                                // null result.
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
                        // Ends further rounds after a request failure or the repeat handler's stop
                        // error. Nothing is logged and the view is not told.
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
